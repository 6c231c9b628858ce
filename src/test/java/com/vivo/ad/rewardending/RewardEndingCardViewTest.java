/*
 * Tests a view that on show builds a content layout holding an optional WipeView, the ad content
 * view and an ActionButtonView, and sends clicks and wipes to a reward callback as ClickInfo.
 * card() binds an AdItem whose EndingCardConfig turns the wipe view on or off, records every
 * reward callback in clicks, and counts onEndingCardShown calls through an anonymous subclass. The
 * tests cover building once across show and hide, the layout with and without a wipe view, touch
 * positions reaching ClickInfo, release letting the view be collected, and ClickTrackView keeping
 * the last ACTION_UP position.
 */
package com.vivo.ad.rewardending;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.EndingCardConfig;
import com.vivo.ad.model.WipeConfig;
import com.vivo.ad.view.ActionButtonView;
import com.vivo.ad.view.WipeView;
import com.vivo.mobilead.model.ClickInfo;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RewardEndingCardViewTest {

    /**
     * Filled by both the card's reward callback and the ClickTrackView listener; JUnit makes a new
     * test instance per method, so each test starts empty.
     */
    private final List<ClickInfo> clicks = new ArrayList<>();
    private int shownCalls;

    private RewardEndingCardView card(boolean wipe) {
        // Overriding onEndingCardShown lets the test count when the card reports itself shown.
        RewardEndingCardView view = new RewardEndingCardView(RuntimeEnvironment.getApplication()) {
            @Override
            public void onEndingCardShown() {
                shownCalls++;
            }
        };
        // The boolean given to EndingCardConfig decides whether show adds a WipeView, as the test
        // without wipe proves.
        view.bindAd(new AdItem(new EndingCardConfig(wipe, new WipeConfig(20f), 0), "Play"), false, null);
        view.setRewardCallback((v, info) -> clicks.add(info), null);
        return view;
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Zero down time, event time and meta state are enough here, since the assertions read
        // only the action and its coordinates.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void showTwiceBuildsOnceAndHideHides() {
        RewardEndingCardView view = card(true);
        // attached, as in the reward video's activity: a detached view holds its posts back
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        view.show();
        // Kept from the first show so the later child counts prove the same layout is reused
        // rather than rebuilt.
        RelativeLayout content = view.contentLayout;
        assertTrue(view.endingCardView instanceof ActionButtonView);
        assertSame(content, view.endingCardView.getParent());
        // wipe view beneath the content view and the card
        assertTrue(content.getChildAt(0) instanceof WipeView);
        assertSame(view.adContentView, content.getChildAt(1));
        // onEndingCardShown is posted, not run inside show, so the count is still 0 until 100 ms
        // of looper time pass.
        assertEquals(0, shownCalls);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, shownCalls);

        view.hide();
        assertEquals(View.GONE, view.endingCardView.getVisibility());
        assertEquals(View.GONE, view.adContentView.getVisibility());
        assertEquals(View.GONE, view.getWipeView().getVisibility());

        // A second show after hide only restores visibility: the card keeps one child, the layout
        // keeps its three (wipe, content, button), and shownCalls stays at 1.
        view.show();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, view.getChildCount());
        assertEquals(3, content.getChildCount());
        assertEquals(1, shownCalls);
        assertEquals(View.VISIBLE, view.endingCardView.getVisibility());
        assertEquals(View.VISIBLE, view.adContentView.getVisibility());
        assertEquals(View.VISIBLE, view.getWipeView().getVisibility());
        // the code 5 report goes out on the first build only
        assertEquals(1, ShadowLog.getLogsForTag("VivoReport").size());
        assertTrue(ShadowLog.getLogsForTag("VivoReport").get(0).msg.contains("code=5"));
    }

    @Test
    public void withoutWipeConfigThereIsNoWipeView() {
        RewardEndingCardView view = card(false);
        view.show();
        assertNull(view.getWipeView());
        // Without the wipe view the layout holds just the ad content view and the action button.
        assertEquals(2, view.contentLayout.getChildCount());
    }

    @Test
    public void actionButtonClickReachesRewardCallbackWithOffsetsReset() {
        RewardEndingCardView view = card(true);
        view.show();
        View button = view.getRewardEndingCardActionButton();
        // The ACTION_UP at (5, 7) stores the position that the following click carries into
        // ClickInfo, with both offsets reset to zero.
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5f, 7f));
        button.performClick();
        assertEquals(1, clicks.size());
        assertSame(button, clicks.get(0).view);
        assertEquals(5, clicks.get(0).x);
        assertEquals(0.0, clicks.get(0).offsetX, 0);
        assertEquals(0.0, clicks.get(0).offsetY, 0);
    }

    @Test
    public void wipeHidesTheWipeViewAndReachesRewardCallback() {
        RewardEndingCardView view = card(true);
        view.show();
        WipeView wipe = view.getWipeView();
        // A down at x 0 and an up at x 30 form a horizontal swipe that hides the wipe view and
        // fires the reward callback once.
        wipe.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0f, 0f));
        wipe.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30f, 0f));
        assertEquals(View.GONE, wipe.getVisibility());
        assertEquals(1, clicks.size());
        assertEquals(0.0, clicks.get(0).offsetX, 0);
    }

    @Test
    public void releasedCardCanBeCollected() throws InterruptedException {
        RewardEndingCardView view = card(true);
        view.show();
        // release comes before the strong reference is dropped; the loop below then runs the
        // collector up to 20 times, 50 ms apart, about one second at most.
        view.release();
        WeakReference<RewardEndingCardView> released = new WeakReference<>(view);
        // Clearing the local leaves the weak reference as the only path from the test to the card.
        view = null;
        // the mode notifier is a singleton: a listener left in it keeps the card and its context
        for (int i = 0; i < 20 && released.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(released.get());
    }

    @Test
    public void clickTrackViewReportsTheTouchUpPosition() {
        // ClickTrackView serves on its own as both the touch listener and the click listener of a
        // plain View.
        ClickTrackView tracker = new ClickTrackView();
        tracker.setOnAWClickListener((v, info) -> clicks.add(info));
        View target = new View(RuntimeEnvironment.getApplication());
        tracker.onTouch(target, touch(MotionEvent.ACTION_UP, 12f, 34f));
        // a later move is not a release: the position stays
        assertEquals(false, tracker.onTouch(target, touch(MotionEvent.ACTION_MOVE, 50f, 60f)));
        // onClick is what hands the stored position and the clicked view to the listener as one
        // ClickInfo.
        tracker.onClick(target);
        ClickInfo info = clicks.get(0);
        assertEquals(12, info.x);
        assertEquals(34, info.y);
        assertSame(target, info.view);
    }
}
