/*
 * Prints a throwable's stack trace to standard error, nothing more.
 */
package com.ss.android.application.article.common.util;

public class ErrorPrinter {

    public static void logThrowable(final Throwable ex) {
        ex.printStackTrace();
    }
}
