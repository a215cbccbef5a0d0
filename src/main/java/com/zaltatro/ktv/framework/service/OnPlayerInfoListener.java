/*
 * Binder callback that delivers player information as a pair of ints, with the same layout as
 * OnPlayerErrorListener but its own descriptor and method, onInfo. Proxy.onInfo writes the token,
 * key and val and sends TRANSACTION_onInfo as a blocking call. Stub.onTransact checks the token,
 * reads the two ints in the same order and calls onInfo. Stub does not define asBinder, so a
 * concrete subclass has to implement it from IInterface.
 */
package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback carrying two ints, key and val. The Stub constructor calls
 * attachInterface, so queryLocalInterface returns this stub itself.
 */
public interface OnPlayerInfoListener extends IInterface {
	abstract class Stub extends Binder implements OnPlayerInfoListener {
		private static final java.lang.String DESCRIPTOR = "com.zaltatro.ktv.framework.service.OnPlayerInfoListener";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static OnPlayerInfoListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// The local lookup succeeds for a stub living in this process.
			// Otherwise a Proxy is built.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof OnPlayerInfoListener)) {
				return (OnPlayerInfoListener) iin;
			}
			return new Proxy(obj);
		}


		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onInfo: {
				// Throws when the token written by Proxy does not equal DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				int _key = data.readInt();
				int _val = data.readInt();
				onInfo(_key, _val);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements OnPlayerInfoListener {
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
			public void onInfo(int key, int val) throws RemoteException {
				// Parcels come from the shared pool and are recycled in finally whether or not the
				// transaction succeeds.
				Parcel _data = Parcel.obtain();
				Parcel _status = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeInt(key);
					_data.writeInt(val);
					remote.transact(Stub.TRANSACTION_onInfo, _data, _status, 0);
					_status.readException();
				} finally {
					_status.recycle();
					_data.recycle();
				}
			}
		}
	}

	public static final int TRANSACTION_onInfo = (IBinder.FIRST_CALL_TRANSACTION + 0);

	/**
	 * The second parameter is named value here but val in Stub and Proxy; only its position in the
	 * parcel matters.
	 */
	void onInfo(int key, int value) throws RemoteException;

}
