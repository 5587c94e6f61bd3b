/*
 * Pairs an endpoint name with a numeric rate.
 */
package com.ss.android.framework.ads;

class EndpointRate {
	final String endpoint;
	final double rate;

	public EndpointRate(String endpoint, double rate) {
		this.endpoint = endpoint;
		this.rate = rate;
	}
}
