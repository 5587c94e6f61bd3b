/*
 * Checked exception that records a download's size and the limit it exceeded; both numbers also
 * appear in the message.
 */
package com.ss.android.network.connection;

public class FileTooLargeException extends Exception {
	final int size;
	final long limit;
	public FileTooLargeException(int size, long limit) {
		super("Download file too large: " + size + " " + limit);
		this.size = size;
		this.limit = limit;
	}
}
