/*
 * Enumerates ad formats, from splash and banner through native, full-screen, reward video and
 * interstitial to super red and video splash, each with an int type equal to its ordinal (UNKNOWN
 * 0 to VIDEO_SPLASH_AD 8).
 */
package com.yb.adx.constant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AdTypeEnum {
  UNKNOWN(0), SPLASH(1), BANNER(2), NATIVE_AD(3), FULL_SCREEN(4), REWARD_VIDEO(5), INTERSTITIAL(6),
  SUPER_RED(7), VIDEO_SPLASH_AD(8);
  
  private final int type;
  
  private static final EnumEntries<AdTypeEnum> entries = EnumEntriesKt.enumEntries(values());
  
  AdTypeEnum(int type) {
      this.type = type;
  }

  public static EnumEntries<AdTypeEnum> getEntries() {
      return entries;
  }

  public final int getType() {
      return type;
  }
  
}
