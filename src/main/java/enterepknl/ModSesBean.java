/*
 * Reads module column settings from ta_modcolprp and custom decimal places from ta_customformula.
 * Each method borrows a connection from the tenant's usr pool and returns it in finally, even when
 * the query fails.
 */
package enterepknl;

import common.db.DBManipulation1;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 模块(公共)会话EJB：模块列属性与定制小数位
 */
public class ModSesBean {

  /**
   * 模块的列属性，c_qryflg 为 qryflg，附加 andWhere 条件，按 orderCol 排序。
   * 每行 22 项：1 默认名，2 当前名，3 显示标记，11 表名，12 列名，16 数据类型，18 宽度，21 英文名；
   * 0 模块号，4 查询顺序，5 查询标记，6 开放标记，其他为 null
   */
  public ArrayList getColPrpViaModNum(String tenantID, String modnum, String orderCol,
      String qryflg, String andWhere) throws SQLException {
    DBManipulation1 db = new DBManipulation1("usr", tenantID);
    try {
      // The null columns fill fixed positions, so every row has 22 entries at the indexes callers
      // expect. andWhere directly follows "c_qryflg = ?", so it must be empty or start with and.
      // orderCol must not be empty, or the statement ends in a bare order by.
      return db.execSQL("select c_modnum, c_coldftnam, c_colcurnam, c_dsplbl, c_qryord, c_qryflg,"
          + " c_openflg, null, null, null, null, c_tblnum, c_colnum, null, null, null, c_datatyp,"
          + " null, c_length, null, null, c_colenam from ta_modcolprp"
          + " where c_modnum = ? and c_qryflg = ? " + andWhere + " order by " + orderCol, 22,
          modnum, qryflg);
    } finally {
      db.disConnect();
    }
  }

  /**
   * 模块的定制小数位："d" + 列名 → 小数位数
   */
  public HashMap getCustomFormulasByModnum(String tenantID, String modnum) throws SQLException {
    HashMap formulas = new HashMap();
    DBManipulation1 db = new DBManipulation1("usr", tenantID);
    try {
      ArrayList rows = db.execSQL(
          "select c_colnum, c_decimal from ta_customformula where c_modnum = ?", 2, modnum);
      for (int i = 0; i < rows.size(); i++) {
        ArrayList row = (ArrayList) rows.get(i);
        // A column listed twice keeps the value of the last row read. The value is the decimal
        // count as a string: row (c_onqty, 3) gives key dc_onqty with value "3".
        formulas.put("d" + ((String) row.get(0)).trim(), row.get(1));
      }
    } finally {
      db.disConnect();
    }
    return formulas;
  }
}
