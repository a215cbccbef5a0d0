/*
 * Defines a Binder callback with a single call, onPrepared, that takes no arguments and returns
 * nothing. Stub.asInterface gives callers the local Stub itself when the binder lives in this
 * process, and otherwise a Proxy that turns the call into a transaction with code 1.
 * Stub.onTransact receives that transaction on the implementing side, checks the interface token
 * and runs onPrepared.
 */
package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface OnPlayerPreparedListener
  extends IInterface
{
  public abstract void onPrepared()
    throws RemoteException;

  public static abstract class Stub
    extends Binder
    implements OnPlayerPreparedListener
  {
    public Stub()
    {
      attachInterface(this, "com.zaltatro.ktv.framework.service.OnPlayerPreparedListener");
    }

    public static OnPlayerPreparedListener asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.zaltatro.ktv.framework.service.OnPlayerPreparedListener");
      if ((iin != null) && ((iin instanceof OnPlayerPreparedListener)))
        return (OnPlayerPreparedListener)iin;
      return new OnPlayerPreparedListener.Stub.Proxy(obj);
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
      // Equals IBinder.INTERFACE_TRANSACTION; the reply carries the descriptor string so the
      // caller can identify this interface.
      case 1598968902:
        reply.writeString("com.zaltatro.ktv.framework.service.OnPlayerPreparedListener");
        return true;
      // Code 1 leaves the switch with nothing done and falls into the shared handler below, the
      // only path that calls onPrepared.
      case 1:
      }
      data.enforceInterface("com.zaltatro.ktv.framework.service.OnPlayerPreparedListener");
      onPrepared();
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements OnPlayerPreparedListener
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

      public void onPrepared()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.zaltatro.ktv.framework.service.OnPlayerPreparedListener");
          // Flags 0 make the call block until the remote side returns; readException then rethrows
          // here any exception that the remote onPrepared reported.
          this.mRemote.transact(1, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
