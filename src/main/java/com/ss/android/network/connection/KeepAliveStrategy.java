/*
 * Decides how long a pooled connection may stay idle, using the timeout parameter of the
 * response's Keep-Alive header. A value from 1 to 20 seconds is used as given, while any other
 * number becomes 10 seconds. With no header, no timeout parameter, or only unparsable values, it
 * returns 10000 ms.
 */
package com.ss.android.network.connection;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

final class KeepAliveStrategy implements ConnectionKeepAliveStrategy {
	public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
		// Honor 'keep-alive' header  
		HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator(HTTP.CONN_KEEP_ALIVE));
		while (it.hasNext()) {
			HeaderElement he = it.nextElement();
			String param = he.getName();
			String value = he.getValue();
			// Parameter names match case-insensitively; elements without a value are skipped.
			if (value != null && param.equalsIgnoreCase("timeout")) {
				try {
					long timeout = Long.parseLong(value);
					// Examples: timeout=5 gives 5000 ms, while timeout=60 and timeout=0 both give
					// 10000 ms.
					if(timeout <= 0 || timeout > 20) {
						timeout = 10;
					}
					return timeout * 1000;
				} catch(NumberFormatException ignore) {
				}
			}
		}
		// Default keep alive time 10s
		long keepAlive = 10000;
		return keepAlive;
	}
}
