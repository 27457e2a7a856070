/*
 * Tests the screens around the game: the consent screen the launcher opens, its two policy links,
 * and the web page showInteractiveAD opens. Each screen is built with Robolectric from the intent
 * the previous one started, so the tests follow the app's own navigation.
 */
package com.talrito.eliminatem;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrito.eliminatem.control.ControlManager;
import com.talrito.eliminatem.control.MyWebView;
import com.talrito.eliminatem.ui.activity.AppPrivacyPolicy2Activity;
import com.talrito.eliminatem.ui.activity.AppPrivacyPolicyActivity;
import com.talrito.eliminatem.ui.activity.PermissionActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestBase {

    @Test
    public void consentScreenEntersTheGameOnlyWhileTicked() {
        // The manifest's launcher intent must point at PermissionActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PermissionActivity.class.getName(), launch.getComponent().getClassName());
        PermissionActivity consent = Robolectric.buildActivity(PermissionActivity.class, launch).setup().get();
        ImageView check = consent.findViewById(R.id.check);
        // The box starts as check_1 and one click turns it to check_2. In that state, submit only
        // shows a toast.
        assertEquals(R.mipmap.check_1, shadowOf(check.getDrawable()).getCreatedFromResId());

        check.performClick();
        assertEquals(R.mipmap.check_2, shadowOf(check.getDrawable()).getCreatedFromResId());
        consent.findViewById(R.id.submit).performClick();
        assertEquals("请先勾选同意后进入", ShadowToast.getTextOfLatestToast());
        // No activity starts while the box is in check_2.
        assertNull(shadowOf(consent).getNextStartedActivity());

        check.performClick();
        assertEquals(R.mipmap.check_1, shadowOf(check.getDrawable()).getCreatedFromResId());
        consent.findViewById(R.id.submit).performClick();
        Intent game = shadowOf(consent).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
        // Starting the game from the consent intent places both banner layouts inside the Unity
        // view.
        Robolectric.buildActivity(UnityPlayerActivity.class, game).setup();
        assertTrue(UnityPlayerActivity.ad_layout.getParent() instanceof UnityPlayer);
        assertTrue(UnityPlayerActivity.bottom_ad_layout.getParent() instanceof UnityPlayer);
    }

    @Test
    public void termsLinkOpensTheTermsPage() {
        openPolicyPage(R.id.use, AppPrivacyPolicyActivity.class, R.id.webview, AppPrivacyPolicyActivity.LoadURL);
    }

    @Test
    public void privacyLinkOpensThePrivacyPage() {
        openPolicyPage(R.id.tk, AppPrivacyPolicy2Activity.class, R.id.webview2, AppPrivacyPolicy2Activity.LoadURL);
    }

    /**
     * Shared steps: click a consent-screen link, build the page it starts, check its WebView
     * loaded the page's LoadURL, then check the back button finishes the page.
     */
    private void openPolicyPage(int link, Class<? extends Activity> page, int webView, String url) {
        PermissionActivity consent = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        consent.findViewById(link).performClick();
        Intent intent = shadowOf(consent).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        assertEquals(url, shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl());
        activity.findViewById(R.id.layout_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interactiveAdShowsTheTitledPageAndBackWalksItsHistoryThenCloses() {
        UnityPlayerActivity game = startGame();
        // true means the page was started.
        assertTrue(ControlManager.showInteractiveAD("https://example.com/a", "活动"));
        idle();
        // Builds MyWebView from the intent the game started.
        MyWebView page = Robolectric.buildActivity(MyWebView.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("活动", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The WebView is found by searching the view tree under root.
        WebView webView = findWebView(page.findViewById(R.id.root));
        assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());

        // Two history entries let the first back go to the earlier page; only with no history left
        // does back finish the page.
        shadowOf(webView).pushEntryToHistory("https://example.com/a");
        shadowOf(webView).pushEntryToHistory("https://example.com/b");
        pressBack(page);
        assertFalse(page.isFinishing());
        assertEquals("https://example.com/a", webView.getUrl());
        pressBack(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void interactiveAdWithAnEmptyUrlOrTitleOpensNothing() {
        UnityPlayerActivity game = startGame();
        // An empty url or a null title returns false and starts nothing.
        assertFalse(ControlManager.showInteractiveAD("", "活动"));
        assertFalse(ControlManager.showInteractiveAD("https://example.com/a", null));
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * Depth-first search that returns the first WebView met, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
