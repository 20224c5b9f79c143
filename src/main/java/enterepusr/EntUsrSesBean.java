/*
 * Answers department questions for one tenant: which departments someone manages, which department
 * a staff member is in, and the quoted user codes of a department. The first two query the
 * tenant's usr pool and return the connection in finally. getStfcode works only on a user list
 * already read with UsrPrmSesEJBBean.getUsrLstActive.
 */
package enterepusr;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 企业用户：部门与部门经理
 */
public class EntUsrSesBean {

  /**
   * "Record" → 经理为 stfnam 的部门 [部门编号, 部门名称]；stfnam 为空时为全部部门
   */
  public HashMap getDptmanager(String tenantID, String stfnam) throws SQLException {
    HashMap hm = new HashMap();
    DBManipulation1 db = new DBManipulation1("usr", tenantID);
    try {
      // A null or blank stfnam lists every department; otherwise the trimmed name must equal
      // c_manager.
      if (Utils.nullToSpace(stfnam).equals("")) {
        hm.put("Record", db.execSQL("select c_dptnum, c_dptnam from ta_dptset order by c_dptnum", 2));
      } else {
        hm.put("Record", db.execSQL(
            "select c_dptnum, c_dptnam from ta_dptset where c_manager = ? order by c_dptnum", 2,
            stfnam.trim()));
      }
    } finally {
      db.disConnect();
    }
    return hm;
  }

  /**
   * 员工所在部门 [部门编号, 部门名称]；没有时为空
   */
  public Vector getDptNumAndNamViaStfNum(String tenantID, String stfnum) throws SQLException {
    Vector dpt = new Vector();
    DBManipulation1 db = new DBManipulation1("usr", tenantID);
    try {
      ArrayList rows = db.execSQL("select d.c_dptnum, d.c_dptnam from ta_usrset u, ta_dptset d"
          + " where d.c_dptnum = u.c_dptnum and u.c_stfnum = ?", 2, stfnum);
      // If the staff number appears more than once, only the first joined row is kept; no match
      // leaves the Vector empty.
      if (!rows.isEmpty()) {
        dpt.addAll((ArrayList) rows.get(0));
      }
    } finally {
      db.disConnect();
    }
    return dpt;
  }

  /**
   * 部门 dptnum 的用户代码，加引号以逗号连接（'u1','u2'）；没有时为空串
   *
   * @param ausr getUsrLstActive 的用户列表，每人四项：代码、姓名、员工编号、部门
   */
  public String getStfcode(String dptnum, List ausr) {
    StringBuffer codes = new StringBuffer();
    // Each pass reads one user of four entries. The i + 3 < size check drops a trailing incomplete
    // group instead of reading past the end.
    for (int i = 0; i + 3 < ausr.size(); i = i + 4) {
      // Both sides are trimmed and nulls count as "", so a null dptnum matches users whose
      // department is blank. With [u1,A,S1,D1, u2,B,S2,D2, u3,C,S3,D1] and D1, the result is
      // 'u1','u3'.
      if (Utils.nullToSpace((String) ausr.get(i + 3)).equals(Utils.nullToSpace(dptnum))) {
        if (codes.length() > 0) {
          codes.append(",");
        }
        // Quotes inside a code are doubled, so each entry reads as an SQL string literal.
        codes.append("'").append(Utils.pasteStr(Utils.nullToSpace((String) ausr.get(i)))).append("'");
      }
    }
    return codes.toString();
  }
}
