/*
 * Holds ten numeric codes as public static strings; they are not final, so any code can reassign
 * them at run time.
 */
package unnamed;

/** 请求类型编码：每个请求以 t= 带上，并由它选择服务器通道 */
public final class RequestTypes {
   public static String codeZero = "0";
   public static String codeOne = "1";
   public static String codeEight = "8";
   public static String codeFifteen = "15";
   public static String codeEighteen = "18";
   public static String codeThirty = "30";
   public static String codeThirtyOne = "31";
   public static String codeEightyEight = "88";
   public static String codeHundred = "100";
   public static String codeNineNineNine = "999";
}
