/*
 * Holds shared settings: cipher parameters, the HTTP scheme prefix and market server paths. It
 * also has mutable static fields that code elsewhere fills in while the app runs, such as version
 * and authorization strings, market-authorization flags and a timeout flag.
 */
package com.belreno.utils;

public class Constants {
    public static final String encoding = "utf-8";
    public static final String algorithm = "desede";
    public static final String key = "YOUR_KEY";
    public static final String iv = "12345678";
    public static final String secretKey = "YOUR_SECRET_KEY";

    public static final String PKG_GOOGLE_PLAY = "com.android.vending";

    /**
     * Prefixed by MarketAdressUtil to the domains it reads from manifest meta-data, to build the
     * market base URLs.
     */
    public static String HTTP = "http://";

    public static String PreAuthUrl = "/MarketServer/terminalPreAuth";
    public static String TerminalAuthUrl = "/MarketServer/terminalAuth";


    public static String APK_VERSION = "";
    public static String SYS_VERSION = "";
    public static String AUTHINFO = "";
    public static String AUTHVERSION = "";
    //市场认证成功
    public static boolean TASAUTHOK = false;
    //市场认证完成
    public static boolean TASCOMPLETE = false;

    public static boolean isTimeOut = false;

}
