package com.hihonor.mms.ads.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * The transport link: work done for a client's transaction runs with the service's own identity,
 * not the calling app's, and the caller's identity is restored afterwards.
 */
public class PpsCompositeTransationInterceptor extends AbsPPSServiceApiInterceptor {
    @Override
    public Bundle getServiceData(String cmd, Bundle params) throws RemoteException {
        long token = Binder.clearCallingIdentity();
        try {
            return super.getServiceData(cmd, params);
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }

    @Override
    public void sendCmd(String cmd, Bundle params, RemoteCallResultCallback callback) throws RemoteException {
        long token = Binder.clearCallingIdentity();
        try {
            super.sendCmd(cmd, params, callback);
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }
}
