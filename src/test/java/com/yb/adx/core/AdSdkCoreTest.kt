/*
 * Checks AdSdkCore after the base class's init against the mock back end: what the strategy
 * request carries and the ids it yields, how custom options are written into a placement's custom
 * map, and the compliance answer asked for once privacy is agreed.
 */
package com.yb.adx.core

import adsdk.AdSdkManager
import com.windmill.sdk.WindMillAd
import com.yb.adx.AdxTest
import com.yb.adx.constant.AdTypeEnum
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AdSdkCoreTest : AdxTest() {
    @Test
    fun initReadsHostConfigFetchesStrategyAndStartsAdSdk() {
        val request = await("/adx/strategy")
        // the app's host config (AdSdkConfigImpl, found through @Service); the device id goes out RSA-encrypted
        assertEquals(10001, request.getInt("appId"))
        // After Base64 decoding the id is 256 bytes, the ciphertext size of a 2048-bit RSA key
        // whatever the plain id's length.
        assertEquals(256, Base64.getDecoder().decode(request.getString("deviceId")).size)
        assertEquals("reward-001", AdSdkCore.getAdId(AdTypeEnum.REWARD_VIDEO))
        assertEquals("reward-001", AdSdkManager.instance().strategy.placements["reward_coin"])
        // Only called: the test needs a provider to be obtainable without throwing.
        AdSdkCore.getProviderHolder().getProvider()
    }

    @Test
    fun customOptionsMergeOverTheDefaults() {
        AdSdkCore.updateAdCustomOptions(AdTypeEnum.REWARD_VIDEO, listOf("level" to 3))
        // level is stored as the string 3 beside the default channel; passing channel alone next
        // replaces the map, so level from the first call is gone.
        assertEquals(mapOf("channel" to "official", "level" to "3"), WindMillAd.sharedAds().getPlacementCustomMap("reward-001"))
        AdSdkCore.updateAdCustomOptions(AdTypeEnum.REWARD_VIDEO, listOf("channel" to "vip"))
        assertEquals(mapOf("channel" to "vip"), WindMillAd.sharedAds().getPlacementCustomMap("reward-001"))
    }

    @Test
    fun complianceIsAskedOfTheBackEndOnceAgreed() {
        AdSdkCore.setPrivacyAgreed(true)
        var answer = ""
        AdSdkCore.checkCompliance { channel, ascribe, compliance -> answer = "$channel $ascribe $compliance" }
        // The answer comes back asynchronously, so the loop idles the main looper until it arrives
        // or five seconds of wall time pass.
        val deadline = System.currentTimeMillis() + 5000
        while (answer.isEmpty() && System.currentTimeMillis() < deadline) idle()
        assertEquals("official true true", answer)
        assertTrue(AdSdkCore.isCompliance())
    }
}
