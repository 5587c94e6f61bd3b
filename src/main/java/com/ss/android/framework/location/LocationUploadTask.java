/*
 * Background job that builds location JSON from the fetcher's current address and fix, merges it
 * with the provider's cached geocoded JSON, and posts it gzipped to the location update API. On an
 * API success it records the upload time on the helper and reports any "open_url" from the
 * response. The outcome goes to the helper's handler as message 3 (success) or 4 (failure) with
 * openUrl as its object. Its own error paths always clear the helper's uploading flag, and network
 * errors other than HTTP status errors are counted for retry.
 */
package com.ss.android.framework.location;

import android.location.Address;
import android.location.Location;

import com.ss.android.framework.appconfig.ApiUrls;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.ContentEncoding;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONObject;

class LocationUploadTask implements Runnable {
	final LocationUploadHelper helper;
	final long now;

	LocationUploadTask(LocationUploadHelper helper, long now) {
		this.helper = helper;
		this.now = now;
	}

	@Override
	public void run() {
		boolean success = false;
		String openUrl = null;
		try {
			// Both values are read from the fetcher on this worker thread; either may be null,
			// which simply skips its part of the payload.
			Address address = this.helper.locationFetcher.getAddress();
			Location location = this.helper.locationFetcher.getLocation();
			boolean hasAddressData = false;

			JSONObject locationJsonObject = new JSONObject();
			JSONObject placeJsonObject = new JSONObject();

			if (address != null && address.hasLatitude() && address.hasLongitude()) {

				locationJsonObject.put("latitude", address.getLatitude());
				locationJsonObject.put("longitude", address.getLongitude());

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

				hasAddressData = true;
			}

			// Extra fix data is only added when both coordinates are strictly positive, so fixes
			// with a zero or negative latitude or longitude contribute no altitude, accuracy or
			// provider.
			if (location != null && location.getLongitude() > 0 && location.getLatitude() > 0) {

				locationJsonObject.put("altitude", location.getAltitude());
				locationJsonObject.put("accuracy", location.getAccuracy());
				locationJsonObject.put("provider", location.getProvider());
			}

			// 经纬度 altitude latitude longitude accuracy provider
			JSONObject jsonObject = new JSONObject();
			// The fresh "location" and "place" keys are written only when an address with
			// coordinates exists; fix extras alone are not sent.
			if (hasAddressData) {
				jsonObject.put("location", locationJsonObject);
				jsonObject.put("place", placeJsonObject);
			}

			// Cached JSON uses "google_location" and "google_place" keys, so it sits beside the
			// fresh keys rather than replacing them; it is null when the last saved fix is stale.
			JSONObject cachedLocationJsonObject = LocationProvider.getInstance(this.helper.context).getCachedLocation();

			jsonObject = AppUtils.mergeJson(jsonObject, cachedLocationJsonObject);

			// Uploads when there is either a fresh address or a recent cache, so an upload can
			// carry only cached data.
			if (hasAddressData || cachedLocationJsonObject != null) {
				try {
					byte[] ret = jsonObject.toString().getBytes("UTF-8");
					int readTimeout = 20 * 1024;

					String response = NetworkUtils.executePost(readTimeout, NetworkUtils.buildUrl(ApiUrls.locationUpdateUrl), ret, ContentEncoding.GZIP, "application/json; charset=utf-8");

					if (!StringUtils.isEmpty(response)) {
						JSONObject apiObj = new JSONObject(response);
						if (ApiResponse.isApiSuccess(apiObj)) {
							// Stored only on API success, so a failed attempt leaves the previous
							// upload time in place.
							this.helper.lastUploadTime = now;
							success = true;
							JSONObject data = apiObj.optJSONObject("data");
							if (data != null && data.has("open_url")) {
								openUrl = data.optString("open_url");
							}
						}
					}
				} catch (Exception e) {
					Logger.debug("LocationUploadHelper", "Internet exception:" + e.toString());
					// HTTP status errors are not counted for retry; other failures, such as I/O or
					// JSON parse errors, are.
					if (!(e instanceof HttpResponseException)) {
						LocationUploadHelper.countRetryFor(this.helper, this.now);
					}
				} finally {
					this.helper.uploading = false;
				}
				// Sent after both success and failure, but not when there was no data or an
				// exception escaped to the outer catch.
				this.helper.handler.obtainMessage(success ? 3 : 4, openUrl).sendToTarget();
			} else {
				Logger.debug("LocationUploadHelper", "no location data yet");
			}

		} catch (Exception e) {
			Logger.debug("LocationUploadHelper", "runnable exception:" + e.toString());
		} finally {
			// Also clears the flag when there was no data to send or when building the payload
			// threw.
			this.helper.uploading = false;
		}

	}
}
