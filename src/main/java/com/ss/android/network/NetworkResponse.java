package com.ss.android.network;

/**
 * A fetched page: final status, redirect target, body bytes and Content-Type header.
 */
public class NetworkResponse {
    public final String url;
    public int statusCode;
    public String redirectUrl;
    public byte[] data;
    public String contentType;

    public NetworkResponse(String url) {
        this.url = url;
    }
}
