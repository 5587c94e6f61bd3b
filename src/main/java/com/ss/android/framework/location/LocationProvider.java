/*
 * Keeps one process-wide source of device position backed by the fused location API of Google Play
 * services, plus a cached reverse-geocoded result. Connecting the client leads to onConnected,
 * which requests updates. The first non-null fix (or the fifth null callback) stops the updates,
 * and a non-null fix is geocoded on a thread pool and written both to fields and to the
 * "ss_location" preferences. Requests are throttled by two timestamps: lastLocationTime (when
 * updates were last requested or received) and lastFixTime (when a geocoded result was last
 * saved). Readers get the cached JSON only while it is recent.
 */
package com.ss.android.framework.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.network.thread.ThreadPoolRunner;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationProvider implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {

	private static final String TAG = LocationProvider.class.getSimpleName();

	private Context context;
	private LocationRequest locationRequest;
	private GoogleApiClient apiClient;
	private SharedPreferences prefs;
	private JSONObject cachedLocation;
	private long lastFixTime;
	private long lastLocationTime;
	private int retryCount;

	private static LocationProvider instance;

	/**
	 * Lazily creates the singleton under the class lock; it keeps the application context, so the
	 * long-lived instance holds no shorter-lived context such as an activity.
	 */
	public static synchronized LocationProvider getInstance(Context context) {
		if (instance == null) {
			instance = new LocationProvider(context.getApplicationContext());
		}
		return instance;
	}

	private LocationProvider(Context context) {
		this.context = context;
		apiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
		// Must run before loadCachedLocation, which reads from these preferences.
		prefs = this.context.getSharedPreferences("ss_location", Context.MODE_PRIVATE);
		// Without Play services the client is never connected, so no callbacks or updates arrive
		// and only the stored cache is served.
		if (isPlayServicesAvailable()) {
			apiClient.connect();
		}
		// Restores the last saved JSON and fix time, so a result saved in an earlier run is still
		// served if recent enough.
		loadCachedLocation();
	}

	/**
	 * Either reconnects a disconnected client (onConnected then requests updates) or, when
	 * connected and online, requests updates directly if the throttle allows.
	 */
	public void refreshLocation() {
		if (!isPlayServicesAvailable()) {
			return;
		}

		if (apiClient.isConnected()) {
			if (NetworkUtils.isNetworkAvailable(context)) {
				long now = System.currentTimeMillis();
				// 超过两分钟再更新定位
				if (now - lastLocationTime >= 120 * 1000 && now - lastFixTime >= LocationFetcher.MIN_FIX_INTERVAL) {
					startLocationUpdates();
				}
			}
		} else {
			apiClient.connect();
		}
	}

	private void processLocationAsync(final Location location) {
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				saveLocation(location);
			}
		};
		ThreadPoolRunner.executeCached(runnable);
	}

	/**
	 * Reverse-geocodes the fix and stores the first returned address that has coordinates; if
	 * there is none, or the geocoder throws, nothing is saved and the old cache and lastFixTime
	 * remain.
	 */
	final void saveLocation(Location location) {
		if (location == null) {
			return;
		}

		try {

			JSONObject jsonObject = new JSONObject();
			JSONObject locationJsonObject = new JSONObject();
			JSONObject placeJsonObject = new JSONObject();
			Geocoder gcd = new Geocoder(context, Locale.US);
			// Blocking network lookup for at most 2 addresses in US locale, which is why this runs
			// on a pool thread rather than in the location callback.
			List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 2);
			if (addresses == null) {
				return;
			}
			for (Address address : addresses) {
				if (address != null && address.hasLatitude() && address.hasLongitude()) {
					// Latitude and longitude come from the geocoded address, while altitude,
					// accuracy and provider come from the raw fix.
					locationJsonObject.put("latitude", address.getLatitude());
					locationJsonObject.put("longitude", address.getLongitude());
					locationJsonObject.put("altitude", location.getAltitude());
					locationJsonObject.put("accuracy", location.getAccuracy());
					locationJsonObject.put("provider", location.getProvider());

					placeJsonObject.put("name", address.getFeatureName());
					placeJsonObject.put("country_name", address.getCountryName());
					placeJsonObject.put("country_code", address.getCountryCode());
					placeJsonObject.put("admin_area", address.getAdminArea());
					placeJsonObject.put("sub_admin_area", address.getSubAdminArea());
					placeJsonObject.put("locality", address.getLocality());
					placeJsonObject.put("sub_locality", address.getSubLocality());
					placeJsonObject.put("thoroughfare", address.getThoroughfare());
					placeJsonObject.put("sub_thoroughfare", address.getSubThoroughfare());
					placeJsonObject.put("postal_code", address.getPostalCode());
					JSONArray lines = new JSONArray();
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						String l = address.getAddressLine(i);
						if (!StringUtils.isEmpty(l)) {
							lines.put(l);
						}
					}
					placeJsonObject.put("address_lines", lines);
					placeJsonObject.put("phone", address.getPhone());
					placeJsonObject.put("premises", address.getPremises());
					placeJsonObject.put("url", address.getUrl());

					jsonObject.put("google_location", locationJsonObject);
					jsonObject.put("google_place", placeJsonObject);

					// Updates fields and preferences under the same monitor as getCachedLocation
					// and loadCachedLocation, so a reader sees the fix time and JSON as a matching
					// pair.
					synchronized (this) {
						SharedPreferences.Editor editor = prefs.edit();
						lastFixTime = System.currentTimeMillis();
						cachedLocation = jsonObject;
						editor.putLong("bd_fix_time", lastFixTime);
						editor.putString("bd_loc_json", jsonObject.toString());
						// commit writes synchronously, which is acceptable here because this is
						// already off the caller's thread.
						editor.commit();
					}
					// Only the first usable address is stored; later ones are ignored.
					return;
				}
			}

		} catch (IOException e) {
		} catch (JSONException e) {
		}
	}

	/**
	 * A missing fix time defaults to 0, which makes getCachedLocation treat the cache as expired;
	 * malformed stored JSON leaves cachedLocation null.
	 */
	private synchronized void loadCachedLocation() {
		String jsonString = prefs.getString("bd_loc_json", null);
		lastFixTime = prefs.getLong("bd_fix_time", 0);
		if (jsonString != null) {
			try {
				cachedLocation = new JSONObject(jsonString);
			} catch (JSONException e) {
				// ignore
			}
		}
	}

	public synchronized JSONObject getCachedLocation() {
		long now = System.currentTimeMillis();
		// Returns the cache only if saved within the last 432000 ms (7.2 minutes); with
		// lastFixTime 0 the difference is the whole epoch time, so null is returned.
		if (now - lastFixTime > 432000l) {
			return null;
		}
		return cachedLocation;
	}

	@Override
	public void onConnected(Bundle bundle) {
		Logger.debug(TAG, "onConnected");
		Location location = LocationServices.FusedLocationApi
				.getLastLocation(apiClient);
		if (location != null) {
			Logger.debug(TAG, "current location: " + location.toString());
		}
		startLocationUpdates();
	}

	@Override
	public void onConnectionSuspended(int i) {
		if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
			Logger.debug(TAG, "Disconnected. Please re-connect.");
		} else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
			Logger.debug(TAG, "Network lost. Please re-connect.");
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Logger.debug(TAG, "connect failed");
	}

	/**
	 * Both the online check and the Play services check run before the throttle, so neither
	 * failure touches lastLocationTime.
	 */
	protected void startLocationUpdates() {
		if (!NetworkUtils.isNetworkAvailable(context) || !isPlayServicesAvailable()) {
			return;
		}

		long now = System.currentTimeMillis();
		// 超过两分钟再更新定位
		if (now - lastLocationTime >= 120 * 1000 && now - lastFixTime >= LocationFetcher.MIN_FIX_INTERVAL) {
			// Stamped before the request, so further calls within 120 s are ignored even if no fix
			// ever arrives.
			lastLocationTime = now;
			// Create the location request
			locationRequest = LocationRequest.create()
					.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
					.setInterval(10 * 1000)
					.setFastestInterval(5 * 1000);
			// Request location updates
			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
					locationRequest, this);
			Logger.debug(TAG, "startLocationUpdate");
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// retryCount counts callbacks without a location; updates are removed on the first
		// non-null fix or on the fifth callback, whichever comes first, and the counter then
		// starts again from 0.
		if (++retryCount >= 5 || location != null) {
			retryCount = 0;

			if (retryCount > 0) {
				Logger.debug(TAG, "retry locate, times-->" + retryCount);
			}

			try {
				// Failures while removing updates are swallowed so that the fix below is still
				// processed.
				LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, (com.google.android.gms.location.LocationListener) this);
			} catch (Exception e) {
				// ignored
			}
		}

		if (location != null) {
			// Refreshes the request throttle on each received fix, then geocodes and saves it on a
			// pool thread.
			lastLocationTime = System.currentTimeMillis();
			processLocationAsync(location);
			Logger.debug(TAG, "location received");
		}
	}

	/**
	 * True while sysTime is no later than the last saved fix time plus MIN_FIX_INTERVAL.
	 */
	public boolean isValidAt(long sysTime) {
		return lastFixTime + LocationFetcher.MIN_FIX_INTERVAL >= sysTime;
	}

	private boolean isPlayServicesAvailable() {
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}
}
