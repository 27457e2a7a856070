/*
 * Keeps up to two rendered banner ads ready for the game's screens. loadAd picks a random code id
 * from AppConfig.BannerAdCode_Size6, asks for two banners and renders each one. A successful
 * render stores the first banner in view and the second in view2. show and show2 put those views
 * into layouts supplied by the caller, and close and close2 empty those layouts. Whenever a banner
 * is displayed, a new load starts, so later shows receive fresh views. A click can send
 * "overTenSecondsDialog" to the game and runs the OverTask from the most recent show. init must
 * run first.
 */
package com.talrito.eliminatem.control;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talrito.eliminatem.base.AppConfig;

import java.util.List;
import java.util.Random;

public class TenMoneyBanner {
    private static TenMoneyBanner bannerManager;
    private TTAdNative ttAdNative;
    private static FrameLayout ad_layout;
    private static FrameLayout ad_layout2;
    /**
     * Set only by onRenderSuccess, for index 0 and index 1. Each keeps its earlier value when a
     * later load is empty, returns fewer ads, or fails to render.
     */
    private static View view, view2;
    private static ImageView back;

    /**
     * Taken from the most recent show call and checked on every banner click.
     */
    private boolean isDownTask = false;
    private Random random = new Random();
    private TTNativeExpressAd ttNativeExpressAd, ttNativeExpressAd2;

    public static TenMoneyBanner getInstance() {
        if (bannerManager == null) {
            bannerManager = new TenMoneyBanner();
        }
        return bannerManager;
    }

    public void init() {
        ttAdNative = TTAdSdk.getAdManager().createAdNative(Super.getContext());
        TTAdSdk.getAdManager().requestPermissionIfNecessary(Super.getContext());
        back = new ImageView(Super.getContext());
        loadAd();
    }

    /**
     * Scales x and y separately to exactly newWidth by newHeight, so the aspect ratio is not
     * kept. For example, 200x100 to 400x400 scales x by 2.0 and y by 4.0.
     */
    public Bitmap getNewBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        //生成新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private void loadAd() {
        // nextInt(length) returns an index from 0 to length-1. With three codes, for example, each
        // load picks 0, 1 or 2 independently, so the same code can repeat. An empty array makes
        // nextInt throw IllegalArgumentException.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.BannerAdCode_Size6[random.nextInt(AppConfig.BannerAdCode_Size6.length)])
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setExpressViewAcceptedSize(285, 130) //dp
                .setImageAcceptedSize(640, 320)
                .build();
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // No fill: the views from earlier loads stay.
                if (list == null || list.size() == 0) {
                    return;
                }
                ttNativeExpressAd = list.get(0);
                // The index is captured by the listener, so each render lands in its own field: 0
                // goes to view, 1 goes to view2.
                bindAdListener(ttNativeExpressAd, 0);
                ttNativeExpressAd.render();
                // When only one ad comes back, view2 keeps whatever an earlier load left there.
                if (list.size() > 1) {
                    ttNativeExpressAd2 = list.get(1);
                    bindAdListener(ttNativeExpressAd2, 1);
                    ttNativeExpressAd2.render();
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * Replaced by every show call, including with null, and run on a click on either banner.
     */
    private OverTask overTask;

    private void bindAdListener(TTNativeExpressAd ad, int index) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                // Clicks on the second banner also use the flag and the task from the last show,
                // because show2 never sets them.
                if (isDownTask) {
                    ControlManager.sendMessage("overTenSecondsDialog", "success");
                }
                if (overTask != null)
                    overTask.over();
            }

            @Override
            public void onAdShow(View view, int type) {
                // Each display starts a new load. The new render replaces the field, but a layout
                // that already holds the old view keeps it until show or show2 is called again.
                loadAd();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (index == 0) {
                    TenMoneyBanner.view = view;
                } else {
                    TenMoneyBanner.view2 = view;
                }
            }
        });
    }

    public interface OverTask {
        void over();
    }

    /**
     * Stores the flag, the task and the layout even when no view has rendered yet. The layout is
     * emptied before the add so it holds only the banner. The view must not still be inside
     * another layout, because Android's addView rejects a child that already has a parent.
     */
    public void show(FrameLayout ad_layout, boolean isDownTask, OverTask overTask) {
        this.overTask = overTask;
        this.isDownTask = isDownTask;
        TenMoneyBanner.ad_layout = ad_layout;
        if (ad_layout != null && view != null) {
            ad_layout.removeAllViews();
            ad_layout.addView(view);
        }
    }

    /**
     * Empties both the layout passed in and the one remembered from show, then clears the
     * remembered one. A caller holding only null still removes the banner that show placed.
     */
    public void close(FrameLayout ad_layout) {
        //关闭banner
        if (ad_layout != null) {
            ad_layout.removeAllViews();
        }
        if (TenMoneyBanner.ad_layout != null) {
            TenMoneyBanner.ad_layout.removeAllViews();
            TenMoneyBanner.ad_layout = null;
        }
    }

    /**
     * Places the second banner. It does not touch the click flag or the task.
     */
    public void show2(FrameLayout ad_layout2) {
        TenMoneyBanner.ad_layout2 = ad_layout2;
        if (ad_layout2 != null && view2 != null) {
            ad_layout2.removeAllViews();
            ad_layout2.addView(view2);
        }
    }

    /**
     * Works like close, but for the second layout.
     */
    public void close2(FrameLayout ad_layout2) {
        //关闭banner
        if (ad_layout2 != null) {
            ad_layout2.removeAllViews();
        }
        if (TenMoneyBanner.ad_layout2 != null) {
            TenMoneyBanner.ad_layout2.removeAllViews();
            TenMoneyBanner.ad_layout2 = null;
        }
    }
}
