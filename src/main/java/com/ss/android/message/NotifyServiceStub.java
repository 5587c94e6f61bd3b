/*
 * Service-side base for NotifyService. asInterface returns the local object when the binder lives
 * in this process and otherwise wraps it in a NotifyServiceProxy. onTransact checks the interface
 * token, turns the incoming binder back into a PushAppCallback and calls the subclass's register
 * or unregister method.
 */
package com.ss.android.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class NotifyServiceStub extends Binder implements NotifyService {
    public NotifyServiceStub() {
        // Attaching under the descriptor is what lets queryLocalInterface return this object, so
        // callers in the same process skip parceling.
        this.attachInterface(this, "com.ss.android.message.INotifyService");
    }

    public static NotifyService asInterface(final IBinder binder) {
        NotifyService result = null;
        if (binder == null) {
            result = null;
        } else {
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.ss.android.message.INotifyService");
            if (queryLocalInterface != null && queryLocalInterface instanceof NotifyService) {
                result = (NotifyService) queryLocalInterface;
            } else {
                result = new NotifyServiceProxy(binder);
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
            // For this code the stub replies with only the descriptor string.
            case 1598968902: {
                reply.writeString("com.ss.android.message.INotifyService");
                break;
            }
            case 1: {
                // enforceInterface throws SecurityException when the caller's token is not this
                // descriptor, so the call never reaches registerCallback.
                data.enforceInterface("com.ss.android.message.INotifyService");
                this.registerCallback(PushAppCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                break;
            }
            case 2: {
                data.enforceInterface("com.ss.android.message.INotifyService");
                this.unregisterCallback(PushAppCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                break;
            }
            default: {
                // Unknown codes go to Binder's default handling, which decides the return value.
                handled = super.onTransact(code, data, reply, flags);
                break;
            }
        }
        return handled;
    }
}
