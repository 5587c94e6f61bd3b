package com.ss.android.message;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Asked by the push service, across processes, about the app that bound it.
 */
public interface PushAppCallback extends IInterface {
    boolean isPushEnabled() throws RemoteException;

    int getPushMode() throws RemoteException;

    long getAppId() throws RemoteException;

    String getClientId() throws RemoteException;

    String getDeviceId() throws RemoteException;

    String getInstallId() throws RemoteException;

    String getPackageName() throws RemoteException;
}
