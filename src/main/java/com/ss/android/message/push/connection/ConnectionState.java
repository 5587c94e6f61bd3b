package com.ss.android.message.push.connection;

/**
 * Connection lifecycle, in order: values grow from disconnected to registered, then disconnecting.
 * ALL is only a listener key for every change.
 */
public enum ConnectionState {
   ALL(-1),
   SOCKET_DISCONNECTED(0),
   SOCKET_CONNECTING(1),
   SOCKET_CONNECTED(2),
   HANDSSHAKEING(3),
   HANDSSHAKEED(4),
   REGISTERING(5),
   REGISTERED(6),
   SOCKET_DISCONNECTING(7);

   private final int value;

   ConnectionState(int value) {
      this.value = value;
   }

   public int getValue() {
      return this.value;
   }
}
