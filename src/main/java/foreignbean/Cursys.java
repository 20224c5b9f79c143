/*
 * Lists all currency codes from tba_cursys through the default tenant's usr pool and returns them
 * under "partRecord".
 */
package foreignbean;

import common.db.DBManipulation1;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * 货币
 */
public class Cursys {

  /**
   * "partRecord" → 全部货币 [货币代码]，按代码排序
   */
  public HashMap getCursysList() throws SQLException {
    HashMap hm = new HashMap();
    DBManipulation1 db = new DBManipulation1("usr", null);
    try {
      // Each row is a one-element list holding the code; an empty table gives an empty list.
      hm.put("partRecord", db.execSQL("select c_cursys from tba_cursys order by c_cursys", 1));
    } finally {
      db.disConnect();
    }
    return hm;
  }
}
