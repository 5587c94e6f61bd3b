/*
 * Receives the tapped view together with its interest id and label.
 */
package com.ss.android.application.app.splash;

import android.view.View;

public interface ItemClickListener {
  void onItemClick(View view, int interestId, String label);
}
