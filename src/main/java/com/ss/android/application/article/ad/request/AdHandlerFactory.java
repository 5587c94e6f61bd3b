/*
 * Turns integer source ids into ad request handlers and links them into a singly linked chain in
 * list order. create maps one id to a handler. createChain calls create for each id, skips ids
 * that produce no handler, and wires each surviving handler to the next with setNext. It returns
 * the first surviving handler.
 */
package com.ss.android.application.article.ad.request;

import com.ss.android.application.article.ad.cache.AdEventListener;

import java.util.List;

public class AdHandlerFactory {

    public static AdHandler create(int sourceId, String placementId, AdEventListener adEventListener){
        // Source ids: 1 Facebook, 2 Google, 3 API.
        switch (sourceId) {
            case 2:
                return new GoogleAdRequestHandler(placementId, adEventListener);
            case 1:
                return new FacebookAdRequestHandler(placementId, adEventListener);
            case 3:
                return new ApiAdRequestHandler(placementId, adEventListener);
        }
        // Any id other than 1, 2 or 3 yields null, which createChain treats as a signal to skip
        // that entry.
        return null;
    }

    public static AdHandler createChain(List<Integer> sources, String placementId, AdEventListener adEventListener){
        AdHandler head = null;
        AdHandler prev = null;
        // For example, sources [2, 9, 1] skip 9 and return a GoogleAdRequestHandler whose next
        // handler is a FacebookAdRequestHandler.
        for(int i = 0; i < sources.size(); i++){
            AdHandler current = create(sources.get(i), placementId, adEventListener);
            if(current == null) {
                continue;
            }
            if(head == null) {
                head = current;
            }

            // Set the next handler to send the request to.
            if(prev != null) {
                prev.setNext(current);
            }
            prev = current;
        }
        // Null when the list is empty or holds no known id.
        return head;
    }
}
