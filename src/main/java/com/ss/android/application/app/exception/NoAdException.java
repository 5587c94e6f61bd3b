package com.ss.android.application.app.exception;

/**
 * The ad server answered without an ad.
 */
public class NoAdException extends Exception {
}
