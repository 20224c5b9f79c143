/*
 * Writes one timestamped line per call to standard error, shaped like "<time> ERROR [DBA] [u1]
 * Cls.m: msg"; null arguments print as the text null.
 */
package common.log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志：每条一行写到标准错误
 */
public class Logger {

  public void writeLog(String level, String tenantID, String usrID, String className,
      String method, String message) {
    // A new formatter is made on each call, since a SimpleDateFormat instance must not be shared
    // between threads.
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    System.err.println(time + " " + level + " [" + tenantID + "] [" + usrID + "] " + className
        + "." + method + ": " + message);
  }
}
