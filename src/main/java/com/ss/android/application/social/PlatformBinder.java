/*
 * Lists SpipeData's platforms as clickable views and keeps those views in step with each
 * PlatformItem's bind state. loadPlatforms filters the list and, for a fragment host, fills its
 * container through createView. Every view made there, or by a caller, is remembered in views with
 * its item as the tag, so refreshBindState can redraw them all and then tell the callback. A click
 * on a bound item flips its publish choice and saves it, and a click on an unbound one opens
 * SSOActivity. Call setShowAllPlatforms before loadPlatforms, since the filter is read only there.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.FragmentHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the sign-in platforms as items (the callback's item layout, with ss_icon and ss_name). An
 * unbound item starts SSOActivity for request code 1001; a bound one toggles whether it is chosen
 * for publishing. A host fragment's platform_layout, if it has one, gets the items on load.
 */
public class PlatformBinder {
    /**
     * Shared with SigninDialog and isRepeatBindError, so every SSOActivity launch and result check
     * uses the same code.
     */
    public static final int REQUEST_CODE = 1001;
    /** 1: unbound items are drawn grey unless a host turns it off. */
    private static int sMode;

    private final Context context;
    private final FragmentHost host;
    private final PlatformCallback callback;
    private final LayoutInflater inflater;
    private final SpipeData accountManager = SpipeData.getInstance();
    private final List<View> views = new ArrayList<View>();
    private final ColorFilter grey;
    private PlatformItem[] platforms = new PlatformItem[0];
    private boolean showAllPlatforms;
    /**
     * Copied from sMode when the binder is made, so setMode only affects binders created
     * afterwards.
     */
    private boolean grayscaleEnabled = sMode == 1;

    public PlatformBinder(Context context, FragmentHost host, PlatformCallback callback, LayoutInflater inflater) {
        this.context = context;
        this.host = host;
        this.callback = callback;
        this.inflater = inflater;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        // Saturation 0 turns the icon grey; the filter is built once and shared by all items.
        grey = new ColorMatrixColorFilter(matrix);
    }

    public static void setMode(int mode) {
        sMode = mode;
    }

    /**
     * True for an SSOActivity result that reports the platform as bound to another account.
     */
    public static boolean isRepeatBindError(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE && resultCode == Activity.RESULT_CANCELED && data != null
                && data.getBooleanExtra("repeat_bind_error", false);
    }

    public void setShowAllPlatforms(boolean showAll) {
        showAllPlatforms = showAll;
    }

    public void setGrayscaleEnabled(boolean enabled) {
        grayscaleEnabled = enabled;
    }

    public SpipeData getAccountManager() {
        return accountManager;
    }

    public PlatformItem[] getPlatforms() {
        return platforms;
    }

    /**
     * Every platform, or only those not bound yet (the ones left to sign in with).
     */
    public void loadPlatforms() {
        List<PlatformItem> list = new ArrayList<PlatformItem>();
        for (PlatformItem item : accountManager.getAllPlatforms()) {
            // For example, with showAllPlatforms false a bound Facebook item is left out and only
            // unbound ones remain.
            if (showAllPlatforms || !item.loggedIn) {
                list.add(item);
            }
        }
        platforms = list.toArray(new PlatformItem[list.size()]);
        // Only a Fragment host with a view is searched; otherwise platforms is still updated but
        // no views are made here.
        View root = host instanceof Fragment ? ((Fragment) host).getView() : null;
        ViewGroup container = root != null ? (ViewGroup) root.findViewById(R.id.platform_layout) : null;
        if (container != null) {
            // The container and views are cleared together, so refreshBindState does not redraw
            // views that have left the screen.
            container.removeAllViews();
            views.clear();
            for (int i = 0; i < platforms.length; i++) {
                container.addView(createView(i, platforms[i], container));
            }
        }
    }

    public View createView(int index, final PlatformItem item, ViewGroup parent) {
        View view = inflater.inflate(callback.getItemLayout(), parent, false);
        ((ImageView) view.findViewById(R.id.ss_icon)).setImageResource(item.iconRes);
        TextView name = (TextView) view.findViewById(R.id.ss_name);
        // ss_name is optional in the item layout, while ss_icon is used unchecked and must exist.
        if (name != null) {
            name.setText(item.nameRes);
        }
        view.setTag(item);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
        views.add(view);
        bindView(view, item);
        return view;
    }

    void onItemClick(PlatformItem item) {
        if (item.loggedIn) {
            // A bound item only toggles its publish choice, then saves and redraws; no activity
            // starts.
            item.bindError = !item.bindError;
            accountManager.saveSettings(context);
            refreshBindState();
            return;
        }
        Intent intent = new Intent(context, SSOActivity.class);
        intent.putExtra("platform", item.name);
        // The host is preferred; without one, only an Activity context can start SSOActivity, and
        // otherwise the click does nothing.
        if (host != null) {
            host.startActivityForResult(intent, REQUEST_CODE);
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        }
    }

    public void refreshBindState() {
        for (View view : views) {
            bindView(view, (PlatformItem) view.getTag());
        }
        callback.refreshPlatforms();
    }

    private void bindView(View view, PlatformItem item) {
        // Selected means bound and chosen for publishing. The grey filter goes only on unbound
        // items while grayscale is on, and is cleared otherwise.
        view.setSelected(item.loggedIn && item.bindError);
        ((ImageView) view.findViewById(R.id.ss_icon)).setColorFilter(grayscaleEnabled && !item.loggedIn ? grey : null);
    }
}
