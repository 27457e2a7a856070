package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;

/**
 * A loader whose banner loads succeed with no ads in them, as when the ad service has no fill.
 */
public class NoFillAdNative extends TTAdNative {

    public NoFillAdNative(Context context) {
        super(context);
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        listener.onNativeExpressAdLoad(new ArrayList<>());
    }
}
