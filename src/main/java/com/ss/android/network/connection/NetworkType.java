package com.ss.android.network.connection;

public enum NetworkType {
	/**
	 * getType() gives the code sent to servers, e.g. in the push handshake.
	 */
	NONE(0), MOBILE(1), MOBILE_2G(2), MOBILE_3G(3), WIFI(4), MOBILE_4G(5);
	final int type;
	NetworkType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
