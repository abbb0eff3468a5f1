/*
 * Short field-name strings for report payloads, grouped by blank lines. The fields are public
 * static and not final, so any code can reassign a key at runtime and every later reader sees the
 * new value.
 */
package app.core;

public class ReportKeys {

    public static String userInfoKey = "ui";
    public static String ieKey = "ie";
    /**
     * The value is is1, not is.
     */
    public static String isKey = "is1";
    public static String phoneKey = "phn";
    public static String deviceIdKey = "di";
    public static String brandKey = "br";
    public static String deviceCodeKey = "dc";
    public static String manufacturerKey = "ma";
    public static String otherKey = "ot";
    public static String osVersionKey = "ov";

    public static String screenSizeKey = "ss";
    public static String locationKey = "ll";
    public static String operatorKey = "op";

    public static String appInfoKey = "ai";
    public static String stateKey = "st";
    public static String packageNameKey = "pn";
    public static String pageViewKey = "pv";
    public static String pageViewCountKey = "pvc";

    public static String platformKey = "pl";
    public static String listKey = "li";

    public static String networkKey = "nt";
    public static String webKey = "wb";

    public static String lifetimeKey = "lt";
    public static String appTypeKey = "at";
}
