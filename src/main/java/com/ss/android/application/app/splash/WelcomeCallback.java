/*
 * Receives the welcome dialog's outcome: confirmed, or cancelled, including when it cannot be
 * shown.
 */
package com.ss.android.application.app.splash;

public interface WelcomeCallback {
  void onCancel();

  void onConfirm();
}
