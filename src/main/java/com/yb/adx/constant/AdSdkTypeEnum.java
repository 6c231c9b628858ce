/*
 * Names the ad SDKs the library can sit on, pairing a display name with an int leagueType code: 0
 * for UNKNOWN, 1 for TopOn and 2 for ToBid. The constructor takes the name first, so the argument
 * order is the reverse of the field order.
 */
package com.yb.adx.constant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AdSdkTypeEnum {
  UNKNOWN("Unknown", 0),
  TOP_ON("TopOn", 1),
  TO_BID("ToBid", 2);
  
  private final int leagueType;
  
  private final String typeName;
  
  private static final EnumEntries<AdSdkTypeEnum> entries = EnumEntriesKt.enumEntries(values());

  AdSdkTypeEnum(String typeName, int leagueType) {
    this.typeName = typeName;
    this.leagueType = leagueType;
  }

  public static EnumEntries<AdSdkTypeEnum> getEntries() {
    return entries;
  }

    public final int getLeagueType() {
        return leagueType;
    }


    public final String getTypeName() {
        return typeName;
    }

}
