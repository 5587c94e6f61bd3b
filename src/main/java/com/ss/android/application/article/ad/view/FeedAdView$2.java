/*
 * Click listener that calls openAdTarget on the FeedAdView it holds, ignoring the clicked view.
 */
package com.ss.android.application.article.ad.view;

import android.view.View;

class FeedAdView$2 implements View.OnClickListener {
	final FeedAdView adView;
	
	FeedAdView$2(FeedAdView feedadview) {
		adView = feedadview;
	}
	
	@Override
	public void onClick(View view) {
		adView.openAdTarget();
	}
}
