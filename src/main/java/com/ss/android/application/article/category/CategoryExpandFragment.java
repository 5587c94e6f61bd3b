/*
 * Dialog where the user reorders, removes and adds categories across two tag layouts: subscribed
 * tags and recommended tags. onActivityCreated reads the arguments, registers with
 * CategoryManager, wires helper listener objects that read and change this fragment's
 * package-private fields, and fills both layouts. onResume shows the edit tip while its setting is
 * on and posts a measurement of the scroll view for drag auto-scroll. Closing goes through
 * collapse, which unregisters, fades out for 200 ms and leaves dismissal and the order commit to
 * ChannelChangeAnimatorListener. Edit events are reported as JSON merged from the source argument
 * and a fixed view name.
 */
package com.ss.android.application.article.category;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import android.animation.ObjectAnimator;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.category.tagview.TagContainerLayout;
import com.ss.android.application.article.category.tagview.TagMetrics;
import com.ss.android.article.base.R;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CategoryExpandFragment extends DialogFragment implements CategoryListener {
    private TextView headerText;
    TextView hintText;
    private ImageView collapseIcon;
    TextView editButton;
    TextView recommendTip;
    View editDot;
    AppData settings;
    Context context;
    private String source;
    TagContainerLayout myTagLayout;
    TagContainerLayout recommendTagLayout;
    ScrollView scrollView;
    View rootView;
    /**
     * Overlay added to rootView by ShowEditTipRunnable; it is null until created and again after
     * removeTipView.
     */
    View tipView = null;
    private boolean nightMode;
    /**
     * Category chosen by a tap outside edit mode. After the fade-out it is either selected
     * directly or queued as pending, depending on whether the order changed.
     */
    CategoryItem selectedItem;
    CategoryManager categoryManager;
    /**
     * Bound to the looper of the thread that constructs the fragment. It runs the tip show and
     * dismiss tasks and the auto-scroll steps.
     */
    Handler handler = new Handler();

    /**
     * Set once collapse starts so a second collapse is ignored; the animation end resets it.
     */
    boolean closing = false;
    /**
     * Toggled by the edit button and by the layout's drag-state callback. It decides whether a tap
     * on a subscribed tag removes it or selects it.
     */
    boolean editMode = false;
    /**
     * Close-icon metrics per key, given to myTagLayout only in edit mode. Rebuilt in loadTags and
     * extended when a recommended tag is added.
     */
    Map<String, TagMetrics> selectedTags = new LinkedHashMap<>();
    /**
     * Keys still showing the new-category marker. This one map is given to both layouts, and an
     * entry is removed once its tag is tapped or added.
     */
    Map<String, TagMetrics> itemTips = new LinkedHashMap<>();

    /**
     * Scroll view edges and the auto-scroll zone limits between them, filled by
     * LayoutMeasureRunnable. All are zero until it runs.
     */
    int scrollTop;
    int scrollBottom;
    int scrollUpperBound;
    int scrollLowerBound;
    /**
     * Last drag position, written by DragingListener before each auto-scroll post.
     */
    int dragX;
    int dragY;

    private View.OnClickListener collapseListener = new CollapseClickListener(this);

    /**
     * A single shared instance, so handler.removeCallbacks cancels every pending step at once.
     */
    Runnable autoScrollRunnable = new AutoScrollRunnable(this);

    public CategoryExpandFragment() {
        this.source = null;
    }

    /**
     * An empty source is not stored, which leaves source null so no source fields are merged into
     * events.
     */
    public static CategoryExpandFragment newInstance(boolean isNew, String source) {
        CategoryExpandFragment fragment = new CategoryExpandFragment();
        Bundle args = new Bundle();
        args.putBoolean("use_sliding_menu", isNew);
        if (!StringUtils.isEmpty(source)) {
            args.putString("bundle_source", source);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is DialogFragment.STYLE_NORMAL; only the theme is overridden.
        setStyle(0, R.style.TransparentTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up once here. onActivityCreated and the helper listeners need these
        // fields, so this must run before them.
        rootView = inflater.inflate(R.layout.category_expand_fragment, container, false);
        collapseIcon = (ImageView) rootView.findViewById(R.id.icon_collapse);
        headerText = (TextView) rootView.findViewById(R.id.category_header_text);
        hintText = (TextView) rootView.findViewById(R.id.my_category_hint);
        recommendTip = (TextView) rootView.findViewById(R.id.category_recommend_tip);
        editButton = (TextView) rootView.findViewById(R.id.edit_btn);
        editDot = rootView.findViewById(R.id.edit_btn_dot);
        myTagLayout = (TagContainerLayout) rootView.findViewById(R.id.tag_layout);
        recommendTagLayout = (TagContainerLayout) rootView.findViewById(R.id.recommend_tag_layout);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        return rootView;
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context must be assigned before onToggle, which reads it for the edit button colours;
        // onToggle runs only in night mode.
        this.context = getActivity();
        this.settings = AppData.getInstance();
        this.nightMode = ThemeManager.getInstance().nightMode;
        if (this.nightMode) {
            onToggle(this.nightMode);
        }

        Bundle args = getArguments();
        if (args != null) {
            this.source = args.getString("bundle_source");
        }
        // categoryManager must be set before bindTagLayouts and loadTags, which read its maps. The
        // listener registered here is removed in collapse.
        this.categoryManager = CategoryManager.getInstance(getActivity());
        this.collapseIcon.setOnClickListener(this.collapseListener);
        this.categoryManager.addListener(this);
        initViews();
        bindTagLayouts();
        loadTags();
    }

    @Override
    public void onResume() {
        super.onResume();
        showEditTip();
        // Posted so it runs after layout, when getTop and getBottom hold real values. The zones
        // are recomputed on every resume.
        this.scrollView.post(new LayoutMeasureRunnable(this));
    }

    /**
     * A tip that exists but is detached counts as absent.
     */
    final boolean hasTipView() {
        return this.tipView != null && this.tipView.getParent() != null;
    }

    /**
     * Always clears tipView, but turns off the persisted tip setting only when an attached view
     * was actually removed. A late timed dismissal therefore does nothing more.
     */
    final void removeTipView() {
        if (!hasTipView()) {
            this.tipView = null;
            return;
        }
        ((ViewGroup) this.tipView.getParent()).removeView(this.tipView);
        this.tipView = null;
        this.settings.setCategoryEditTipVisible(false);
    }

    /**
     * Shows the tip on the next handler pass and schedules its removal after 10000 ms. The setting
     * stays on until the tip is removed while attached.
     */
    private void showEditTip() {
        if (this.settings.isCategoryEditTipVisible() && AppContext.isMainProcess()) {
            this.handler.post(new ShowEditTipRunnable(this));
            this.handler.postDelayed(new DismissTipRunnable(this), 10000L);
        }
    }

    private void initViews() {
        this.editButton.setOnClickListener(new EditToggleClickListener(this));
        this.headerText.setText(R.string.subscribe_my_category);
        this.hintText.setText(R.string.subscribe_my_category_hint);
        this.editButton.setText(R.string.edit_order);
        // A stored time of 0 or less means the dot was never shown, so the current time is
        // recorded as the start. For example, if it was recorded at T, opening at T+172800000
        // hides the dot and clears its flag for good.
        long currentTime = System.currentTimeMillis();
        if (this.settings.getCategoryEditDotTime() <= 0) {
            this.settings.setCategoryEditDotTime(currentTime);
        }
        // The dot on the edit button is shown for at most two days.
        if (!this.settings.isCategoryEditDotVisible() || currentTime - this.settings.getCategoryEditDotTime() >= 172800000) {
            this.settings.setCategoryEditDotVisible(false);
            this.editDot.setVisibility(View.GONE);
            return;
        }
        this.editDot.setVisibility(View.VISIBLE);
    }

    /**
     * Only myTagLayout gets drag, move and scroll listeners. Taps on recommendTagLayout only move
     * a tag into the subscribed layout.
     */
    private void bindTagLayouts() {
        this.myTagLayout.setOnTagExtraClickListener(new TagExtraClickListener(this));
        this.myTagLayout.setDragStateChangeListener(new DragStateListener(this));
        this.myTagLayout.setDragPositionChangeListener(new DragPositionListener(this));
        styleTagLayout(this.myTagLayout);
        // The tag whose extra is "0" is passed as drag-disabled. The same key is kept out of
        // selectedTags and itemTips and cannot be removed in TagExtraClickListener.
        this.myTagLayout.setDragDisableExtra("0");
        this.recommendTagLayout.setOnTagExtraClickListener(new RecommendTagClickListener(this));
        this.myTagLayout.setOnDragingListener(new DragingListener(this));
        styleTagLayout(this.recommendTagLayout);
    }

    /**
     * Both layouts start with dragging and edit mode off. Colours come from nightMode, so this
     * must run after the theme has been read.
     */
    private void styleTagLayout(TagContainerLayout layout) {
        layout.setDragEnable(false);
        layout.setEditMode(false, null);
        layout.setTagBackgroundColor(ThemeColors.getThemedValue(getActivity(), R.color.ssxinmian4, nightMode));
        layout.setTagBorderColor(ThemeColors.getThemedValue(getActivity(), R.color.ssxinxian1, nightMode));
        layout.setTagTextColor(ThemeColors.getThemedValue(getActivity(), R.color.ssxinzi2, nightMode));
        layout.setTagDragDisableTextColor(ThemeColors.getThemedValue(getActivity(), R.color.ssxinzi3, nightMode));
        layout.setTagBorderWidth(getResources().getDimension(R.dimen.taglayout_border_width));
        layout.setTagBorderRadius(0.0f);
        layout.setBorderWidth(0.0f);
        layout.setBorderColor(0);
        layout.setBackgroundColor(0);
    }

    /**
     * selectedTags and itemTips are rebuilt before setTags, so both layouts receive the current
     * maps.
     */
    private void loadTags() {
        this.selectedTags = buildSelectedMap();
        this.itemTips = buildRecommendMap();
        markRemovedTags(this.itemTips);
        // Names and keys come as parallel lists: true for the subscribed layout, false for the
        // recommended one.
        List<String> myNames = this.categoryManager.getCategoryNames(true);
        List<Object> myKeys = this.categoryManager.getCategoryKeys(true);
        this.myTagLayout.setTags(myNames, myKeys);
        this.myTagLayout.setItemTip(this.itemTips);
        List<String> recommendNames = this.categoryManager.getCategoryNames(false);
        List<Object> recommendKeys = this.categoryManager.getCategoryKeys(false);
        this.recommendTagLayout.setTags(recommendNames, recommendKeys);
        this.recommendTagLayout.setItemTip(this.itemTips);
        // INVISIBLE rather than GONE keeps the label's space in the layout.
        this.recommendTip.setVisibility(recommendKeys.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Drops each key that the manager still lists as new but says should no longer show its tip.
     * After the loop, one notifyCategoryLoading is sent if anything was dropped. For example, with
     * keys a and b, where shouldShowTip(b) is false, only a stays and the manager is notified
     * once.
     */
    private void markRemovedTags(Map<String, TagMetrics> itemTips) {
        boolean shouldRefresh = true;
        Iterator<Map.Entry<String, TagMetrics>> it = itemTips.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, TagMetrics> next = it.next();
            if (this.categoryManager.tipNewCategories.containsKey(next.getKey()) && !this.categoryManager.shouldShowTip(next.getKey())) {
                // Removing through the iterator avoids a ConcurrentModificationException on the
                // map being walked.
                it.remove();
                shouldRefresh = false;
            }
        }
        if (!shouldRefresh) {
            this.categoryManager.notifyCategoryLoading();
        }
    }

    /**
     * tagCount is set to the themed close drawable id. Each call returns a new instance, so
     * entries never share one object.
     */
    final TagMetrics createTagItem() {
        TagMetrics item = new TagMetrics();
        item.tagCount = ThemeColors.getThemedValue(R.drawable.add_channels_close_small, this.nightMode);
        return item;
    }

    /**
     * The result keeps the iteration order of subscribeCategories. Key "0" is removed so that tag
     * gets no close icon.
     */
    private LinkedHashMap<String, TagMetrics> buildSelectedMap() {
        LinkedHashMap<String, TagMetrics> result = new LinkedHashMap<>();
        for (String key : this.categoryManager.subscribeCategories.keySet()) {
            result.put(key, createTagItem());
        }
        result.remove("0");
        return result;
    }

    /**
     * Same shape as buildSelectedMap, but each entry carries the new-category drawable and there
     * is one entry per tipNewCategories key except "0".
     */
    private LinkedHashMap<String, TagMetrics> buildRecommendMap() {
        LinkedHashMap<String, TagMetrics> result = new LinkedHashMap<>();
        for (String key : this.categoryManager.tipNewCategories.keySet()) {
            TagMetrics item = new TagMetrics();
            item.tagCount = ThemeColors.getThemedValue(R.drawable.ic_new_category_tip, this.nightMode);
            result.put(key, item);
        }
        result.remove("0");
        return result;
    }

    /**
     * Called only from onActivityCreated with the nightMode field, so the parameter and the field
     * agree. It re-themes the root background, header texts, dot and edit button.
     */
    private void onToggle(boolean nightMode) {
        ViewUtils.setBackground(this.rootView, ThemeColors.getThemedValue(R.color.category_edit_background, nightMode));
        this.collapseIcon.setImageResource(ThemeColors.getThemedValue(R.drawable.category_edit_close, nightMode));
        this.editDot.setBackgroundResource(ThemeColors.getThemedValue(R.drawable.btn_order_dot, nightMode));
        this.headerText.setTextColor(ThemeColors.getThemedValue(getActivity(), R.color.ssxinzi1, this.nightMode));
        this.hintText.setTextColor(ThemeColors.getThemedValue(getActivity(), R.color.ssxinzi3, this.nightMode));
        this.recommendTip.setTextColor(ThemeColors.getThemedValue(getActivity(), R.color.ssxinzi1, this.nightMode));
        ViewUtils.setBackground(this.editButton, ThemeColors.getThemedValue(R.drawable.btn_order, this.nightMode));
        this.editButton.setTextColor(ContextCompat.getColorStateList(this.context, ThemeColors.getThemedValue(R.color.ssxinzi4, this.nightMode)));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new CategoryDialog(this, getActivity(), getTheme());
        dialog.setOnShowListener(new DialogShowListener(this));
        return dialog;
    }

    /**
     * The listener is removed before the fade, so manager callbacks stop while the dialog closes.
     * The root view and the collapse icon fade together from 1 to 0 over 200 ms.
     */
    final void collapse() {
        if (this.closing) {
            return;
        }
        this.categoryManager.removeListener(this);
        try {
            android.animation.AnimatorSet animatorSet = new android.animation.AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(this.rootView,
                    "alpha", new float[]{1.0f, 0.0f}),
                    ObjectAnimator.ofFloat(this.collapseIcon, "alpha", new float[]{1.0f, 0.0f}));
            animatorSet.addListener(new ChannelChangeAnimatorListener(this));
            animatorSet.setDuration(200L);
            animatorSet.start();
        } catch (Throwable throwable) {
        }
        this.closing = true;
    }

    /**
     * Both CategoryListener callbacks are empty, so manager changes do not refresh the open
     * layouts.
     */
    @Override
    public void onCategoryChanged() {
    }

    @Override
    public void onLoadStart() {
    }

    /**
     * Returns null for an empty source or one that does not parse as a JSON object; the parse
     * error is swallowed.
     */
    private JSONObject parseSourceJson() {
        if (!StringUtils.isEmpty(this.source)) {
            try {
                return new JSONObject(this.source);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Any exception from put yields null instead of propagating.
     */
    private JSONObject buildBaseJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("View", "Channel Manage");
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passes the possibly null parts to AppUtils.mergeJson. reportEdit replaces a null result with
     * an empty object; DialogShowListener does not.
     */
    final JSONObject buildEventJson() {
        return AppUtils.mergeJson(parseSourceJson(), buildBaseJson());
    }

    /**
     * Any JSON or tracking exception is swallowed, so a failed report never interrupts editing.
     */
    final void reportEdit(String categoryName, String action, int dragOffset) {
        try {
            JSONObject json = buildEventJson();
            if (json == null) {
                json = new JSONObject();
            }
            json.put("Channel Edit Channel", categoryName);
            json.put("Channel Edit Type", action);
            // The offset is written only for Move; the -1 passed by Add and Remove is never
            // recorded.
            if ("Move".equals(action)) {
                json.put("Channel Edit Offset", dragOffset);
            }
            AnalyticsManager.trackEvent(getActivity(), "Channel Edit", json);
        } catch (Exception e) {
        }
    }
}
