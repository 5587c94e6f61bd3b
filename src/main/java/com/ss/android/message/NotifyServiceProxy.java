/*
 * Client side of NotifyService across processes. Each call writes the interface token and the
 * callback's binder, sends the transaction synchronously, and rethrows any exception the stub
 * reported. NotifyServiceStub decodes these transactions.
 */
package com.ss.android.message;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class NotifyServiceProxy implements NotifyService {
    private IBinder remote;

    NotifyServiceProxy(final IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void registerCallback(final PushAppCallback pushAppCallback) throws RemoteException {
        // The parcels come from a shared pool, and the finally block returns them even when
        // transact or readException throws.
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ss.android.message.INotifyService");
            IBinder asBinder = null;
            if (pushAppCallback != null) {
                asBinder = pushAppCallback.asBinder();
            }
            // A null callback is sent as a null binder; on the stub side
            // PushAppCallbackStub.asInterface turns that back into null.
            data.writeStrongBinder(asBinder);
            // Code 1 means register and code 2 means unregister; these must match the cases in
            // NotifyServiceStub.onTransact. Flags 0 make the call wait for the reply.
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    @Override
    public void unregisterCallback(final PushAppCallback pushAppCallback) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ss.android.message.INotifyService");
            IBinder asBinder = null;
            if (pushAppCallback != null) {
                asBinder = pushAppCallback.asBinder();
            }
            data.writeStrongBinder(asBinder);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }
}
