/*
 * Push notification settings screen. The push switch and popup checkbox write straight to AppData.
 * Timing rows are built from a JSON config in AppContext and pre-selected from a saved JSON map of
 * section id to option value. Tapping a row opens a single-choice dialog that marks the chosen
 * option and sets modified. On back press after a change, submitSettings posts the choices to
 * FeedApi on an io thread, saves them locally on success, and the screen then closes on the main
 * thread.
 */
package com.ss.android.application.app.mine;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity2;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PushTimingSetting extends BaseActivity2 {
    /**
     * Assigned in loadSettings; the listeners and onBackPressed read it afterwards.
     */
    AppData settings;

    private TextView pushText;
    private Switch pushSwitch;

    TextView deliverTimeText;
    LinearLayout itemContainer;

    private CheckBox popupCheckBox;
    private TextView popupTemText;
    private TextView popUpText;

    /**
     * Set only by the timing choice dialog; it decides whether back press submits to the server or
     * just closes.
     */
    boolean modified = false;
    private MineConfig config;

    private View notificationView;

    private View popupOverView;

    private View rootView2;

    /**
     * Section id mapped to the chosen option's value. It is loaded from saved JSON, rebuilt by
     * submitSettings, then saved again after a successful submit.
     */
    Map<String, Integer> selectedIndexes = new HashMap<String, Integer>();

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Only rows created in loadSettings carry a MineSection tag, so other clicks are
            // ignored.
            if (view.getTag() instanceof MineSection) {
                final PushTimingItemView itemView = (PushTimingItemView) view;
                final MineSection section = (MineSection) view.getTag();
                if (section.timeOptions == null || section.timeOptions.isEmpty()) {
                    return;
                }

                String[] items = new String[section.timeOptions.size()];
                // defIndex ends at the last option marked selected, or 0 if none is.
                int defIndex = 0;
                for (int i = 0; i < section.timeOptions.size(); ++i) {
                    items[i] = section.timeOptions.get(i).name;
                    if (section.timeOptions.get(i).selected) {
                        defIndex = i;
                    }
                }
                // Copied to a final local so the dialog callback can compare the tap against the
                // starting choice.
                final int index = defIndex;

                AlertDialog.Builder b = ViewUtils.createDialogBuilder(PushTimingSetting.this, nightMode);

                b.setSingleChoiceItems(items, defIndex, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        // Tapping the current choice only dismisses. Otherwise the section
                        // objects, which config shares, are updated in place. For example, with
                        // index 0 selected, tapping 2 clears option 0, sets option 2, and shows
                        // its name. submitSettings later reads these flags.
                        if (which != index) {
                            section.timeOptions.get(index).selected = false;
                            section.timeOptions.get(which).selected = true;
                            modified = true;

                            itemView.setRightText(section.timeOptions.get(which).name);
                        }
                        dlg.dismiss();
                    }
                });

                // Both buttons just close the dialog, because the choice is already applied when
                // it is tapped.
                b.setPositiveButton(R.string.ok, null);
                b.setNegativeButton(R.string.cancel, null);
                b.show();
            }
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.push_timing_activity;
    }

    @Override
    protected int getWindowBgColor() {
        return R.color.activity_bg_color;
    }

    @Override
    protected int getWindowBgColorNight() {
        return R.color.activity_bg_color_night;
    }

    @Override
    protected void initViews() {
        super.initViews();

        notificationView = findViewById(R.id.push_notification);
        pushText = (TextView) findViewById(R.id.push_text);
        pushSwitch = (Switch) findViewById(R.id.push_switch);

        deliverTimeText = (TextView) findViewById(R.id.deliver_time);
        deliverTimeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        popUpText = (TextView) findViewById(R.id.push_pop_up_txt);
        popUpText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        popupTemText = (TextView) findViewById(R.id.popup_tem_text);
        itemContainer = (LinearLayout) findViewById(R.id.push_item_container);
        popupOverView = findViewById(R.id.popupover_view);

        rootView2 = findViewById(R.id.root_view);

        popupCheckBox = (CheckBox) findViewById(R.id.popup_checkbox);

        // loadSettings
        loadSettings();
    }

    private void loadSettings() {
        settings = AppData.getInstance();

        // The checked states are set before the listeners are attached, so restoring them does not
        // write back to AppData.
        pushSwitch.setChecked(settings.isPushEnabled());
        popupCheckBox.setChecked(settings.isPushPopupEnabled());

        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setPushEnabled(isChecked);

                //set visibility of push timing content
                ViewUtils.setVisibility(deliverTimeText, isChecked ? View.VISIBLE : View.GONE);
                ViewUtils.setVisibility(itemContainer, isChecked ? View.VISIBLE : View.GONE);
            }
        });

        popupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setPushPopupEnabled(isChecked);
            }
        });

        // load from settings
        String jsonStr = settings.getPushTimingSelections();
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                Iterator<String> iter = json.keys();
                while (iter.hasNext()) {
                    String id = iter.next();
                    // A non-integer value makes getInt throw; the catch then clears the map, so no
                    // saved choice is applied.
                    int value = json.getInt(id);
                    selectedIndexes.put(id, value);
                }
            } catch (Exception e) {
                selectedIndexes.clear();
            }
        }

        // timing config stored locally
        String cfg = AppContext.getInstance(this).getPushTimingConfig();
        if (!StringUtils.isEmpty(cfg)) {
            try {
                // Gson maps the stored JSON onto MineConfig, its sections, and their time options.
                MineConfig loadedConfig = (new com.google.gson.Gson()).fromJson(
                    cfg, MineConfig.class);

                // create dynamic views for all the items
                if (loadedConfig.sections != null && !loadedConfig.sections.isEmpty()) {
                    for (MineSection section : loadedConfig.sections) {
                        PushTimingItemView itemView = new PushTimingItemView(this);
                        itemView.setLeftText(section.name);
                        itemView.setTag(section);
                        itemView.setOnClickListener(itemClickListener);
                        // Each row gets full width and a height of 56dp converted to pixels.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) ViewUtils.dip2Px(PushTimingSetting.this, 56f));
                        itemContainer.addView(itemView, layoutParams);

                        // mark the saved option as selected
                        String text = null;
                        if (selectedIndexes.containsKey(section.id)) {
                            for (TimeOption option : section.timeOptions) {
                                // The Integer from the map is unboxed for the comparison. Example:
                                // saved {"a":2} marks section a's option with value 2 as selected
                                // and shows its name; the other options are cleared.
                                if (option.value == selectedIndexes.get(section.id)) {
                                    option.selected = true;
                                    text = option.name;
                                } else {
                                    option.selected = false;
                                }
                            }
                        }
                        // text stays null when the section has no saved choice, which leaves the
                        // right side empty.
                        itemView.setRightText(text);
                    }
                }
                // config is set only after every row is built. If parsing or building throws,
                // config stays null, the partly built rows are removed, and submitSettings returns
                // false.
                config = loadedConfig;
            } catch (Exception e) {
                itemContainer.removeAllViews();
            }
        }

        //set visibility of push timing content by default
        ViewUtils.setVisibility(deliverTimeText, settings.isPushEnabled() ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(itemContainer, settings.isPushEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * submit changed settings
     *
     * @return true if submit api success, otherwise false
     */
    final boolean submitSettings() {
        try {
            if (config == null) {
                // Without a loaded config there is nothing to submit.
                return false;
            }

            selectedIndexes.clear();
            for (int i = 0; i < config.sections.size(); ++i) {
                MineSection section = config.sections.get(i);
                // A section with no option marked selected is submitted with value 0.
                int selected = 0;
                for (int j = 0; j < section.timeOptions.size(); ++j) {
                    if (section.timeOptions.get(j).selected) {
                        selected = section.timeOptions.get(j).value;
                        break;
                    }
                }
                selectedIndexes.put(section.id, selected);
            }

            JSONObject json = new JSONObject();
            // The request body has the form {"sections": {sectionId: value, ...}}.
            json.put("sections", new JSONObject(selectedIndexes));
            // A blocking network call; onBackPressed runs this method on an io thread.
            String rs = FeedApi.getInstance()
                .updateDeviceToken(json.toString());
            JSONObject resJson = new JSONObject(rs);
            // Any failure, from JSON building to the network call or response parsing, ends in the
            // catch below, and the method returns false.
            return ApiResponse.isApiSuccess(resJson);
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        int ssTextColor = ThemeColors.getColor(this, R.color.ssxinzi3, nightMode);
        deliverTimeText.setTextColor(ssTextColor);
        popUpText.setTextColor(ssTextColor);
        int ssTextColor1 = ThemeColors.getColor(this, R.color.ssxinzi1, nightMode);
        pushText.setTextColor(ssTextColor1);
        popupTemText.setTextColor(ssTextColor1);
        // Every child of itemContainer is a PushTimingItemView added in loadSettings, which the
        // cast relies on.
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            PushTimingItemView pushTimingItemView = (PushTimingItemView) itemContainer
                .getChildAt(i);
            pushTimingItemView.setLeftTextColor(ssTextColor1);
            pushTimingItemView.setRightTextColor(ThemeColors.getColor(this, R.color.ssxinzi3, nightMode));
        }
        notificationView.setBackgroundColor(
            ContextCompat.getColor(this,ThemeColors
                .getColorRes(R.color.ssxinmian4, nightMode)));
        deliverTimeText.setBackgroundColor(ContextCompat.getColor(this,ThemeColors
            .getColorRes(R.color.ssxinmian4, nightMode)));
        popupOverView.setBackgroundColor(ContextCompat.getColor(this,ThemeColors
            .getColorRes(R.color.ssxinmian4, nightMode)));
        itemContainer.setBackgroundColor(ContextCompat.getColor(this,ThemeColors
            .getColorRes(R.color.ssxinmian4, nightMode)));
        popUpText.setBackgroundColor(ContextCompat.getColor(this,ThemeColors
            .getColorRes(R.color.ssxinmian4, nightMode)));
        rootView2.setBackgroundColor(ContextCompat.getColor(this,ThemeColors
            .getColorRes(R.color.ssxinmian3, nightMode)));
    }

    @Override
    public void onBackPressed() {
        // With no changed choices, the screen closes at once without contacting the server.
        if (!modified) {
            super.onBackPressed();
            return;
        }

        showProgressDialog(getString(R.string.processing));
        // The submission runs on an io thread; the result is observed on the main thread, where
        // the activity is finished.
        rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(rx.Subscriber<? super Boolean> subscriber) {
                // If the subscriber has already unsubscribed, nothing is submitted and only
                // completion is signalled.
                if (!subscriber.isUnsubscribed()) {
                    boolean success = submitSettings();
                    if (success) {
                        try {
                            //save selected settings if submit api success
                            JSONObject json = new JSONObject(selectedIndexes);
                            settings.setPushTimingSelections(json.toString());
                        } catch (Exception e) {
                        }
                    }
                    // onNext fires whether the submit succeeded or not, so the screen closes
                    // either way; only a success is saved locally.
                    subscriber.onNext(success);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
            new rx.Subscriber<Boolean>() {

                @Override
                public void onNext(Boolean t) {
                    // Calls the base implementation directly to avoid re-entering this override,
                    // which would submit again.
                    PushTimingSetting.super.onBackPressed();
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onCompleted() {
                }
            });
    }
}
