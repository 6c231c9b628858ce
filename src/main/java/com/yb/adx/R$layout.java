/*
 * Layout resource ids that each binding's inflate method hands to LayoutInflater.inflate to build
 * its view tree.
 */
package com.yb.adx;

public final class R$layout {
  public static int activityAdvertTest = 2131427356;
  
  public static int activitySplashAdx = 2131427361;
  
  public static int dialogComplianceConfirm = 2131427381;
  
  public static int popupVideoSplashShadow = 2131428032;
}
