/*
 * Writer loop for a SocketConnection, run on its own thread: it takes each PendingMessage from
 * writeQueue and passes it to writeMessage until the thread is interrupted or the connection stops
 * running.
 */
package com.ss.android.message.push.connection.impl;

import com.ss.android.utils.kit.Logger;

class SocketWriteRunnable implements Runnable {
   final SocketConnection connection;

   SocketWriteRunnable(SocketConnection connection) {
      this.connection = connection;
   }

   @Override
   public void run() {
      Thread.currentThread().setName("SocketWriteThread");
      if (Logger.isDebug()) {
         Logger.log("PushService", "SocketWriteThread : starting");
      }

      try {
         // isStopped is checked before each take, and when it is true the thread returns without
         // reporting an error.
         while (!Thread.interrupted() && this.connection.isRunning()) {
            if (this.connection.isStopped()) {
               return;
            }

            // Messages are written one at a time, in the order take returns them.
            PendingMessage pendingMessage = (PendingMessage) this.connection.writeQueue.take();
            SocketConnection.writeMessage(this.connection, pendingMessage);
         }
      } catch (InterruptedException e) {
         // An interrupt during take or a write is reported to handleConnectionError, just as any
         // other failure is.
         SocketConnection.handleConnectionError(this.connection,
                 "Unexpected Thread Interrupted exception receiving call responses", true);
      } catch (Exception e) {
         SocketConnection.handleConnectionError(this.connection,
                 "Unexpected exception receiving call responses", true);
      }

      if (Logger.isDebug()) {
         Logger.log("PushService", "SocketWriteThread : stopped");
      }

   }
}
