/*
 * Collects the customer numbers assigned to a set of users in tba_gesman, either all assignments
 * or only those with c_aloneflg Y. Both public methods share gesnums, which parses the JSON user
 * list, runs one query per user over a single borrowed connection and returns that connection in
 * finally.
 */
package gesman;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;

/**
 * 客户负责人
 */
public class GesManSesBean {

  String strCommondbURL = "";
  String strCommonIP = "";
  String strCommonUser = "";

  public void setService(String dbURL, String ip, String user) {
    strCommondbURL = dbURL;
    strCommonIP = ip;
    strCommonUser = user;
  }

  /**
   * json 中各用户（[{"usrid":"u1"},…]）负责的客户号
   */
  public HashSet getGesnumByUsrid(String tenantID, String json) throws SQLException {
    return gesnums(tenantID, json, "select c_gesnum from tba_gesman where c_usrid = ?");
  }

  /**
   * json 中各用户单独负责（c_aloneflg 为 Y）的客户号
   */
  public HashSet getUsrAloneGesById(String tenantID, String json) throws SQLException {
    return gesnums(tenantID, json,
        "select c_gesnum from tba_gesman where c_usrid = ? and c_aloneflg = 'Y'");
  }

  private HashSet gesnums(String tenantID, String json, String sql) throws SQLException {
    HashSet gesnums = new HashSet();
    // The JSON is parsed before a connection is taken, so malformed JSON throws without touching
    // the pool. An empty array gives an empty set.
    JSONArray usrs = new JSONArray(json);
    DBManipulation1 db = new DBManipulation1("usr", tenantID);
    try {
      for (int i = 0; i < usrs.length(); i++) {
        // Each element must have a usrid string, or getString throws. The set built so far is then
        // lost, though the connection is still returned.
        ArrayList rows = db.execSQL(sql, 1, usrs.getJSONObject(i).getString("usrid"));
        for (int j = 0; j < rows.size(); j++) {
          // The set removes duplicates across users, so two users sharing customer G1 give G1
          // once. Values are trimmed and nulls become "".
          gesnums.add(Utils.nullToSpace((String) ((ArrayList) rows.get(j)).get(0)));
        }
      }
    } finally {
      db.disConnect();
    }
    return gesnums;
  }
}
