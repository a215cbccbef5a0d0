/*
 * Binder callback that reports a player error as two ints, key and val, possibly from another
 * process. Proxy.onError writes the descriptor token and then key and val, in that order.
 * Stub.onTransact reads them back in the same order before calling onError on the receiving
 * implementation.
 */
package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnPlayerErrorListener extends IInterface {
	abstract class Stub extends Binder implements OnPlayerErrorListener {
		private static final java.lang.String DESCRIPTOR = "com.zaltatro.ktv.framework.service.OnPlayerErrorListener";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static OnPlayerErrorListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof OnPlayerErrorListener)) {
				return (OnPlayerErrorListener) iin;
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
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onError: {
				data.enforceInterface(DESCRIPTOR);
				// Reads must follow the Proxy's write order, key first and then val; swapping
				// either side swaps the values the receiver sees.
				int _key = data.readInt();
				int _val = data.readInt();
				onError(_key, _val);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements OnPlayerErrorListener {
			private IBinder remote;

			Proxy(IBinder remote) {
				super();
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void onError(int key, int val) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _status = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeInt(key);
					_data.writeInt(val);
					// Flags 0 makes this a two-way call: the caller blocks until the receiver's
					// onError returns and the reply arrives.
					remote.transact(Stub.TRANSACTION_onError, _data, _status, 0);
					_status.readException();
				} finally {
					_status.recycle();
					_data.recycle();
				}
			}
		}
	}

	public static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 0);

	void onError(int key, int val) throws RemoteException;

}
