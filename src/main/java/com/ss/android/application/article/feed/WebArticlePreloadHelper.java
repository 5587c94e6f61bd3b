package com.ss.android.application.article.feed;

import android.content.Context;
import android.webkit.WebView;

import com.ss.android.application.article.cell.Article;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleDbHelper;
import com.ss.android.application.app.appdata.WebAppUtils;
import com.ss.android.framework.activity.LifecycleCallback;
import com.ss.android.framework.async.loader.CachedLoader;
import com.ss.android.framework.async.loader.LoaderCallbacks;
import com.ss.android.network.NetworkResponse;
import com.ss.android.network.connection.NetworkStateMonitor;
import com.ss.android.network.connection.NetworkType;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Preloads article web pages one at a time while started, taking the least recently touched queued
 * article first.
 */
public class WebArticlePreloadHelper implements LifecycleCallback {

	private boolean stopped = false;
	private boolean started = false;
	ArticleLruCache articleCache = new ArticleLruCache(10, 16);

	boolean preloading = false;
	Article currentArticle = null;
	LoaderCallbacks<String, Article, Void, Void, Integer> preloadCallback = new LoaderCallbacks<String, Article,
			Void, Void, Integer>() {
		@Override
		public Integer loadInBackground(String url, Article article, Void aVoid) {
			return downloadPage(url);
		}

		@Override
		public void onLoaded(String url, Article article, Void aVoid, Void aVoid2, Integer status) {
			// A null status counts as 0, which onPreloadDone treats as success.
			int errorCode = 0;
			if (status != null) {
				errorCode = status.intValue();
			}
			onPreloadDone(errorCode, url);
		}
	};
	CachedLoader<String, Article, Void, Void, Integer> preloadTask = new CachedLoader<String, Article, Void, Void,
			Integer>(8, 1, preloadCallback);
	Context context;
	NetworkStateMonitor networkClient;
	AppData appConfig;
	private String userAgent;
	private String referer;

	public WebArticlePreloadHelper(Context context, NetworkStateMonitor networkClient) {
		this.context = context.getApplicationContext();
		this.networkClient = networkClient;
		this.appConfig = AppData.getInstance();
		this.userAgent = appConfig.getUserAgent(context, (WebView) null);
		this.referer = appConfig.getReferer();
	}


	public void cacheArticle(Article article) {
		// The article already loading is not queued again. Removing before putting makes it the
		// newest entry.
		if (article != null && article.isArticleLink() && article.canPreload(networkClient.getNetworkType(), false) &&
				article != currentArticle) {
			articleCache.remove(article.groupId);
			articleCache.put(article.groupId, article);
		}

		preloadNext();
	}

	@Override
	public void onResume() {
		started = true;
		this.referer = AppData.getInstance().getReferer();
		preloadTask.resume();
		preloadNext();
	}

	@Override
	public void onDestroy() {
		// stopped is never cleared, so after destroy no further preloads start, even on resume.
		stopped = true;
		started = false;
		preloadTask.stop();
	}

	@Override
	public void onPause() {
		this.started = false;
	}

	@Override
	public void onStop() {
		started = false;
		preloadTask.pause();
	}

	/**
	 * Every entry visited is removed, including those skipped because they cannot preload on this
	 * network or were stamped within the last 30 seconds, and they are not retried. At most one
	 * load starts per call.
	 */
	private void preloadNext() {
		if (stopped || !started) {
			return;
		}

		if (preloading) {
			return;
		}

		if (articleCache.isEmpty()) {
			return;
		}

		NetworkType networkType = networkClient.getNetworkType();
		if (networkType == null || networkType == NetworkType.NONE) {
			return;
		}

		long currentTimeMillis = System.currentTimeMillis();
		long interval = 30000;
		Iterator<Map.Entry<Long, Article>> entries = articleCache.entrySet().iterator();
		while (entries.hasNext()) {
			Article article = entries.next().getValue();
			entries.remove();
			if (!article.canPreload(networkType, false) || currentTimeMillis - article.lastShownTime < interval) {
				continue;
			}

			String url = article.articleUrl;
			if (AppUtils.isHttpUrl(url)) {
				// The stamp makes a re-queued article wait 30 seconds before another preload.
				article.lastShownTime = currentTimeMillis;
				currentArticle = article;
				preloading = true;
				if (Logger.isDebug()) {
					Logger.d("WebArticlePreloadHelper", "preload web type: " + article.articleUrl);
				}
				preloadTask.load(url, article, null, null);
				return;
			}
		}
	}

	int downloadPage(String url) {
		// Stays 18 when no response comes back. Only 0 and 200 count as success.
		int result = 18;
		try {
			List<Header> headers = new ArrayList<Header>();
			BasicHeader header = new BasicHeader("Accept-Encoding","gzip");
			headers.add(header);
			if (!StringUtils.isEmpty(this.referer)) {
				headers.add(new BasicHeader("Referer", this.referer));
			}
			if (!StringUtils.isEmpty(this.userAgent)) {
				headers.add(new BasicHeader("User-Agent", this.userAgent));
			}
			NetworkResponse response = WebAppUtils.fetchResponse(url, 512000, headers);
			if (response != null) {
				result = response.statusCode;
			}
		} catch (Exception e) {
			result = NetworkUtils.getErrorCode(context, e);
		}

		return result;
	}

	void onPreloadDone(int status, String url) {
		Article article = currentArticle;
		currentArticle = null;
		preloading = false;

		if (article != null) {
			// Also drops an entry re-added under the same groupId while this page was loading.
			articleCache.remove(article.groupId);
		}

		if (article != null && url != null) {
			if (Logger.isDebug()) {
				Logger.d("WebArticlePreloadHelper", "preload web done " + article.groupId + " " + status + " " + url);
			}
			if (status == 0 || status == 200) {
				long currentTime = System.currentTimeMillis();
				article.preloadDelay = currentTime;
				ArticleDbHelper.getInstance(context).enqueueLoadTime(article.groupId, article.itemId, currentTime, true);
			}
		}

		// Runs after the flags are cleared, so the next queued article can start.
		preloadNext();
	}
}
