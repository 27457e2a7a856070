package com.talrito.eliminatem.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.talrito.eliminatem.R;
import com.talrito.eliminatem.base.BaseDialog;
import com.talrito.eliminatem.control.InsertAdManager;

/**
 * 插屏
 */

public class InsertDialog extends BaseDialog {

    private FrameLayout ad_layout;

    public InsertDialog(@NonNull Context context) {
        super(context, R.style.dialogTransparent);
    }



    @Override
    protected void initView() {
        ad_layout = findViewById(R.id.ad_layout);
    }

    /**
     * Clears old content before adding the interstitial view. If no view is ready, the dialog
     * dismisses itself instead of showing empty, once it is on screen: a dismiss from onCreate,
     * before show() has finished, would do nothing.
     */
    @Override
    protected void initData() {
        ad_layout.removeAllViews();
        if(InsertAdManager.getInstance().getView() != null){
            ad_layout.addView(InsertAdManager.getInstance().getView());
        }else{
            ad_layout.post(this::dismiss);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.close).setOnClickListener(view -> {
            dismiss();
        });
    }

    /**
     * Detaches the ad view so it can be added again next time, since a view can have only one
     * parent.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ad_layout.removeAllViews();
    }

    @Override
    protected int getLayout() {
        return R.layout.insert_dialog;
    }
}
