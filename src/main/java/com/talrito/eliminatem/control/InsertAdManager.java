/*
 * Loads one interaction express ad, renders it, and keeps the rendered view in a static field for
 * callers to place on screen. init creates the SDK loader and starts the first load. Each load
 * takes the first returned ad, binds a listener, and renders it, and only a successful render
 * updates the stored view. getView starts a new load on every call and returns whatever view the
 * most recent finished render left, which is null until one render has succeeded. Apart from
 * storing that view, the interaction callbacks only log.
 */
package com.talrito.eliminatem.control;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talrito.eliminatem.base.AppConfig;

import java.util.List;

public class InsertAdManager {
    private static TTAdNative ttAdNative;
    private static TTNativeExpressAd ttNativeExpressAd;
    private static InsertAdManager insertAdManager;
    /**
     * Written only by onRenderSuccess. Failed renders and empty loads leave the previous view in
     * place.
     */
    private static View view;

    public static InsertAdManager getInstance() {
        if (insertAdManager == null) {
            insertAdManager = new InsertAdManager();
        }
        return insertAdManager;
    }

    public void init() {
        ttAdNative = TTAdSdk.getAdManager().createAdNative(Super.getContext());
        TTAdSdk.getAdManager().requestPermissionIfNecessary(Super.getContext());
        loadAd();
    }

    private void loadAd() {

        // Requests a single ad, so only ads.get(0) is used below.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.byteInsertAd)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(350, 320)
                .setImageAcceptedSize(640, 320)
                .build();

        ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("insertAd", message);
            }


            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                // With no ad returned, the earlier ad and its view are kept.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                ttNativeExpressAd = ads.get(0);
                // The listener is bound before render so that the render-success callback is
                // delivered to it.
                bindAdListener(ttNativeExpressAd);

                ttNativeExpressAd.render();
                Log.e("insertAd list size", "" + ads.size());
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                Log.e("onAdDismiss", "onAdDismiss");
            }

            @Override
            public void onAdClicked(View view, int type) {
                Log.e("onAdClicked", "onAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e("onAdShow", "onAdShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("onRenderFail", "onRenderFail");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The view is kept for later because rendering finishes asynchronously and getView
                // reads the field afterwards.
                InsertAdManager.view = view;
                Log.e("onRenderSuccess", "onRenderSuccess");
            }
        });
    }

    /**
     * Returns the current view at once. The load started here completes later, so its view appears
     * only on a following call. On the first call the result depends on whether the load from init
     * has already rendered.
     */
    public View getView() {
        loadAd();
        Log.e("view == null?", "" + (view == null));
        return view;
    }
}
