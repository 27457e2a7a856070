/*
 * Application entry: stores the process context in a static field, saves device ids to
 * preferences, then runs each ad manager's init so their first loads start at launch. The static
 * helpers read display metrics through that context, so they work only after onCreate has run.
 */
package com.talrito.eliminatem.control;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.talrito.eliminatem.SPUtil;

/**
 * The application: stores the device ids that ControlManager reads and starts the ad managers.
 */
public class Super extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because saveDeviceIds (through SPUtil) and every manager's
        // init call getContext().
        context = this;
        saveDeviceIds();

        VideoManager.getInstance().init();
        FullScreenAdManager.getInstance().init();
        InsertAdManager.getInstance().init();
        DialogBannerManager.getInstance().init();
        TenMoneyBanner.getInstance().init();
        TenMoneyBanner2.getInstance().init();
        BannerManager.getInstance().init();
        BannerBottomManager.getInstance().init();
    }

    /**
     * "oaid" has no provider in this app and stays unset.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private void saveDeviceIds() {
        SPUtil.putString("androidid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        SPUtil.putString("mac", wifiManager.getConnectionInfo().getMacAddress());
        // Stays empty when the version or permission check fails, so the "imei" key is still
        // written.
        String imei = "";
        // From Android 10 on, the device id is refused to apps like this one, permission or not.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        SPUtil.putString("imei", imei);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Width and height are in pixels, as reported by the application's resources.
     */
    public static int getWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 30 dp at density
     * 2.0 gives 60.5 and becomes 60, while 45 dp at 1.5 gives 68.0 and becomes 68.
     */
    public static int dp2px(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
