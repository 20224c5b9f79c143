/*
 * Turns an error type and its message into the text passed on to callers.
 */
package salmng;

/**
 * 异常信息：由异常类型得到抛给调用者的提示
 */
public class ExceptionHandle {

  /**
   * @param type 3：查询失败
   * @param message 原异常信息
   */
  public static String exceptionHandle(int type, String message) {
    if (type == 3) {
      // Only type 3 gets the prefix; a null message still gives 查询失败：null.
      return "查询失败：" + message;
    }
    return message;
  }
}
