package com.talrito.eliminatem;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

/**
 * The game screen: the Unity view with the top and bottom banner layouts over it.
 */
public class UnityPlayerActivity extends Activity {
    public static FrameLayout ad_layout;
    public static FrameLayout bottom_ad_layout;
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        ad_layout = new FrameLayout(this);
        bottom_ad_layout = new FrameLayout(this);
        mUnityPlayer.addView(ad_layout);
        mUnityPlayer.addView(bottom_ad_layout);
        setContentView(mUnityPlayer);
    }
}
