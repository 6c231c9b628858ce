/*
 * Stand-in for StatInfo of Honor's common report library (com.hihonor.hm.common.report, which no
 * registry serves): one count or sum row of a stat, as a stat reporter stores it.
 */
package com.hihonor.hm.common.report.db.entity;

public class StatInfo {

    public enum StatMethod {
        COUNT,
        SUM
    }

    public final String statTag;

    public final String statName;

    public String dimension;

    public String statObj;

    public StatMethod statMethod;

    public long statValue;

    public StatInfo(String statTag, String statName) {
        this.statTag = statTag;
        this.statName = statName;
    }
}
