/*
 * Collects query parameters in order and, when buildUrl or toString is called, appends them,
 * URL-encoded in UTF-8, to a base URL.
 */
package com.ss.android.utils.app;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class UrlBuilder {

    private String url;

    public UrlBuilder() {
        this.url = null;
    }

    public UrlBuilder(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Duplicate keys are kept and all of them appear in the query. Nothing here clears the list.
     */
    private final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

    public void addInt(String key, int value) {
        params.add(new BasicNameValuePair(key, String.valueOf(value)));
    }

    public void addLong(String key, long value) {
        params.add(new BasicNameValuePair(key, String.valueOf(value)));
    }

    public void addDouble(String key, double value) {
        params.add(new BasicNameValuePair(key, String.valueOf(value)));
    }

    public void addString(String key, String value) {
        params.add(new BasicNameValuePair(key, value));
    }

    public String buildUrl() {
        if (params.isEmpty()) {
            return url;
        }
        String paramString = URLEncodedUtils.format(params, "UTF-8");
        if (url != null && url.length() != 0) {
            if (url.indexOf('?') >= 0) {
                paramString = url + '&' + paramString;
            } else {
                paramString = url + '?' + paramString;
            }
        }
        return paramString;
    }

    @Override
    public String toString() {
        return buildUrl();
    }

}
