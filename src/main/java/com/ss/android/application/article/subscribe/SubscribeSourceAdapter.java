/*
 * Adapter for the subscription list: position 0 is a header row and each later position p shows
 * items[p - 1]. Binding fills the row, sets its follow button through the fragment, wires the
 * follow toggle to the presenter's sendAction and a row tap to the source detail screen, then
 * applies the theme.
 */
package com.ss.android.application.article.subscribe;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ss.android.application.app.image.RoundCornerTransform;
import com.ss.android.article.base.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SubscribeSourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    final SubscribeSourceFragment2 fragment;
    /**
     * The adapter's own list; setItems replaces its contents rather than sharing the caller's
     * list, so later pages from the presenter are merged in by the fragment.
     */
    public List<SubscribeSource2> items = new ArrayList<>();
    public LayoutInflater inflater;
    Context context;
    public void setItems(List<SubscribeSource2> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public SubscribeSourceAdapter(SubscribeSourceFragment2 fragment, Context context) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Takes a zero-based index into items, not an adapter position; callers subtract 1 for the
     * header.
     */
    public SubscribeSource2 getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == 0) {
            vh = new HeaderViewHolder(fragment, context, inflater.inflate(R.layout.subscribe_source_list_header_layout, parent, false));
        } else {
            vh = new ItemViewHolder(fragment, context, inflater.inflate(R.layout.subscribe_source_list_item, parent, false));
        }
        return vh;
    }

    // Position 0 is the header row, all others are source items
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Shift by one for the header: adapter position 1 shows items[0].
            final SubscribeSource2 item = items.get(position - 1);
            viewHolder.titleText.setText(item.getSourceName());
            viewHolder.descText.setText(item.getDescription());
            Glide.with(fragment).load(item.getIconUrl())
                    .bitmapTransform(new RoundCornerTransform(context, 8, 0))
                    .into(viewHolder.icon);
            boolean isSubscribed = item.isSubscribed();
            fragment.updateFollowButton(viewHolder.followButton, isSubscribed);
            // Rows are reused, so re-enable a button that a previous click may have disabled.
            viewHolder.followButton.setEnabled(true);
            viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Disabled until the action result arrives, when updateFollowState re-enables
                    // it; the button flips at once and the action code follows the new state.
                    view.setEnabled(false);
                    // Read from the item, not the button, so the target is the opposite of the
                    // item's stored state.
                    boolean subscribed = !item.isSubscribed();
                    fragment.updateFollowButton(viewHolder.followButton, subscribed);
                    fragment.presenter
                            .sendAction(subscribed ? 23 : 24, String.valueOf(item.getSourceId()));
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    try {
                        Intent intent = new Intent(context, SubscribeSourceDetailActivity.class);
                        intent.putExtra("category", fragment.category);

                        // Detail screen arguments: source id as category_parameter, icon,
                        // description, subscription as 1 or 0, and name; channel params are added
                        // only when the host activity supplies them.
                        JSONObject data = new JSONObject();
                        data.put("category_parameter", item.getSourceId());
                        data.put("title_image", item.getIconUrl());
                        data.put("description", item.getDescription());
                        data.put("user_subscription", item.isSubscribed() ? 1 : 0);
                        data.put("title", item.getSourceName());
                        intent.putExtra("data", data.toString());
                        if (fragment.getMainPageParams(false) != null) {
                            intent.putExtra("ext_json", fragment.getMainPageParams(false).toString());
                        }
                        context.startActivity(intent);

                        Map<String, Object> map = new HashMap<>();
                        map.put("Subscribe Source ID", String.valueOf(item.getSourceId()));
                        fragment.reportEvent("Subscribe Source Click", map);
                    } catch (Exception ex) {
                        // ignore
                    }
                }
            });
            // Theme is applied after updateFollowButton so the follow button's colors match its
            // selected state when the mode changes.
            viewHolder.refreshTheme();
        } else if (holder instanceof HeaderViewHolder){
            ((HeaderViewHolder)holder).refreshTheme();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; with no items the count is 1, showing only the header.
        return (items == null ? 0 : items.size()) + 1;
    }

}
