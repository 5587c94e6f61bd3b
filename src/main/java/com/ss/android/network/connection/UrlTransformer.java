/*
 * Maps one URL string to another.
 */
package com.ss.android.network.connection;

public interface UrlTransformer {
	public String transform(String url);
}
