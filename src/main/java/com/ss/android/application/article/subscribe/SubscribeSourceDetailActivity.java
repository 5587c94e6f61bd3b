/*
 * Shows the home page of one subscribed source: a feed fragment with a header and a follow button
 * that toggles the source's subscription. The intent's "data" JSON supplies the id, title, icon
 * and description. The page closes when that JSON is unreadable or the id is not positive. A tap
 * updates the button at once and sends action 23 or 24. The result listener then commits the
 * change to SubscribeManager or reverts the button. The activity also listens to SubscribeManager,
 * so any add or remove redraws the button from the manager's state. buildLogParams and
 * getMergedLogParams provide the analytics fields used here and by the hosted fragment.
 */
package com.ss.android.application.article.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.batchaction.ActionRecord;
import com.ss.android.application.app.batchaction.ActionResultListener;
import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.feed.FeedPageView;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity2;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubscribeSourceDetailActivity extends BaseActivity2 implements SubscribeListener {

    TextView followButton; // 关注按钮
    /**
     * A non-positive or unparsable value finishes the activity.
     */
    long sourceId; // subscribe_source的id
    String title;
    String titleImage;
    String description;
    SubscribeManager subscribeManager;
    DiggBuryPresenter batchActionHelper;

    private TextView backButton3;
    private View rootView5;
    private FeedPageView feedFragment;
    /**
     * Raw "ext_json" intent extra; getExtJsonObject parses it each time it is needed.
     */
    private String extJson;

    @Override
    protected int getLayoutRes() {
        return R.layout.subscribe_source_detail_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Sends the follow/unfollow requests; its listener below is the only place the manager's
        // set is changed from this page.
        batchActionHelper = new DiggBuryPresenter(this, AppData.getInstance(),
                null, null);
        batchActionHelper.setListener(new ActionResultListener() {
            @Override
            public void onActionResult(boolean success, ActionRecord record) {
                // 23: follow, 24: unfollow
                if (record.actionCode == 23 ||
                        record.actionCode == 24) {
                    // Re-enables the button that the click handler disabled, whether the request
                    // succeeded or not.
                    followButton.setEnabled(true);
                    // The manager is not yet changed when the result arrives, so "not subscribed"
                    // means this result is for a follow. Example: not followed, tap sends 23, and
                    // success adds the source.
                    final boolean isFollow = !subscribeManager.isSubscribed(sourceId);
                    if (success) {
                        if (isFollow) {
                            SubscribeSource item = new SubscribeSource();
                            item.setDescription(description);
                            item.setIconUrl(titleImage);
                            try {
                                item.setSourceId(sourceId);
                            } catch (Exception e) {
                                // ignore
                            }
                            item.setSourceName(title);
                            // Triggers onSubscribeChanged on all listeners, including this
                            // activity, which redraws the button from the manager.
                            subscribeManager.addSubscription(item);
                        } else {
                            subscribeManager.removeSubscription(sourceId);
                        }
                    } else {
                        // !isFollow is the state before the tap, so a failed request puts the
                        // button back as it was.
                        setFollowState(!isFollow);
                    }
                }
            }
        });
        subscribeManager = SubscribeManager.getInstance();
        subscribeManager.addListener(this);

        rootView5 = findViewById(R.id.root_view);

        backButton3 = (TextView) findViewById(R.id.back);
        backButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        followButton = (TextView) findViewById(R.id.follow_btn);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks further taps until onActionResult re-enables it, so only one request is
                // in flight from this button.
                v.setEnabled(false);
                final boolean isFollow = !subscribeManager.isSubscribed(sourceId);
                // Optimistic update: the button changes before the server answers, and the result
                // listener keeps or reverts it.
                setFollowState(isFollow);

                String id = String.valueOf(sourceId);
                batchActionHelper.sendIdAction(isFollow ? 23 :
                        24, id);

                Map<String, Object> params = new HashMap<>();
                params.put("Subscribe Source ID", id);
                trackEvent(isFollow ? "Subscribe Source Follow" : "Subscribe Source Unfollow",
                        params);
            }
        });

        Intent intent = getIntent();
        String data = null;
        String category = null;
        if (intent != null) {
            category = intent.getStringExtra("category");
            data = intent.getStringExtra("data");
            try {
                JSONObject obj = new JSONObject(data);
                // optString gives "" for a missing key, and Long.valueOf("") throws, so a missing
                // id lands in the catch and finishes the page.
                sourceId = Long.valueOf(obj.optString("category_parameter"));
                titleImage = obj.optString("title_image");
                title = obj.optString("title");
                description = obj.optString("description");
                if (sourceId <= 0) {
                    // finish only schedules the close, so the rest of initViews, including adding
                    // the fragment, still runs.
                    finish(); // 直接关闭掉
                }

                setFollowState(subscribeManager.isSubscribed(sourceId));
            } catch (Exception e) {
                finish();
            }

            extJson = intent.getStringExtra("ext_json");
        }

        // The fragment reads "data" again for its header; the id is passed as text.
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("category_parameter", String.valueOf(sourceId));
        bundle.putString("data", data);
        SubscribeSourceFragment fragment = (SubscribeSourceFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // After recreation the fragment manager already holds the fragment, so it is reused rather
        // than a second one being added.
        if (fragment != null) {
            feedFragment = fragment;
            return;
        }
        fragment = new SubscribeSourceFragment();
        feedFragment = fragment;
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the add go through even if state was already saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * Selected means followed: the following text in one color with no icon. Not selected shows
     * the follow text, the other color and the follow icon on the left.
     */
    final void setFollowState(boolean isSub) {
        if (followButton != null) {
            followButton.setText(isSub ? R.string.subscribe_following : R.string.subscribe_follow);
            followButton.setSelected(isSub);
            followButton.setTextColor(followButton.isSelected() ?
                    ThemeColors.getColor(this, R.color.ssxinzi8, nightMode) :
                    ThemeColors.getColor(this, R.color.ssxinzi6, nightMode));
            followButton.setCompoundDrawablesWithIntrinsicBounds(followButton.isSelected() ? 0 :
                    ThemeColors.getResId(R.drawable.button_fllow, nightMode), 0, 0, 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Category reload happens only when the page is really closing and the user now follows no
        // source.
        if (isFinishing() && subscribeManager.hasNoSubscriptions()) {
            CategoryManager.getInstance(this).requestCategories(false);
        }
    }

    /**
     * Reloads the feed and re-reads every theme-dependent color and drawable for nightMode from
     * the button's selected state. It uses 8 dp icon padding only when the icon is shown.
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        feedFragment.reload();
        rootView5.setBackgroundResource(ThemeColors.getResId(R.drawable.newsbg_listpage, nightMode));
        followButton.setBackgroundResource(ThemeColors.getResId(R.drawable.subscribe_follow_btn, nightMode));
        followButton.setTextColor(followButton.isSelected() ?
                ThemeColors.getColor(this, R.color.ssxinzi8, nightMode) :
                ThemeColors.getColor(this, R.color.ssxinzi6, nightMode));

        followButton.setCompoundDrawablesWithIntrinsicBounds(followButton.isSelected() ? 0 :
                ThemeColors.getResId(R.drawable.button_fllow, nightMode), 0, 0, 0);

        followButton.setCompoundDrawablePadding(followButton.isSelected() ? 0 :
                (int) (ViewUtils.dip2Px(this, 8.0F)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in initViews so the singleton does not keep calling a destroyed
        // activity.
        subscribeManager.removeListener(this);
    }

    @Override
    public void onSubscribeChanged(long sourceID) {
        setFollowState(subscribeManager.isSubscribed(sourceId));
    }

    /**
     * Starts from the merged page params, then adds params, which overwrite keys of the same name;
     * any error drops the event.
     */
    private void trackEvent(String eventName, Map<String, Object> params) {
        try {
            if (StringUtils.isEmpty(eventName)) {
                return;
            }

            JSONObject jsonObject = getMergedLogParams();
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }

            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            AnalyticsManager.trackEvent(this, eventName, jsonObject);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Example with id 42: true gives {"View":"Source Home Page","View Source ID":42}, false gives
     * the same with "Source" in place of "View".
     */
    public JSONObject buildLogParams(boolean isView) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put(isView ? "View" : "Source", "Source Home Page");
            obj.put((isView ? "View" : "Source") + " Source ID", sourceId);
        } catch (Exception e) {
            obj = null;
        }
        return obj;
    }

    /**
     * Null when ext_json is missing or not a JSON object, since the constructor throws and the
     * catch swallows it.
     */
    public JSONObject getExtJsonObject() {
        try {
            return new JSONObject(extJson);
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Combines ext_json with the "View" params; any exception yields null, which trackEvent
     * replaces with an empty object.
     */
    public JSONObject getMergedLogParams() {
        try {
            return AppUtils.mergeJson(getExtJsonObject(), buildLogParams(true));
        } catch (Exception e) {
            // ignore
        }
        return null;
    }
}
