/*
 * Link that sets this class's class loader on incoming bundles before passing getServiceData and
 * sendCmd on, so the links after it can read values of classes that loader knows. registerListener
 * carries no bundle and passes through as in the base class.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * The common link: a bundle that came over the binder reads its values with the service's class
 * loader.
 */
public class PpsCommonServiceApiInterceptor extends AbsPPSServiceApiInterceptor {
    @Override
    public Bundle getServiceData(String cmd, Bundle params) throws RemoteException {
        return super.getServiceData(cmd, withClassLoader(params));
    }

    @Override
    public void sendCmd(String cmd, Bundle params, RemoteCallResultCallback callback) throws RemoteException {
        super.sendCmd(cmd, withClassLoader(params), callback);
    }

    /**
     * Changes the caller's bundle in place and returns it; a null bundle goes on as null.
     */
    private Bundle withClassLoader(Bundle params) {
        if (params != null) {
            params.setClassLoader(getClass().getClassLoader());
        }
        return params;
    }
}
