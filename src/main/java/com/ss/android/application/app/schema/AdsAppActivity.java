/*
 * Turns an incoming app-scheme URI into an in-app screen and launches it. openFallbackPage builds
 * the target with parseUri and falls back to the app's launch intent. It then adds notification
 * extras and uses handleUri together with the task check to decide whether to start in a new task,
 * recording the choice in the "stay_tt" extra (0 stays, 1 new task). parseUri branches on the
 * host: "detail" opens an article or video detail page, "channel" opens a category page, and
 * "cold_boot_detail" first stores campaign parameters through launchOrFallback and then opens a
 * channel, search or detail page.
 */
package com.ss.android.application.app.schema;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.SingleAppData;
import com.ss.android.application.app.search.SearchActivity;
import com.ss.android.application.article.cell.ArticleListUtils;
import com.ss.android.application.article.detail.DetailIntentFactory;
import com.ss.android.application.article.feed.CategoryActivity;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class AdsAppActivity extends AppSchemaBaseActivity {

    @Override
    protected boolean handleUri(Uri uri) {
        boolean stayOriginTask = false;
        if (uri != null) {
            String gdLabel = uri.getQueryParameter("gd_label");
            if ("detail".equals(uri.getHost())) {
                if ("toutiao_yy".equals(gdLabel)) {
                    stayOriginTask = true;
                } else {
                    try {
                        String stayTTS = uri.getQueryParameter("stay_tt");
                        if ("0".equals(stayTTS)) {
                            stayOriginTask = true;
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
        }
        return stayOriginTask;
    }

    @Override
    protected void openFallbackPage() {

        if (Logger.isEnabled()) Logger.debug("AdsAppActivity", "startAppActivity start");
        // A null from parseUri (unknown host, missing group id, or instant_execute of 0) opens the
        // app's own launch intent.
        Intent intent = parseUri();
        if (intent == null) {
            intent = AppUtils.getLaunchIntentForPackage(this, getPackageName());
        }
        try {
            if (isFromNotification) {
                //notify
                intent.putExtra("from_notification", true);
                intent.putExtra("message_push_extra", pushExtra);
            }
            boolean stayOriginTask = handleUri(uri);
            // Launches the app started itself always get stay_tt 1 and no new-task flag; the task
            // checks below apply only to launches from outside.
            if (!isFromSelf) {
                boolean isActivityInThirdAppTask = isTaskFromOtherApp();
                if (isActivityInThirdAppTask) {
                    if (Logger.isEnabled())
                        Logger.debug("AdsAppActivity", "isActivityInThirdAppTask = true");
                    // In another app's task, staying leaves the screen in that task, while not
                    // staying adds FLAG_ACTIVITY_NEW_TASK to move it into a separate task.
                    if (stayOriginTask) {
                        if (Logger.isEnabled())
                            Logger.debug("AdsAppActivity", "stayOriginTask = true");
                        intent.putExtra("stay_tt", 0);
                    } else {
                        if (Logger.isEnabled())
                            Logger.debug("AdsAppActivity", "stayOriginTask = false");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("stay_tt", 1);
                    }
                } else {
                    if (Logger.isEnabled())
                        Logger.debug("AdsAppActivity", "isActivityInThirdAppTask = false");
                    if (stayOriginTask) {
                        if (Logger.isEnabled())
                            Logger.debug("AdsAppActivity", "stayOriginTask = true");
                        intent.putExtra("stay_tt", 0);
                        try {
                            Intent baseIntent = null;
                            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            // list is ordered starting with the foreground task,
                            // so the second entry is the previous task.
                            List<ActivityManager.RecentTaskInfo> task_list_order = am.getRecentTasks(
                                    2, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                            if (task_list_order != null && task_list_order.size() > 1) {
                                baseIntent = task_list_order.get(1).baseIntent;
                            }
                            if (baseIntent != null) {
                                intent.putExtra("previous_task_id", task_list_order.get(1).id);
                                intent.putExtra("previous_task_intent", baseIntent.toUri(Intent.URI_INTENT_SCHEME));
                            }
                        } catch (Exception ex) {
                        }
                    } else {
                        if (Logger.isEnabled())
                            Logger.debug("AdsAppActivity", "stayOriginTask = false");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("stay_tt", 1);
                    }
                }
            } else {
                intent.putExtra("stay_tt", 1);
            }
            startActivity(intent);
            if (Logger.isEnabled()) Logger.debug("AdsAppActivity", "startAppActivity end");

        } catch (Exception e) {
            Logger.error("ads app activity", "start error" + e.toString());
        }

    }

    private Intent parseUri() {
        Intent intent = null;
        if (Logger.isEnabled()) Logger.debug("AdsAppActivity", "getAppIntent start");
        try {
            if ("detail".equals(host)) {
                if (Logger.isEnabled()) Logger.debug("AdsAppActivity", "detail start");
                long groupId = getLongParam("group_id");
                long itemId = getLongOrDefault("item_id", 0);
                // Missing optional parameters default to item id 0, aggr type 0 and detail type 1;
                // the video check on detail type picks the video or the plain detail intent.
                int aggrType = getIntOrDefault("aggr_type", 0);
                String logExtra = getStringParam("log_extra");
                // detail type decides between article and video detail pages
                int detailType = getIntOrDefault("detail_type", 1);
                boolean isJumpComment = uri == null ? false :
                        isTrueParam(uri.getQueryParameter("showcomment"));
                boolean isNoHwAcceleration = uri == null ? false :
                        isTrueParam(uri.getQueryParameter("no_hw"));
                // A group id of 0 or below leaves intent null, so the caller falls back to the
                // launch intent.
                if (groupId > 0) {
                    String gdLabel = getStringParam("gd_label");

                    if (ArticleListUtils.isVideoArticleType(detailType)) {
                        intent = DetailIntentFactory.getInstance().newVideoDetailIntent(this);
                    } else {
                        intent = DetailIntentFactory.getInstance().newDetailIntent(this);
                    }
                    intent.putExtra("view_single_id", true);
                    intent.putExtra("group_id", groupId);
                    intent.putExtra("item_id", itemId);
                    intent.putExtra("aggr_type", aggrType);
                    intent.putExtra("detail_type", detailType);
                    if (!StringUtils.isEmpty(logExtra)) {
                        intent.putExtra("log_extra", logExtra);
                    }
                    // detail_source is filled in order of precedence: the gd_label text, else
                    // notification JSON, else JSON with source_param or "Open Url" when that is
                    // empty.
                    if (!StringUtils.isEmpty(gdLabel)) {
                        intent.putExtra("detail_source", gdLabel);
                    } else if (isFromNotification) {
                        try {
                            AnalyticsManager.setLaunchSource("Click Notification");
                            JSONObject extra = new JSONObject();
                            extra.put("Source", "Notification");
                            // msgFrom 1, 2 and 3 map to "notify", "alert" and "window"; any other
                            // value omits the notification type.
                            switch (msgFrom) {
                                case 1:
                                    extra.put("Source Notification Type", "notify");
                                    break;
                                case 2:
                                    extra.put("Source Notification Type", "alert");
                                    break;
                                case 3:
                                    extra.put("Source Notification Type", "window");
                                    break;
                            }
                            // The extra is stored before View, Aggr Type, Group ID and Item ID are
                            // added, so the detail page sees only the Source fields while the
                            // tracked event gets all of them, merged with log_extra when it is
                            // present.
                            intent.putExtra("detail_source", extra.toString());
                            extra.put("View", "Notification");
                            extra.put("Aggr Type", aggrType);
                            extra.put("Group ID", groupId);
                            extra.put("Item ID", itemId);
                            AnalyticsManager.trackEvent(
                                    this, "Article Click", StringUtils.isEmpty(logExtra) ? extra : AppUtils.mergeJson(extra, logExtra));
                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            String detailSource = appendExtra.getString("source_param");
                            jsonObject.put("Source", StringUtils.isEmpty(detailSource) ? "Open Url" : detailSource);
                            intent.putExtra("detail_source", jsonObject.toString());
                        } catch (Exception e) {
                        }
                    }
                    if (isNoHwAcceleration) {
                        intent.putExtra("bundle_no_hw_acceleration", isNoHwAcceleration);
                    }
                    if (isJumpComment) {
                        intent.putExtra("is_jump_comment", isJumpComment);
                    }

                    if (Logger.isEnabled()) Logger.debug("AdsAppActivity", "detail end");
                }
            } else if ("channel".equals(host)) {
                //open channel
                intent = new Intent(this, CategoryActivity.class);
                String category = getStringParam("category");
                String channelName = getStringParam("name");
                intent.putExtra("category", category);
                intent.putExtra("channel_name", channelName);
                String detailSource = appendExtra.getString("source_param");
                if (!StringUtils.isEmpty(detailSource)) {
                    intent.putExtra("channel_detail_source", detailSource);
                }
            } else if ("cold_boot_detail".equals(host)) {
                // Campaign parameters are saved before the instant_execute check, so they are
                // stored even when the value is 0 and no screen is opened here.
                launchOrFallback();
                int instant_execute = getIntOrDefault(
                        "instant_execute", 1);
                if (instant_execute == 0) {
                    return intent;
                }
                long groupId = getLongParam("group_id");
                String channel = getStringParam("channel_id");
                String searchQuery = getStringParam("search_query");
                // Precedence is channel id, then search query, then group id; the first two clear
                // the existing task stack (CLEAR_TASK only on Honeycomb and later) so the target
                // screen becomes the root.
                if (!TextUtils.isEmpty(channel)) {
                    intent = SingleAppData.getSingleton().createIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    intent.putExtra("open_category_name", channel);
                } else if (!TextUtils.isEmpty(searchQuery)) {
                    intent = new Intent(this, SearchActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    intent.putExtra("search_query_keyword", searchQuery);
                } else if (groupId > 0) {
                    long itemId = getLongOrDefault("item_id", 0);
                    int aggrType = getIntOrDefault("aggr_type", 0);
                    String logExtra = getStringParam("log_extra");
                    int detailType = getIntOrDefault("detail_type", 1);
                    if (ArticleListUtils.isVideoArticleType(detailType)) {
                        intent = DetailIntentFactory.getInstance().newVideoDetailIntent(this);
                    } else {
                        intent = DetailIntentFactory.getInstance().newDetailIntent(this);
                    }
                    intent.putExtra("view_single_id", true);
                    intent.putExtra("group_id", groupId);
                    intent.putExtra("item_id", itemId);
                    intent.putExtra("aggr_type", aggrType);
                    intent.putExtra("detail_type", detailType);
                    if (!StringUtils.isEmpty(logExtra)) {
                        intent.putExtra("log_extra", logExtra);
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    String detailSource = appendExtra.getString("source_param");
                    jsonObject.put("Source", StringUtils.isEmpty(detailSource) ? "Open Url" : detailSource);
                    intent.putExtra("detail_source", jsonObject.toString());
                } catch (Exception e) {
                }
            }

            // swipe_mode 2 is added to every intent this method returns, whichever host produced
            // it.
            if (intent != null) {
                intent.putExtra("swipe_mode", 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Stores a SchemaParams in AppData when at least one of the four campaign parameters is
     * non-empty; the group id, channel id, search query and tag go into name, value, type and
     * source in that order, and empty ones are stored as read.
     */
    private void launchOrFallback() {
        Logger.debug("cold boot", "tryFetchColdBootStreamParam()");
        String campaignGroupId = getStringParam("campaign_group_id");
        String campaignChannelId = getStringParam("campaign_channel_id");
        String campaignSearchQuery = getStringParam("campaign_search_query");
        String campaignTag = getStringParam("campaign_tag");
        boolean saveSchema = false;
        if (!StringUtils.isEmpty(campaignGroupId)) {
            saveSchema = true;
        }
        if (!StringUtils.isEmpty(campaignChannelId)) {
            saveSchema = true;
        }
        if (!StringUtils.isEmpty(campaignSearchQuery)) {
            saveSchema = true;
        }
        if (!StringUtils.isEmpty(campaignTag)) {
            saveSchema = true;
        }
        if (saveSchema) {
            SchemaParams data = new SchemaParams();
            data.name = campaignGroupId;
            data.value = campaignChannelId;
            data.type = campaignSearchQuery;
            data.source = campaignTag;
            AppData.getInstance().setCampaignParams(data);
        }
    }
}
