/*
 * Shows a web page in a WebView, loaded from the fixed address in LoadURL, with a back control
 * that closes the screen. onCreate sets the layout, then binds views, attaches the click listener,
 * and finally configures and loads the page. That order matters because the listener and the
 * settings both use views that only exist after setContentView and initView have run.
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

public class AppPrivacyPolicy2Activity extends Activity {
    private WebView webview2;
    private RelativeLayout layout_back;
    public static final String LoadURL = "https://api.example/xiaoxiaole_az/web/app_privacy_policy?gs=&app=%E6%B6%88%E6%B6%88%E5%A4%A7%E5%A5%96%E8%B5%9B";

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dt_activity_app_privacy_policy2);
        initView();
        setListener();
        initData();
    }

    protected void initView() {
        webview2 = this.findViewById(R.id.webview2);
        layout_back = this.findViewById(R.id.layout_back);


    }

    protected void setListener() {
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends only this activity, so the user returns to the screen that started it.
                finish();
            }
        });
    }

    protected void initData() {
        initWebSetting();
    }


    /**
     * The settings are applied before loadUrl so the first load already uses them. Wide viewport
     * plus overview mode fit the page width to the screen, single-column layout reflows the text,
     * and pinch zoom works without on-screen zoom buttons. JavaScript is on and DOM storage is
     * off.
     */
    private void initWebSetting() {

        WebSettings webSettings = webview2.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webview2.loadUrl(LoadURL);

    }

}
