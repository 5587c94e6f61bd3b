package com.ss.android.application.article.feed;

import java.util.LinkedHashMap;
import java.util.Map;

import com.ss.android.application.article.cell.Article;

/**
 * Access-ordered, so gets and puts refresh an entry. Once size exceeds maxSize, the least recently
 * used entry is evicted.
 */
class ArticleLruCache extends LinkedHashMap<Long, Article> {
	final int maxSize;

	public ArticleLruCache(int maxSize, int initCapacity) {
		super(initCapacity, 0.75f, true);
		this.maxSize = maxSize;

		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<Long, Article> eldest) {
		return size() > maxSize;
	}
}
