/*
 * Action run when a request cannot be sent in the connection's current state.
 */
package com.ss.android.message.push.app;

public interface PushFallback {
   void execute();
}
