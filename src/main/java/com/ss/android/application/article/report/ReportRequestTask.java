/*
 * Sends one article report as a gzip-encoded JSON POST and reports the outcome through a Handler.
 * run builds the body from the item key, the report type and the optional content and html, then
 * posts message 1034 when the API reports success. Every other outcome posts 1035 with an error
 * code in arg1. That code is 17 for an empty or unsuccessful response, a code that NetworkUtils
 * maps from a thrown exception, or the initial 18 when the key is null or its group id is not
 * positive.
 */
package com.ss.android.application.article.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.application.article.cell.ItemKey;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.ContentEncoding;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class ReportRequestTask extends ApiResponse {

  private final Context appContext;

  private int reportType;
  private String content;
  private ItemKey articleInfo;
  private final Handler resultHandler;

  private String html;

  public ReportRequestTask(
      final Context context,
      final Handler handler,
      final int rType, final String otherDesc,
      ItemKey info,
      String html) {

    // Keeps only the application context, which is used to map exceptions to error codes. A null
    // context stays null.
    this.appContext = context != null ? context.getApplicationContext() : null;
    this.resultHandler = handler;
    this.reportType = rType;
    this.content = otherDesc;
    this.articleInfo = info;
    this.html = html;
  }

  @Override
  public void run() {
    // Stays the reported error when no request is made, for example for a null key or a group id
    // of 0 or less.
    int errType = 18;
    try {
      if (articleInfo != null && articleInfo.groupId > 0) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("group_id", articleInfo.groupId);
        jsonObject.put("item_id", articleInfo.itemId);
        jsonObject.put("aggr_type", articleInfo.aggrType);
        jsonObject.put("report_type", reportType);
        // Empty content and empty html are left out of the body, not sent as empty strings.
        if (!StringUtils.isEmpty(content)) {
          jsonObject.put("report_content", content);
        }
        if (!StringUtils.isEmpty(html)) {
          jsonObject.put("html", html);
        }
        // The body is the JSON text encoded in the platform's default charset and sent with gzip
        // encoding.
        String result = NetworkUtils.executePost(-1, NetworkUtils.buildUrl(ApiUrls.FEEDBACK_REPORT),
            jsonObject.toString().getBytes(), ContentEncoding.GZIP, "application/json; charset=utf-8"); //json

        if (StringUtils.isEmpty(result)) {
          errType = 17;
        } else {
          JSONObject resp = new JSONObject(result);
          if (!isApiSuccess(resp)) {
            Logger.error("ReportThread", "report error " + result);
            errType = 17;
          } else {
            // success
            if (resultHandler != null) {
              resultHandler.sendEmptyMessage(1034);
            }

            // Returns so that the failure message below is not sent as well.
            return;
          }
        }
      }
    } catch (Throwable e) {
      // Every Throwable, including JSON parse and network errors, ends here and becomes a failure
      // message.
      errType = NetworkUtils.getErrorCode(this.appContext, e);
    }

    if (resultHandler != null) {
      Message msg = resultHandler.obtainMessage(1035);
      msg.arg1 = errType;
      resultHandler.sendMessage(msg);
    }
  }
}
