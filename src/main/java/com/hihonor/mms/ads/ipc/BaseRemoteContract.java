/*
 * Base class for command contracts. sdkContext has no setter here and stays null until something
 * writes the field directly.
 */
package com.hihonor.mms.ads.ipc;

/**
 * What every command's JSON contract carries: the caller's SDK context.
 */
public abstract class BaseRemoteContract {
    private SdkContext sdkContext;

    public SdkContext getSdkContext() {
        return sdkContext;
    }
}
