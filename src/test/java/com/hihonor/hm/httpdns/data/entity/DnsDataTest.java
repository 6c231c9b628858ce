/*
 * Checks DnsData's freshness states against its TTL, its 60-second TTL floor, and equality that
 * depends on the host alone.
 */
package com.hihonor.hm.httpdns.data.entity;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;

public class DnsDataTest {

    /**
     * A record with a TTL of 100 s, stamped the given number of milliseconds before now.
     */
    private static DnsData resolvedAgo(long millis) {
        return new DnsData.Builder("a.invalid").setTtl(100).setTimestamp(System.currentTimeMillis() - millis).build();
    }

    @Test
    public void statusIsOkThenNeedsUpdateAt75PercentOfTtlThenExpires() {
        // With a 100 s TTL: 70 s old is OK, 76 s is past 75 s and needs an update, and 100 s has
        // expired.
        assertEquals(DnsData.DnsStatus.OK, resolvedAgo(70_000).getStatus());
        assertFalse(resolvedAgo(70_000).isStale());
        assertEquals(DnsData.DnsStatus.NEED_UPDATE, resolvedAgo(76_000).getStatus());
        assertTrue(resolvedAgo(76_000).isStale());
        assertEquals(DnsData.DnsStatus.EXPIRE, resolvedAgo(100_000).getStatus());
        assertEquals(DnsData.DnsStatus.EXPIRE, DnsData.create("a.invalid", 1).getStatus());
    }

    @Test
    public void ttlIsNeverBelow60Seconds() {
        assertEquals(60, new DnsData.Builder("a.invalid").setTtl(5).build().getTtl());
    }

    @Test
    public void recordsOfOneHostAreOneKeyWhateverTheirTtlAndTime() {
        DnsData older = new DnsData.Builder("a.invalid").setTtl(60).setTimestamp(1_000).build();
        DnsData newer = older.toBuilder().setTtl(300).setTimestamp(2_000).build();
        // TTL and timestamp differ, yet the records are equal and hash alike, so the set keeps
        // one.
        assertEquals(older, newer);
        assertEquals(1, new HashSet<>(List.of(older, newer)).size());
    }
}
