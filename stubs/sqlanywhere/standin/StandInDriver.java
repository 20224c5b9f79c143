/*
 * Stand-in for the SAP SQL Anywhere database server, for tests and the example only.
 * It takes the jdbc:sqlanywhere: url of db.properties and keeps each database name as one H2
 * database (MSSQLServer mode) in the folder named by the system property
 * sqlanywhere.standin.dir (default target/standin-db). A new database gets schema.sql. The
 * SQL Anywhere forms that H2 lacks are turned into H2's: "select top N start at M ..." becomes
 * "select ... offset M-1 rows fetch next N rows only", and DATEFORMAT is given as a function.
 */
package sqlanywhere.standin;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInDriver implements Driver {

  private static final String PREFIX = "jdbc:sqlanywhere:";
  private static final Pattern TOP_START_AT =
      Pattern.compile("^(\\s*select\\s+)top\\s+(\\d+)\\s+start\\s+at\\s+(\\d+)\\s*",
          Pattern.CASE_INSENSITIVE);
  private static final Pattern DATABASE_NAME =
      Pattern.compile("(?:^|;)\\s*(?:DatabaseName|DBN)\\s*=\\s*([^;]+)", Pattern.CASE_INSENSITIVE);

  static {
    try {
      DriverManager.registerDriver(new StandInDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public boolean acceptsURL(String url) {
    return url != null && url.startsWith(PREFIX);
  }

  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    Matcher m = DATABASE_NAME.matcher(url.substring(PREFIX.length()));
    if (!m.find()) {
      throw new SQLException("no DatabaseName in " + url);
    }
    File dir = new File(System.getProperty("sqlanywhere.standin.dir", "target/standin-db"));
    String h2url = "jdbc:h2:file:" + new File(dir, m.group(1).trim()).getAbsolutePath()
        + ";MODE=MSSQLServer";
    Connection con = DriverManager.getConnection(h2url, info);
    Statement st = con.createStatement();
    try {
      ResultSet rs = st.executeQuery("select count(*) from information_schema.tables"
          + " where table_schema = 'PUBLIC'");
      rs.next();
      if (rs.getInt(1) == 0) {
        st.execute("runscript from 'classpath:/schema.sql' charset 'UTF-8'");
      }
      st.execute("create alias if not exists DATEFORMAT for '"
          + StandInDriver.class.getName() + ".dateformat'");
    } finally {
      st.close();
    }
    return (Connection) wrap(con, Connection.class);
  }

  /** SQL Anywhere's DATEFORMAT for the picture letters YYYY, YY, MM, DD, HH, NN and SS. */
  public static String dateformat(Timestamp value, String format) {
    if (value == null) {
      return null;
    }
    String[][] letters = {{"YYYY", "yyyy"}, {"YY", "yy"}, {"MM", "MM"}, {"DD", "dd"},
        {"HH", "HH"}, {"NN", "mm"}, {"SS", "ss"}};
    StringBuffer pattern = new StringBuffer();
    int i = 0;
    next:
    while (i < format.length()) {
      for (int k = 0; k < letters.length; k++) {
        if (format.startsWith(letters[k][0], i)) {
          pattern.append(letters[k][1]);
          i += letters[k][0].length();
          continue next;
        }
      }
      char c = format.charAt(i++);
      pattern.append(Character.isLetter(c) ? "'" + c + "'" : c == '\'' ? "''" : String.valueOf(c));
    }
    return new SimpleDateFormat(pattern.toString()).format(value);
  }

  /**
   * Only a top ... start at pair at the very beginning of the text is rewritten. One inside a
   * subquery or after a union reaches H2 unchanged in this stub, whereas SQL Anywhere accepts it
   * there.
   */
  static String rewrite(String sql) {
    Matcher m = TOP_START_AT.matcher(sql);
    if (!m.find()) {
      return sql;
    }
    int top = Integer.parseInt(m.group(2));
    int startAt = Integer.parseInt(m.group(3));
    return m.group(1) + sql.substring(m.end()) + " offset " + (startAt - 1)
        + " rows fetch next " + top + " rows only";
  }

  /** Passes every call on, rewriting the SQL text given to execute and prepare calls. */
  private static Object wrap(final Object target, Class type) {
    return Proxy.newProxyInstance(StandInDriver.class.getClassLoader(), new Class[] {type},
        new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (args != null && args.length > 0 && args[0] instanceof String
                && (name.startsWith("execute") || name.startsWith("prepare"))) {
              args[0] = rewrite((String) args[0]);
            }
            Object result;
            try {
              result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
              throw e.getCause();
            }
            if (name.equals("createStatement")) {
              return wrap(result, Statement.class);
            }
            return result;
          }
        });
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() {
    return 1;
  }

  public int getMinorVersion() {
    return 0;
  }

  public boolean jdbcCompliant() {
    return false;
  }

  public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
