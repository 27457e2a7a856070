/*
 * Displays a second web page in a WebView from its own fixed LoadURL, with a back control that
 * closes the screen. onCreate runs setContentView, initView, setListener and then initData in a
 * fixed order, because the listener and the WebView settings need the views that initView binds
 * from the inflated layout.
 */
package com.talrito.eliminatem.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.talrito.eliminatem.R;

public class AppPrivacyPolicyActivity extends Activity {
    private WebView webview;
    private RelativeLayout layout_back;
    public static final String LoadURL = "https://api.example/xiaoxiaole_az/web/fuwutiaokuan?gs=&app=%E6%B6%88%E6%B6%88%E5%A4%A7%E5%A5%96%E8%B5%9B";

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dt_activity_app_privacy_policy);
        initView();
        setListener();
        initData();
    }

    protected void initView() {
        webview = this.findViewById(R.id.webview);
        layout_back = this.findViewById(R.id.layout_back);


    }

    protected void setListener() {
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing removes only this screen and returns to the activity beneath it.
                finish();
            }
        });
    }

    protected void initData() {
        initWebSetting();
    }


    /**
     * The settings are set before loadUrl so the page is laid out with them from the start. The
     * wide viewport and overview mode scale the page to the screen width, and the single-column
     * algorithm reflows text. Zoom is allowed but without built-in controls, JavaScript is enabled
     * and DOM storage is disabled.
     */
    private void initWebSetting() {

        WebSettings webSettings = webview.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webview.loadUrl(LoadURL);

    }

}
