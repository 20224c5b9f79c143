/*
 * Lists companies from tbt_exportincinfo through the default tenant's usr pool, then slices out
 * one page in memory.
 */
package trade.baseinfo;

import common.db.DBManipulation1;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 公司（开票抬头）信息
 */
public class CompInfoBean {

  /**
   * "partRecord" → 第 pageIndex 页（每页 pageCount 条）的公司 [公司代码, 公司名称]，按代码排序
   */
  public HashMap getAllCompCod(int pageCount, int pageIndex) throws SQLException {
    HashMap hm = new HashMap();
    ArrayList rows;
    DBManipulation1 db = new DBManipulation1("usr", null);
    try {
      // Every row is read, and paging happens after the connection is back.
      rows = db.execSQL("select c_compnum, c_compnam from tbt_exportincinfo order by c_compnum", 2);
    } finally {
      db.disConnect();
    }
    // Both bounds are clamped to the row count. With 45 rows and pageCount 20, pageIndex 3 gives
    // from 40 to 45, and pageIndex 4 gives 45 to 45, an empty page. pageCount 0 always gives an
    // empty page.
    int from = Math.min(rows.size(), pageCount * (pageIndex - 1));
    int to = Math.min(rows.size(), from + pageCount);
    // Copied into a new list, so the page is not a view of the full result.
    hm.put("partRecord", new ArrayList(rows.subList(from, to)));
    return hm;
  }
}
