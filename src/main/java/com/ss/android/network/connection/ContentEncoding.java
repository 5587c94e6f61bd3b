/*
 * Lists the body encodings NONE, GZIP and DEFLATER, each with a fixed integer code.
 */
package com.ss.android.network.connection;

public enum ContentEncoding {
	NONE(0), GZIP(1), DEFLATER(2);
	final int code;
	ContentEncoding(int code) {
		this.code = code;
	}
}
