/*
 * Fetches a panel's template, its data, or both over HTTP, writes the results into the CellRef's
 * PanelData, persists them through ArticleDbHelper.saveCategoryOther, and then posts the panel to
 * the handler. When both are requested, the template goes first and the data is fetched only if
 * the template succeeded. Saving the template clears the stored data, and the data fetch that
 * follows refills it. The two static fetch methods can also be called on their own; each returns
 * false unless the panel is a cell4 with valid PanelData.
 */
package com.ss.android.application.article.panel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.application.app.appdata.ArticleDbHelper;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PanelThread extends ApiResponse {

    private Context context;

    private CellRef panel;
    private Handler handler;
    private boolean fetchTemplateAndData;
    //构造方法
    public PanelThread(Context context, CellRef companel, Handler handler, boolean fetchTemplateAndData) {
        // Keeps the application context, so this object holds no reference to an Activity context.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.panel = companel;
        this.fetchTemplateAndData = fetchTemplateAndData;
    }

    @Override
    public void run(){

        ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(context);
        boolean success = false;
        if (fetchTemplateAndData) {
            success = fetchPanelTemplate(dbHelper, panel);
            // The && short-circuits: a failed template fetch skips the data fetch.
            success = success && fetchPanelData(dbHelper, panel);
        } else {
            success = fetchPanelData(dbHelper, panel);
        }
        // The message's what is 10 on success and 11 on failure, and its obj is the panel.
        int type = success ? 10 : 11;
        if (handler != null) {
            Message msg = handler.obtainMessage(type, panel);
            handler.sendMessage(msg);
        }
    }


    /**
     * 与后台交互,获取在首页显示的数据
     * @param dbHelper   将数据存储,刷新缓存
     * @param panel      用来索取数据的cell
     * @return           是否获取到了有效的数据
     */
    public static boolean fetchPanelData(ArticleDbHelper dbHelper, CellRef panel) {
        // Issues a GET on dataUrl, parses the body as a JSON object, tags it with the widget id
        // and the cell key as "category", and stores it as panelData.data.
        boolean success = false;
        if (Logger.isDebugEnabled()) {
            Logger.debug("PanelThread", "fetch panel data");
        }
        if (panel != null &&
                panel.isCell4() &&
                PanelData.isValid(panel.essayExtra)) {
            PanelData panelData = panel.essayExtra;

            String url = panelData.dataUrl;
            try {
                String response = NetworkUtils.executeGet(-1, url);
                // An empty body leaves success false and leaves the previous data in place.
                if (!StringUtils.isEmpty(response)) {
                    JSONObject dataObject = new JSONObject(response);
                    dataObject.put("id", panelData.widgetId);
                    dataObject.put("category", panel.cellKey);
                    panelData.data = dataObject;
                    success = true;
                    Logger.debug("PanelThread", "get dataObj-->" + panelData.data.toString());
                }

            } catch (Exception e) {
                Logger.error("PanelThread", "exception when get panel data : " + e.toString());
            }
            // The save also runs on failure: dataFlag records the outcome and lastTimestamp the
            // attempt time, so a failure keeps shouldRefresh true through dataFlag, while
            // forceRefresh is cleared either way.
            if (dbHelper != null) {
                try {
                    panelData.dataFlag = success;
                    panelData.forceRefresh = false;
                    Logger.debug("PanelThread", "panel.dataFlag-->" + panelData.dataFlag);
                    panelData.lastTimestamp = System.currentTimeMillis();
                    PanelData.prepareExtraData(panel, false);
                    dbHelper.saveCategoryOther(panel);
                    Logger.info("PanelThread", "getPanelData, saveCategoryOther! dataFlag=" + panel.essayExtra.dataFlag);
                } catch (Exception e) {
                }
            }
        }
        return success;
    }

    /**
     * 与后台交互,获取panel的模板
     * @param dbHelper 将模板html存储到缓存
     * @param panel    用来索取模板的cell
     * @return         是否获取到了有效的模板数据
     */
    public static boolean fetchPanelTemplate(ArticleDbHelper dbHelper, CellRef panel) {
        // Expects an API-success JSON whose "data" object holds template_html, template_md5,
        // base_url and optional local_scripts. The early returns skip the save below.
        boolean success = false;
        if (Logger.isDebugEnabled()) {
            Logger.debug("PanelThread", "fetch panel html");
        }
        if (panel != null &&
                panel.isCell4() &&
                PanelData.isValid(panel.essayExtra)) {
            PanelData panelData = panel.essayExtra;

            String url = panelData.templateUrl;
            try {
                String resultStr = NetworkUtils.executeGet(-1, url);
                if (StringUtils.isEmpty(resultStr)) {
                    return false;
                }
                JSONObject response = new JSONObject(resultStr);
                if (!isApiSuccess(response)) {
                    Logger.debug("PanelThread", "get panel template html error: " + response);
                    return false;
                }
                // getJSONObject throws JSONException when "data" is missing or is not an object;
                // the catch below turns that into false.
                JSONObject dataObject = response.getJSONObject("data");
                if (dataObject == null) {
                    return false;
                }
                JSONArray scriptArray = dataObject.optJSONArray("local_scripts");
                if (scriptArray != null) {
                    panelData.localScripts.clear();
                    for (int i = 0; i < scriptArray.length(); i++) {
                        panelData.localScripts.add(scriptArray.optString(i));
                    }
                }
                panelData.templateHtml = dataObject.optString("template_html");
                // Runs after localScripts and templateHtml are filled, because it reads both. Its
                // isValid check sees templateMd5 as it was before this response.
                injectScripts(panelData);
                panelData.templateMd5 = dataObject.optString("template_md5");
                panelData.baseUrl = dataObject.optString("base_url");
                // A response counts as success only if it carries non-empty template HTML.
                success = !StringUtils.isEmpty(panelData.templateHtml) ? true : false;
            } catch (Exception e) {
                success = false;
                Logger.error("PanelThread", "exception when get panel template html : " + e.toString());
            }
            if (success && dbHelper != null) {
                // 写到db中，data被清空
                panelData.data = null;
                panelData.templateEmpty = false;
                PanelData.prepareExtraData(panel, true);
                dbHelper.saveCategoryOther(panel);
                Logger.info("PanelThread", "getPanelTemplate, saveCategoryOther! dataFlag=" + panel.essayExtra.dataFlag);
            }
        }
        return success;
    }

    /**
     * 将模板中的占位符替换成需要的js脚本
     */
    private static void injectScripts(PanelData data) {
        // Does nothing unless the panel is valid and has HTML. String.replace swaps every
        // occurrence of each placeholder.
        if (PanelData.isValid(data) && !StringUtils.isEmpty(data.templateHtml)) {

            // dayMode is "0" in night mode and "1" otherwise; the same mapping is sent to the page
            // by PanelViewHolder.updateTheme.
            String globalConfig = "<script type=\"text/javascript\">\n" +
                    "    window.globalConfig = {\n" +
                    "        dayMode: " + (ThemeManager.getInstance().nightMode ? "0" : "1") + "\n" +
                    "    };\n" +
                    "</script>";
            data.templateHtml = data.templateHtml.replace("<!--{GLOBAL_CONFIG}-->", globalConfig);

            String scripts = "";
            for (int i = 0; i < data.localScripts.size(); i++) {
                String script = "<script type=\"text/javascript\" src=\"file:///android_asset/article/FILENAME\"></script>";
                scripts += script.replace("FILENAME", data.localScripts.get(i)) + "\n";
            }
            // With no local scripts, the LOCAL_SCRIPTS placeholder is left in the HTML.
            if (!StringUtils.isEmpty(scripts)) {
                data.templateHtml = data.templateHtml.replace("<!--{LOCAL_SCRIPTS}-->", scripts);
            }
        }
    }


}
