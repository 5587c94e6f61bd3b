/*
 * A bare Dialog that takes its look from the alert_image_style theme and hosts the image alert
 * layout built in AlertModel.
 */
package com.ss.android.application.app.alert;

import android.app.Dialog;
import android.content.Context;

import com.ss.android.article.base.R;

class AlertImageDialog extends Dialog {

    public AlertImageDialog(Context context) {
        super(context, R.style.alert_image_style);
    }
}
