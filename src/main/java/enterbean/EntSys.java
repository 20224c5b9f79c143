/*
 * Works out the directory above the application server home from the jboss.home.dir system
 * property.
 */
package enterbean;

import java.io.File;

/**
 * 应用服务器环境
 */
public class EntSys {

  /**
   * 应用服务器所在目录（jboss.home.dir 的上级），以 / 结尾；未设置时为空串
   */
  public static String getJbossPath() {
    String home = System.getProperty("jboss.home.dir");
    if (home == null || home.trim().equals("")) {
      return "";
    }
    // For example, /opt/srv/jboss gives /opt/srv/. A relative value is resolved against the
    // working directory first, and a root home has no parent, which gives "/".
    File parent = new File(home.trim()).getAbsoluteFile().getParentFile();
    if (parent == null) {
      return "/";
    }
    // Backslashes become slashes, so callers can append paths with /.
    String path = parent.getPath().replace('\\', '/');
    return path.endsWith("/") ? path : path + "/";
  }
}
