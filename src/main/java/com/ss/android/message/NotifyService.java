/*
 * Binder interface for adding and removing a PushAppCallback; NotifyServiceProxy and
 * NotifyServiceStub carry it across processes.
 */
package com.ss.android.message;

import android.os.IInterface;
import android.os.RemoteException;

public interface NotifyService extends IInterface {
    void registerCallback(final PushAppCallback callback) throws RemoteException;

    void unregisterCallback(final PushAppCallback callback) throws RemoteException;
}
