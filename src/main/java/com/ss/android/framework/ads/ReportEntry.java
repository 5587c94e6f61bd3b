/*
 * Plain holder of a url with a long offset and length.
 */
package com.ss.android.framework.ads;

class ReportEntry {
	public long offset;
	public long length;
	public String url;
}
