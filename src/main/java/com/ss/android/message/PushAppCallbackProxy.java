/*
 * Client side of PushAppCallback across processes. Each of the seven getters sends a synchronous
 * transaction numbered 1 to 7 with only the interface token. It rethrows any exception the stub
 * reported, then reads a single typed value in the order that PushAppCallbackStub wrote it. Every
 * call recycles both parcels in a finally block.
 */
package com.ss.android.message;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PushAppCallbackProxy implements PushAppCallback {
    private IBinder remote;

    PushAppCallbackProxy(final IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public boolean isPushEnabled() throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        // The boolean travels as an int: the stub writes 1 for true and 0 for false, and any
        // nonzero value reads as true here. For example, a reply of 1 returns true.
        boolean disabled = false;
        try {
            data.writeInterfaceToken("com.ss.android.message.IPushAppCallback");
            // Transaction codes map to getters as 1 isPushEnabled, 2 getPushMode, 3 getAppId, 4
            // getClientId, 5 getPackageName, 6 getDeviceId and 7 getInstallId. Changing a number
            // here without changing the stub makes the two sides call different methods.
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            final int value = reply.readInt();
            boolean enabled = disabled;
            if (value != 0) {
                enabled = true;
            }
            return enabled;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getPushMode() throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ss.android.message.IPushAppCallback");
            this.remote.transact(2, data, reply, 0);
            // readException has to come before the value, because the stub writes the no-exception
            // marker first.
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public long getAppId() throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ss.android.message.IPushAppCallback");
            this.remote.transact(3, data, reply, 0);
            reply.readException();
            // Read as a long because the stub writes this value with writeLong; reading an int
            // would misread the reply.
            return reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String getClientId() throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ss.android.message.IPushAppCallback");
            this.remote.transact(4, data, reply, 0);
            reply.readException();
            // readString can return null when the stub wrote a null string.
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String getPackageName() throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ss.android.message.IPushAppCallback");
            this.remote.transact(5, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String getDeviceId() throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ss.android.message.IPushAppCallback");
            this.remote.transact(6, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String getInstallId() throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ss.android.message.IPushAppCallback");
            this.remote.transact(7, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
