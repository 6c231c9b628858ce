/*
 * Tests the Dns of HttpDnsHolder on the local host name. With HTTP DNS on, answers come from
 * dnsManager's config; when it is disabled, the system resolver answers. When HTTP DNS yields
 * nothing, the address set through HnDnsUtil.updateDefaultIp is returned. The enable flag is
 * static, so tearDown switches it back on for later tests.
 */
package com.hihonor.mms.ads.ppskit.base.net.dns

import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import dns.HttpDns
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HttpDnsHolderTest {
    private lateinit var holder: HttpDnsHolder

    /** Answers for the host through HTTP DNS: the system's addresses replaced by [ips]. */
    private fun answer(vararg ips: String) = holder.dnsManager.applyConfig(
        HttpDns.HttpDnsConfig.Builder().setResultInterceptor { _, _ -> ips.toList() }.build()
    )

    @Before
    fun setUp() {
        PpsHnAds.get().context = RuntimeEnvironment.getApplication()
        holder = HttpDnsHolder("http://localhost:1/")
    }

    @After
    fun tearDown() = HttpDnsHolder.setEnableHttpDns(true)

    @Test
    fun lookupGoesThroughHttpDnsAndTheSystemWhenDisabled() {
        answer("127.0.0.2")
        // The interceptor's single address replaces whatever the system would give.
        assertEquals("127.0.0.2", holder.dns.lookup("localhost").single().hostAddress)

        HttpDnsHolder.setEnableHttpDns(false)
        // With HTTP DNS off, localhost resolves through the system and can return several
        // addresses, so only the IPv4 one (a 4-byte address) is compared.
        assertEquals("127.0.0.1", holder.dns.lookup("localhost").first { it.address.size == 4 }.hostAddress)
    }

    @Test
    fun failedLookupFallsBackToTheHardIp() {
        HnDnsUtil.updateDefaultIp("127.0.0.3", 0)
        // An interceptor that returns an empty list leaves HTTP DNS with no answer, which makes
        // the lookup fall back to the address set just above.
        answer()
        assertEquals("127.0.0.3", holder.dns.lookup("localhost").single().hostAddress)
    }
}
