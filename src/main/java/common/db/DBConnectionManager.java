/*
 * Keeps one lazily built instance that holds the db.properties settings and, for each pool name, a
 * list of idle connections. getConnection hands out an idle connection or opens a new one, and
 * callers give it back with freeConnection under the same pool name. DBManipulation1 builds that
 * name the same way: name plus tenant, where a blank tenant gives DBA. Connections in use are not
 * tracked; a list holds only the ones that were returned.
 */
package common.db;

import common.utils.Utils;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * 连接池管理：每个池名（库名 + 租户代码，如 usrDBA）一组连接，用完归还后再用。
 * 连接串、用户和口令取自 db.properties 中的 库名.url、库名.user、库名.password，
 * url 中的 {0} 换成池名。
 */
public class DBConnectionManager {

  private static DBConnectionManager instance = null;

  private Properties dbProps = new Properties();
  // 池名 → 空闲连接
  private HashMap pools = new HashMap();

  /**
   * A missing /db.properties leaves the settings empty, and a failed load is printed and ignored,
   * so the problem shows only when getConnection builds an empty url.
   */
  private DBConnectionManager() {
    try {
      InputStream in = DBConnectionManager.class.getResourceAsStream("/db.properties");
      if (in != null) {
        dbProps.load(in);
        in.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Synchronized so that two first callers cannot each build an instance.
   */
  public static synchronized DBConnectionManager getInstance() {
    if (instance == null) {
      instance = new DBConnectionManager();
    }
    return instance;
  }

  /**
   * 取池中空闲连接，没有时新建
   */
  public synchronized Connection getConnection(String name, String tenantID) {
    String poolName = name + Utils.getTenantID(tenantID);
    ArrayList free = (ArrayList) pools.get(poolName);
    try {
      // Takes from the end of the list. Closed connections are dropped and the next one is tried,
      // so a list of dead connections empties itself.
      while (free != null && !free.isEmpty()) {
        Connection con = (Connection) free.remove(free.size() - 1);
        if (!con.isClosed()) {
          return con;
        }
      }
      // With name usr and tenant null, the pool is usrDBA and {0} in usr.url becomes usrDBA. A
      // missing url property gives an empty url, which DriverManager rejects.
      String url = dbProps.getProperty(name + ".url", "").replace("{0}", poolName);
      return DriverManager.getConnection(url, dbProps.getProperty(name + ".user"),
          dbProps.getProperty(name + ".password"));
    } catch (SQLException e) {
      // Connection failures become an unchecked exception naming the pool, so callers that declare
      // only SQLException still see them.
      throw new IllegalStateException("不能连接数据库 " + poolName + "：" + e.getMessage(), e);
    }
  }

  /**
   * 连接归还到池中
   */
  public synchronized void freeConnection(String poolName, Connection con) {
    // The list is created on the first return, so a pool's first getConnection always opens a new
    // connection.
    ArrayList free = (ArrayList) pools.get(poolName);
    if (free == null) {
      free = new ArrayList();
      pools.put(poolName, free);
    }
    free.add(con);
  }
}
