/*
 * Hand-written Binder plumbing for one callback, onPlayChanged, under the descriptor string shown.
 * asInterface wraps a received IBinder and gives back the local object within the same process, or
 * a proxy otherwise. The proxy sends transaction 1, and the stub's onTransact turns that code back
 * into a call on the implementing subclass.
 */
package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PlayControlListener extends IInterface{
    abstract class PlayControlListenerStub extends Binder implements PlayControlListener
    {
        private static class PlayControlListenerProxy implements PlayControlListener
        {
            private IBinder remote;

            PlayControlListenerProxy(IBinder ib)
            {
                remote = ib;
            }

            public IBinder asBinder()
            {
                return remote;
            }

			public void onPlayChanged()
                throws RemoteException
            {
                // Flags 0 make the call synchronous: transact blocks until the remote side
                // replies.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.zaltatro.ktv.framework.service.IPlayControlProtocolListener");
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows here any exception that the remote onTransact wrote into the reply;
                    // the finally returns both Parcels to the pool even then.
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }


        public PlayControlListenerStub()
        {
            // Registering the descriptor lets queryLocalInterface in asInterface return this
            // object directly to same-process callers.
            attachInterface(this, "com.zaltatro.ktv.framework.service.IPlayControlProtocolListener");
        }

        public static PlayControlListener asInterface(IBinder ib)
        {
            if(ib == null)
                return null;
            IInterface iin = ib.queryLocalInterface("com.zaltatro.ktv.framework.service.IPlayControlProtocolListener");
            if(iin != null && (iin instanceof PlayControlListener))
                return (PlayControlListener)iin;
            else
                return new PlayControlListenerProxy(ib);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            switch(code)
            {
            // IBinder.INTERFACE_TRANSACTION: answers a descriptor query.
            case 1598968902: 
                reply.writeString("com.zaltatro.ktv.framework.service.IPlayControlProtocolListener");
                return true;

            case 1: 
                // Rejects a parcel whose token differs from the one the proxy wrote, then runs the
                // callback.
                data.enforceInterface("com.zaltatro.ktv.framework.service.IPlayControlProtocolListener");
                onPlayChanged();
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }


	public abstract void onPlayChanged() throws RemoteException;
}
