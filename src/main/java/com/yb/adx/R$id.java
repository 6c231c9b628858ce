/*
 * Holds the integer view ids that the binding classes pass to ViewBindings.findChildViewById to
 * locate each child view, and that getResourceName turns back into a readable name when a lookup
 * fails.
 */
package com.yb.adx;

public final class R$id {
  public static int btnInterstitialAd = 2131231059;
  
  public static int btnNativeAd = 2131231060;
  
  public static int btnRewardVideoAd = 2131231061;
  
  public static int btnSplashAd = 2131231062;
  
  public static int btnSuperRedAd = 2131231064;
  
  public static int btnVideoSplashAd = 2131231065;
  
  public static int flAdContainer = 2131231268;
  
  public static int ivBody = 2131231500;
  
  public static int spaceBodyBottom = 2131232850;
  
  public static int tvCancel = 2131233052;
  
  public static int tvConfirm = 2131233053;
  
  public static int tvContent = 2131233054;
  
  public static int tvSkip = 2131233055;
  
  public static int viewHorizontalLine = 2131233214;
  
  public static int viewVerticalLine = 2131233215;
}
