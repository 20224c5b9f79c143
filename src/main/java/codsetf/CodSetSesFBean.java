/*
 * Looks up single image fields of a goods code in tba_goocod. Both public lookups go through
 * gooValue, which borrows a connection from the default tenant's usr pool, reads the first column
 * of the first row and returns the connection before it returns.
 */
package codsetf;

import common.db.DBManipulation1;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 商品编码
 */
public class CodSetSesFBean {

  /**
   * 商品编码的图片名（多个以 ; 分隔），没有时为 null
   */
  public String getOneGooImg(String goonum) throws SQLException {
    return gooValue("select c_img from tba_goocod where c_goonum = ?", goonum);
  }

  /**
   * 商品编码图片存放路径标记（D：在档案系统中），没有时为 null
   */
  public String getGooimgPathSign(String goonum) throws SQLException {
    return gooValue("select c_imgpathsign from tba_goocod where c_goonum = ?", goonum);
  }

  /**
   * Returns null both when no row matches and when the column is null; extra matching rows are
   * ignored.
   */
  private String gooValue(String sql, String goonum) throws SQLException {
    DBManipulation1 db = new DBManipulation1("usr", null);
    try {
      ArrayList rows = db.execSQL(sql, 1, goonum);
      return rows.isEmpty() ? null : (String) ((ArrayList) rows.get(0)).get(0);
    } finally {
      // Runs even when the query throws, so the connection always goes back to its pool.
      db.disConnect();
    }
  }
}
