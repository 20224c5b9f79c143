/*
 * Reads system option values from ta_optset and a user's own settings from ta_optusrset. Both go
 * through firstValue, which borrows a connection from the tenant's usr pool, takes the first
 * column of the first row and returns the connection in finally.
 */
package enterepknl;

import common.db.DBManipulation1;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 选项管理：系统选项与用户个人设置
 */
public class OptSesEJBBean {

  /**
   * 系统选项值，没有时为 null
   */
  public String getOptVal(String tenantID, String optnum) throws SQLException {
    return firstValue(tenantID, "select c_optval from ta_optset where c_optnum = ?", optnum);
  }

  /**
   * 用户的个人设置值，没有时为 null
   */
  public String getOptUsrSet(String tenantID, String usrid, String optnum) throws SQLException {
    return firstValue(tenantID,
        "select c_optval from ta_optusrset where c_usrid = ? and c_optnum = ?", usrid, optnum);
  }

  private String firstValue(String tenantID, String sql, Object... params) throws SQLException {
    DBManipulation1 db = new DBManipulation1("usr", tenantID);
    try {
      ArrayList rows = db.execSQL(sql, 1, params);
      // Null means either no row or a null value, so callers cannot tell the two apart; extra
      // matching rows are ignored.
      return rows.isEmpty() ? null : (String) ((ArrayList) rows.get(0)).get(0);
    } finally {
      db.disConnect();
    }
  }
}
