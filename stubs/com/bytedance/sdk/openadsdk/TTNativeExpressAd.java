package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Plain stand-in for the ad service's template ad (see TTAdSdk). It renders a plain view of the
 * slot's size that shows the slot's code id; the view reports its show when it is attached to a
 * window and its clicks.
 */
public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot adSlot;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                listener.onAdShow(this, 0);
            }
        };
        view.setWidth((int) (adSlot.expressWidth * density));
        view.setHeight((int) (adSlot.expressHeight * density));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0x42, 0xA5, 0xF5));
        view.setTextColor(Color.WHITE);
        view.setText("AD " + adSlot.codeId);
        view.setOnClickListener(v -> listener.onAdClicked(v, 0));
        listener.onRenderSuccess(view, adSlot.expressWidth, adSlot.expressHeight);
    }
}
