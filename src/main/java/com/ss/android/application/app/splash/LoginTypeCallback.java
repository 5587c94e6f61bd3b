/*
 * Receives the login type picked in the login intro dialog, such as "facebook" or "twitter".
 */
package com.ss.android.application.app.splash;

public interface LoginTypeCallback {
  void onLoginTypeSelected(final String loginType);
}
