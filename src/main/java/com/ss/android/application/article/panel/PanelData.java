/*
 * Holds one panel widget: its config (URLs, callback or event name, height, refresh interval), its
 * HTML template with local scripts, the fetched JSON data, and the flags that decide when to
 * refetch. extractFields reads these values from a JSON object, and prepareExtraData writes them
 * into a CellRef's extras under the same keys, so the two must stay in step when a key changes.
 * isValid is the gate that PanelThread and PanelViewHolder check before fetching or showing
 * anything. shouldRefresh combines dataFlag, refreshInterval, lastTimestamp and forceRefresh, and
 * copyFrom moves cached template and data onto a freshly parsed instance.
 */
package com.ss.android.application.article.panel;

import com.ss.android.application.article.cell.CellRef;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanelData {

    public long widgetId; //数据id
    public int refreshInterval; //自动刷新时间间隔(s)
    public boolean deleted; //删除标志
    public int cellHeight; //布局高度，用cell_height变量获取
    /**
     * Volatile, so a write from one thread is seen by reads on another; false makes shouldRefresh
     * return true.
     */
    public volatile boolean dataFlag; //获取数据成功标志
    public boolean forceRefresh; //强制刷新标志
    public String dataCallback; //新闻出口callback
    public String eventName; //首页出口事件
    public String templateUrl; //html页面模板接口
    /**
     * Starts as an empty string, and extractFields fills it with optString, which never returns
     * null; copyFrom calls equals on it.
     */
    public String templateMd5 = ""; //html页面模板匹配分类md5
    public String templateHtml = ""; //html页面模板
    /**
     * Marks the template HTML as missing or stale: copyFrom sets it when the cached HTML is empty
     * or the cached md5 differs from this one.
     */
    public boolean templateEmpty = false;
    public String dataUrl; //数据接口
    public List<String> localScripts = new ArrayList<String>(); //html页面加载脚本
    public String baseUrl; //html页面加载基础路径
    public JSONObject data = new JSONObject(); //数据
    public JSONObject extra; //额外数据
    /**
     * Time in milliseconds of the last data fetch; 0 makes the interval check in shouldRefresh
     * pass at once.
     */
    public long lastTimestamp;

    public PanelData() {
    }

    /**
     * With bClearHtml true, only the config fields are read; scripts, template, data, dataFlag and
     * lastTimestamp keep their current values. Any exception is logged and swallowed, so fields
     * set before the failure take the new values and the rest keep the old ones.
     */
    public void extractFields(JSONObject panelItem, boolean bClearHtml) {
        try {
            widgetId = panelItem.optLong("id");
            cellHeight = panelItem.optInt("cell_height");
            dataCallback = panelItem.optString("data_callback");
            eventName = panelItem.optString("event_name");
            dataUrl = panelItem.optString("data_url");
            deleted = panelItem.optBoolean("delete");
            // 刷新间隔至少10秒
            refreshInterval = Math.max(panelItem.optInt("refresh_interval"), 10);
            templateMd5 = panelItem.optString("template_md5");
            templateUrl = panelItem.optString("template_url");

            if (!bClearHtml) {
                JSONArray scriptArray = panelItem.optJSONArray("local_scripts");
                // The script list is replaced only when the array is present; otherwise the
                // previous list is kept.
                if (scriptArray != null) {
                    localScripts.clear();
                    for (int i = 0; i < scriptArray.length(); i++) {
                        localScripts.add(scriptArray.optString(i));
                    }
                }
                templateHtml = panelItem.optString("template_html");

                templateEmpty = StringUtils.isEmpty(templateHtml);
                // optJSONObject returns null when the key is missing or not an object, so data can
                // become null here.
                data = panelItem.optJSONObject("data");
                // Boolean.valueOf is true only for "true", ignoring case; a missing key gives "",
                // hence false, and that forces a refresh.
                dataFlag = Boolean.valueOf(panelItem.optString("data_flag"));
                Logger.debug("Panel", "extract dataFlag from db, dataFlag-->" + dataFlag);
                String lastTime = panelItem.optString("last_timestamp");
                // A non-numeric string throws NumberFormatException, which the catch below
                // handles; zero or negative values leave lastTimestamp unchanged.
                if (!StringUtils.isEmpty(lastTime)) {
                    long timestamp = Long.valueOf(lastTime);
                    if (timestamp > 0) {
                        lastTimestamp = timestamp;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error("Panel", "exception in extractFields " + ex.toString());
        }
    }

    /**
     * Carries only the widget id, under the key "Widget ID"; returns null if the put fails.
     */
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("Widget ID", widgetId);
        } catch (JSONException e) {
            json = null;
        }
        return json;
    }

    /**
     * Every condition must hold: positive id and height, at least one of callback or event name,
     * HTTP data and template URLs, and a non-empty md5.
     */
    public static boolean isValid(PanelData data) {
        return data != null &&
                data.widgetId > 0 &&
                data.cellHeight > 0 &&
                (!StringUtils.isEmpty(data.dataCallback) ||
                        !StringUtils.isEmpty(data.eventName)) &&
                AppUtils.isHttpUrl(data.dataUrl) &&
                AppUtils.isHttpUrl(data.templateUrl) &&
                !StringUtils.isEmpty(data.templateMd5);
    }

    /**
     * The seconds are multiplied by 1000L, so the math is done in long. Example: interval 10 and
     * last fetch 5000 ms ago gives 10000 <= 5000, which is false, so the result depends only on
     * dataFlag and forceRefresh.
     */
    public boolean shouldRefresh() {
        return !dataFlag || // dataFlag为false,进行刷新
                refreshInterval * 1000L <= System.currentTimeMillis() - lastTimestamp || // 每过了一个刷新周期,进行刷新
                forceRefresh; // 强制刷新标志为true,进行刷新
    }

    /**
     * 如果缓存的template变化了,则需要使用新的template,同时要拉数据
     *
     * @param dst 被更新的数据
     * @param src 缓存的数据
     */
    public static void copyFrom(PanelData dst, PanelData src) {
        // The call does nothing if either argument is null. src.templateMd5 must be non-null for
        // the comparison; forceRefresh is set unconditionally, so shouldRefresh on dst returns
        // true.
        if (dst != null && src != null) {
            dst.templateHtml = src.templateHtml;
            dst.templateEmpty = StringUtils.isEmpty(dst.templateHtml) || !src.templateMd5.equals(dst.templateMd5);
            dst.dataFlag = src.dataFlag;
            dst.forceRefresh = true;
            dst.data = src.data;
            dst.lastTimestamp = src.lastTimestamp;
        }
    }

    /**
     * 准备保存到数据库的额外字段
     *
     * @param panelItem
     * @param bClearHtml 是否做clear处理
     */
    public static void prepareExtraData(CellRef panelItem, boolean bClearHtml) {
        // Writes each field under the key extractFields reads it from, plus base_url.
        // lastTimestamp is stored as a string because extractFields parses it from a string.
        CellRef.appendExtra(panelItem, "cell_height", panelItem.essayExtra.cellHeight);
        CellRef.appendExtra(panelItem, "data_callback", panelItem.essayExtra.dataCallback);
        CellRef.appendExtra(panelItem, "event_name", panelItem.essayExtra.eventName);
        CellRef.appendExtra(panelItem, "data_url", panelItem.essayExtra.dataUrl);
        CellRef.appendExtra(panelItem, "delete", panelItem.essayExtra.deleted);
        CellRef.appendExtra(panelItem, "refresh_interval", panelItem.essayExtra.refreshInterval);
        CellRef.appendExtra(panelItem, "template_url", panelItem.essayExtra.templateUrl);
        CellRef.appendExtra(panelItem, "local_scripts", panelItem.essayExtra.localScripts);
        CellRef.appendExtra(panelItem, "template_md5", panelItem.essayExtra.templateMd5);
        CellRef.appendExtra(panelItem, "base_url", panelItem.essayExtra.baseUrl);
        CellRef.appendExtra(panelItem, "template_html", panelItem.essayExtra.templateHtml);
        CellRef.appendExtra(panelItem, "last_timestamp", String.valueOf(panelItem.essayExtra.lastTimestamp));
        // Storing empty data and "false" means a later extractFields yields dataFlag false, so the
        // data is fetched again.
        if (bClearHtml) {
            // 不保存data
            CellRef.appendExtra(panelItem, "data", "");
            CellRef.appendExtra(panelItem, "data_flag", "false");
        } else {
            // A null data object is stored as an empty string.
            CellRef.appendExtra(panelItem, "data", panelItem.essayExtra.data != null ? panelItem.essayExtra.data : "");
            CellRef.appendExtra(panelItem, "data_flag", String.valueOf(panelItem.essayExtra.dataFlag));
        }
        Logger.verbose("Panel", "prepareExtraData called, data_flag-->" + panelItem.essayExtra.dataFlag + ", cleanData-->" + bClearHtml);
    }
}
