/*
 * Wraps one borrowed connection for one unit of work. The constructor takes it from
 * DBConnectionManager, execSQL may run any number of times, and disConnect hands it back; execSQL
 * after disConnect finds no connection. Results come back as lists of string lists, which every
 * bean here unpacks by index.
 */
package common.db;

import common.utils.Utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 数据库操作：从连接池取一个连接，执行查询，用完归还
 */
public class DBManipulation1 {

  private Connection conn;
  private String poolName;

  public DBManipulation1(String name, String tenantID) {
    // Same pool name the manager derives, so disConnect returns the connection to the list it came
    // from.
    poolName = name + Utils.getTenantID(tenantID);
    conn = DBConnectionManager.getInstance().getConnection(name, tenantID);
  }

  /**
   * 执行查询，每行取前 columns 列的字符串值（null 仍为 null）
   *
   * @param params 按顺序绑定到 SQL 中的 ? 参数
   */
  public ArrayList execSQL(String sql, int columns, Object... params) throws SQLException {
    ArrayList rows = new ArrayList();
    PreparedStatement ps = conn.prepareStatement(sql);
    try {
      for (int i = 0; i < params.length; i++) {
        ps.setObject(i + 1, params[i]);
      }
      ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        ArrayList row = new ArrayList();
        // columns must not exceed the number of selected columns or getString fails; a smaller
        // number just drops the trailing columns.
        for (int i = 1; i <= columns; i++) {
          row.add(rs.getString(i));
        }
        rows.add(row);
      }
      rs.close();
    } finally {
      ps.close();
    }
    return rows;
  }

  /**
   * 归还连接
   */
  public void disConnect() {
    // Clearing conn makes a second call do nothing, so a connection is never returned twice.
    if (conn != null) {
      DBConnectionManager.getInstance().freeConnection(poolName, conn);
      conn = null;
    }
  }
}
