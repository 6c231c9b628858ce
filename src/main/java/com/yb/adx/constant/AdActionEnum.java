/*
 * Lists the stages an ad can report, from NONE through loading, fill, show, click and expiry to
 * load results and reward completion, each with an int action code equal to its ordinal (NONE 0 to
 * REWARD_FINISH 8).
 */
package com.yb.adx.constant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AdActionEnum {
  NONE(0),
  LOADING(1),
  FILL(2),
  SHOW(3),
  CLICK(4),
  EXPIRED(5),
  LOAD_SUCCESS(6),
  LOAD_FAIL(7),
  REWARD_FINISH(8);

  private final int action;

  private static final EnumEntries<AdActionEnum> entries = EnumEntriesKt.enumEntries(values());

  AdActionEnum(int action) {
    this.action = action;
  }

  public static EnumEntries<AdActionEnum> getEntries() {
    return entries;
  }

    public final int getAction() {
        return action;
    }

}
