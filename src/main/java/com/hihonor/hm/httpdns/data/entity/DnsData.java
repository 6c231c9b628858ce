/*
 * Holds one resolved DNS answer for a host: its IP list, a record type, a TTL in seconds, a
 * source, a cache flag and the millisecond timestamp the TTL counts from. Records are immutable
 * and are made through Builder, either new or through toBuilder to get a changed copy. getStatus
 * and isStale compare the record's age with the wall clock, and equality looks at the host alone.
 */
package com.hihonor.hm.httpdns.data.entity;

import java.util.List;
import java.util.Objects;

public class DnsData implements Cloneable {

    /**
     * Freshness of a record as computed by getStatus; getStateValue gives 0, 1 or 2 for callers
     * that store the state as a number.
     */
    public enum DnsStatus {
        OK(0), NEED_UPDATE(1), EXPIRE(2);
        private final int STATE;

        DnsStatus(int state) {
            STATE = state;
        }

        public int getStateValue() {
            return STATE;
        }
    }

    private final String host;

    private final int type;

    private final List ips;

    private final long ttl;

    private final boolean cacheFlag;

    private final String source;

    private final long timestamp;

    /**
     * Makes an empty placeholder with no IPs, TTL 60 and timestamp 0, so getStatus reports EXPIRE
     * at once because 0 + 60 * 1000 is long past.
     */
    public static DnsData create(String host, int type) {
        return new Builder(host).setType(type).setFromCache(false).build();
    }

    public int getType() {
        return type;
    }

    public List getIps() {
        return ips;
    }

    public long getTtl() {
        return ttl;
    }

    public int getCacheFlag() {
        return cacheFlag ? 1 : 0;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSource() {
        return source;
    }

    /**
     * The copy is shallow, so the clone shares the same ips list object; if cloning fails, the
     * same instance is returned.
     */
    @Override
    public DnsData clone() {
        DnsData dnsData = null;
        try {
            dnsData = (DnsData) super.clone();
        } catch (CloneNotSupportedException e) {
            dnsData = this;
        }
        return dnsData;
    }

    public String getHost() {
        return host;
    }

    /**
     * 根据ttl和时间戳判断当前记录的状态
     *
     * @return 返回状态
     **/
    public DnsStatus getStatus() {
        // ttl is in seconds, so ttl * 1000 is the full lifetime in ms and ttl * 750 is 75% of it.
        // With ttl 60 and timestamp T, the record is OK before T + 45000, NEED_UPDATE from then
        // and EXPIRE from T + 60000; the EXPIRE test runs first, so it wins once both bounds have
        // passed.
        final long expireTimeStamp = this.timestamp + this.ttl * 750;   // 按ttl是75%的时候当做更新
        final long currentTime = System.currentTimeMillis();
        if (this.timestamp + this.ttl * 1000 <= currentTime) {
            return DnsStatus.EXPIRE;
        } else if (expireTimeStamp <= currentTime) {
            return DnsStatus.NEED_UPDATE;
        } else {
            return DnsStatus.OK;
        }
    }

    /**
     * Only host is compared, so records for one host with other types, IPs or timestamps are
     * equal; hashCode hashes host alone to match, and a null host makes equals throw.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DnsData dnsData = (DnsData) o;
        return host.equals(dnsData.host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(host);
    }

    public boolean isStale() {
        DnsStatus status = getStatus();
        return status == DnsStatus.NEED_UPDATE || status == DnsStatus.EXPIRE;
    }

    public boolean hasIps() {
        return null != this.ips && this.ips.size() > 0;
    }

    /**
     * setTtl clamps again, which leaves the copied ttl as it is because a built record's ttl is
     * already at least 60.
     */
    public Builder toBuilder() {
        return new Builder(host)
                .setType(type)
                .setIps(ips)
                .setTtl(ttl)
                .setFromCache(cacheFlag)
                .setSource(source)
                .setTimestamp(timestamp);
    }

    private DnsData(Builder builder) {
        this.ips = builder.ips;
        this.host = builder.host;
        this.type = builder.type;
        this.ttl = builder.ttl;
        this.source = builder.source;
        this.timestamp = builder.timestamp;
        this.cacheFlag = builder.fromCache;
    }

    public static class Builder {
        private final String host;

        private String source;

        private long timestamp;

        private boolean fromCache;

        private List ips;

        private int type;

        private long ttl;

        /**
         * Unset fields start as no IPs, no source, timestamp 0 and not from cache.
         */
        public Builder(String host) {
            this.host = host;
            this.type = 0;
            this.ttl = 60L;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setIps(List ips) {
            this.ips = ips;
            return this;
        }

        /**
         * For example, 30 becomes 60 and 300 stays 300.
         */
        public Builder setTtl(long ttl) {
            // ttl 不低于60
            this.ttl = Math.max(60L, ttl);
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setFromCache(boolean fromCache) {
            this.fromCache = fromCache;
            return this;
        }

        public DnsData build() {
            return new DnsData(this);
        }
    }
}
