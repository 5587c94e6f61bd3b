/*
 * Carries one image request: ImageLoadTask passes images to the downloader, picks origin or thumb
 * from useOrigin, and reports key, extras and requestTime to listeners.
 */
package com.ss.android.application.article.detail;

import com.ss.android.framework.cache.NameValueParams;

import java.util.List;
import java.util.Map;

/**
 * Image request; requests are equal when their extras are equal.
 */
class RequestInfo {
    public final Map<String, Object> extras;
    public final String key;
    public final List<NameValueParams> images;
    public final boolean useOrigin;
    public final long requestTime;

    public RequestInfo(String key, Map<String, Object> extras, List<NameValueParams> images, boolean useOrigin, long requestTime) {
        this.extras = extras;
        this.key = key;
        this.images = images;
        this.useOrigin = useOrigin;
        this.requestTime = requestTime;
    }

    @Override
    public String toString() {
        return "RequestInfo(" + extras + ")";
    }

    /**
     * Only extras take part, so requests with different keys or images but equal extras are equal;
     * extras must be non-null, and as a mutable map its hash changes when entries are added.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof RequestInfo) {
            RequestInfo other = (RequestInfo) obj;
            result = extras.equals(other.extras);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return extras.hashCode();
    }
}
