/*
 * String resource ids, kept as plain int fields for lookup through the Android Resources API.
 */
package com.yb.adx;

public final class R$string {
  public static int adxLabel = 2131756035;
  
  public static int adxHint = 2131756036;
  
  public static int adxMessage = 2131756038;
  
  public static int adxNotice = 2131756039;
  
  public static int adxPrompt = 2131756040;
  
  public static int adxTip = 2131756303;
}
