/*
 * Checks a server for a newer app version, keeps the result in one shared UpdateInfo and reports
 * back to a listener. Each check method stores its listener, clears requestFailed and starts a
 * background task. That task runs fetchUpdateInfo and posts a numeric code to handler, and
 * handleMsg turns the code into one listener call and then drops the listener. The automatic check
 * also uses shouldNotify and saveState, which keep preferences so the same prompt is not repeated
 * too soon. init must run before getInstance.
 */
package com.ss.android.framework.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;

import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

import java.io.IOException;

public class UpdateChecker implements MessageCallback {
	private static final String TAG = UpdateChecker.class.getSimpleName();

	private static UpdateChecker instance;
	Context context;
	UpdateInfo updateInfo = new UpdateInfo(this);
	private ManualUpdateListener manualUpdateListener;
	private AutoUpdateListener autoUpdateListener;
	/**
	 * Set by fetchUpdateInfo when the server answer or the transport fails, so the background
	 * tasks can tell an error from the plain absence of an update.
	 */
	boolean requestFailed;

	MessageHandler handler = new MessageHandler(this);

	private UpdateChecker(Context context) {
		this.context = context;
		restoreState();
	}

	/**
	 * Creates the single instance once; later calls keep the first context and ignore their
	 * argument.
	 */
	public synchronized static void init(Context context) {
		if (instance == null) {
			instance = new UpdateChecker(context);
		}
	}

	public static UpdateChecker getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Instance must be init before use");
		}

		return instance;
	}

	/**
	 * Returns true only when the message is "success" and the update object was read. Fields are
	 * parsed first and then written together under the lock, so a copy never mixes two responses.
	 * A non-success message, an HTTP status error or an IOException also sets requestFailed. Any
	 * other throwable, such as a JSON error or a missing data or update object, returns false and
	 * leaves requestFailed false.
	 */
	final boolean fetchUpdateInfo() {
		boolean success = true;
		try {
			String rsp = NetworkUtils.executeGet(8192, UpgradeUrls.APP_UPDATE_PATH);
			JSONObject o = new JSONObject(rsp);
			String msg = o.optString("message");
			if (msg != null && msg.equals("success")) {
				JSONObject data = o.getJSONObject("data");
				JSONObject update = data.getJSONObject("update");
				String versionId = update.optString("id");
				String url = update.optString("url");
				String title = update.optString("title");
				String message = update.optString("message");
				boolean forceUpdate = update.optBoolean("force_update");
				String cancelTitle = update.optString("cancel_title");
				String confirmTitle = update.optString("confirm_title");

				synchronized (this) {
					updateInfo.versionId = versionId;
					updateInfo.url = url;
					updateInfo.title = title;
					updateInfo.message = message;
					updateInfo.forceUpdate = forceUpdate;
					updateInfo.cancelTitle = cancelTitle;
					updateInfo.confirmTitle = confirmTitle;
				}
			} else {
				success = false;
				requestFailed = true;
			}
		} catch (HttpResponseException e) {
			success = false;
			requestFailed = true;
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
			requestFailed = true;
		} catch (Throwable t) {
			t.printStackTrace();
			success = false;
		}

		return success;
	}

	public void checkAutoUpdate(AutoUpdateListener listener) {
		Logger.debug(TAG, "checkAutoUpate");
		autoUpdateListener = listener;
		requestFailed = false;

		// http request maybe time-consuming, start it in another thread
		new ApiResponse() {
			public void run() {
				// An update is announced only when fetching succeeded and shouldNotify agrees;
				// code 0 follows saveState, code 2 reports none, and a failed request posts
				// nothing, so the listener gets no call.
				boolean hasAutoUpdate = fetchUpdateInfo() && shouldNotify();

				if (hasAutoUpdate) {
					saveState();
					handler.sendEmptyMessage(0);
				} else if (!requestFailed) {
					// auto-update auto-ignore http failure
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * The check the user asks for: an update found is always offered, whatever was shown before.
	 */
	public void checkManualUpdate(ManualUpdateListener listener) {
		manualUpdateListener = listener;
		requestFailed = false;
		new ApiResponse() {
			public void run() {
				boolean hasUpdate = fetchUpdateInfo();
				// Code 1 means an update was fetched, 3 means the request failed and 2 means no
				// update. For example, a message other than "success" sets requestFailed and
				// yields 3.
				handler.sendEmptyMessage(hasUpdate ? 1 : requestFailed ? 3 : 2);
			}
		}.start();
	}

	/**
	 * Loads the last notified version id and time into updateInfo, or "0" and 0 when nothing was
	 * stored.
	 */
	private void restoreState() {
		SharedPreferences pref = context.getSharedPreferences("gp_update_info",
				Context.MODE_PRIVATE);
		long lastNotifyTime = pref.getLong("key_last_notify_update_time",
				0);
		String versionId = pref.getString("key_update_id", "0");
		synchronized (UpdateChecker.this) {
			updateInfo.versionId = versionId;
			updateInfo.lastNotifyTime = lastNotifyTime;
		}
	}

	/**
	 * commit writes the current time and the version id before returning.
	 */
	final synchronized void saveState() {
		SharedPreferences pref = context.getSharedPreferences("gp_update_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("key_last_notify_update_time",
				System.currentTimeMillis());
		editor.putString("key_update_id", updateInfo.versionId);
		editor.commit();
	}

	// true--need notify user
	final boolean shouldNotify() {
		// A forced update always notifies. Otherwise the stored id must differ from the fetched
		// one, or more than 43200000 ms (12 hours) must have passed since the last notice.
		// Example: with the same id, a notice 13 hours ago gives true and one 2 hours ago gives
		// false.
		boolean shouldNotify = false;
		synchronized (UpdateChecker.this) {
			if (updateInfo.forceUpdate) {
				shouldNotify = true;
			} else {
				SharedPreferences pref = context.getSharedPreferences(
						"gp_update_info", Context.MODE_PRIVATE);
				String versionId = pref.getString("key_update_id",
						"0");
				long lastNotifyTime = pref.getLong(
						"key_last_notify_update_time", 0);
				shouldNotify = !versionId.equals(updateInfo.versionId)
						|| System.currentTimeMillis() - lastNotifyTime > 43200000L;
			}
		}

		return shouldNotify;
	}

	/**
	 * A null context does nothing; an empty url or any failure to start the view intent falls back
	 * to AppUtils.openMarket.
	 */
	public void openUpdateUrl(Context context, UpdateInfo ui) {
		if (context == null) {
			return;
		}

		boolean error = false;
		try {
			if (!StringUtils.isEmpty(ui.url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(ui.url));
				context.startActivity(intent);
			} else {
				error = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
		}

		if (error) {
			AppUtils.openMarket(context);
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// Case 0 passes the shared updateInfo itself, while case 1 passes a copy taken under the
		// lock. Each case clears its listener, so one check gets at most one callback.
		switch (msg.what) {
		case 0:
			Logger.debug(TAG, "handleMsg, MSG_HAS_AUTO_UPDATE");
			UpgradeHelper.getInstance().notifyUpdateAvailable();
			if (autoUpdateListener != null) {
				autoUpdateListener.onUpdateFound(updateInfo,
						updateInfo.forceUpdate);
				autoUpdateListener = null;
			}
			break;
		case 1:
			Logger.debug(TAG, "hadleMsg, MSG_HAS_MANUAL_UPDATE");
			if (manualUpdateListener != null) {
				UpdateInfo copy = new UpdateInfo(this);
				synchronized (this) {
					copy.copyFrom(updateInfo);
				}

				manualUpdateListener.onUpdateFound(copy);
				manualUpdateListener = null;
			}
			break;
		case 2:
			Logger.debug(TAG, "handleMsg, MSG_HAS_NO_UPDATE");
			if (autoUpdateListener != null) {
				UpdateInfo copy = new UpdateInfo(this);
				synchronized (this) {
					copy.copyFrom(updateInfo);
				}

				autoUpdateListener.onNoUpdate();

				autoUpdateListener = null;
			}

			if (manualUpdateListener != null) {
				UpdateInfo copy = new UpdateInfo(this);
				synchronized (this) {
					copy.copyFrom(updateInfo);
				}

				manualUpdateListener.onNoUpdate();
				manualUpdateListener = null;
			}
			break;
		// Auto checks never post code 3, so only the manual listener hears of errors.
		case 3:
			Logger.debug(TAG, "handleMsg, MSG_HTTP_ERROR");
			if (manualUpdateListener != null) {
				manualUpdateListener.onError();
				manualUpdateListener = null;
			}
			break;
		}
	}

}
