/*
 * A single style resource id, kept as a plain int field.
 */
package com.yb.adx;

public final class R$style {
  public static int adxStyle = 2131820849;
}
