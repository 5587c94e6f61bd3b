/*
 * Sends usage stats to the alert endpoint on its own thread and hands what comes back to an
 * AlertManager. The reply is parsed into queued AlertModels and an AlertConfig, and each is posted
 * to the manager's main-looper handler.
 */
package com.ss.android.application.app.alert;

import android.os.Message;

import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.ContentEncoding;
import com.ss.android.network.connection.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AlertFetchTask extends ApiResponse {

    /**
     * Supplies the handler and image manager. Results go through the handler, so the manager's
     * state is only touched on its looper.
     */
    final AlertManager owner;
    private byte[] body;

    public AlertFetchTask(AlertManager paramDetectorManager,byte[] data) {
    	owner = paramDetectorManager;
    	body = data;
    }

	@Override
    public void run() {
	try {
	    // The body is the JSON that uploadAlertStats builds, sent gzip-encoded as a JSON content
	    // type.
	    String response = NetworkUtils.executePost(-1, NetworkUtils.appendCommonParams(ApiUrls.CHECK_ALERT),
                        body, ContentEncoding.GZIP, "application/json; charset=utf-8");
	    JSONObject data = new JSONObject(response).getJSONObject("data");
	    // Queued alerts (image or text with buttons) go to the owner's queue first.
	    JSONArray alerts = data.optJSONArray("alerts");
	    if (alerts != null) {
	        List<AlertModel> models = new ArrayList<>();
	        for (int i = 0; i < alerts.length(); i++) {
	            // Each model gets the owner's image manager so its image can be loaded later.
	            models.add(new AlertModel(alerts.getJSONObject(i), owner.imageLoader));
	        }
	        owner.handler.sendMessage(owner.handler.obtainMessage(AlertManager.MSG_ENQUEUE_ALERTS, models));
	    }
	    // getJSONObject throws when "alert" is missing, so no config is posted. Any alerts list
	    // found above has already been sent.
	    JSONObject alertJson = data.getJSONObject("alert");

	    AlertConfig alertInfo = new AlertConfig();

	    // Read in milliseconds, since the manager passes it straight to postDelayed.
	    alertInfo.delay = alertJson.getInt("delay");

	    alertInfo.url = alertJson.getString("open_url");

	    Message msg = owner.handler.obtainMessage();
            	msg.what = AlertManager.MSG_SET_ALERT_CONFIG;
            	msg.obj = alertInfo;
            	owner.handler.sendMessage(msg);
            } catch (Exception ex) {
         	ex.printStackTrace();
       }
    }
}
