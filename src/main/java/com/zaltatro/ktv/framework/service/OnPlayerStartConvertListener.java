/*
 * Defines a Binder callback whose only call is onStartConvert, with no arguments and no result.
 * Stub.asInterface returns the Stub directly when the binder is local, and otherwise wraps it in a
 * Proxy that sends transaction code 1. On the receiving side, Stub.onTransact checks the interface
 * token for that code, calls onStartConvert and writes an empty success reply.
 */
package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface OnPlayerStartConvertListener
  extends IInterface
{
  public abstract void onStartConvert()
    throws RemoteException;

  public static abstract class Stub
    extends Binder
    implements OnPlayerStartConvertListener
  {
    public Stub()
    {
      attachInterface(this, "com.zaltatro.ktv.framework.service.OnPlayerStartConvertListener");
    }

    public static OnPlayerStartConvertListener asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.zaltatro.ktv.framework.service.OnPlayerStartConvertListener");
      if ((iin != null) && ((iin instanceof OnPlayerStartConvertListener)))
        return (OnPlayerStartConvertListener)iin;
      return new OnPlayerStartConvertListener.Stub.Proxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      // Equals IBinder.INTERFACE_TRANSACTION, which the reply answers with this interface's
      // descriptor.
      case 1598968902:
        reply.writeString("com.zaltatro.ktv.framework.service.OnPlayerStartConvertListener");
        return true;
      // Code 1 breaks out of the switch and drops into the handler below, so it is the only code
      // that triggers onStartConvert.
      case 1:
      }
      data.enforceInterface("com.zaltatro.ktv.framework.service.OnPlayerStartConvertListener");
      onStartConvert();
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements OnPlayerStartConvertListener
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public void onStartConvert()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.zaltatro.ktv.framework.service.OnPlayerStartConvertListener");
          // The zero flag makes the transaction synchronous, and readException surfaces a failure
          // from the remote onStartConvert as an exception here.
          this.mRemote.transact(1, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          // Both parcels are recycled in finally, so they go back to the pool even when transact
          // or readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
