/*
 * Receives each upload's outcome on the main thread: a success flag and the response string.
 */
package com.ss.android.framework.location;

public interface UploadCallback {
   void onUploaded(boolean success, String response);
}
