package com.talrito.eliminatem.base;

/**
 * Ids of the app at WeChat and at the ad service, and the monitor server's address. The ids are
 * placeholders.
 */
public class AppConfig {
    public static final String WxAppId = "wx0000000000000000";
    /** Sent as the state of WeChat's auth request and looked for in its answer. */
    public static final String WxAuthState = "xiaoxiaole";

    public static final String[] BannerAdCode_Size6 = {"900000001", "900000002"};
    public static final String byteFullVideoAd = "900000003";
    public static final String byteInsertAd = "900000004";
    public static final String byteVideoAD = "900000005";

    /** The monitor server's Activate address; the device report adds its query. */
    public static String MonitorActivateUrl = "https://apigame.example/xiaoxiaole_az/monitor/Activate";
}
