/*
 * Single callback that receives a clicked share item, its view and the owning dialog.
 */
package com.ss.android.application.article.detail;

import android.view.View;

public interface ActionListener {
    void onActionClick(ShareItem item, View v, BaseDetailActionDialog dialog);
}
