/*
 * Declares what a provider must do to build each ad format as an AbsAdx from a postId, an optional
 * container for drawing it, and listeners for load, play and reward callbacks, plus recycleAd and
 * release, whose behaviour lies with each implementation. The static $default helpers let a caller
 * pass a bit mask instead of some arguments. Each set bit swaps in null for its parameter, and the
 * call then goes to the matching interface method on the given provider.
 */
package com.yb.adx.core;

import adsdk.AdCallbackListener;
import adsdk.AdLoadListener2;
import adsdk.AdPlayListener;

import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.yb.adx.constant.AdTypeEnum;

public interface AdProvider {
    AbsAdx getInterstitialAd(String postId, AdLoadListener2 adLoadListener2, AdPlayListener adPlayListener);

    AbsAdx getNativeAd(LifecycleOwner owner, String postId, ViewGroup container, AdLoadListener2 adLoadListener2, AdPlayListener adPlayListener);

    AbsAdx getRewardVideoAd(String postId, AdTypeEnum adType, AdLoadListener2 adLoadListener2, AdPlayListener adPlayListener, AdCallbackListener callbackListener);

    AbsAdx getSplashAd(String postId, ViewGroup container, AdLoadListener2 adLoadListener2, AdPlayListener adPlayListener);

    void recycleAd(AbsAdx adx);

    void release();

    // Default-argument bridges: each set bit in mask replaces the matching argument with null
    static AbsAdx getNativeAd$default(AdProvider provider, LifecycleOwner owner, String postId, ViewGroup container,
            AdLoadListener2 adLoadListener2, AdPlayListener adPlayListener, int mask, Object superCall) {
        // A non-null superCall is rejected outright, so these helpers serve only direct calls.
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getNativeAd");
        }
        // Bit 1 is owner, bit 2 postId (never nulled here), 4 container, 8 the load listener and
        // 16 the play listener. Mask 24 (8|16) keeps owner and container and passes null for both
        // listeners.
        return provider.getNativeAd((mask & 1) != 0 ? null : owner, postId, (mask & 4) != 0 ? null : container,
                (mask & 8) != 0 ? null : adLoadListener2, (mask & 0x10) != 0 ? null : adPlayListener);
    }

    static AbsAdx getRewardVideoAd$default(AdProvider provider, String postId, AdTypeEnum adType,
            AdLoadListener2 adLoadListener2, AdPlayListener adPlayListener, AdCallbackListener callbackListener,
            int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRewardVideoAd");
        }
        // Bits 1 and 2 belong to postId and adType, which are always passed through. Only 4, 8
        // and 16 null the three listeners.
        return provider.getRewardVideoAd(postId, adType, (mask & 4) != 0 ? null : adLoadListener2,
                (mask & 8) != 0 ? null : adPlayListener, (mask & 0x10) != 0 ? null : callbackListener);
    }

    static AbsAdx getInterstitialAd$default(AdProvider provider, String postId, AdLoadListener2 adLoadListener2,
            AdPlayListener adPlayListener, int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getInterstitialAd");
        }
        // Bit 1 stands for postId and is ignored. Bit 2 nulls the load listener and bit 4 the play
        // listener, so mask 6 calls getInterstitialAd(postId, null, null).
        return provider.getInterstitialAd(postId, (mask & 2) != 0 ? null : adLoadListener2,
                (mask & 4) != 0 ? null : adPlayListener);
    }
}
