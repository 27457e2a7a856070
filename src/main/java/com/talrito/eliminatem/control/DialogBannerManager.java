/*
 * Loads one banner-style template ad through TTAdSdk, keeps the rendered view and places it into a
 * FrameLayout the caller supplies. A single instance from getInstance holds the ad client and the
 * current ad. The last rendered view, the target layout and a background ImageView are static.
 * init must run before the ad callbacks fire, since it creates the client and the ImageView and
 * starts the first load. Each impression starts another load so a fresh view is ready for the next
 * show, and close empties the layouts and forgets the remembered one.
 */
package com.talrito.eliminatem.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talrito.eliminatem.LogUtils;
import com.talrito.eliminatem.R;
import com.talrito.eliminatem.base.AppConfig;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class DialogBannerManager {
    private boolean isFirst = false;

    private TTAdNative ttAdNative;
    private TTNativeExpressAd ttNativeExpressAd;
    private static DialogBannerManager bannerManager;
    /**
     * The layout given to the latest show; close clears it to null, which stops onAdShow from
     * adding the background.
     */
    private static FrameLayout ad_layout;
    /**
     * The last successfully rendered ad view. It is replaced on each render and stays as it is
     * when a later load errors or returns no ads.
     */
    private static View view;
    private static ImageView back;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static DialogBannerManager getInstance() {
        if (bannerManager == null) {
            bannerManager = new DialogBannerManager();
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
     * Scales by separate x and y factors so the result has exactly the requested size. For
     * example, 500x250 to 1000x500 uses 2.0 and 2.0, and a different aspect ratio stretches the
     * image. The last argument turns on filtering.
     */
    public Bitmap getNewBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private void loadAd() {
        // Requests a single ad with an accepted view size of 315x140 dp, the same size onAdShow
        // gives the background image.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.BannerAdCode_Size6[0])
                .setSupportDeepLink(true)
                .setAdCount(1)  //请求广告数量为1
                .setExpressViewAcceptedSize(630 / 2, 280 / 2)//期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)//这个参数设置即可，不影响模板广告的size
                .build();
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // No fill: the view from an earlier load stays.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                ttNativeExpressAd = ads.get(0);
                // The listener is bound before render so the render result reaches
                // onRenderSuccess.
                bindAdListener(ttNativeExpressAd);
                ttNativeExpressAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {
                if (ad_layout != null && ad_layout.isShown() && back != null) {
                    // Removing first keeps the ImageView from being added while it still has a
                    // parent, which addView rejects. It is then re-added as the layout's last
                    // child at 315x140 dp, showing the resource image scaled to that pixel size.
                    ad_layout.removeView(back);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.height = Super.dp2px(140);
                    layoutParams.width = Super.dp2px(315);
                    back.setLayoutParams(layoutParams);
                    Bitmap bitmap = BitmapFactory.decodeResource(UnityPlayer.currentActivity.getResources(), R.mipmap.banner_ad_back);
                    bitmap = getNewBitmap(bitmap, layoutParams.width, layoutParams.height);
                    back.setImageBitmap(bitmap);
                    ad_layout.addView(back);
                    LogUtils.ee("BannerManager调用了onAdShow");
                }

                // Every impression starts the next load, so the stored view is replaced once that
                // ad renders.
                loadAd();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {


            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Only a successful render publishes a view for show to use.
                DialogBannerManager.view = view;
            }
        });

    }

    /**
     * Remembers the layout even when no view is ready. When a view is ready, it replaces every
     * child of the layout.
     */
    public void show(FrameLayout ad_layout) {
        this.ad_layout = ad_layout;
        if (ad_layout != null && view != null) {
            ad_layout.removeAllViews();
            ad_layout.addView(view);
        }
    }

    /**
     * Clears the passed layout and the remembered one, which may differ, then forgets the
     * remembered layout.
     */
    public void close(FrameLayout ad_layout) {
        if (ad_layout != null) {
            ad_layout.removeAllViews();
        }
        if (DialogBannerManager.ad_layout != null) {
            DialogBannerManager.ad_layout.removeAllViews();
            DialogBannerManager.ad_layout = null;
        }
    }
}
