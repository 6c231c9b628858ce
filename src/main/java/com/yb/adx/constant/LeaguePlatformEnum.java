/*
 * Maps each ad network to three ints: its own leagueId and the codes it goes by under TopOn and
 * under ToBid, so one lookup turns a network into either SDK's code.
 */
package com.yb.adx.constant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LeaguePlatformEnum {
  UNKNOWN(0, 0, 0), CSJ(1, 15, 13), TENCENT(2, 8, 16), KUAISHOU(3, 28, 19), BAIDU(4, 22, 21),
  SIGMOB(5, 29, 9), OPPO(6, 80, 34), VIVO(7, 79, 38), HUAWEI(8, 39, 25), HONOR(9, 0, 36),
  MINTEGRAL(10, 6, 1), GROMORE(11, 0, 22);
  
  private final int leagueId;
  
  private final int toBidCode;
  
  private final int topOnCode;
  
  private static final EnumEntries<LeaguePlatformEnum> entries = EnumEntriesKt.enumEntries(values());

  /**
   * Arguments run leagueId, topOnCode, toBidCode, so CSJ(1, 15, 13) gives TopOn code 15 and ToBid
   * code 13. HONOR and GROMORE have TopOn code 0, the same value UNKNOWN carries.
   */
  LeaguePlatformEnum(int leagueId, int topOnCode, int toBidCode) {
    this.leagueId = leagueId;
    this.topOnCode = topOnCode;
    this.toBidCode = toBidCode;
  }

  public static EnumEntries<LeaguePlatformEnum> getEntries() {
    return entries;
  }

    public final int getLeagueId() {
        return leagueId;
    }

    public final int getToBidCode() {
        return toBidCode;
    }


    public final int getTopOnCode() {
        return topOnCode;
    }


}
