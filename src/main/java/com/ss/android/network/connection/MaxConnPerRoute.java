/*
 * Caps the connection pool at four connections for every route, regardless of the route.
 */
package com.ss.android.network.connection;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

final class MaxConnPerRoute implements ConnPerRoute {
	public int getMaxForRoute(HttpRoute route) {
		return 4;
	}
}
