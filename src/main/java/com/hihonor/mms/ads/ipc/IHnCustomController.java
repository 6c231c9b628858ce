/*
 * Binder interface for the media's custom controller. Stub attaches the descriptor to a local
 * object, and asInterface turns a received binder back into an IHnCustomController. The interface
 * declares no calls of its own.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The media's custom controller, handed over by the client when it registers.
 */
public interface IHnCustomController extends IInterface {

    abstract class Stub extends Binder implements IHnCustomController {
        static final String DESCRIPTOR = "com.hihonor.mms.ads.ipc.IHnCustomController";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHnCustomController asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from this process gives back the controller itself. A remote binder is
            // wrapped in a lambda that works as asBinder and returns it, because IInterface
            // declares only that one method.
            return local instanceof IHnCustomController ? (IHnCustomController) local : () -> binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
