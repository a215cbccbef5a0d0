// Stand-in for the 360 security app's cooperation service interface (com.qihoo360.mobilesafe.service),
// outside code that no registry serves; the security app that implements it is not installed here.
package com.qihoo360.mobilesafe.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBDCooperationService extends IInterface {

    /** Clears background processes for the partner key: {processes cleared, memory freed in KB}. */
    long[] clearProcess(String appKey) throws RemoteException;

    abstract class Stub {
        /** The service behind the binder the security app hands out; null for any other binder. */
        public static IBDCooperationService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.qihoo360.mobilesafe.service.IBDCooperationService");
            return local instanceof IBDCooperationService ? (IBDCooperationService) local : null;
        }
    }
}
