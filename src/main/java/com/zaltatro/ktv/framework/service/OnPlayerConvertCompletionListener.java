/*
 * Binder callback with a single no-argument method, onConvertCompletion, that can be invoked
 * across processes. A receiver extends Stub, and a sender obtains the interface through
 * asInterface. In the same process that yields the Stub itself; otherwise it yields a Proxy that
 * marshals the call. The Proxy sends the descriptor token with TRANSACTION_onConvertCompletion,
 * and Stub.onTransact checks the token, calls onConvertCompletion and writes an empty success
 * reply.
 */
package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnPlayerConvertCompletionListener extends IInterface{
	abstract class Stub extends Binder implements OnPlayerConvertCompletionListener{
		private static final java.lang.String DESCRIPTOR = "com.zaltatro.ktv.framework.service.OnPlayerConvertCompletionListener";
		public Stub(){
			this.attachInterface(this,DESCRIPTOR);
		}
		
		public static OnPlayerConvertCompletionListener asInterface(IBinder obj){
			if(obj == null){
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if((iin != null) && (iin instanceof OnPlayerConvertCompletionListener)){
				return (OnPlayerConvertCompletionListener) iin;
			}
			return new Proxy(obj);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch(code){
			case INTERFACE_TRANSACTION:{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onConvertCompletion:{
				data.enforceInterface(DESCRIPTOR);
				onConvertCompletion();
				reply.writeNoException();
				return true;
			}
			}
			// Codes other than the two handled above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements OnPlayerConvertCompletionListener{
			private IBinder remote;
			
			Proxy(IBinder remote) {
				super();
				this.remote = remote;
			}
			@Override
			public IBinder asBinder() {
				return remote;
			}
			
			@Override
			public void onConvertCompletion() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _status = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					remote.transact(
							Stub.TRANSACTION_onConvertCompletion, _data, _status, 0);
					// Rethrows an exception that the receiver wrote into the reply in place of
					// writeNoException.
					_status.readException();
				} finally {
					_status.recycle();
					_data.recycle();
				}
			}
			
		}
	}
	
	/**
	 * Same value as the other listeners' codes; a code only means something to the binder that
	 * receives it, and enforceInterface rejects a parcel carrying another descriptor.
	 */
	public final static int TRANSACTION_onConvertCompletion = (IBinder.FIRST_CALL_TRANSACTION + 0);
	void onConvertCompletion() throws RemoteException;
}
