/*
 * Callback contract for receiving a new position as a latitude and longitude pair.
 */
package com.ss.android.framework.location;

public interface LocationCallback {
	void onLocationChanged(double latitude, double longitude);
}
