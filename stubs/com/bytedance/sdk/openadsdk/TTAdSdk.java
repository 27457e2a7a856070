package com.bytedance.sdk.openadsdk;

/**
 * Plain stand-in for the ad service's SDK, which no registry serves. Its ads are local views and
 * videos that play at once; nothing is fetched.
 */
public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
