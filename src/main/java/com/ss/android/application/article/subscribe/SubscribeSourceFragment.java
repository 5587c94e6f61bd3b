/*
 * Shows the feed for one source under a header row with the source's title, description and
 * rounded icon. All of these are read from the "data" argument the detail activity passes.
 * Pull-to-refresh and the update notification bar are turned off. Analytics text comes from the
 * host activity: getCategoryName and getExtras return its "Source" and merged params when hosted
 * by SubscribeSourceDetailActivity, and null otherwise.
 */
package com.ss.android.application.article.subscribe;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.image.RoundCornerTransform;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.article.base.R;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class SubscribeSourceFragment extends ArticleRecentFragment {

    private TextView titleView;
    private TextView descriptionView;
    private ImageView iconView;
    private View dividerView;

    @Override
    public void onReady() {

        // Inflated with no parent because the list adds it as a header row.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.subscribe_source_detail_header, null, false);
        titleView = (TextView) v.findViewById(R.id.title);
        descriptionView = (TextView) v.findViewById(R.id.description);
        iconView = (ImageView) v.findViewById(R.id.subscribe_icon);
        dividerView = v.findViewById(R.id.subscribe_header_divider);

        // The header becomes the list's first row, above the feed items.
        listView.addHeaderView(v);
        // The page shows one source's feed without a pull-to-refresh gesture.
        refreshListView.setPullToRefreshEnabled(false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String data = arguments.getString("data");
            // Empty or missing data leaves the header blank; malformed JSON is logged and also
            // leaves it blank.
            if (!StringUtils.isEmpty(data)) {
                try {
                    JSONObject obj = new JSONObject(data);
                    String titleImage = obj.optString("title_image");
                    String title = obj.optString("title");
                    String description = obj.optString("description");
                    titleView.setText(title);
                    descriptionView.setText(description);
                    // Glide loads the icon asynchronously with rounded corners into the header
                    // image.
                    com.bumptech.glide.Glide.with(getActivity()).load(titleImage)
                            .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new RoundCornerTransform(getContext(), 4, 0)})
                            .into(iconView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void showNotifyBar(int updateCount, String tip, int behavior, boolean play, long duration, boolean preload, int errorCode) {
        // just ignore it.
    }

    @Override
    protected int getPageType() {
        return 4;
    }

    @Override
    protected void applyTheme(Resources res, boolean nightMode) {
        super.applyTheme(res, nightMode);
        dividerView.setBackgroundColor(ThemeColors.getColor(getContext(), R.color.divider, nightMode));
        titleView.setTextColor(ThemeColors.getColor(getContext(), R.color.ssxinzi1, nightMode));
        descriptionView.setTextColor(ThemeColors.getColor(getContext(), R.color.ssxinzi2, nightMode));
        // Night mode dims the icon with the app's filter; passing null in day mode removes any
        // earlier filter.
        iconView.setColorFilter(nightMode ? AppData.getNightColorFilter() : null);
    }

    @Override
    protected String getCategoryName() {
        FragmentActivity activity = getActivity();
        String category = null;
        if (activity instanceof SubscribeSourceDetailActivity) {
            JSONObject obj = ((SubscribeSourceDetailActivity) activity).buildLogParams(false);
            category = obj == null ? null : obj.toString();
        }

        return category;
    }

    @Override
    public JSONObject getExtras() {
        FragmentActivity activity = getActivity();
        return activity instanceof SubscribeSourceDetailActivity ?
                ((SubscribeSourceDetailActivity) activity).getMergedLogParams() : null;
    }
}
