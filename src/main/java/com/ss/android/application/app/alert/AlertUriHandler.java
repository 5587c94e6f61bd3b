package com.ss.android.application.app.alert;

import android.net.Uri;

public interface AlertUriHandler {
    void handleUri(Uri uri);
}
