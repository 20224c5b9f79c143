/*
 * Lists the print templates of one data source from ta_doctemplet, using the default tenant's usr
 * pool, and returns the rows under "Record" in a map.
 */
package document;

import common.db.DBManipulation1;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * 打印模板
 */
public class DocumentSesBean {

  /**
   * "Record" → 数据源 datasource 的打印模板，每行依次为：
   * 编号、名称、创建人、创建日期、可编辑标记、数据源、地址、类型
   */
  public HashMap getDocumentTempletList(String datasource) throws SQLException {
    HashMap hm = new HashMap();
    DBManipulation1 db = new DBManipulation1("usr", null);
    try {
      // Each row is a list of eight strings in the order of the select, sorted by template number;
      // no match gives an empty list.
      hm.put("Record", db.execSQL("select c_docnum, c_docnam, c_creator, c_createdate, c_editflg,"
          + " c_datasource, c_url, c_doctype from ta_doctemplet where c_datasource = ?"
          + " order by c_docnum", 8, datasource));
    } finally {
      db.disConnect();
    }
    return hm;
  }
}
