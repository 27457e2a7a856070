/*
 * Holds up to two banner ads, rendered ahead of time, for placement into game layouts. Each loadAd
 * call requests two banners under a code id drawn at random from AppConfig.BannerAdCode_Size6 and
 * renders both. A successful render puts the first into view and the second into view2. show,
 * show2, close and close2 move those views into and out of caller layouts. Displaying a banner
 * triggers the next load. A click may post "overTenSecondsDialog" to the game and calls the
 * OverTask supplied by the latest show. The state is static and shared between calls, and init
 * must come first.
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

public class TenMoneyBanner2 {
    private static TenMoneyBanner2 bannerManager;
    private TTAdNative ttAdNative;
    private static FrameLayout ad_layout;
    private static FrameLayout ad_layout2;
    /**
     * Only onRenderSuccess writes these, view for index 0 and view2 for index 1. An empty load or
     * a failed render leaves the previous values.
     */
    private static View view, view2;
    private static ImageView back;

    /**
     * Copied from the latest show call and read whenever either banner is clicked.
     */
    private boolean isDownTask = false;
    private Random random = new Random();
    private TTNativeExpressAd ttNativeExpressAd, ttNativeExpressAd2;

    public static TenMoneyBanner2 getInstance() {
        if (bannerManager == null) {
            bannerManager = new TenMoneyBanner2();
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
     * Uses independent x and y factors, so the output is always exactly newWidth by newHeight.
     * For example, 300x150 to 150x150 scales x by 0.5 and y by 1.0.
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
        // random.nextInt(length) yields 0 to length-1. With four codes, for example, every load
        // draws one of 0 to 3 on its own, so repeats can happen. A zero-length array makes nextInt
        // throw IllegalArgumentException.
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
                // Each listener keeps its own index, which sends its render to the matching field:
                // 0 to view, 1 to view2.
                bindAdListener(ttNativeExpressAd, 0);
                ttNativeExpressAd.render();
                // If a single ad arrives, view2 stays as an earlier load left it.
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
     * Overwritten on each show, null included, and invoked on clicks of either banner.
     */
    private OverTask overTask;

    private void bindAdListener(TTNativeExpressAd ad, int index) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                // show2 sets neither this flag nor the task, so second-banner clicks act on
                // whatever the last show stored.
                if (isDownTask) {
                    ControlManager.sendMessage("overTenSecondsDialog", "success");
                }
                if (overTask != null)
                    overTask.over();
            }

            @Override
            public void onAdShow(View view, int type) {
                // A fresh load begins on every display. Its render updates the field, while a
                // layout already showing the old view keeps it until it is shown again.
                loadAd();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (index == 0) {
                    TenMoneyBanner2.view = view;
                } else {
                    TenMoneyBanner2.view2 = view;
                }
            }
        });
    }

    public interface OverTask {
        void over();
    }

    /**
     * The flag, the task and the layout are recorded even if no banner has rendered yet. Clearing
     * the layout first leaves the banner as its only child. The view cannot still sit in another
     * layout, because Android's addView throws for a child that already has a parent.
     */
    public void show(FrameLayout ad_layout, boolean isDownTask, OverTask overTask) {
        this.isDownTask = isDownTask;
        this.overTask = overTask;
        TenMoneyBanner2.ad_layout = ad_layout;
        if (ad_layout != null && view != null) {
            ad_layout.removeAllViews();
            ad_layout.addView(view);
        }
    }

    /**
     * Clears the given layout and the one saved by show, then forgets the saved one. The banner
     * placed by show is removed even when the argument is null.
     */
    public void close(FrameLayout ad_layout) {
        //关闭banner
        if (ad_layout != null) {
            ad_layout.removeAllViews();
        }
        if (TenMoneyBanner2.ad_layout != null) {
            TenMoneyBanner2.ad_layout.removeAllViews();
            TenMoneyBanner2.ad_layout = null;
        }
    }

    /**
     * Shows the second banner. The click flag and the task are left unchanged.
     */
    public void show2(FrameLayout ad_layout2) {
        TenMoneyBanner2.ad_layout2 = ad_layout2;
        if (ad_layout2 != null && view2 != null) {
            ad_layout2.removeAllViews();
            ad_layout2.addView(view2);
        }
    }

    /**
     * Mirrors close for the second layout.
     */
    public void close2(FrameLayout ad_layout2) {
        //关闭banner
        if (ad_layout2 != null) {
            ad_layout2.removeAllViews();
        }
        if (TenMoneyBanner2.ad_layout2 != null) {
            TenMoneyBanner2.ad_layout2.removeAllViews();
            TenMoneyBanner2.ad_layout2 = null;
        }
    }
}
