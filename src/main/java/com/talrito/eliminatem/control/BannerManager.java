/*
 * Loads one express banner at a time from the ad SDK, renders it, and keeps the rendered view for
 * show() to place into a layout. init() must run first, since it creates the loader and starts the
 * first load. After that, each time a banner appears on screen, onAdShow starts the next load, and
 * a successful render replaces the kept view. A load that returns nothing or fails leaves the kept
 * view as it was.
 */
package com.talrito.eliminatem.control;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talrito.eliminatem.base.AppConfig;

import java.util.List;

/**
 * Keeps one rendered express banner for the game screen's top layout and loads the next one after
 * each show.
 */
public class BannerManager {
    /**
     * Created lazily; BannerBottomManager has its own static instance, so the top and bottom
     * banners each keep a separate loader and view.
     */
    private static BannerManager bannerManager;
    private TTAdNative ttAdNative;
    /**
     * The latest successfully rendered banner; null until the first render succeeds.
     */
    private View view;

    public static BannerManager getInstance() {
        if (bannerManager == null) {
            bannerManager = new BannerManager();
        }
        return bannerManager;
    }

    /**
     * Must run before show(), because loadAd() uses ttAdNative.
     */
    public void init() {
        ttAdNative = TTAdSdk.getAdManager().createAdNative(Super.getContext());
        TTAdSdk.getAdManager().requestPermissionIfNecessary(Super.getContext());
        // Starts the first load, so show() adds nothing until that banner has rendered.
        loadAd();
    }

    private void loadAd() {
        // Asks for a single banner from the first ad code, with the express view sized 300 by 45
        // dp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.BannerAdCode_Size6[0])
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 45) //dp
                .setImageAcceptedSize(640, 320)
                .build();
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // A failed load changes nothing, and the kept view stays.
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // No fill: the view from an earlier load stays.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, in line with setAdCount(1).
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    // A banner that reaches the screen starts the next load, so a fresh view is
                    // usually ready for the next show().
                    @Override
                    public void onAdShow(View view, int type) {
                        loadAd();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    // Swaps the kept view, but a layout already showing the old view keeps it
                    // until show() runs again.
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        BannerManager.this.view = view;
                    }
                });
                // The result comes back through onRenderSuccess or onRenderFail.
                ad.render();
            }
        });
    }

    /**
     * Puts the latest rendered banner at the bottom centre of the layout, with the margins in
     * pixels. Nothing is added until a banner has rendered.
     */
    public void show(FrameLayout layout, int left, int top, int right, int bottom, String tag) {
        if (layout != null && view != null) {
            // Clearing first keeps at most one banner in the layout. It also detaches the current
            // view when show() runs again on the same layout, since addView throws for a view that
            // still has a parent.
            layout.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params.setMargins(left, top, right, bottom);
            layout.addView(view, params);
        }
    }

    /**
     * Keeps the view, so a later show() can put the same banner back without a new load.
     */
    public void close(FrameLayout layout) {
        if (layout != null) {
            layout.removeAllViews();
        }
    }
}
