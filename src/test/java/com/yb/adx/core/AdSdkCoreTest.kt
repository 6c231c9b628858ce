package com.yb.adx.core

import adsdk.AdSdkManager
import com.yb.adx.AdxTest
import com.yb.adx.TestSdkConfig
import com.yb.adx.constant.AdTypeEnum
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class AdSdkCoreTest : AdxTest() {
    @Test
    fun initReadsHostConfigFetchesStrategyAndStartsAdSdk() {
        val request = await("/adx/strategy")
        assertEquals(1001, request.getInt("appId"))
        assertEquals("acc-1", request.getString("accountCode"))
        assertEquals("reward-001", AdSdkCore.getAdId(AdTypeEnum.REWARD_VIDEO))
        assertEquals(5000L, AdSdkManager.instance().splashAdLoadTimeout)
        AdSdkCore.getProviderHolder().getProvider()
    }

    @Test
    fun emptyUnionAppIdFailsInit() {
        TestSdkConfig.unionAppId = ""
        try {
            assertThrows(IllegalStateException::class.java) { runBlocking { AdSdkCore.init(app) } }
        } finally {
            TestSdkConfig.unionAppId = "union-1"
        }
    }
}
