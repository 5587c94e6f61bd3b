/*
 * Shared state and chain behaviour for the concrete request handlers: a placement id, an optional
 * listener and the next handler. reportShow sends an event to the listener. reportClick reports an
 * error and then hands the request to the next handler, so a chain from AdHandlerFactory moves on
 * source by source.
 */
package com.ss.android.application.article.ad.request;

import com.ss.android.application.article.ad.cache.AdEventListener;

public abstract class BaseAdRequestHandler implements AdHandler, AdTracker{
    protected static final String TAG = BaseAdRequestHandler.class.getSimpleName();

    protected AdEventListener listener;
    protected AdHandler nextHandler;
    protected String placementId;

    public BaseAdRequestHandler(String placementId, AdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    public void setNext(AdHandler adHandler) {
        nextHandler = adHandler;
    }

    public abstract int getSourceId();

    @Override
    public void reportShow() {
        if(listener != null) {
            listener.onEvent(placementId, getSourceId());
        }
    }

    @Override
    public void reportClick() {
        if(listener != null) {
            listener.onError(placementId, getSourceId());
        }
        // Null at the tail of the chain, where passing the request on stops.
        if(nextHandler != null) {
            nextHandler.handleRequest();
        }
    }
}
