/*
 * Binder interface for a no-argument completion callback that can be invoked across processes. A
 * receiver subclasses Stub and implements onCompletion. asInterface turns an IBinder into either
 * that local Stub or a Proxy. Proxy.onCompletion writes the descriptor token, sends
 * TRANSACTION_onCompletion and rethrows any exception the receiving side reported.
 */
package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public  interface OnPlayerCompletionListener extends IInterface {
	abstract class Stub extends Binder implements OnPlayerCompletionListener {
		private static final java.lang.String DESCRIPTOR = "com.zaltatro.ktv.framework.service.OnPlayerCompletionListener";
		/**
		 * attachInterface makes queryLocalInterface in asInterface return this stub, so callers in
		 * the same process skip the Proxy.
		 */
		public Stub(){
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static OnPlayerCompletionListener asInterface(IBinder obj){
			if (obj == null) {
				return null;
			}
			IInterface iinterface = obj.queryLocalInterface(DESCRIPTOR);
			if ((iinterface != null) && (iinterface instanceof OnPlayerCompletionListener)) {
				return (OnPlayerCompletionListener) iinterface;
			}
			return new Proxy(obj);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onCompletion: {
				// Throws when the token at the start of the parcel differs from DESCRIPTOR; Proxy
				// writes that token before transacting.
				data.enforceInterface(DESCRIPTOR);
				onCompletion();
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements OnPlayerCompletionListener {
			private IBinder remote;
			
			Proxy(IBinder remote) {
				this.remote = remote;
			}
			@Override
			public IBinder asBinder() {
				return remote;
			}
			
			@Override
			public void onCompletion() throws RemoteException {
				// Both parcels are recycled in finally, so they go back to the pool even when
				// transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _status = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					remote.transact(
							Stub.TRANSACTION_onCompletion, _data, _status, 0);
					_status.readException();
				} finally {
					_status.recycle();
					_data.recycle();
				}
			}
			
			
		}
		
	}
	
	public final static int TRANSACTION_onCompletion = (IBinder.FIRST_CALL_TRANSACTION + 0);

	void onCompletion() throws RemoteException;
}
