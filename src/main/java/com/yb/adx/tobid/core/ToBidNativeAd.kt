package com.yb.adx.tobid.core

import com.yb.adx.bean.AdxInfo

/**
 * The cache is a single process-wide list, created on first access.
 */
private val nativeAdCacheList by lazy {
    mutableListOf<Pair<AdxInfo, ToBidNativeSplashAd>>()
}
/**
 * Callers receive the same mutable list, not a copy.
 */
val nativeAdCache get() = nativeAdCacheList
