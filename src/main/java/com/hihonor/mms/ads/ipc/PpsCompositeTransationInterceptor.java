package com.hihonor.mms.ads.ipc;

/**
 * The transport link: passes each call on to the next link unchanged.
 */
public class PpsCompositeTransationInterceptor extends AbsPPSServiceApiInterceptor {
}
