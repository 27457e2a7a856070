/*
 * Keeps one full-screen video ad loaded so the game can play it on demand. init creates the SDK
 * loader and starts the first load. Each load that succeeds stores the ad in a static field and
 * attaches a listener to it. show plays the stored ad on UnityPlayer.currentActivity. The listener
 * starts the next load when an ad appears or its video completes, and sends "showVideoCallBack"
 * with "success" through ControlManager when the ad closes. init must run before any load, because
 * loadAd uses the loader that init sets.
 */
package com.talrito.eliminatem.control;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.talrito.eliminatem.base.AppConfig;
import com.unity3d.player.UnityPlayer;

public class FullScreenAdManager {
    /**
     * Set by init and used by loadAd to request each ad.
     */
    private static TTAdNative ttAdNative;
    private static FullScreenAdManager fullScreenAdManager;
    private static TTFullScreenVideoAd ttFullScreenVideoAd;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static FullScreenAdManager getInstance() {
        if (fullScreenAdManager == null) {
            fullScreenAdManager = new FullScreenAdManager();
        }
        return fullScreenAdManager;
    }

    public void init() {
        ttAdNative = TTAdSdk.getAdManager().createAdNative(Super.getContext());
        TTAdSdk.getAdManager().requestPermissionIfNecessary(Super.getContext());
        loadAd();
    }

    private void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.byteFullVideoAd)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1) //竖屏
                .build();

        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // Each successful load replaces the stored ad, so show plays the newest one.
                FullScreenAdManager.ttFullScreenVideoAd = ttFullScreenVideoAd;
                FullScreenAdManager.ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Loading the next ad as soon as this one appears lets a fresh ad be ready
                        // for the next show. When that load arrives it overwrites the field while
                        // this ad is still on screen.
                        loadAd();
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // Sent on close whether or not the video was watched to the end.
                        ControlManager.sendMessage("showVideoCallBack", "success");
                    }

                    @Override
                    public void onVideoComplete() {
                        loadAd();
                    }

                    @Override
                    public void onSkippedVideo() {
                        isSkip = true;
                    }
                });
            }

            private boolean isSkip = false;

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }


    public void show() {
        // Nothing plays until a load has succeeded. The field is not cleared here; it changes only
        // when another load completes.
        if (ttFullScreenVideoAd != null) {
            ttFullScreenVideoAd.showFullScreenVideoAd(UnityPlayer.currentActivity);
        }
    }


}
