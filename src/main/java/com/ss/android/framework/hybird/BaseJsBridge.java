/*
 * Connects a WebView page to native code. Any URI whose scheme is bytedance or sslocal and whose
 * host is in the allowed set is posted to a main-looper handler as message 10, and handleUri then
 * routes it by host. The dispatch_message host makes native code call the page's _fetchQueue. The
 * page answers with a private/setresult URI that carries a Base64 JSON queue, and each entry of
 * that queue becomes a JsMessage posted as message 11. handleCall checks the function name against
 * lazily filled method groups, passes the call to handleMethod and answers through sendCallback,
 * while sendEvent and the dispatch methods push data to the page. The context, WebView and
 * listener are held weakly, so each use has to allow for them being gone.
 */
package com.ss.android.framework.hybird;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsBridge implements MessageCallback {

  public static final String TAG = BaseJsBridge.class.getSimpleName();
  /**
   * Static and shared by every bridge instance. isBridgeUri only checks the keys, so the Boolean
   * values are never read here.
   */
  protected static Map<String, Boolean> allowedHosts = new ConcurrentHashMap<>();
  /**
   * Caches each method group after its first fill. Only getMethodGroup reads or writes it, and
   * that runs from handleCall on the main thread.
   */
  private HashMap<String, List<String>> methodGroups = new HashMap<>();
  protected WeakReference<Context> contextRef; // weak to prevent memory leak
  protected WeakReference<WebView> webViewRef; // weak to prevent memory leak
  /**
   * Merged into the properties of every tracked event, and mapped to source fields by
   * getSourceInfo.
   */
  protected JSONObject trackInfo;
  protected String pageSource;
  /**
   * Bound to the main looper and delivering to handleMsg on this object, so work posted from the
   * JavaScript interface thread runs on the UI thread.
   */
  protected Handler handler;
  private WeakReference<JsBridgeListener> listenerRef;

  static {
    // Only URIs whose host appears here pass isBridgeUri, so a host handled in handleUri but
    // missing from this list never reaches it.
    allowedHosts.put("private", true);
    allowedHosts.put("request", true);
    allowedHosts.put("track_event", true);
    allowedHosts.put("track_events", true);
    allowedHosts.put("console", true);
    allowedHosts.put("hideWidget", true);
    allowedHosts.put("refreshHeight", true);
    allowedHosts.put("refreshWidget", true);
    allowedHosts.put("updateCategory", true);
    allowedHosts.put("webview", true);
    allowedHosts.put("tip", true);
    allowedHosts.put("finish", true);
    allowedHosts.put("categoryDetail", true);
    allowedHosts.put("gp", true);
    allowedHosts.put("dispatch_message", true);
  }

  /**
   * Creates the handler before anything else, because reportLocalEvent and processMessageQueue
   * post to it.
   */
  protected BaseJsBridge(Context context, WebView webView, JSONObject trackInfo) {
    this.contextRef = new WeakReference<>(context);
    this.handler = new MessageHandler(Looper.getMainLooper(), this);
    setWebView(webView);
    setTrackInfo(trackInfo);
  }

  /**
   * Subclass hook that adds function names callable from the page. getMethodGroup calls it once
   * and caches the list.
   */
  protected void fillPublicMethods(List<String> methods) {
  }

  protected void fillProtectedMethods(List<String> methods) {
  }

  protected void fillLegacyMethods(List<String> methods) {
  }

  /**
   * Fills and caches a group on first request. For example, the first "public" call runs
   * fillPublicMethods and stores the list, and later calls return that same list. An unknown type
   * gets a new empty list on every call that is never cached.
   */
  protected List<String> getMethodGroup(String type) {
    List<String> methods = methodGroups.get(type);
    if (methods == null) {
      methods = new ArrayList<>();
      boolean found = false;
      if ("public".equals(type)) {
        found = true;
        fillPublicMethods(methods);
      } else if ("protected".equals(type)) {
        found = true;
        fillProtectedMethods(methods);
      } else if ("legacy".equals(type)) {
        found = true;
        fillLegacyMethods(methods);
      }

      if (found) {
        methodGroups.put(type, methods);
      }
    }
    return methods;
  }

  public void setWebView(WebView webView) {
    this.webViewRef = new WeakReference<>(webView);
  }

  public boolean isBridgeUri(Uri uri) {
    try {
      if (uri != null && ("bytedance".equals(uri.getScheme()) || "sslocal".equals(uri.getScheme()))) {
        String host = uri.getHost();
        return allowedHosts.containsKey(host);
      }
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * Passing null clears the listener; otherwise only a weak reference is kept, so the caller must
   * hold the listener strongly.
   */
  public void setListener(JsBridgeListener listener) {
    if (listener == null) {
      this.listenerRef = null;
    } else {
      this.listenerRef = new WeakReference<>(listener);
    }
  }

  public JsBridgeListener getListener() {
    return listenerRef != null ? listenerRef.get() : null;
  }

  /**
   * Only the bytedance scheme passes this check, even though reportLocalEvent would also accept
   * sslocal.
   */
  public void dispatchLocalUrl(String uriString) {
    if (uriString != null && uriString.startsWith("bytedance://")) {
      reportLocalEvent(uriString);
    }
  }

  /**
   * Callable from page JavaScript, which runs on a WebView background thread, so this method only
   * posts the URI to the main-thread handler. A true result means the URI was accepted and queued,
   * not that it has been handled.
   */
  @JavascriptInterface
  public boolean reportLocalEvent(final String uriString) {
    Logger.d(TAG, "reportLocalEvent: " + uriString);
    boolean isHandled = false;
    if (!StringUtils.isEmpty(uriString)) {
      try {
        Uri uri = Uri.parse(uriString);
        if (isBridgeUri(uri)) {
          isHandled = true;
          // 10: bridge uri to be handled on the main thread
          Message message = handler.obtainMessage(10);
          message.obj = uri;
          handler.sendMessage(message);
        }
      } catch (Exception e) {
      }
    }

    return isHandled;
  }

  /**
   * Runs on the main looper. What 10 carries a Uri and what 11 carries a JsMessage. Exceptions are
   * swallowed so that one bad message does not break the handler.
   */
  @Override
  public void handleMsg(Message msg) {
    if (msg == null) {
      return;
    }
    switch (msg.what) {
      case 10: // bridge uri
        try {
          Uri uri = null;
          if (msg.obj instanceof Uri) {
            uri = (Uri) msg.obj;
          }
          if (uri != null) {
            handleUri(uri);
          }
        } catch (Exception e) {
        }
        break;

      case 11: // js call from the message queue
        if (msg.obj instanceof JsMessage) {
          try {
            handleCall((JsMessage) msg.obj);
          } catch (Exception e) {
          }
        }
        break;

      default:
        break;
    }
  }

  /**
   * Routes by host. Allowed hosts with no branch here, such as webview or finish, fall through to
   * onUriHandled only.
   */
  public void handleUri(Uri uri) {
    if (uri != null) {
      try {
        String host = uri.getHost();
        if ("private".equals(host) || "dispatch_message".equals(host)) {
          handleInternalUrl(uri.toString());
        } else if ("console".equals(host)) {
          logJsMessage(uri);
        } else if ("track_event".equals(host) || "track_events".equals(host)) {
          handleTrackUri(uri);
        } else if ("refreshHeight".equals(host)) {
          handleRefreshHeight(uri);
        } else if ("refreshWidget".equals(host)) {
          handleRefreshWidget();
        } else if ("hideWidget".equals(host)) {
          handleHideWidget(uri);
        } else if ("tip".equals(host)) {
          handleTip(uri);
        } else if ("gp".equals(host)) {
          handleOpenMarket(uri);
        }
        // Subclass hook called after the built-in routing for every host, whether or not a branch
        // matched, unless an exception came first.
        onUriHandled(uri);
      } catch (Exception e) {
        Logger.w(TAG, "handleUri exception: " + e);
      }
    }
  }

  protected void onUriHandled(Uri uri) {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onDestroy() {
  }

  protected WebView getWebView() {
    return null != webViewRef ? webViewRef.get() : null;
  }

  /**
   * Returns null when the context has been collected or is not an Activity, and callers skip their
   * work in that case.
   */
  public Activity getActivity() {
    Context context = contextRef != null ? contextRef.get() : null;
    return context != null && context instanceof Activity ? (Activity) context : null;
  }

  /**
   * Serializes the envelope and passes it to the page's _handleMessageFromToutiao through a
   * javascript: URL. The message is dropped silently when the WebView is gone.
   */
  private void sendToJs(JSONObject object) {
    if (object == null) {
      return;
    }

    WebView webView = getWebView();
    if (webView != null) {
      String jsCmd = "javascript:ToutiaoJSBridge._handleMessageFromToutiao(" + object.toString() + ")";
      webView.loadUrl(jsCmd);
      if (Logger.isDebug()) {
        Logger.v(TAG, "js_msg " + jsCmd);
      }
    }
  }

  public void handleInternalUrl(String uriString) {
    if (uriString != null && uriString.startsWith("bytedance://")) {
      try {
        // Matches this exact string, trailing slash included, and asks the page to flush its
        // queue, which comes back as a setresult URI.
        if (uriString.equals("bytedance://dispatch_message/")) {
          WebView webView = getWebView();
          if (webView != null) {
            webView.loadUrl("javascript:ToutiaoJSBridge._fetchQueue()");
          }
        } else if (uriString.startsWith("bytedance://private/setresult/")) { // 可能是jsbridge的消息返回
          int start = "bytedance://private/setresult/".length();
          int end = uriString.indexOf('&', start);
          // indexOf returns -1 when there is no '&', so URIs without a scene separator are
          // ignored.
          if (end > 0) { // 获取 scene
            String scene = uriString.substring(start, end);
            String data = uriString.substring(end + 1);
            if (scene.equals("SCENE_FETCHQUEUE") && data.length() > 0) {
              processMessageQueue(data);
            }
          }
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Handles only messages of type "call". Pages loaded from the asset article folder may call any
   * function; any other page is limited to the legacy and then the public group, and the protected
   * group is not consulted here. A function found in neither group gets a callback with code -1.
   * Otherwise the callback is sent only when a callbackId exists and handleMethod returned true.
   */
  private void handleCall(JsMessage message) throws Exception {
    if ("call".equals(message.type)) {
      JSONObject jsonObject = new JSONObject();

      boolean hasMethod = false;
      WebView webView = getWebView();
      if (isAssetArticleUrl(webView != null ? webView.getUrl() : null)) {
        hasMethod = true;
      } else {
        List<String> legacy = getMethodGroup("legacy");
        if (legacy != null
                && legacy.contains(message.functionName)) {
          hasMethod = true;
        }

        if (!hasMethod) {
          List<String> pub = getMethodGroup("public");
          if (pub != null && pub.contains(message.functionName)) {
            hasMethod = true;
          }
        }
      }

      if (!hasMethod) {
        jsonObject.put("code", -1);
        sendCallback(message.callbackId, jsonObject);
        return;
      }

      boolean success = handleMethod(message, jsonObject);
      if (!StringUtils.isEmpty(message.callbackId) && success) {
        sendCallback(message.callbackId, jsonObject);
      }
    }
  }

  /**
   * Wraps params in the callback envelope the page's bridge reads. A null callbackId leaves out
   * the __callback_id key, because JSONObject.put with a null value removes the key.
   */
  protected void sendCallback(String callbackId, JSONObject params) {
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject();
      jsonObject.put("__msg_type", "callback");
      jsonObject.put("__callback_id", callbackId);
      if (params != null) {
        jsonObject.put("__params", params);
      }
      sendToJs(jsonObject);
    } catch (Exception e) {
    }
  }

  /**
   * Events without a name are dropped; otherwise they are sent with the __event_id envelope.
   */
  public void sendEvent(String eventName, JSONObject params) {
    JSONObject jsonObject;
    try {
      if (!StringUtils.isEmpty(eventName)) {
        jsonObject = new JSONObject();
        jsonObject.put("__msg_type", "event");
        jsonObject.put("__event_id", eventName);
        if (params != null) {
          jsonObject.put("__params", params);
        }

        sendToJs(jsonObject);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Default handles nothing. Subclasses fill jsonObject with the result and return true so that
   * handleCall sends it back.
   */
  protected boolean handleMethod(JsMessage message, JSONObject jsonObject) throws Exception {
    return false;
  }

  /**
   * Decodes the Base64 queue, parses it as a JSON array and posts each valid entry as message 11,
   * so entries run in order after the current message. An entry without __msg_type throws from
   * getString, and because the catch is outside the loop, the rest of the queue is abandoned.
   * Entries that have a type but no func are skipped.
   */
  private void processMessageQueue(String queueBase64) {
    try {
      // The decoded bytes are turned into text with the platform default charset.
      String msgQueueJson = new String(Base64.decode(queueBase64, Base64.NO_WRAP));
      if (Logger.isDebug()) {
        Logger.d(TAG, msgQueueJson);
      }
      JSONArray jsonA = new JSONArray(msgQueueJson);

      int len = jsonA.length();
      for (int i = 0; i < len; i++) {
        JSONObject object = jsonA.getJSONObject(i);
        JsMessage message = new JsMessage();
        message.type = object.getString("__msg_type");
        message.callbackId = object.optString("__callback_id", null);
        message.functionName = object.optString("func");
        message.params = object.optJSONObject("params");
        message.sdkVersion = object.optInt("JSSDK");
        if (!StringUtils.isEmpty(message.type)
                && !StringUtils.isEmpty(message.functionName)) {
          Message oj = handler.obtainMessage(11);
          oj.obj = message;
          handler.sendMessage(oj);
        }
      }
    } catch (Exception e) {
      if (Logger.isDebug()) {
        Logger.w(TAG, "failed to parse jsbridge msg queue " + queueBase64);
      } else {
        Logger.w(TAG, "failed to parse jsbridge msg queue");
      }
    }
  }

  /**
   * 是否是assets目录下的文章
   */
  public boolean isAssetArticleUrl(String url) {
    return url != null && url.startsWith("file:///android_asset/article/");
  }

  /**
   * Uri.getQueryParameter returns null for an absent parameter, so null is the usual result when
   * the parameter is missing. The empty string remains only if the lookup throws.
   */
  protected static String getQueryParam(Uri uri, String name) {
    String value = "";
    try {
      value = uri.getQueryParameter(name);
    } catch (Exception e) {
    }
    return value;
  }

  /**
   * Gives 0 for a missing or non-numeric value; for example, "height=120" gives 120 and
   * "height=abc" gives 0.
   */
  protected static int getIntQueryParam(Uri uri, String name) {
    String value = getQueryParam(uri, name);
    int i = 0;
    try {
      i = Integer.valueOf(value);
    } catch (Exception e) {
    }
    return i;
  }

  public void setTrackInfo(JSONObject trackInfo) {
    this.trackInfo = trackInfo;
  }

  public void setPageSource(String pageSource) {
    this.pageSource = pageSource;
  }

  private void logJsMessage(Uri uri) {
    String message = getQueryParam(uri, "msg");
    Logger.d(TAG, "js log, msg-->" + message);
  }

  /**
   * Builds a script that dispatches a DOM CustomEvent carrying params as its detail, and uses
   * RequestDidFinish when no name is given. If params cannot be turned into JSON, the detail stays
   * an empty object.
   */
  public void dispatchCustomEvent(String eventName, Map<String, Object> params) {
    WebView webView = getWebView();
    if (null != webView) {
      if (StringUtils.isEmpty(eventName)) {
        eventName = "RequestDidFinish";
      }
      String details = "{ 'detail': {}}";
      try {
        JSONObject object = new JSONObject(params);
        if (object != null) {
          details = "{ 'detail': " + object.toString() + "}";
        }
      } catch (Exception e) {
      }
      StringBuilder sb = new StringBuilder("javascript: (function(){ var event = new CustomEvent('");
      sb.append(eventName).append("', ").append(details).append(");document.dispatchEvent(event);}());");
      String jsstr = sb.toString();
      Logger.d("CustomJsEvent", jsstr);
      webView.loadUrl(jsstr);
    }
  }

  /**
   * Same script as dispatchCustomEvent, but the given object is used directly as the detail
   * without a fallback.
   */
  public void dispatchDetailEvent(String eventName, JSONObject object) {
    WebView webView = getWebView();
    if (null != webView) {
      if (StringUtils.isEmpty(eventName)) {
        eventName = "RequestDidFinish";
      }
      String details = "{ 'detail': " + object.toString() + "}";
      StringBuilder sb = new StringBuilder("javascript: (function(){ var event = new CustomEvent('");
      sb.append(eventName).append("', ").append(details).append(");document.dispatchEvent(event);}());");
      String jsstr = sb.toString();
      Logger.d("CustomJsEvent", jsstr);
      webView.loadUrl(jsstr);
    }
  }

  /**
   * For example, size "large" dispatches FontChanged with detail {"fontSize":"large"}.
   */
  public void notifyFontChanged(String size) {
    Map<String, Object> params = new HashMap<>();
    params.put("fontSize", size);
    dispatchCustomEvent("FontChanged", params);
  }

  public void notifyThemeChanged(String mode) {
    Map<String, Object> params = new HashMap<>();
    params.put("dayMode", mode);
    dispatchCustomEvent("ThemeChanged", params);
  }


  /**
   * Does nothing without a live Activity. track_event sends one event from event_name and
   * properties, while track_events reads a JSON array of {name, properties} objects and sends each
   * one. Only the single-event path returns true.
   */
  private boolean handleTrackUri(Uri uri) {
    Activity owner = getActivity();
    if (owner == null) {
      return false;
    }
    boolean handled = false;
    if ("track_event".equals(uri.getHost())) {
      trackEvent(owner, getQueryParam(uri, "event_name"), getQueryParam(uri, "properties"));
      handled = true;
    } else if ("track_events".equals(uri.getHost())) {
      String eventsJson = getQueryParam(uri, "events");
      JSONArray eventsArray;
      try {
        eventsArray = new JSONArray(eventsJson);
        if (eventsArray != null) {
          for (int i = 0; i < eventsArray.length(); i++) {
            JSONObject event = (JSONObject) eventsArray.get(i);
            if (event != null) {
              trackEvent(owner, event.optString("name"), event.optString("properties", null));
            }
          }
        }
      } catch (JSONException e) {
      }
    }

    return handled;
  }

  /**
   * Maps the View fields of trackInfo to Source fields. optString returns "" and never null, so
   * Source and Source Channel Parameter are set whenever trackInfo exists. For example,
   * {"View":"feed"} gives {"Source":"feed","Source Channel Parameter":""}.
   */
  protected JSONObject getSourceInfo() {
    JSONObject sourceInfo = null;
    if (trackInfo != null) {
      try {
        String view = trackInfo.optString("View");
        String viewChannel = trackInfo.optString("View Channel");
        String viewChannelParam = trackInfo.optString("View Channel Parameter");
        if (view != null) {
          sourceInfo = new JSONObject();
          sourceInfo.put("Source", view);
          if (!StringUtils.isEmpty(viewChannel)) {
            sourceInfo.put("Source Channel", viewChannel);
          }
          if (viewChannelParam != null) {
            sourceInfo.put("Source Channel Parameter",viewChannelParam);
          }
        }
      } catch (JSONException e) {
        Logger.logException(e);
      }
    }
    return sourceInfo;
  }

  /**
   * Null properties start from an empty object. Otherwise the JSON is merged with trackInfo when
   * present, page source is appended, and the result is sent to AnalyticsManager. Malformed
   * properties throw JSONException, which is caught, and the event is not sent.
   */
  protected void trackEvent(Context context, String event, String properties) {
    try {
      JSONObject propObject;
      if (properties == null) {
        propObject = new JSONObject();
      } else {
        propObject = new JSONObject(properties);
      }

      JSONObject finalPropObject = trackInfo != null ? com.ss.android.utils.app.AppUtils.mergeJson(trackInfo, propObject) : propObject;
      finalPropObject = com.ss.android.utils.app.AppUtils.appendPageSource(finalPropObject, pageSource);
      AnalyticsManager.trackEvent(context, event, finalPropObject);

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * A missing height reads as 0, which still passes the check below. The extra value is parsed
   * twice, and the second copy gets the first nested under its own "extra" key. A missing or
   * invalid extra leaves extraObject null and is logged.
   */
  private void handleRefreshHeight(Uri uri) {
    int height = getIntQueryParam(uri, "height");
    String extraStr = getQueryParam(uri, "extra");
    JSONObject extraObject = null;
    try {
      JSONObject tempExtra = new JSONObject(extraStr);
      extraObject = new JSONObject(extraStr);
      extraObject.put("extra", tempExtra);
    } catch (Exception e) {
      Logger.logException(e);
    }
    if (height >= 0) {
      JsBridgeListener listener = getListener();
      if (listener != null) {
        listener.onHeightChanged(height, extraObject);
      }
    }
  }

  private void handleRefreshWidget() {
    JsBridgeListener listener = getListener();
    if (listener != null) {
      listener.onRefreshWidget();
    }
  }

  /**
   * Calls the listener only when extra is non-empty. If extra is not valid JSON, the listener
   * receives null.
   */
  private void handleHideWidget(Uri uri) {
    String extra = getQueryParam(uri, "extra");
    if (!StringUtils.isEmpty(extra)) {
      JSONObject extraObject = null;
      try {
        extraObject = new JSONObject(extra);
      } catch (Exception e) {
      }
      JsBridgeListener listener = getListener();
      if (listener != null) {
        listener.onHideWidget(extraObject);
      }
    }
  }

  /**
   * Shows msg as a short toast on the owning Activity, and does nothing when the Activity is gone.
   */
  private void handleTip(Uri uri) {
    String msg = getQueryParam(uri, "msg");
    Activity activity = getActivity();
    if (activity != null) {
      Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
  }

  private void handleOpenMarket(Uri uri) {
    Activity activity = getActivity();
    if (activity != null) {
      AppUtils.openMarket(activity);
    }
  }

}
