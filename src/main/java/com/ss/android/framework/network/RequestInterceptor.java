/*
 * Hook that ApiClient applies to each request URL after the common parameters.
 */
package com.ss.android.framework.network;

import okhttp3.HttpUrl;

public interface RequestInterceptor {
    HttpUrl.Builder intercept(HttpUrl.Builder url);
}
