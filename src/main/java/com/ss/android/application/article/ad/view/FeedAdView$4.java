/*
 * A ThreadPoolRunner task that sends a GET request to the stored URL and discards the result. Any
 * exception is logged under FeedAdView's tag rather than thrown, so a failed request does not
 * escape run.
 */
package com.ss.android.application.article.ad.view;

import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.network.thread.ThreadPoolRunner;
import com.ss.android.utils.kit.Logger;

class FeedAdView$4
        extends ThreadPoolRunner {

	final FeedAdView adView;
	final String url;
	
	FeedAdView$4(FeedAdView feedadview, String s) {
		adView = feedadview;
		url = s;
	}
	
	@Override
	public void run() {
		try {
			NetworkUtils.executeGet(-1, url);
		} catch (Exception exception) {
			Logger.error(FeedAdView.TAG, exception.toString());
		} 
	}
}
