/*
 * Operations the manager needs from a push transport: connect and disconnect, handshake, register
 * and heartbeat requests, a state query, and listeners keyed by a ConnectionState, for which the
 * manager passes ALL.
 */
package com.ss.android.message.push.connection;

import com.ss.android.message.push.connection.impl.protocol.HandshakeRequest;
import com.ss.android.message.push.connection.impl.protocol.RegisterRequest;

import java.io.IOException;

public interface PushConnection {
   ConnectionState getState();

   void connect();

   void sendHandshake(HandshakeRequest request);

   void addListener(ConnectionState state, ConnectionStateListener listener);

   void sendRegister(RegisterRequest request);

   void disconnect();

   boolean removeListener(ConnectionState state, ConnectionStateListener listener);

   void sendHeartbeat() throws IOException;
}
