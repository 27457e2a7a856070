/*
 * Dialog that fills three containers with banner ads from three managers. It closes when the close
 * icon is tapped or when either TenMoneyBanner manager invokes the dismiss callback passed to it.
 * It shares its layout with TenSecondDialog. dismiss hands each container back to the manager that
 * filled it in initData, so every show is paired with a close on the same view.
 */
package com.talrito.eliminatem.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrito.eliminatem.R;
import com.talrito.eliminatem.base.BaseDialog;
import com.talrito.eliminatem.control.DialogBannerManager;
import com.talrito.eliminatem.control.TenMoneyBanner;
import com.talrito.eliminatem.control.TenMoneyBanner2;

public class DownAdDialog extends BaseDialog {
    private FrameLayout ad_layout;
    private FrameLayout dialog_ad_1;
    private FrameLayout dialog_ad_2;
    private TextView text;
    private TextView time;
    private ImageView close;

    public DownAdDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        dialog_ad_1 = findViewById(R.id.dialog_ad_1);
        dialog_ad_2 = findViewById(R.id.dialog_ad_2);
        ad_layout = findViewById(R.id.ad_layout);
        text = findViewById(R.id.text);
        time = findViewById(R.id.time);
        close = findViewById(R.id.close);
        // The close icon is made visible straight away. TenSecondDialog sets it visible only in
        // its timer's onFinish.
        close.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        DialogBannerManager.getInstance().show(ad_layout);
        // Both reward banners get true and a dismiss lambda here, whereas TenSecondDialog passes
        // false and null. Any call of this callback by either manager therefore ends the dialog.
        TenMoneyBanner.getInstance().show(dialog_ad_1,true,()->DownAdDialog.this.dismiss());
        TenMoneyBanner2.getInstance().show(dialog_ad_2,true,()->DownAdDialog.this.dismiss());
        time.setText("点击任意广告");
        text.setText("获取奖励");
    }
    
    @Override
    protected void setListener() {
        close.setOnClickListener(view -> {
            dismiss();
        });
    }

    @Override
    public void dismiss() {
        // The base dismiss runs first. Then each manager's close receives the same container it
        // was given in initData.
        super.dismiss();
        DialogBannerManager.getInstance().close(ad_layout);
        TenMoneyBanner.getInstance().close(dialog_ad_1);
        TenMoneyBanner2.getInstance().close(dialog_ad_2);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Every key goes straight to the base class; no back-key check is added here.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayout(){
        return R.layout.ten_money_red_package_dialog_layout;
    }
}
