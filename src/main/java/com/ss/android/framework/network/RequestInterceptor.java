package com.ss.android.framework.network;

import c.aa;

/**
 * This is set through ApiClient.setInterceptor, and its result replaces the given value for each
 * request.
 */
public interface RequestInterceptor {
    aa intercept(aa url);
}
