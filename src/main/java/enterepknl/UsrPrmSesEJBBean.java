/*
 * Reads permission group members, per-module permission strings and user records for one tenant.
 * Each method borrows its own connection from the tenant's usr pool, returns it in finally, and
 * turns null columns into empty strings before handing values back. getUsrLstActive flattens users
 * into four entries each, the layout EntUsrSesBean.getStfcode walks.
 */
package enterepknl;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 用户权限：权限组成员、模块权限、用户信息
 */
public class UsrPrmSesEJBBean {

  /**
   * 权限组 grpnum 中类型为 type（'U'：用户代码）的成员
   */
  public Vector getSubPrmGrpOrUsrDtl(String tenantID, String grpnum, Character type)
      throws SQLException {
    Vector members = new Vector();
    DBManipulation1 db = new DBManipulation1("usr", tenantID);
    try {
      ArrayList rows = db.execSQL(
          "select c_member from ta_prmgrpdtl where c_grpnum = ? and c_type = ?", 1, grpnum,
          String.valueOf(type));
      for (int i = 0; i < rows.size(); i++) {
        // Values are trimmed and nulls become "", so members can be compared with equals.
        members.add(Utils.nullToSpace((String) ((ArrayList) rows.get(i)).get(0)));
      }
    } finally {
      db.disConnect();
    }
    return members;
  }

  /**
   * 用户在模块上的权限串，每个字符一项；没有权限记录时为空
   */
  public Vector getModprm(String usrid, String modnum, String tenantID) throws SQLException {
    Vector prm = new Vector();
    DBManipulation1 db = new DBManipulation1("usr", tenantID);
    try {
      ArrayList rows = db.execSQL(
          "select c_prm from ta_usrmodprm where c_usrid = ? and c_modnum = ?", 1, usrid, modnum);
      // Only the first matching row is used. A missing row and a null string both give an empty
      // Vector.
      if (!rows.isEmpty()) {
        String str = (String) ((ArrayList) rows.get(0)).get(0);
        str = str == null ? "" : str;
        for (int i = 0; i < str.length(); i++) {
          // One String per character, in order: "ABC" gives [A, B, C].
          prm.add(String.valueOf(str.charAt(i)));
        }
      }
    } finally {
      db.disConnect();
    }
    return prm;
  }

  /**
   * 用户的 [姓名, 员工编号]；没有该用户时为空
   */
  public ArrayList getUsrNamStf(String tenantID, String usrid) throws SQLException {
    ArrayList usr = new ArrayList();
    DBManipulation1 db = new DBManipulation1("usr", tenantID);
    try {
      ArrayList rows = db.execSQL(
          "select c_usrnam, c_stfnum from ta_usrset where c_usrid = ?", 2, usrid);
      // The result has exactly two entries when the user exists and none otherwise, so callers
      // must check its size before get(0).
      if (!rows.isEmpty()) {
        usr.add(Utils.nullToSpace((String) ((ArrayList) rows.get(0)).get(0)));
        usr.add(Utils.nullToSpace((String) ((ArrayList) rows.get(0)).get(1)));
      }
    } finally {
      db.disConnect();
    }
    return usr;
  }

  /**
   * 在用用户，按用户代码排序，每人四项依次排列：代码、姓名、员工编号、部门
   */
  public ArrayList getUsrLstActive(String tenantID) throws SQLException {
    ArrayList usrs = new ArrayList();
    DBManipulation1 db = new DBManipulation1("usr", tenantID);
    try {
      ArrayList rows = db.execSQL("select c_usrid, c_usrnam, c_stfnum, c_dptnum from ta_usrset"
          + " where c_activeflg = 'Y' order by c_usrid", 4);
      for (int i = 0; i < rows.size(); i++) {
        // Flattened rather than nested: two users give eight entries, with user k starting at
        // index 4k, so callers must step by four.
        for (int j = 0; j < 4; j++) {
          usrs.add(Utils.nullToSpace((String) ((ArrayList) rows.get(i)).get(j)));
        }
      }
    } finally {
      db.disConnect();
    }
    return usrs;
  }
}
