/*
 * Runs AdSdkUtil between the game activity and the ad SDK, against a local MockWebServer that
 * serves AdxBackendServer's answers. It checks the window.callGame calls the game receives through
 * CocosJavascriptJavaBridge. Before each test the server starts on port 18765, GameScript's
 * providers are installed, AppActivity is launched and the SDK is initialised up to
 * AdSdkInitComplete. After each test the SDK core is released and the server is shut down. await
 * alternates 100 ms of GameScript time with short real sleeps until the named event arrives, then
 * hands back and clears everything received, so each test reads its events in batches.
 */
package com.prinotro.swyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.misano.library.utils.ActivityStack;
import com.umeng.analytics.MobclickAgent;
import com.windmill.sdk.WindMillAd;
import com.yb.adx.core.AdSdkCore;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import adxserver.AdxBackendServer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The ad bridge: the game activity, the ad SDK against its back end (backend.json) and the ToBid stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkUtilTest {
    private final MockWebServer server = new MockWebServer();
    /** the interstitial ad id the back end's strategy hands out */
    private String interstitialId = "interstitial-001";
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = AdxBackendServer.INSTANCE.answer(request.getPath()).getSecond();
                // Only the strategy answer is rewritten, swapping interstitial-001 for the current
                // interstitialId, so changing that field and initialising again changes the
                // interstitial the SDK is given.
                if (request.getPath().endsWith("strategy")) body = body.replace("interstitial-001", interstitialId);
                return new MockResponse().setBody(body);
            }
        });
        server.start(18765);
        GameScript.installProviders();
        // androidx.startup runs its initializers once per process, so ActivityStack registered with the first
        // test's Application only; each test has a new one
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        init();
    }

    private void init() throws Exception {
        // received is cleared first, so the AdSdkInitComplete wait cannot match an event left over
        // from before.
        CocosJavascriptJavaBridge.received.clear();
        AdSdkUtil.initSdk();
        await("AdSdkInitComplete");
    }

    @After
    public void stop() throws Exception {
        AdSdkCore.release();
        server.shutdown();
    }

    /** runs the app until the game has received event, then returns the events since the last call, in order */
    private List<String> await(String event) throws Exception {
        // Up to 100 rounds; the list is copied before searching, so events added meanwhile do not
        // disturb the stream.
        for (int i = 0; i < 100; i++) {
            List<String> got = new ArrayList<>(CocosJavascriptJavaBridge.received);
            if (got.stream().anyMatch(s -> s.startsWith("window.callGame('" + event + "'"))) {
                // Clearing here makes the next await see only later events.
                CocosJavascriptJavaBridge.received.clear();
                return got;
            }
            GameScript.run(100);
            Thread.sleep(80); // the back end answers on real threads: up to 10 s of real time
        }
        throw new AssertionError("no " + event + " in " + CocosJavascriptJavaBridge.received);
    }

    /**
     * Returns the first event of that name in the batch, or null when there is none.
     */
    private static String find(List<String> events, String event) {
        return events.stream().filter(s -> s.startsWith("window.callGame('" + event + "'")).findFirst().orElse(null);
    }

    @Test
    public void complianceThenSplash() throws Exception {
        AdSdkUtil.clickLauncherPrivacyProtocol();
        AdSdkUtil.showSplashAd();
        List<String> events = await("AdClosed");
        // ComplianceReport must be the very first event after the privacy click, before any splash
        // event.
        assertEquals("window.callGame('ComplianceReport', {ascribeChannel:'official', isAscribe:true, isCompliance:true});", events.get(0));
        assertTrue(AdSdkUtil.getIsCompliance());
        // adId varies with each show, so only its shape of hex digits and dashes is matched; every
        // other field must be exact.
        assertTrue(find(events, "AdShown").matches(".*\\{placementId:'splash-001', leaguePlatform:1, leaguePlacementId:'887001', networkName:'csj', adSourceId:'5001', ecpm:'1200', currency:'CNY', adId:'[-0-9a-f]+', segmentId:'g-default', adType:1}\\);"));
        // AdClosed is spaced differently from AdShown: here a space follows the colon, as in
        // adType: 1.
        assertTrue(find(events, "AdClosed").endsWith("adType: 1});"));
    }

    @Test
    public void preloadReportsEcpm() throws Exception {
        AdSdkUtil.preloadAd(5);
        // The adType 5 passed in must come back quoted as '5', with ecpm as a quoted number.
        assertTrue(find(await("AdPreloadComplete"), "AdPreloadComplete").matches("window.callGame\\('AdPreloadComplete', \\{adType: '5', ecpm: '\\d+'}\\);"));
    }

    @Test
    public void rewardVideoRunsTheTipOnClose() throws Exception {
        // The tip is shown before the reward video so the test can see it dismissed by the time
        // the ad closes.
        AdSdkUtil.showTips("coins doubled", "tip", 0);
        GameScript.run(100);
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        AdSdkUtil.showRewardVideoAd("level_end");
        List<String> events = await("AdClosed");
        assertTrue(find(events, "AdShown").contains("placementId:'reward-001'"));
        assertEquals("window.callGame('AdClosed', {isRewarded: true, adType: 5});", find(events, "AdClosed"));
        assertFalse(tip.isShowing());

        // The two-argument form with a scene is checked only for its adType:5 ending.
        AdSdkUtil.showRewardVideoAd("reward_coin", "scene_2");
        assertTrue(find(await("AdClosed"), "AdShown").endsWith("adType:5});"));
        // The super red video must use the superred-001 placement and close with adType 7 and
        // isRewarded true.
        AdSdkUtil.showSuperRedVideoAd("red_1");
        events = await("AdClosed");
        assertTrue(find(events, "AdShown").contains("placementId:'superred-001'"));
        assertEquals("window.callGame('AdClosed', {isRewarded: true, adType: 7});", find(events, "AdClosed"));
    }

    @Test
    public void interstitialShowsOrReportsLoadFailure() throws Exception {
        AdSdkUtil.showInterstitialAd("pass_level");
        // The interstitial call must log customEvent to MobclickAgent before any ad event is
        // awaited.
        assertTrue(MobclickAgent.events.contains("customEvent"));
        assertTrue(find(await("AdClosed"), "AdShown").contains("placementId:'interstitial-001'"));
        AdSdkUtil.showInterstitialAd("interstitial_level", "scene_3");
        assertTrue(find(await("AdClosed"), "AdShown").endsWith("adType:6});"));

        // With the strategy now handing out interstitial-404, the SDK is released and initialised
        // again so it fetches the new strategy; the next show must end in AdError with code
        // 600001.
        interstitialId = "interstitial-404";
        AdSdkCore.release();
        init();
        AdSdkUtil.showInterstitialAd("interstitial_level", "scene_3");
        assertTrue(find(await("AdError"), "AdError").startsWith("window.callGame('AdError', {code: \"600001\""));
    }

    @Test
    public void nativeAdInTheGameContainer() throws Exception {
        AdSdkUtil.showNativeAd("home_card");
        assertTrue(find(await("AdShown"), "AdShown").contains("adType:3"));
        // While the ad shows, the container must be visible, hold the ad view and have a
        // ColorDrawable background. After closeNativeAd and 100 ms of game time it must be hidden
        // and empty, with no background.
        View container = activity.getNativeAdContainer();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(activity.getNativeAdContainer().getChildCount() > 0);
        assertTrue(container.getBackground() instanceof ColorDrawable);
        AdSdkUtil.closeNativeAd();
        GameScript.run(100);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, activity.getNativeAdContainer().getChildCount());
        assertNull(container.getBackground());

        AdSdkUtil.showNativeAd("native_card", "scene_4");
        assertTrue(find(await("AdShown"), "AdShown").contains("placementId:'native-001'"));
    }

    @Test
    public void customOptionsForKnownTypesOnly() throws Exception {
        // Type 99 is ignored even with invalid JSON. Type 5 parses its text and stores each
        // advertValue as a string under its advertKey for reward-001, so 12 reads as "12". Invalid
        // JSON for type 5 throws JSONException.
        AdSdkUtil.updateAdCustomOptionMap(99, "not json");
        AdSdkUtil.updateAdCustomOptionMap(5, "{\"advertGroupKeyList\":[{\"advertKey\":\"level\",\"advertValue\":12},{\"advertKey\":\"vip\",\"advertValue\":true}]}");
        assertEquals("12", WindMillAd.Companion.sharedAds().getPlacementCustomMap("reward-001").get("level"));
        assertEquals("true", WindMillAd.Companion.sharedAds().getPlacementCustomMap("reward-001").get("vip"));
        try {
            AdSdkUtil.updateAdCustomOptionMap(5, "not json");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void tipClosesAfterItsDelay() throws Exception {
        // The tip with a 2000 ms delay must still be showing after 1000 ms of game time and gone
        // after 2100 ms.
        AdSdkUtil.showTips("level up", "tip", 2000);
        GameScript.run(1000);
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        GameScript.run(1100);
        assertFalse(tip.isShowing());
    }
}
