/*
 * Timed banner-ad dialog. initData fills three ad containers and starts a CountDownTimer that
 * ticks once a second, updating the seconds label and refreshing the two TenMoneyBanner slots
 * every swTime ticks. When the count ends it sends message 99 to ControlManager.handler and
 * dismisses itself. dismiss closes all three containers and cancels the timer. The back key is
 * held back until timeNumber reaches zero, and timeNumber and index are shared between the timer
 * callbacks and onKeyDown.
 */
package com.talrito.eliminatem.ui.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrito.eliminatem.R;
import com.talrito.eliminatem.base.BaseDialog;
import com.talrito.eliminatem.control.ControlManager;
import com.talrito.eliminatem.control.DialogBannerManager;
import com.talrito.eliminatem.control.TenMoneyBanner;
import com.talrito.eliminatem.control.TenMoneyBanner2;

public class TenSecondDialog extends BaseDialog {
    private FrameLayout ad_layout;
    private FrameLayout dialog_ad_1;
    private FrameLayout dialog_ad_2;
    private int timeNumber = 11;
    private CountDownTimer timer;
    private TextView time;
    private ImageView close;
    private int swTime = 4;
    private int index = 0;

    /**
     * The count is raised by one before it is stored. For example, a requested 10 yields an
     * 11-second timer whose label first shows 11.
     */
    public TenSecondDialog(@NonNull Context context, int timeNumber, int swTime, int style) {
        super(context);
        timeNumber++;
        this.timeNumber = timeNumber;
        this.swTime = swTime;
    }

    @Override
    protected void initView() {
        dialog_ad_1 = findViewById(R.id.dialog_ad_1);
        dialog_ad_2 = findViewById(R.id.dialog_ad_2);
        ad_layout = findViewById(R.id.ad_layout);
        close = findViewById(R.id.close);
        time = findViewById(R.id.time);
    }

    @Override
    protected void initData() {
        DialogBannerManager.getInstance().show(ad_layout);
        TenMoneyBanner.getInstance().show(dialog_ad_1,false,null);
        TenMoneyBanner2.getInstance().show(dialog_ad_2,false,null);
        time.setText(timeNumber + "秒");
        // With timeNumber 11, the timer runs for 11000 ms in 1000 ms steps. Each tick lowers
        // timeNumber by one and raises index.
        timer = new CountDownTimer(1000 * timeNumber, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeNumber--;
                index++;
                time.setText(timeNumber + "秒");
                // Since index is incremented before this check, it is at least 1. With swTime 4,
                // the banners reload on the 4th and 8th ticks, and index is reset to 0 after each
                // reload. A swTime of zero or less never matches, so no reload happens.
                if(index == swTime){
                    TenMoneyBanner.getInstance().show(dialog_ad_1,false,null);
                    TenMoneyBanner2.getInstance().show(dialog_ad_2,false,null);
                    index = 0;
                }
            }

            @Override
            public void onFinish() {
                // The label and timeNumber are forced to zero whatever number of ticks actually
                // ran, so the state is consistent when the dialog closes.
                time.setText(0 + "秒");
                timeNumber = 0;
                close.setVisibility(View.VISIBLE);
                // Message 99 is queued with no delay before the dialog dismisses itself.
                ControlManager.handler.sendEmptyMessageDelayed(99, 0);
                TenSecondDialog.this.dismiss();
            }
        }.start();
    }

    @Override
    protected void setListener() {
        close.setOnClickListener(view -> {
            dismiss();
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DialogBannerManager.getInstance().close(ad_layout);
        TenMoneyBanner.getInstance().close(dialog_ad_1);
        TenMoneyBanner2.getInstance().close(dialog_ad_2);
        // Cancelling matters when dismiss comes from the close icon instead of onFinish. Otherwise
        // onTick would keep updating the labels and reloading banners on a dismissed dialog.
        timer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // While timeNumber is above zero, a back press never reaches the base handler, so it
        // cannot close the dialog. Other keys always pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (timeNumber == 0) return super.onKeyDown(keyCode, event);
            else return false;
        } else return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayout(){
        return R.layout.ten_money_red_package_dialog_layout;
    }
}
