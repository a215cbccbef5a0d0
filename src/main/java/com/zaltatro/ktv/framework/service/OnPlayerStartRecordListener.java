/*
 * Defines a Binder callback with one call, onStartRecord, which takes no arguments. When
 * asInterface is given a local binder it returns the Stub unchanged; otherwise it returns a Proxy
 * that marshals the call as transaction code 1. Stub.onTransact matches that code on the
 * implementing side, enforces the interface token and then invokes onStartRecord.
 */
package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface OnPlayerStartRecordListener
  extends IInterface
{
  public abstract void onStartRecord()
    throws RemoteException;

  public static abstract class Stub
    extends Binder
    implements OnPlayerStartRecordListener
  {
    public Stub()
    {
      attachInterface(this, "com.zaltatro.ktv.framework.service.OnPlayerStartRecordListener");
    }

    public static OnPlayerStartRecordListener asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.zaltatro.ktv.framework.service.OnPlayerStartRecordListener");
      if ((iin != null) && ((iin instanceof OnPlayerStartRecordListener)))
        return (OnPlayerStartRecordListener)iin;
      return new OnPlayerStartRecordListener.Stub.Proxy(obj);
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
      // Equals IBinder.INTERFACE_TRANSACTION; the reply is the descriptor string for this
      // interface.
      case 1598968902:
        reply.writeString("com.zaltatro.ktv.framework.service.OnPlayerStartRecordListener");
        return true;
      // Code 1 exits the switch empty-handed and reaches the handler below, the one path that
      // invokes onStartRecord.
      case 1:
      }
      data.enforceInterface("com.zaltatro.ktv.framework.service.OnPlayerStartRecordListener");
      onStartRecord();
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements OnPlayerStartRecordListener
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

      public void onStartRecord()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.zaltatro.ktv.framework.service.OnPlayerStartRecordListener");
          // Flags 0 mean the caller waits for the remote onStartRecord to return, and
          // readException rethrows any exception recorded in the reply.
          this.mRemote.transact(1, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          // Recycling happens in finally, so the pooled parcels are returned even when the
          // transaction fails.
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
