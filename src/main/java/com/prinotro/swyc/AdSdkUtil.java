/*
 * Bridges a game layer to the AdSdkCore ad library and Umeng analytics: static methods initialise
 * and release the SDKs, check compliance, preload ads, show splash, reward, super red,
 * interstitial and native ads, and push group options, reporting outcomes through
 * GameUtil.callGame as an event name plus a formatted object string. Most show methods take
 * AppActivity.getInstance(), return silently when it is null, post their work with runOnUiThread,
 * and turn a thrown exception into an error event with code "-999". releaseSdk acts only after
 * initSdk has run. The shared tipPopupRef links showTips to reward and super red closes, which run
 * the latest tip popup.
 */
package com.prinotro.swyc;

import adsdk.AdLoadListener2;
import adsdk.AdPlayListener;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import launchmode.AdLaunchMode;

import com.prinotro.swyc.data.AdvertBehaviorVo;
import com.prinotro.swyc.data.AdvertGroupKeyVo;
import com.prinotro.swyc.popup.CommonTipPopup;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yb.adx.bean.AdxInfo;
import com.yb.adx.constant.AdTypeEnum;
import com.yb.adx.core.AdSdkCore;
import com.yb.adx.core.PreloadAd;
import com.misano.library.utils.ActivityStack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

/**
 * All members are static, so the flags and the popup reference below are shared by every caller in
 * the process.
 */
public class AdSdkUtil {
    /**
     * 是否显示开屏广告
     */
    public static boolean showSplashAd = true;

    /**
     * Set to true by initSdk just before AdSdkCore.init and never cleared in this class, so
     * releaseSdk skips AdSdkCore.release() only until the first initSdk call.
     */
    private static boolean sdkInited;

    /**
     * 初始化广告
     */
    public static void initSdk() {
        // Debug log of the activity on top of ActivityStack at init time; it has no effect on
        // initialisation.
        Log.d("mine", "初始化广告"+ActivityStack.getInstance().getCurrentActivity());
        // The Application from AppActivity is used by both the ad SDK and Umeng below;
        // AppActivity.getInstance() must already be non-null here, because this line dereferences
        // it without the null check the show methods use.
        Application application = AppActivity.getInstance().getApplication();
        // The flag is raised before AdSdkCore.init completes, so releaseSdk will call
        // AdSdkCore.release() even while initialisation is still under way.
        sdkInited = true;

        // Completion is signalled through a hand-written Kotlin Continuation rather than a
        // listener interface.
        AdSdkCore.init(application, new Continuation() {
            @NonNull
            @Override
            public CoroutineContext getContext() {
                // Returning the main dispatcher as the context asks the coroutine machinery to
                // resume on the main thread, so resumeWith below is delivered there.
                return Dispatchers.getMain();
            }

            @Override
            public void resumeWith(@NonNull Object result) {
                // The result object, which in Kotlin holds either a value or a failure, is not
                // inspected, so the game receives "AdSdkInitComplete" with an empty object both
                // when initialisation succeeded and when it failed.
                GameUtil.callGame("AdSdkInitComplete", "{}");
            }
        });

        // 友盟sdk
        UMConfigure.init(
                application,
                "YOUR_UMENG_APPKEY",
                AdLaunchMode.INSTANCE.channelOf(application),
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
        );
    }

    /**
     * 释放
     */
    public static void releaseSdk() {
        // Guards against releasing an SDK that initSdk never started; this flag is the only state
        // consulted.
        if (!sdkInited) {
            return;
        }
        AdSdkCore.release();
    }

    /**
     * 是否符合App合规性，true为合规，false为不合规。
     */
    public static boolean getIsCompliance() {
        // Returns AdSdkCore's own compliance flag directly, with no caching in this class.
        return AdSdkCore.isCompliance();
    }

    /**
     * 显示开屏广告
     */
    public static void showSplashAd() {
        // The splash is requested only from inside the compliance callback, so nothing is shown
        // until checkCompliance answers; the compliance result is reported to the game but does
        // not stop the splash from being shown.
        AdSdkCore.Companion.checkCompliance(new AdSdkCore.ComplianceListener() {
            @Override
            public void onResult(@NonNull String channel, boolean ascribe, boolean compliance) {
                Log.d("mine", "合规渠道："+channel + " 是否归因：" + ascribe + " 是否合规：" + compliance);
                // Example: channel "abc", ascribe true, compliance false gives
                // {ascribeChannel:'abc', isAscribe:true, isCompliance:false}; keys are unquoted
                // and strings single-quoted, so the payload is an object literal rather than
                // strict JSON.
                GameUtil.callGame("ComplianceReport", String.format("{ascribeChannel:'%s', isAscribe:%s, isCompliance:%s}", channel, ascribe, compliance));
                // The callback may arrive after the main activity is gone; with no AppActivity the
                // splash is skipped and only the compliance report above has been sent.
                Activity activity = AppActivity.getInstance();
                if (activity == null) {
                    return;
                }
                // The splash is started on the UI thread whichever thread delivered the compliance
                // result.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AdSdkCore.showSplashAd(new AdLoadListener2() {
                                @Override
                                public void onAdLoadSuccess(@NonNull Number ecpm) {
                                    // Only load success is forwarded from the load listener; ecpm
                                    // is sent as a quoted string, so 12.5 becomes {ecpm: '12.5'}.
                                    GameUtil.callGame("AdLoadSuccess", String.format("{ecpm: '%s'}", ecpm));
                                }
                            }, new AdPlayListener() {
                                @Override
                                public void onAdClosed(boolean jumped) {
                                    // The SDK's jumped flag is passed on unchanged as isRewarded,
                                    // so a splash closed with jumped true reports {isRewarded:
                                    // true, adType: ...} carrying SPLASH's type number.
                                    GameUtil.callGame("AdClosed", String.format("{isRewarded: %s, adType: %s}", jumped, AdTypeEnum.SPLASH.getType()));
                                }

                                @Override
                                public void onAdError(@NonNull String code, @NonNull String msg) {
                                    // Splash failures use the separate event name "SplashAdError"
                                    // rather than "AdError", letting the game tell them apart from
                                    // other ad errors; code and msg are inserted verbatim between
                                    // double quotes.
                                    GameUtil.callGame("SplashAdError", String.format("{code: \"%s\", msg: \"%s\"}", code, msg));
                                }

                                @Override
                                public void onAdShown(AdxInfo adxInfo) {
                                    // Reports the shown ad's placement, network, source, ecpm,
                                    // currency, ids and type in one object; the same format is
                                    // repeated in every show method, so the game parses a single
                                    // AdShown shape for every ad type.
                                    GameUtil.callGame("AdShown", String.format("{placementId:'%s', leaguePlatform:%s, leaguePlacementId:'%s', networkName:'%s', adSourceId:'%s', ecpm:'%s', currency:'%s', adId:'%s', segmentId:'%s', adType:%s}",
                                            adxInfo.getPlacementId(),
                                            adxInfo.getLeaguePlatform().getLeagueId(),
                                            adxInfo.getLeaguePlacementId(),
                                            adxInfo.getNetworkName(),
                                            adxInfo.getAdSourceId(),
                                            adxInfo.getEcpm(),
                                            adxInfo.getCurrency(),
                                            adxInfo.getAdId(),
                                            adxInfo.getSegmentId(),
                                            adxInfo.getAdType().getType()));
                                }
                            });
                        } catch (Exception e) {
                            // Any exception thrown synchronously while starting the splash is
                            // reduced to code "-999" with a fixed message; the exception's own
                            // details are dropped.
                            GameUtil.callGame("SplashAdError", String.format("{code: \"%s\", msg: \"%s\"}", "-999", "播放开屏广告报错"));
                        }
                    }
                });
            }
        });
    }

    /**
     * 不再显示开屏广告
     */
    public static void setNotShowSplashAd() {
        showSplashAd = false;
    }

    /**
     * 预加载广告
     * @param valueAdType 广告类型
     */
    public static void preloadAd( int valueAdType ) {
        // Starts from UNKNOWN and scans every enum constant without breaking, so the last constant
        // whose getType() equals valueAdType wins and an unmatched value leaves UNKNOWN, which is
        // still passed to preloading here, unlike updateAdCustomOptionMap, which stops on UNKNOWN.
        AdTypeEnum adType = AdTypeEnum.UNKNOWN;
        for (AdTypeEnum item : AdTypeEnum.values()) {
            if (item.getType() == valueAdType) {
                adType = item;
            }
        }
        // The array always holds exactly one entry here. Its callback reports the raw int the
        // caller passed, not the resolved enum: type 3 with ecpm 1.5 gives {adType: '3', ecpm:
        // '1.5'}.
        List<PreloadAd> list = new ArrayList<>();
        // 预加载完成后通知游戏
        list.add(new PreloadAd(adType, ecpm -> GameUtil.callGame("AdPreloadComplete", String.format("{adType: '%s', ecpm: '%s'}", valueAdType, ecpm))));

        // The activity is looked up only after the list is built; when it is null the PreloadAd is
        // discarded, preloading never starts and no AdPreloadComplete event reaches the game.
        AppActivity activity = AppActivity.getInstance();
        if (activity == null) {
            return;
        }
        AdSdkCore.preloadAds(activity, list.toArray(new PreloadAd[]{}));
    }

    /**
     * 显示普通奖励视频广告
     * @param placementId
     */
    @MainThread
    public static void showRewardVideoAd(String placementId) {
        // Callable from any thread despite the annotation: runOnUiThread runs the block at once
        // when already on the UI thread and otherwise posts it to the UI thread's queue.
        AppActivity activity = AppActivity.getInstance();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdSdkCore.showRewardVideoAd(activity, placementId, new AdPlayListener() {
                        @Override
                        public void onAdClosed(boolean jumped) {
                            // After a reward video closes, the most recent popup from showTips is
                            // run if it has not been garbage-collected; before any showTips call
                            // the reference holds null and this step is skipped. The popup runs
                            // before the game hears AdClosed.
                            CommonTipPopup popup = tipPopupRef.get();
                            if (popup != null) {
                                popup.run();
                            }
                            // Carries REWARD_VIDEO's type number; isRewarded is the SDK's jumped
                            // flag unchanged.
                            GameUtil.callGame("AdClosed", String.format("{isRewarded: %s, adType: %s}", jumped, AdTypeEnum.REWARD_VIDEO.getType()));
                        }

                        @Override
                        public void onAdError(@NonNull String code, @NonNull String msg) {
                            // Play errors and the "-999" catch below share the "AdError" event
                            // name, so the game sees one error stream for all ad kinds except the
                            // splash.
                            GameUtil.callGame("AdError", String.format("{code: \"%s\", msg: \"%s\"}", code, msg));
                        }

                        @Override
                        public void onAdShown(AdxInfo adxInfo) {
                            GameUtil.callGame("AdShown", String.format("{placementId:'%s', leaguePlatform:%s, leaguePlacementId:'%s', networkName:'%s', adSourceId:'%s', ecpm:'%s', currency:'%s', adId:'%s', segmentId:'%s', adType:%s}",
                                    adxInfo.getPlacementId(),
                                    adxInfo.getLeaguePlatform().getLeagueId(),
                                    adxInfo.getLeaguePlacementId(),
                                    adxInfo.getNetworkName(),
                                    adxInfo.getAdSourceId(),
                                    adxInfo.getEcpm(),
                                    adxInfo.getCurrency(),
                                    adxInfo.getAdId(),
                                    adxInfo.getSegmentId(),
                                    adxInfo.getAdType().getType()));
                        }
                    });
                } catch (Exception e) {
                    GameUtil.callGame("AdError", String.format("{code: \"%s\", msg: \"%s\"}", "-999", "播放广告报错"));
                }
            }
        });
    }
    /**
     * Same flow as the placement-id overload, but the SDK resolves the ad through
     * showRewardVideoAdWithPlacement from a placement key plus a custom id; the close, error and
     * shown reports and the tip popup run are identical.
     */
    public static void showRewardVideoAd(String placementKey, String customeId) {
        AppActivity activity = AppActivity.getInstance();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdSdkCore.showRewardVideoAdWithPlacement(activity, placementKey, customeId ,new AdPlayListener() {
                        @Override
                        public void onAdClosed(boolean jumped) {
                            // tipPopupRef is read at close time, not when the ad starts, so a
                            // popup created by showTips while the ad was playing is the one that
                            // runs.
                            CommonTipPopup popup = tipPopupRef.get();
                            if (popup != null) {
                                popup.run();
                            }
                            GameUtil.callGame("AdClosed", String.format("{isRewarded: %s, adType: %s}", jumped, AdTypeEnum.REWARD_VIDEO.getType()));
                        }

                        @Override
                        public void onAdError(@NonNull String code, @NonNull String msg) {
                            GameUtil.callGame("AdError", String.format("{code: \"%s\", msg: \"%s\"}", code, msg));
                        }

                        @Override
                        public void onAdShown(AdxInfo adxInfo) {
                            GameUtil.callGame("AdShown", String.format("{placementId:'%s', leaguePlatform:%s, leaguePlacementId:'%s', networkName:'%s', adSourceId:'%s', ecpm:'%s', currency:'%s', adId:'%s', segmentId:'%s', adType:%s}",
                                    adxInfo.getPlacementId(),
                                    adxInfo.getLeaguePlatform().getLeagueId(),
                                    adxInfo.getLeaguePlacementId(),
                                    adxInfo.getNetworkName(),
                                    adxInfo.getAdSourceId(),
                                    adxInfo.getEcpm(),
                                    adxInfo.getCurrency(),
                                    adxInfo.getAdId(),
                                    adxInfo.getSegmentId(),
                                    adxInfo.getAdType().getType()));
                        }
                    });
                } catch (Exception e) {
                    GameUtil.callGame("AdError", String.format("{code: \"%s\", msg: \"%s\"}", "-999", "播放广告报错"));
                }
            }
        });
    }

    /**
     * 显示超级红包
     * @param placementId
     */
    public static void showSuperRedVideoAd(String placementId) {
        // Super red ads follow the reward video flow, including running the pending tip popup on
        // close, but call showSuperRedAd and report SUPER_RED's type number in AdClosed.
        AppActivity activity = AppActivity.getInstance();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdSdkCore.showSuperRedAd(activity, placementId, new AdPlayListener() {
                        @Override
                        public void onAdClosed(boolean jumped) {
                            CommonTipPopup popup = tipPopupRef.get();
                            if (popup != null) {
                                popup.run();
                            }
                            GameUtil.callGame("AdClosed", String.format("{isRewarded: %s, adType: %s}", jumped, AdTypeEnum.SUPER_RED.getType()));
                        }

                        @Override
                        public void onAdError(@NonNull String code, @NonNull String msg) {
                            GameUtil.callGame("AdError", String.format("{code: \"%s\", msg: \"%s\"}", code, msg));
                        }

                        @Override
                        public void onAdShown(AdxInfo adxInfo) {
                            GameUtil.callGame("AdShown", String.format("{placementId:'%s', leaguePlatform:%s, leaguePlacementId:'%s', networkName:'%s', adSourceId:'%s', ecpm:'%s', currency:'%s', adId:'%s', segmentId:'%s', adType:%s}",
                                    adxInfo.getPlacementId(),
                                    adxInfo.getLeaguePlatform().getLeagueId(),
                                    adxInfo.getLeaguePlacementId(),
                                    adxInfo.getNetworkName(),
                                    adxInfo.getAdSourceId(),
                                    adxInfo.getEcpm(),
                                    adxInfo.getCurrency(),
                                    adxInfo.getAdId(),
                                    adxInfo.getSegmentId(),
                                    adxInfo.getAdType().getType()));
                        }
                    });
                } catch (Exception e) {
                    GameUtil.callGame("AdError", String.format("{code: \"%s\", msg: \"%s\"}", "-999", "播放广告报错"));
                }
            }
        });
    }

    /**
     * 显示普通插屏广告
     * @param placementId
     */
    public static void showInterstitialAd(String placementId) {
        AppActivity activity = AppActivity.getInstance();
        if (activity == null) {
            return;
        }

        // A Umeng custom event named "customEvent" is logged on every interstitial request, before
        // loading starts and whether or not the ad succeeds; the placement-key overload further
        // down does not log it.
        MobclickAgent.onEvent(activity.getApplication(), "customEvent");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Interstitials take both a load listener and a play listener; load success is
                    // ignored, so the game learns of a working interstitial only through AdShown.
                    AdSdkCore.showInterstitialAd(activity, placementId, new AdLoadListener2() {
                        @Override
                        public void onAdLoadSuccess(@NonNull Number ecpm) {

                        }

                        @Override
                        public void onAdLoadFailed(@NonNull String code, @NonNull String msg) {
                            // A load failure is logged with its placement id and then reported as
                            // a plain "AdError", the same event used for play errors, so the event
                            // name alone does not distinguish load from play failure.
                            Log.d("mine", "插屏广告加载失败: "+placementId+" code=>: "+ code + " msg=> "+ msg);
                            GameUtil.callGame("AdError", String.format("{code: \"%s\", msg: \"%s\"}", code, msg));
                        }
                    }, new AdPlayListener() {
                        @Override
                        public void onAdShown(AdxInfo adxInfo) {
                            GameUtil.callGame("AdShown", String.format("{placementId:'%s', leaguePlatform:%s, leaguePlacementId:'%s', networkName:'%s', adSourceId:'%s', ecpm:'%s', currency:'%s', adId:'%s', segmentId:'%s', adType:%s}",
                                    adxInfo.getPlacementId(),
                                    adxInfo.getLeaguePlatform().getLeagueId(),
                                    adxInfo.getLeaguePlacementId(),
                                    adxInfo.getNetworkName(),
                                    adxInfo.getAdSourceId(),
                                    adxInfo.getEcpm(),
                                    adxInfo.getCurrency(),
                                    adxInfo.getAdId(),
                                    adxInfo.getSegmentId(),
                                    adxInfo.getAdType().getType()));
                        }

                        @Override
                        public void onAdClosed(boolean jumped) {
                            // Interstitial closes report INTERSTITIAL's type number and, unlike
                            // reward and super red closes, do not run the tip popup.
                            GameUtil.callGame("AdClosed", String.format("{isRewarded: %s, adType: %s}", jumped, AdTypeEnum.INTERSTITIAL.getType()));
                        }

                        @Override
                        public void onAdError(@NonNull String code, @NonNull String msg) {
                            GameUtil.callGame("AdError", String.format("{code: \"%s\", msg: \"%s\"}", code, msg));
                        }
                    });
                } catch (Exception e) {
                    GameUtil.callGame("AdError", String.format("{code: \"%s\", msg: \"%s\"}", "-999", "播放广告报错"));
                }
            }
        });
    }

    /**
     * 显示信息流弹窗
     * @param placementId
     */
    public static void showNativeAd(String placementId) {
        // Unlike the SDK-driven shows, building and showing NativeAdDialog has no try/catch, so an
        // exception there is thrown on the UI thread instead of becoming a "-999" event.
        AppActivity activity = AppActivity.getInstance();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is built on every call; closeNativeAd goes through the static
                // NativeAdDialog.close() rather than through this instance.
                NativeAdDialog nativeAdDialog = new NativeAdDialog(activity, placementId);
                nativeAdDialog.show();
            }
        });
    }

    /**
     * 通过广告type更新广告的自定义分组参数
     * @param adType
     * @param customOptionJson
     */
    public static void updateAdCustomOptionMap(int adType, String customOptionJson) throws Exception{
        // Same last-match enum scan as preloadAd, but here an unknown type returns early, so no
        // parsing happens and no options are sent.
        AdTypeEnum adTypeEnum = AdTypeEnum.UNKNOWN;
        for (AdTypeEnum item : AdTypeEnum.values()) {
            if (item.getType() == adType) {
                adTypeEnum = item;
            }
        }
        if (adTypeEnum == AdTypeEnum.UNKNOWN) {
            return;
        }
        // Parsing errors propagate through the method's throws clause; nothing is caught, so the
        // caller sees the exception and AdSdkCore is left unchanged.
        AdvertBehaviorVo behavior = AdvertBehaviorVo.parseJson(customOptionJson);
        // Each group entry becomes one key/value Pair in list order; an entry with key "level" and
        // value 5 becomes Pair("level", 5). An empty group list sends an empty list to
        // updateAdCustomOptions.
        List<Pair<String, Object>> customList = new ArrayList<>();
        for (AdvertGroupKeyVo item : behavior.getAdvertGroupKeyList()) {
            customList.add(new Pair<>(item.getAdvertKey(), item.getAdvertValue()));
        }
        // Logs the resolved enum followed by the pair list before the update is sent.
        Log.d("mine", "广告分组: "+adTypeEnum+customList);
        AdSdkCore.Companion.updateAdCustomOptions(adTypeEnum, customList);
    }


    /**
     * Holds the last popup created by showTips weakly, so this field does not keep the popup or
     * its activity alive; it starts empty, so get() returns null until the first showTips. Each
     * showTips call replaces it, so only the latest popup is run by later reward or super red
     * closes.
     */
    private static WeakReference<CommonTipPopup> tipPopupRef = new WeakReference<>(null);

    /**
     * 显示通用Tip信息
     * @param tips
     * @param confirmText
     * @param delayMillis
     */
    public static void showTips(String tips, String confirmText, int delayMillis) {
        // Unlike the ad methods, this uses the top of ActivityStack rather than
        // AppActivity, so the popup attaches to whichever activity is current.
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        // With no current activity the tip is dropped silently and tipPopupRef keeps its previous
        // popup.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonTipPopup popup = new CommonTipPopup(activity, tips, confirmText);
                popup.show(activity, 0, 0, delayMillis);
                // The reference is replaced only after show has been called on the UI thread; an
                // ad that closes before this block runs still sees the previous popup.
                tipPopupRef = new WeakReference<>(popup);
            }
        });
    }


    public static void clickLauncherPrivacyProtocol() {
        // Records privacy consent in AdSdkCore; the argument is fixed at true, so this class
        // offers no way to withdraw consent.
        AdSdkCore.setPrivacyAgreed(true);
    }


    /**
     * Placement-key variant of the dialog-based showNativeAd: the dialog gets the key and custom
     * id instead of a placement id, with the same null check and no exception handling.
     */
    public static void showNativeAd(String placementKey, String customeId) {
            AppActivity activity = AppActivity.getInstance();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NativeAdDialog nativeAdDialog = new NativeAdDialog(activity, placementKey, customeId);
                    nativeAdDialog.show();
                }
            });
    }

    /**
     * Placement-key variant of the interstitial flow: it calls showInterstitialAdWithPlacement and
     * sends the same events, but logs no Umeng event before showing.
     */
    public static void showInterstitialAd(String placementKey, String customeId) {
        AppActivity activity = AppActivity.getInstance();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdSdkCore.showInterstitialAdWithPlacement(activity, placementKey, customeId, new AdLoadListener2() {
                        @Override
                        public void onAdLoadSuccess(@NonNull Number ecpm) {

                        }

                        @Override
                        public void onAdLoadFailed(@NonNull String code, @NonNull String msg) {
                            Log.d("mine", "插屏广告加载失败: "+placementKey+" code=>: "+ code + " msg=> "+ msg);
                            GameUtil.callGame("AdError", String.format("{code: \"%s\", msg: \"%s\"}", code, msg));
                        }
                    }, new AdPlayListener() {
                        @Override
                        public void onAdShown(AdxInfo adxInfo) {
                            GameUtil.callGame("AdShown", String.format("{placementId:'%s', leaguePlatform:%s, leaguePlacementId:'%s', networkName:'%s', adSourceId:'%s', ecpm:'%s', currency:'%s', adId:'%s', segmentId:'%s', adType:%s}",
                                    adxInfo.getPlacementId(),
                                    adxInfo.getLeaguePlatform().getLeagueId(),
                                    adxInfo.getLeaguePlacementId(),
                                    adxInfo.getNetworkName(),
                                    adxInfo.getAdSourceId(),
                                    adxInfo.getEcpm(),
                                    adxInfo.getCurrency(),
                                    adxInfo.getAdId(),
                                    adxInfo.getSegmentId(),
                                    adxInfo.getAdType().getType()));
                        }

                        @Override
                        public void onAdClosed(boolean jumped) {
                            GameUtil.callGame("AdClosed", String.format("{isRewarded: %s, adType: %s}", jumped, AdTypeEnum.INTERSTITIAL.getType()));
                        }

                        @Override
                        public void onAdError(@NonNull String code, @NonNull String msg) {
                            GameUtil.callGame("AdError", String.format("{code: \"%s\", msg: \"%s\"}", code, msg));
                        }
                    });
                } catch (Exception e) {
                    GameUtil.callGame("AdError", String.format("{code: \"%s\", msg: \"%s\"}", "-999", "播放广告报错"));
                }
            }
        });
    }

    /**
     * Delegates to a static close on NativeAdDialog, so it needs no activity and does not check
     * for one.
     */
    public static void closeNativeAd() {
        NativeAdDialog.close();
    }

    // 信息流广告
    public static void showNativeAd(LifecycleOwner lifecycleOwner, Activity activity, String placementKey, ViewGroup nativeAdContainer) {
        // This overload embeds the ad in a caller-supplied container using the caller's activity
        // instead of AppActivity, and returns only when that activity is null; lifecycleOwner and
        // the container are passed on unchecked.
        if(null == activity){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // No load listener is given, so native ad outcomes reach the game only through
                    // onAdShown, onAdClosed or onAdError.
                    AdSdkCore.showNativeAd(lifecycleOwner, activity, nativeAdContainer, placementKey, new AdPlayListener() {
                        @Override
                        public void onAdClosed(boolean jumped) {
                            GameUtil.callGame("AdClosed", String.format("{isRewarded: %s, adType: %s}", jumped, AdTypeEnum.NATIVE_AD.getType()));
                        }

                        @Override
                        public void onAdShown(AdxInfo adxInfo) {
                            // AppActivity.setNativeAdContainerBg() takes no argument, so the
                            // container passed to this method is not handed to it; it runs before
                            // the game is told the ad was shown.
                            AppActivity.setNativeAdContainerBg();
                            GameUtil.callGame("AdShown", String.format("{placementId:'%s', leaguePlatform:%s, leaguePlacementId:'%s', networkName:'%s', adSourceId:'%s', ecpm:'%s', currency:'%s', adId:'%s', segmentId:'%s', adType:%s}",
                                    adxInfo.getPlacementId(),
                                    adxInfo.getLeaguePlatform().getLeagueId(),
                                    adxInfo.getLeaguePlacementId(),
                                    adxInfo.getNetworkName(),
                                    adxInfo.getAdSourceId(),
                                    adxInfo.getEcpm(),
                                    adxInfo.getCurrency(),
                                    adxInfo.getAdId(),
                                    adxInfo.getSegmentId(),
                                    adxInfo.getAdType().getType()));
                        }

                        @Override
                        public void onAdError(@NonNull String code, @NonNull String msg) {
                            GameUtil.callGame("AdError", String.format("{code: \"%s\", msg: \"%s\"}", code, msg));
                        }
                    });
                } catch (Exception e) {
                    GameUtil.callGame("AdError", String.format("{code: \"%s\", msg: \"%s\"}", "-999", "播放广告报错"));
                }
            }
        });
    }

    // 信息流广告
    public static void showNativeAd(LifecycleOwner lifecycleOwner, Activity activity, String placementKey, ViewGroup nativeAdContainer, String customeId) {
        // Same as the overload above, except that showNativeAdWithPlacement resolves the ad from a
        // placement key plus a custom id.
        if(null == activity){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdSdkCore.showNativeAdWithPlacement(lifecycleOwner, activity, nativeAdContainer, placementKey, customeId, new AdPlayListener() {
                        @Override
                        public void onAdClosed(boolean jumped) {
                            GameUtil.callGame("AdClosed", String.format("{isRewarded: %s, adType: %s}", jumped, AdTypeEnum.NATIVE_AD.getType()));
                        }

                        @Override
                        public void onAdShown(AdxInfo adxInfo) {
                            AppActivity.setNativeAdContainerBg();
                            GameUtil.callGame("AdShown", String.format("{placementId:'%s', leaguePlatform:%s, leaguePlacementId:'%s', networkName:'%s', adSourceId:'%s', ecpm:'%s', currency:'%s', adId:'%s', segmentId:'%s', adType:%s}",
                                    adxInfo.getPlacementId(),
                                    adxInfo.getLeaguePlatform().getLeagueId(),
                                    adxInfo.getLeaguePlacementId(),
                                    adxInfo.getNetworkName(),
                                    adxInfo.getAdSourceId(),
                                    adxInfo.getEcpm(),
                                    adxInfo.getCurrency(),
                                    adxInfo.getAdId(),
                                    adxInfo.getSegmentId(),
                                    adxInfo.getAdType().getType()));
                        }

                        @Override
                        public void onAdError(@NonNull String code, @NonNull String msg) {
                            GameUtil.callGame("AdError", String.format("{code: \"%s\", msg: \"%s\"}", code, msg));
                        }
                    });
                } catch (Exception e) {
                    GameUtil.callGame("AdError", String.format("{code: \"%s\", msg: \"%s\"}", "-999", "播放广告报错"));
                }
            }
        });
    }


}
