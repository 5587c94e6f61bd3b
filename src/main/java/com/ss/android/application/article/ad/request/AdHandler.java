/*
 * Contract for linking ad handlers into a chain and issuing requests.
 */
package com.ss.android.application.article.ad.request;

public interface AdHandler {
    void setNext(AdHandler adHandler);
    void handleRequest();
}
