/*
 * Keeps one rewarded video ad ready and plays it on UnityPlayer.currentActivity when show is
 * called. The class is itself the interaction listener for each loaded ad. A close sends
 * "showVideoCallBack" with "success" to the game through ControlManager, and completion, skipping
 * or a video error each start the next load. show drops the ad once playback starts. If no ad is
 * stored, show only starts a load and plays nothing, so the caller has to call it again after the
 * ad arrives. init must run first.
 */
package com.talrito.eliminatem.control;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.talrito.eliminatem.base.AppConfig;
import com.unity3d.player.UnityPlayer;

public class VideoManager implements TTRewardVideoAd.RewardAdInteractionListener {
    private static TTAdNative ttAdNative;
    /**
     * Holds an ad that is ready to play, or null after show or before the first load succeeds.
     */
    private static TTRewardVideoAd ttRewardVideoAd;
    private static VideoManager videoManager;

    public static VideoManager getInstance() {
        if (videoManager == null) {
            videoManager = new VideoManager();
        }
        return videoManager;
    }

    public void init() {
        ttAdNative = TTAdSdk.getAdManager().createAdNative(Super.getContext());
        TTAdSdk.getAdManager().requestPermissionIfNecessary(Super.getContext());
        loadAd();
    }

    private void loadAd() {
        // Asks for a portrait video with an accepted image size of 1080 by 1920.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.byteVideoAD)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("") //奖励的名称
                .setRewardAmount(0)  //奖励的数量
                .setUserID("")//用户id
                .setOrientation(1) //设置期望视频播放的方向，竖屏
                .build();

        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("VideoAd", "错误：" + code + "--" + message);
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                VideoManager.ttRewardVideoAd = ttRewardVideoAd;
                // VideoManager.this is needed because a bare this here would refer to the
                // anonymous load listener.
                VideoManager.ttRewardVideoAd.setRewardAdInteractionListener(VideoManager.this);
            }
        });
    }

    public void show() {
        if (ttRewardVideoAd != null) {
            ttRewardVideoAd.showRewardVideoAd(UnityPlayer.currentActivity);
            // An ad plays once, so it is dropped; the next comes from the load that ends its play.
            ttRewardVideoAd = null;
        } else {
            // Nothing plays on this call. The requested ad is only stored, ready for the next
            // show.
            loadAd();
        }
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdVideoBarClick() {

    }

    @Override
    public void onAdClose() {
        // Reported as success on every close, whether or not the video finished.
        ControlManager.sendMessage("showVideoCallBack", "success");
    }

    @Override
    public void onVideoComplete() {
        // A new ad is requested once playback completes, is skipped or fails.
        loadAd();
    }

    @Override
    public void onVideoError() {
        loadAd();
    }

    @Override
    public void onRewardVerify(boolean verify, int amount, String name) {
    }

    @Override
    public void onSkippedVideo() {
        loadAd();
    }
}
