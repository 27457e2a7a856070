/*
 * An activity that opens the URL and title passed in its launching intent inside an embedded
 * AgentWeb browser, with a header back button. The header button closes the page straight away.
 * The device back key first steps back through the web history and closes the page only when no
 * earlier page remains.
 */
package com.talrito.eliminatem.control;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;
import com.talrito.eliminatem.R;

public class MyWebView extends Activity {

    private AgentWeb mAgentWeb;
    private ImageView back;
    private TextView title;
    private RelativeLayout root;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web_view_2);

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        root = findViewById(R.id.root);

        // If either extra is absent, getStringExtra returns null.
        title.setText(getIntent().getStringExtra("title"));
        url = getIntent().getStringExtra("url");

        // Closes the page without stepping back through the web history.
        back.setOnClickListener(v -> {
            finish();
        });

        // The web view fills the root layout and starts loading url at once.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(root, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(-1, 3)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .createAgentWeb()
                .ready()
                .go(url);

        // Wide viewport together with overview mode scales pages laid out for wide screens down to
        // fit the screen width.
        mAgentWeb.getWebCreator().getWebView().getSettings().setUseWideViewPort(true);
        mAgentWeb.getWebCreator().getWebView().getSettings().setLoadWithOverviewMode(true);

        IAgentWebSettings mAgentWebSettings = mAgentWeb.getAgentWebSettings();
        // Lets page scripts run and open new windows without a user gesture.
        mAgentWebSettings.getWebSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mAgentWebSettings.getWebSettings().setJavaScriptEnabled(true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 网页无法后退时关闭页面
        if (keyCode == KeyEvent.KEYCODE_BACK && !mAgentWeb.back()) {
            finish();
        }
        return false;
    }
}
