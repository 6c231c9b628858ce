/*
 * Binder interface that the client passes in when it registers. Stub attaches the descriptor to a
 * local object, and asInterface turns a received binder back into an AdsListener. The interface
 * declares no calls of its own.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The client's listener for ad request state. The service holds it to watch the client's binder.
 */
public interface AdsListener extends IInterface {

    abstract class Stub extends Binder implements AdsListener {
        static final String DESCRIPTOR = "com.hihonor.mms.ads.ipc.AdsListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AdsListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from this process gives back the listener object itself. A remote binder is
            // wrapped in a lambda that works as asBinder and returns that binder, because asBinder
            // is the only method IInterface declares.
            return local instanceof AdsListener ? (AdsListener) local : () -> binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
