/*
 * Contract for an app sharing the push connection: it receives state changes and raw messages, and
 * supplies the ids used in handshake and register requests.
 */
package com.ss.android.message.push.app;

import com.ss.android.message.push.connection.ConnectionStateUpdate;

public interface PushApp {
   void onConnectionStateChanged(ConnectionStateUpdate update);

   void onMessage(byte[] data);

   long getInstallId();

   String getDeviceId();

   String getClientUdid();

   String getAppName();

   boolean isEnabled();

   long getAppId();

   int getVersionCode();

   @Override
   String toString();
}
