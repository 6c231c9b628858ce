package com.yb.adx.core

import adsdk.AdSdkManager
import com.windmill.sdk.WindMillAd
import com.yb.adx.AdxTest
import com.yb.adx.TestSdkConfig
import com.yb.adx.constant.AdTypeEnum
import java.util.Base64
import javax.crypto.Cipher
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class AdSdkCoreTest : AdxTest() {
    @Test
    fun initReadsHostConfigFetchesStrategyAndStartsAdSdk() {
        val request = await("/adx/strategy")
        assertEquals(1001, request.getInt("appId"))
        assertEquals("acc-1", request.getString("accountCode"))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, TestSdkConfig.KEYS.private) }
        assertEquals("dev-1", String(cipher.doFinal(Base64.getDecoder().decode(request.getString("deviceId")))))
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

    @Test
    fun customOptionsMergeOverTheDefaults() {
        AdSdkCore.updateAdCustomOptions(AdTypeEnum.REWARD_VIDEO, listOf("level" to 3))
        assertEquals(mapOf("channel" to "official", "level" to "3"), WindMillAd.sharedAds().getPlacementCustomMap("reward-001"))
        AdSdkCore.updateAdCustomOptions(AdTypeEnum.REWARD_VIDEO, listOf("channel" to "vip"))
        assertEquals(mapOf("channel" to "vip"), WindMillAd.sharedAds().getPlacementCustomMap("reward-001"))
    }

    @Test
    fun complianceIsAskedOfTheBackEndOnceAgreed() {
        AdSdkCore.setPrivacyAgreed(true)
        var answer = ""
        AdSdkCore.checkCompliance { channel, ascribe, compliance -> answer = "$channel $ascribe $compliance" }
        val deadline = System.currentTimeMillis() + 5000
        while (answer.isEmpty() && System.currentTimeMillis() < deadline) idle()
        assertEquals("official true true", answer)
        assertTrue(AdSdkCore.isCompliance())
    }
}
