/*
 * Tests ControlManager's device helpers: copying stored ids to the clipboard, posting them to a
 * local monitor server, navigation bar checks driven by Robolectric shadows of system properties
 * and view configuration, and bitmap encoding. Each test writes the ids to preferences itself, so
 * what is copied or reported comes from preferences, not from a fresh read of the device.
 */
package com.talrito.eliminatem;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;

import com.talrito.eliminatem.base.AppConfig;
import com.talrito.eliminatem.control.ControlManager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import monitor.MonitorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DeviceTest extends AppTestBase {

    @Test
    public void deviceInfoCopiesTheStoredIds() {
        startGame();
        // Written after startGame, so they overwrite what Super stored at start, while the mac is
        // left as stored.
        SPUtil.putString("imei", "860000000000001");
        SPUtil.putString("oaid", "oa-1");
        assertTrue(ControlManager.getDeviceInfo());
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // the mac is the one that the app stored at its start
        assertEquals("imei=860000000000001|oaid=oa-1|mac=02:00:00:00:00:00",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceReportReachesTheMonitorServerOnlyWhenAnIdIsStored() throws Exception {
        // Created with port 0; the port actually used is read back through getPort.
        MonitorServer monitor = new MonitorServer(0);
        String address = AppConfig.MonitorActivateUrl;
        try {
            // Points the report at the local server. The field is static, so the finally block
            // restores it.
            AppConfig.MonitorActivateUrl = "http://127.0.0.1:" + monitor.getPort() + "/xiaoxiaole_az/monitor/Activate";
            SPUtil.putString("imei", "860000000000001");
            SPUtil.putString("oaid", "oa-1");
            SPUtil.putString("androidid", "a-1");
            ControlManager.reportDeviceInfo("u1");
            idle();
            // uid is the argument and the other values come from preferences; poll waits up to ten
            // seconds in case the request arrives after idle() returns.
            assertEquals(Map.of("mac", "02:00:00:00:00:00", "oaid", "oa-1", "imei", "860000000000001", "androidid", "a-1", "uid", "u1"),
                    monitor.activations.poll(10, TimeUnit.SECONDS));

            // With every id emptied, nothing is sent, shown by poll returning null after a second.
            for (String id : new String[]{"mac", "oaid", "imei", "androidid"}) {
                SPUtil.putString(id, "");
            }
            ControlManager.reportDeviceInfo("u2");
            idle();
            assertNull(monitor.activations.poll(1, TimeUnit.SECONDS));
        } finally {
            AppConfig.MonitorActivateUrl = address;
            monitor.stop();
        }
    }

    @Test
    public void navigationBarQueriesFollowTheDevice() {
        // A permanent menu key means no navigation bar.
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
        assertFalse(ControlManager.checkDeviceHasNavigationBar(app));
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        assertTrue(ControlManager.checkDeviceHasNavigationBar(app));

        // qemu.hw.mainkeys of "1" gives height 0, while "0" gives the system navigation_bar_height
        // dimension.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
        assertEquals(0, ControlManager.getNavigationBarHeight(app));
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        Resources res = app.getResources();
        int height = res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android"));
        assertTrue(height > 0);
        assertEquals(height, ControlManager.getNavigationBarHeight(app));

        // Brands not listed, including an empty one, fall back to navigationbar_is_min; the brand
        // is the failure message.
        String[][] keys = {{"Xiaomi", "force_fsg_nav_bar"}, {"vivo", "navigation_gesture_on"}, {"OPPO", "navigation_gesture_on"},
                {"HUAWEI", "navigationbar_is_min"}, {"Other", "navigationbar_is_min"}, {"", "navigationbar_is_min"}};
        for (String[] key : keys) {
            // Build.BRAND is static final, so it is set by reflection.
            ReflectionHelpers.setStaticField(Build.class, "BRAND", key[0]);
            assertEquals(key[0], key[1], ControlManager.getDeviceInfos());
        }
    }

    @Test
    public void hasNavBarTakesTheMainkeysOverrideAndWithoutTheResourceAsksForAMenuKey() {
        // "0" forces true and "1" false; any other value falls back to the framework's
        // config_showNavigationBar boolean.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        assertTrue(ControlManager.hasNavBar(app));
        ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
        assertFalse(ControlManager.hasNavBar(app));
        ShadowSystemProperties.override("qemu.hw.mainkeys", "2");
        assertEquals(app.getResources().getBoolean(app.getResources().getIdentifier("config_showNavigationBar", "bool", "android")),
                ControlManager.hasNavBar(app));

        Resources appResources = app.getResources();
        // No identifier resolves in this context, so config_showNavigationBar can't be found and
        // hasNavBar falls back to the menu-key check.
        Context withoutResource = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(appResources.getAssets(), appResources.getDisplayMetrics(), appResources.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String defType, String defPackage) {
                        return 0;
                    }
                };
            }
        };
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
        assertFalse(ControlManager.hasNavBar(withoutResource));
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        assertTrue(ControlManager.hasNavBar(withoutResource));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bmpToByteArrayKeepsTheTopLeftSquareOfTheShorterSideAsJpeg() throws Exception {
        // The 300 by 200 bitmap has a red left 200 by 200 square and green on the rest, so a
        // correct crop keeps only red.
        Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(wide).drawRect(0, 0, 200, 200, red);
        byte[] jpeg = ControlManager.bmpToByteArray(wide, 90);
        // The first two bytes check that the output is a JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        BufferedImage square = ImageIO.read(new ByteArrayInputStream(jpeg));
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        // A crop taken from the centre would start at x 50, making x 190 the green source column
        // 240. Red here proves the crop is the left square.
        int rgb = square.getRGB(190, 100);
        assertTrue(Integer.toHexString(rgb), (rgb >> 16 & 0xFF) > 200 && (rgb >> 8 & 0xFF) < 60);

        // A 100 by 250 bitmap gives 100 by 100, the shorter side.
        BufferedImage tall = ImageIO.read(new ByteArrayInputStream(
                ControlManager.bmpToByteArray(Bitmap.createBitmap(100, 250, Bitmap.Config.ARGB_8888), 90)));
        assertEquals(100, tall.getWidth());
        assertEquals(100, tall.getHeight());
    }
}
