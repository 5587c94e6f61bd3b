/*
 * Process-wide static slot for one MessageInitializer: each set replaces the previous value, and
 * get returns null until the first set.
 */
package com.ss.android.message;

public class MessageInitializerHolder {
    private static MessageInitializer initializer = null;

    /**
     * Sets the MessageInitializer.
     */
    public static void setInitializer(MessageInitializer ins) {
        initializer = ins;
    }

    /**
     * Returns the MessageInitializer.
     */
    public static MessageInitializer getInitializer() {
        return initializer;
    }

}
