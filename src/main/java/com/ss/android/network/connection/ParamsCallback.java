/*
 * Callback handed the app info together with a list of name-value request parameters.
 */
package com.ss.android.network.connection;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.ss.android.utils.app.AppInfo;

public interface ParamsCallback {
    public void onParams(AppInfo appInfo, List<BasicNameValuePair> paramList);
}
