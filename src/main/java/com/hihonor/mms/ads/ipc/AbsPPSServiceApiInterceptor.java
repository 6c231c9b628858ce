/*
 * Base link of the service's interceptor chain. Each link holds a reference to the next one and,
 * by default, forwards getServiceData, registerListener and sendCmd to it unchanged.
 * InterceptorChainBuilder sets next through the package-private setter. When no next link is set,
 * getServiceData returns null and the other two calls do nothing, so a link at the end answers
 * nothing unless it overrides the call.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * One link of the service's interceptor chain. Each call goes on to the next link unchanged
 * unless a subclass overrides it; the last link of a chain does the work.
 */
public abstract class AbsPPSServiceApiInterceptor implements IPPSServiceApi {
    private IPPSServiceApi next;

    void setNext(IPPSServiceApi next) {
        this.next = next;
    }

    @Override
    public Bundle getServiceData(String cmd, Bundle params) throws RemoteException {
        return next == null ? null : next.getServiceData(cmd, params);
    }

    @Override
    public void registerListener(String packageName, AdsListener adsListener, SdkController sdkController,
            IHnCustomController customController) throws RemoteException {
        if (next != null) {
            next.registerListener(packageName, adsListener, sdkController, customController);
        }
    }

    @Override
    public void sendCmd(String cmd, Bundle params, RemoteCallResultCallback callback) throws RemoteException {
        if (next != null) {
            next.sendCmd(cmd, params, callback);
        }
    }

    @Override
    public IBinder asBinder() {
        // Links are in-process objects with no binder of their own, so this returns null.
        return null;
    }
}
