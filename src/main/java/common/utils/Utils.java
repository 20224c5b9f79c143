/*
 * Static string helpers shared by the beans. getTenantID builds on nullToDefault, and the two XML
 * escapes are chained, so attribute escaping includes content escaping.
 */
package common.utils;

import java.math.BigDecimal;

/**
 * 公共字符串工具：租户代码、空值处理、XML 与 SQL 文字转义、数值位数
 */
public class Utils {

  /**
   * 租户代码：空时为系统租户 DBA
   */
  public static String getTenantID(String tenantID) {
    // null, "" or "  " give DBA; " T1 " gives T1.
    return nullToDefault(tenantID, "DBA");
  }

  /**
   * null 转为空串，否则去掉首尾空格
   */
  public static String nullToSpace(String str) {
    return str == null ? "" : str.trim();
  }

  /**
   * null 或空白时取默认值，否则去掉首尾空格
   */
  public static String nullToDefault(String str, String strDefault) {
    if (str == null || str.trim().equals("")) {
      return strDefault;
    }
    return str.trim();
  }

  /**
   * XML 元素内容：转义 &amp; &lt; &gt;
   */
  public static String specialCharForXml(String str) {
    if (str == null) {
      return "";
    }
    // & is replaced first, so the & in entities added afterwards is not escaped again: "A&B <x>"
    // becomes "A&amp;B &lt;x&gt;".
    return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * XML 属性值：转义 &amp; &lt; &gt; 及双引号、单引号
   */
  public static String replaceCharForXml(String str) {
    return specialCharForXml(str).replace("\"", "&quot;").replace("'", "&apos;");
  }

  /**
   * 单行显示的值：回车、换行、制表符换成空格
   */
  public static String specialChar(String str) {
    if (str == null) {
      return "";
    }
    // Each control character becomes exactly one space, so the length is kept.
    return str.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
  }

  /**
   * SQL 单引号文字：单引号加倍
   */
  public static String pasteStr(String str) {
    // O'Neil becomes O''Neil; null becomes an empty string.
    return str == null ? "" : str.replace("'", "''");
  }

  /**
   * like '%…%' 模糊查询文字：单引号加倍
   */
  public static String replaceFuzzy(String str) {
    return pasteStr(str);
  }

  /**
   * 数值按位数输出：mode 为 "R" 时四舍五入，其他截去；不是数值的文字原样返回
   */
  public static String setScale(String value, int scale, String mode) {
    BigDecimal number;
    try {
      // Leading and trailing spaces are ignored for parsing. For any text BigDecimal cannot parse,
      // the original value comes back, spaces included.
      number = new BigDecimal(value.trim());
    } catch (NumberFormatException e) {
      return value;
    }
    int roundingMode = "R".equals(mode) ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_DOWN;
    // "12.345" with scale 2 and mode "R" gives 12.35, and any other mode gives 12.34. "-1.5" with
    // scale 0 and mode "R" gives -2, since half-up rounds away from zero. toPlainString avoids
    // exponent form.
    return number.setScale(scale, roundingMode).toPlainString();
  }
}
