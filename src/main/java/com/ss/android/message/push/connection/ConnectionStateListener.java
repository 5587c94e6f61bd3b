/*
 * Callback that receives each connection state transition as a previous and current pair.
 */
package com.ss.android.message.push.connection;

public interface ConnectionStateListener {
   void onConnectionStateChanged(ConnectionStateUpdate update);
}
