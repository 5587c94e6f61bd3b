/*
 * Callback with a single method that initializes from a Context; MessageData implements it.
 */
package com.ss.android.message;

import android.content.Context;

public interface MessageInitializer {
    void init(Context context);
}
