/*
 * Service-side base for PushAppCallback. asInterface gives the local object in the same process
 * and otherwise wraps the binder in a PushAppCallbackProxy. onTransact checks the token, calls the
 * matching getter, writes the no-exception marker and then the value, the same order in which the
 * proxy reads it.
 */
package com.ss.android.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PushAppCallbackStub extends Binder implements PushAppCallback {
    public PushAppCallbackStub() {
        // Registering under the descriptor lets queryLocalInterface return this object directly in
        // the same process.
        this.attachInterface(this, "com.ss.android.message.IPushAppCallback");
    }

    public static PushAppCallback asInterface(final IBinder binder) {
        PushAppCallback result = null;
        if (binder == null) {
            result = null;
        } else {
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.ss.android.message.IPushAppCallback");
            if (queryLocalInterface != null && queryLocalInterface instanceof PushAppCallback) {
                result = (PushAppCallback) queryLocalInterface;
            } else {
                result = new PushAppCallbackProxy(binder);
            }
        }
        return result;
    }

    @Override
    public IBinder asBinder() {
        return (IBinder) this;
    }

    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        boolean handled = true;
        switch (code) {
            // Replies with the descriptor string only.
            case 1598968902: {
                reply.writeString("com.ss.android.message.IPushAppCallback");
                break;
            }
            case 1: {
                // A token other than this descriptor makes enforceInterface throw
                // SecurityException before the getter runs.
                data.enforceInterface("com.ss.android.message.IPushAppCallback");
                final boolean enabled = this.isPushEnabled();
                reply.writeNoException();
                // Sends true as 1 and false as 0; the proxy reads any nonzero int as true.
                reply.writeInt((int) (enabled ? 1 : 0));
                break;
            }
            case 2: {
                data.enforceInterface("com.ss.android.message.IPushAppCallback");
                final int priority = this.getPushMode();
                reply.writeNoException();
                reply.writeInt(priority);
                break;
            }
            case 3: {
                data.enforceInterface("com.ss.android.message.IPushAppCallback");
                final long timestamp = this.getAppId();
                reply.writeNoException();
                // Written with writeLong to match the proxy's readLong; the two must change
                // together.
                reply.writeLong(timestamp);
                break;
            }
            case 4: {
                data.enforceInterface("com.ss.android.message.IPushAppCallback");
                final String appId = this.getClientId();
                reply.writeNoException();
                reply.writeString(appId);
                break;
            }
            case 5: {
                data.enforceInterface("com.ss.android.message.IPushAppCallback");
                final String packageName = this.getPackageName();
                reply.writeNoException();
                reply.writeString(packageName);
                break;
            }
            case 6: {
                data.enforceInterface("com.ss.android.message.IPushAppCallback");
                final String token = this.getDeviceId();
                reply.writeNoException();
                reply.writeString(token);
                break;
            }
            case 7: {
                data.enforceInterface("com.ss.android.message.IPushAppCallback");
                final String location = this.getInstallId();
                reply.writeNoException();
                reply.writeString(location);
                break;
            }
            default: {
                // Codes outside 1 to 7 fall back to Binder's default handling.
                handled = super.onTransact(code, data, reply, flags);
                break;
            }
        }
        return handled;
    }
}
