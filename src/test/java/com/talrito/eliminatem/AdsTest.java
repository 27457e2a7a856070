/*
 * Robolectric tests that drive the ad flows through ControlManager's static calls, as the game
 * does, then check what lands in the game screen's layouts, in dialogs and in the messages sent to
 * the game. Each test starts the game activity first so the layouts exist, then idles the main
 * looper so posted work runs. Reflection swaps singleton fields, such as the loaded reward video,
 * the rendered interstitial view or the ad loader, to set up cases where no ad is ready.
 */
package com.talrito.eliminatem;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.NoFillAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.talrito.eliminatem.control.BannerManager;
import com.talrito.eliminatem.control.ControlManager;
import com.talrito.eliminatem.control.DialogBannerManager;
import com.talrito.eliminatem.control.InsertAdManager;
import com.talrito.eliminatem.control.TenMoneyBanner;
import com.talrito.eliminatem.control.TenMoneyBanner2;
import com.talrito.eliminatem.control.VideoManager;
import com.talrito.eliminatem.ui.dialog.DownAdDialog;
import com.talrito.eliminatem.ui.dialog.InsertDialog;
import com.talrito.eliminatem.ui.dialog.TenSecondDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdsTest extends AppTestBase {

    /**
     * Fails unless the layout holds exactly one view, so a missing or doubled banner shows up
     * before its gravity or margins are checked.
     */
    private static FrameLayout.LayoutParams banner(FrameLayout layout) {
        assertEquals(1, layout.getChildCount());
        return (FrameLayout.LayoutParams) layout.getChildAt(0).getLayoutParams();
    }

    /** Nothing in the layout until the given time has passed, then the banner. */
    private static void assertBannerAfter(FrameLayout layout, long millis) {
        // Running one millisecond short of the delay, then the last millisecond, pins the delay
        // exactly.
        idleFor(millis - 1);
        assertEquals(0, layout.getChildCount());
        idleFor(1);
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void topBannerShowsAtTheBottomCentreOfItsLayoutAndCloses() {
        startGame();
        // true shows the banner, and the same call with false at the next step removes it.
        ControlManager.showBanner("1", 0, true);
        idle();
        // This is the gravity BannerManager.show gives the banner.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, banner(UnityPlayerActivity.ad_layout).gravity);
        assertEquals(30, banner(UnityPlayerActivity.ad_layout).bottomMargin);

        ControlManager.showBanner("1", 0, false);
        idle();
        assertEquals(0, UnityPlayerActivity.ad_layout.getChildCount());
    }

    @Test
    public void topBannerOfSize2IsRaisedFrom1360pxTall() {
        startGame();
        ControlManager.showBanner("2", 0, true);
        idle();
        assertEquals(30, banner(UnityPlayerActivity.ad_layout).bottomMargin);

        // New qualifiers change the display metrics the margin is computed from, so the same call
        // now gives a different margin.
        RuntimeEnvironment.setQualifiers("w360dp-h680dp-xhdpi"); // 720 x 1360 px
        ControlManager.showBanner("2", 0, true);
        idle();
        assertEquals(151, banner(UnityPlayerActivity.ad_layout).bottomMargin); // 20 + 720 * 0.91 * 0.2
    }

    @Test
    public void bottomBannerShowsAfter500msTheFirstTimeAnd100msLater() {
        // isFirst is set to true so the first-show delay applies whatever earlier calls did.
        ReflectionHelpers.setStaticField(ControlManager.class, "isFirst", true);
        startGame();
        FrameLayout bottom = UnityPlayerActivity.bottom_ad_layout;
        assertTrue(ControlManager.showBottomBanner(true, 0, 0, true));
        assertBannerAfter(bottom, 500);
        assertEquals(-1, banner(bottom).bottomMargin);

        ControlManager.showBottomBanner(false, 0, 0, true);
        idle();
        assertEquals(0, bottom.getChildCount());

        // After a first show, the delay drops to 100 ms.
        ControlManager.showBottomBanner(true, 0, 0, true);
        assertBannerAfter(bottom, 100);
    }

    @Test
    public void bottomBannerWithoutAlgorithmNeedsATallScreenAndARefusalKeepsTheFirstDelay() {
        ReflectionHelpers.setStaticField(ControlManager.class, "isFirst", true);
        startGame();
        FrameLayout bottom = UnityPlayerActivity.bottom_ad_layout;
        assertFalse(ControlManager.showBottomBanner(true, 0, 0, false)); // 470 / 320 < 1.9
        // A full second passes with nothing added, so the refused call scheduled no banner. The
        // 500 ms wait after the next call shows the first-show flag was kept.
        idleFor(1000);
        assertEquals(0, bottom.getChildCount());

        RuntimeEnvironment.setQualifiers("w360dp-h780dp-xxhdpi"); // 2340 / 1080 > 1.9
        assertTrue(ControlManager.showBottomBanner(true, 0, 0, false));
        assertBannerAfter(bottom, 500);
    }

    @Test
    public void rewardVideoPlaysAndTellsTheGameOrStartsALoadWhenNoneIsLoaded() {
        startGame();
        ControlManager.showRewardVideo();
        idle();
        assertEquals(List.of("showVideoCallBack(success)"), gameMessages());

        // With no loaded reward video, the call sends the game nothing and instead starts a load
        // that fills the field again.
        ReflectionHelpers.setStaticField(VideoManager.class, "ttRewardVideoAd", null);
        ControlManager.showRewardVideo();
        idle();
        assertEquals(1, gameMessages().size());
        assertNotNull(ReflectionHelpers.getStaticField(VideoManager.class, "ttRewardVideoAd"));
    }

    @Test
    public void rewardVideoSkippedIsNotShownAgainAndANewOneIsLoaded() {
        startGame();
        TTRewardVideoAd skipped = new TTRewardVideoAd() {
            @Override
            public void showRewardVideoAd(Activity activity) {
                VideoManager.getInstance().onAdShow();
                VideoManager.getInstance().onSkippedVideo();
                VideoManager.getInstance().onAdClose();
            }
        };
        ReflectionHelpers.setStaticField(VideoManager.class, "ttRewardVideoAd", skipped);
        ControlManager.showRewardVideo();
        idle();
        // The field now holds a newly loaded ad rather than the skipped one.
        Object next = ReflectionHelpers.getStaticField(VideoManager.class, "ttRewardVideoAd");
        assertNotNull(next);
        assertNotSame(skipped, next);
    }

    @Test
    public void fullScreenVideoPlaysAndTellsTheGame() {
        startGame();
        ControlManager.showFullScreenVideo();
        idle();
        assertEquals(List.of("showVideoCallBack(success)"), gameMessages());
    }

    @Test
    public void interstitialShowsTheRenderedAdUntilItsCloseButton() {
        startGame();
        ControlManager.showInsertVideo();
        idle();
        // ShadowDialog reports the dialog created last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InsertDialog && dialog.isShowing());
        // The rendered interstitial view sits in the dialog's ad_layout.
        assertEquals(1, ((FrameLayout) dialog.findViewById(R.id.ad_layout)).getChildCount());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void interstitialWithNoRenderedAdDismissesItself() {
        startGame();
        // With no rendered view, the dialog is still created but dismisses itself.
        ReflectionHelpers.setStaticField(InsertAdManager.class, "view", null);
        ControlManager.showInsertVideo();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InsertDialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tenSecondDialogCountsDownRefreshesItsSlotsBlocksBackAndTellsTheGameAtTheEnd() {
        startGame();
        // The first value starts the countdown at 3. The last picks the dialog: 1 gives this timed
        // one, 2 the choice dialog, and 3 none.
        ControlManager.showTenSecondsDialog(3, 2, 1);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TenSecondDialog && dialog.isShowing());
        TextView time = dialog.findViewById(R.id.time);
        FrameLayout slot = dialog.findViewById(R.id.dialog_ad_1);
        assertEquals("3秒", time.getText().toString());
        assertTrue(((FrameLayout) dialog.findViewById(R.id.ad_layout)).getChildCount() > 0);
        assertNotNull(((FrameLayout) dialog.findViewById(R.id.dialog_ad_2)).getChildAt(0));
        View firstAd = slot.getChildAt(0);
        assertNotNull(firstAd);

        // Back is swallowed while the countdown runs.
        pressBack(dialog);
        assertTrue(dialog.isShowing());
        idleFor(1000); // the second tick
        assertEquals("2秒", time.getText().toString());
        // Each tick puts a new ad into the first slot.
        assertNotSame(firstAd, slot.getChildAt(0));
        assertTrue(gameMessages().isEmpty());

        // Three more seconds take the count past zero, and only then does the dialog close and the
        // game get its message.
        idleFor(3000);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("overTenSecondsDialog(success)"), gameMessages());
    }

    @Test
    public void bannersLoadedWithNoFillKeepTheAdsAlreadyRendered() {
        startGame();
        for (Object manager : new Object[]{BannerManager.getInstance(), DialogBannerManager.getInstance(),
                TenMoneyBanner.getInstance(), TenMoneyBanner2.getInstance()}) {
            // Every later load of these managers returns no ads, so only views rendered at startup
            // can appear.
            ReflectionHelpers.setField(manager, "ttAdNative", new NoFillAdNative(app));
        }
        ControlManager.showBanner("1", 0, true);
        ControlManager.showTenSecondsDialog(3, 2, 1);
        idle();
        // The banner rendered at startup is still shown.
        assertEquals(1, UnityPlayerActivity.ad_layout.getChildCount());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, ((FrameLayout) dialog.findViewById(R.id.dialog_ad_1)).getChildCount());
    }

    @Test
    public void rewardChoiceDialogRewardsAClickOnEitherAdAndItsCloseButtonRewardsNothing() {
        startGame();
        // A click on the ad in either slot closes the choice dialog and counts as a success.
        for (int slot : new int[]{R.id.dialog_ad_1, R.id.dialog_ad_2}) {
            ControlManager.showTenSecondsDialog(0, 0, 2);
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof DownAdDialog && dialog.isShowing());
            ((FrameLayout) dialog.findViewById(slot)).getChildAt(0).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of("overTenSecondsDialog(success)", "overTenSecondsDialog(success)"), gameMessages());

        ControlManager.showTenSecondsDialog(0, 0, 2);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The close button dismisses without a message, so the count stays at 2.
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, gameMessages().size());
    }

    @Test
    public void timedDialogNeedsThreeValuesAndAKnownStyle() {
        startGame();
        ControlManager.showTenSecondsDialog(3, 2, 3);
        // Message 12 posted straight to the handler with two values, or with none, shows no dialog
        // either.
        ControlManager.handler.obtainMessage(12, new int[]{3, 2}).sendToTarget();
        ControlManager.handler.obtainMessage(12, null).sendToTarget();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
