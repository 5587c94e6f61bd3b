/*
 * Receives one page load's result: the accumulated source list or an error.
 */
package com.ss.android.application.article.subscribe;

import java.util.List;

public interface SubscribeListCallback {
    void onSuccess(List<SubscribeSource2> items);

    void onError(Throwable ex);
}
