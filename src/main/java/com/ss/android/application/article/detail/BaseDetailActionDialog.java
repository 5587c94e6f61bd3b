/*
 * Shows a dialog of share and action buttons in one or two horizontal rows, sized to the screen
 * and themed for day or night. onCreate sizes the window, finds the views, then calls
 * setupRecyclers, which fills shareItems and videoItems through initItemLists according to the
 * DetailSource. buildItems turns each target list into ShareItem rows, dropping apps that are not
 * installed and adding the Article's counts and states. Each row is laid out horizontally with
 * spacing worked out from dialogWidth. Item clicks come back through onActionClick, which calls
 * the outer ActionListener and then closes the dialog unless markKeepOpen was called during that
 * listener call.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ItemDecoration;
import android.support.v7.widget.RecyclerView.Recycler;
import android.support.v7.widget.RecyclerView.State;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.share.MessengerShareHelper;
import com.ss.android.application.article.share.WhatsAppShareHelper;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.dialog.BaseDialog;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.compat.DisplayCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * Bottom-sheet style dialog with up to two horizontal rows of action items. The rows are built
 * from the DetailSource passed in. Clicks are forwarded to the ActionListener, and the
 * dialog then closes unless markKeepOpen was called.
 */
public class BaseDetailActionDialog extends BaseDialog implements ActionListener {

    protected TextView cancelButton;

    protected RecyclerView firstRecycler;

    protected RecyclerView secondRecycler;

    protected View divider;

    protected View contentDivider;

    protected Resources resources;

    /**
     * Chooses which target lists initItemLists builds, and so which rows appear.
     */
    protected DetailSource type;

    protected List<ShareTarget> shareItems;

    protected List<ShareTarget> videoItems;

    /**
     * Both lists stay null until initItemLists runs; a null list gives an empty row that
     * setupRecycler hides.
     */
    protected AppData appConfig;

    /**
     * Holds the spacing decoration currently attached to each row, so a second setupRecycler call
     * can remove it instead of stacking spacing.
     */
    protected ItemDecoration firstDecoration;
    protected ItemDecoration secondDecoration;

    ActionListener actionListener;

    private EnumSet<DetailFlag> features;

    private Article article;

    private boolean nightMode;
    /**
     * Width in pixels that the row spacing is computed against; set in onCreate, before
     * setupRecyclers reads it.
     */
    private int dialogWidth;
    private boolean keepOpen = false;

    private boolean weixinSessionEnabled = false;
    private boolean weixinTimelineEnabled = false;
    private boolean weiboEnabled = false;

    public BaseDetailActionDialog(Activity act, ActionListener actionListener, DetailSource type, EnumSet<DetailFlag> features) {
        super(act, R.style.detail_more_dlg);
        this.type = type;


        resources = act.getResources();
        appConfig = AppData.getInstance();

        this.actionListener = actionListener;
        this.features = features;

        // A null feature set leaves all three flags false.
        if (null != features) {
            weixinSessionEnabled = features.contains(DetailFlag.hasWeixinSession);
            weixinTimelineEnabled = features.contains(DetailFlag.hasWeixinTimeline);
            weiboEnabled = features.contains(DetailFlag.showWeibo);
        }
    }

    protected int getLayoutId() {
        return R.layout.base_action_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        setCanceledOnTouchOutside(true);

        // A screen counts as large only if it is wider and taller than these sizes and
        // AppData.isLargeScreen also agrees. For example, with a 1080x1920 display and a 600-pixel
        // maximum width, a large screen gets a 600-wide centered window and dialogWidth becomes
        // 600.
        int maxDialogWidth = resources.getDimensionPixelSize(R.dimen.share_dialog_width);
        int maxDialogHeight = resources.getDimensionPixelSize(R.dimen.share_dialog_height);

        Display display = getWindow().getWindowManager().getDefaultDisplay();

        Point size = new Point();
        DisplayCompat.getSize(display, size);

        // Defaults to the full display width, which the bottom-aligned branch keeps.
        dialogWidth = size.x;

        Window dialogWindow = getWindow();

        // Large screens get a centered dialog of fixed width, others a full-width dialog at the bottom
        if (size.x > maxDialogWidth && size.y > maxDialogHeight && AppData.isLargeScreen(context, size.x, size.y)) {
            dialogWindow.setLayout(maxDialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWidth = maxDialogWidth;
        } else {
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }

        firstRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        secondRecycler = (RecyclerView) findViewById(R.id.recycler_view2);

        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(cancelClickListener);

        // The dividers must be found before setupRecyclers, because initItemLists hides
        // contentDivider for DETAIL_SHARE.
        divider = findViewById(R.id.divider);
        contentDivider = findViewById(R.id.content_divider);

        setupRecyclers();
        // Runs after the views exist, because applyNightMode writes to cancelButton and divider
        // directly.
        syncNightMode();
    }

    /**
     * Every row is set up with overflow spacing and no centering.
     */
    protected void setupRecyclers() {
        initItemLists();
        List<ShareItem> itemList = buildItems(shareItems);
        setupRecycler(firstRecycler, itemList, true, false);

        List<ShareItem> itemList2 = buildItems(videoItems);
        setupRecycler(secondRecycler, itemList2, true, false);
    }

    /**
     * Rebuilds both rows from the current lists and article, for example after a like count
     * changes, and reuses the existing adapters. A row with no adapter, because it was hidden as
     * empty, is left alone and does not come back.
     */
    public void refreshItems() {
        List<ShareItem> itemList = buildItems(shareItems);
        if (firstRecycler != null) {
            MoreActionAdapter adapter = (MoreActionAdapter) firstRecycler.getAdapter();
            if (adapter != null) {
                adapter.setItems(itemList);
                adapter.notifyDataSetChanged();
            }
        }

        List<ShareItem> itemList2 = buildItems(videoItems);
        if (secondRecycler != null) {
            MoreActionAdapter adapter = (MoreActionAdapter) secondRecycler.getAdapter();
            if (adapter != null) {
                adapter.setItems(itemList2);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    /**
     * Themes are applied only when the global night flag differs from the one last applied. Since
     * nightMode starts false, a first call in day mode leaves the inflated colors as they are.
     */
    public void syncNightMode() {
        boolean isNightMode = ThemeManager.getInstance().nightMode;
        if (isNightMode != nightMode) {
            applyNightMode(isNightMode);
        }
    }

    /**
     * Needs onCreate to have run: cancelButton and divider are used without null checks, while the
     * recyclers and contentDivider are checked.
     */
    protected void applyNightMode(boolean isNightMode) {
        nightMode = isNightMode;
        ViewUtils.setBackgroundColorRes(findViewById(R.id.detail_bg), resources,
                ThemeColors.getThemedResId(R.color.detail_action_dialog_bg, nightMode));

        cancelButton.setTextColor(resources.getColorStateList(ThemeColors.getThemedResId(R.color.zi1, nightMode)));
        ViewUtils.setViewBackgroundResource(cancelButton, ThemeColors.getThemedResId(R.drawable.action_dialog_cancel_btn_bg, nightMode));
        ViewUtils.setBackgroundColorRes(divider, resources, ThemeColors.getThemedResId(R.color.ssxinxian1, nightMode));
        if (contentDivider != null) {
            ViewUtils.setBackgroundColorRes(contentDivider, resources, ThemeColors.getThemedResId(R.color.ssxinxian1, nightMode));
        }

        if (firstRecycler != null) {
            Adapter adapter = firstRecycler.getAdapter();
            if (adapter != null && adapter instanceof MoreActionAdapter) {
                ((MoreActionAdapter) adapter).refreshTheme();
            }
        }

        if (secondRecycler != null) {
            Adapter adapter = secondRecycler.getAdapter();
            if (adapter != null && adapter instanceof MoreActionAdapter) {
                ((MoreActionAdapter) adapter).refreshTheme();
            }
        }

    }

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onCancelClick(view);
        }
    };

    /**
     * When isActivityValid reports false, the dialog is not dismissed.
     */
    protected void onCancelClick(View view) {
        if (!isActivityValid()) {
            return;
        }

        dismiss();
    }

    /**
     * The layout manager is attached before the empty check, so even a hidden row has one. The
     * names can mislead: leftAlign centers the row, and the other branch pads from the left.
     */
    protected void setupRecycler(RecyclerView rcv, List<ShareItem> itemList, boolean overflow, boolean leftAlign) {
        if (rcv != null) {
            rcv.setLayoutManager(new WrapHeightLinearLayoutManager(this, context, LinearLayoutManager.HORIZONTAL, false));
            rcv.setHasFixedSize(true);

            // A null list (no targets) or an empty one (every target filtered out) hides the row
            // and adds no adapter or decoration.
            if (itemList == null || itemList.isEmpty()) {
                ViewUtils.setVisibility(rcv, View.GONE);
                return;
            }

            rcv.setAdapter(new MoreActionAdapter(context, this, itemList));

            int leftOffset = 0;
            int interval = 0;

            int count = itemList.size();
            if (leftAlign) {
                interval = resources.getDimensionPixelOffset(R.dimen.share_icon_space);
                // Centers the icons. For example, a 1080 width, 5 icons of 144 and a 20 gap give
                // (1080 - 720 - 80) / 2 = 140.
                leftOffset = (dialogWidth - resources.getDimensionPixelOffset(R.dimen.share_icon_height) * count
                        - interval * (count - 1)) / 2;
            } else {
                if (overflow || itemList.size() > 4) {
                    // Fits four icon-plus-gap slots after the right offset and one padding. With
                    // 1080 width, offset 48, padding 32 and icon 144, this gives (1080 - 48 - 32 -
                    // 576) / 4 = 106.
                    interval = (dialogWidth
                            - resources.getDimensionPixelOffset(R.dimen.share_right_offset)
                            - resources.getDimensionPixelOffset(R.dimen.share_dialog_padding)
                            - resources.getDimensionPixelOffset(R.dimen.share_icon_height) * 4) / 4;
                } else {
                    // Spreads exactly four icons between two paddings over three gaps: (1080 - 64
                    // - 576) / 3 = 146 with the same numbers.
                    interval = (dialogWidth
                            - resources.getDimensionPixelOffset(R.dimen.share_dialog_padding) * 2
                            - resources.getDimensionPixelOffset(R.dimen.share_icon_height) * 4) / 3;
                }
                leftOffset = resources.getDimensionPixelOffset(R.dimen.share_dialog_padding);
            }

            // No spacing is added when the screen is too narrow for a positive gap or a
            // non-negative offset. Recyclers other than the two rows get no decoration.
            if (interval > 0 && leftOffset >= 0) {
                ItemDecoration decoration = new ItemSpacingDecoration(this, interval, leftOffset);
                if (rcv == firstRecycler) {
                    if (firstDecoration != null) {
                        firstRecycler.removeItemDecoration(firstDecoration);
                    }
                    firstDecoration = decoration;
                    rcv.addItemDecoration(decoration);
                } else if (rcv == secondRecycler) {
                    if (secondDecoration != null) {
                        secondRecycler.removeItemDecoration(secondDecoration);
                    }
                    secondDecoration = decoration;
                    rcv.addItemDecoration(decoration);
                }
            }
        }
    }

    /**
     * Returns null for a null or empty target list, and may return an empty list when every target
     * is filtered out. Targets that isItemAvailable rejects are skipped, not added disabled.
     */
    private List<ShareItem> buildItems(List<ShareTarget> targetList) {
        List<ShareItem> itemList = null;
        if (targetList != null && !targetList.isEmpty()) {
            itemList = new ArrayList<>();
            for (ShareTarget target : targetList) {
                ShareItem item = new ShareItem();
                boolean itemAvaliable = isItemAvailable(target);
                if (itemAvaliable) {
                    item.target = target;
                    item.iconRes = target.iconRes;
                    item.labelRes = target.titleRes;

                    switch (target) {
                        case LIKE:
                            // enabled marks an action the user has already taken. A positive count
                            // replaces the label: diggCount 12, for example, sets labelRes to 0
                            // and puts "12" in packageName for display.
                            if (article != null && article.userLike) {
                                item.enabled = true;
                            }
                            if (article != null && article.likeCount > 0) {
                                item.labelRes = 0;
                                item.packageName = String.valueOf(article.likeCount);
                            }
                            break;

                        case DIG:
                            if (article != null && article.userDigg) {
                                item.enabled = true;
                            }
                            if (article != null && article.diggCount > 0) {
                                item.labelRes = 0;
                                item.packageName = String.valueOf(article.diggCount);
                            }
                            break;

                        case BURY:
                            if (article != null && article.userBury) {
                                item.enabled = true;
                            }
                            if (article != null && article.buryCount > 0) {
                                item.labelRes = 0;
                                item.packageName = String.valueOf(article.buryCount);
                            }
                            break;

                        case FAVOURITE:
                            if (article != null && article.hasVideo) {
                                item.enabled = true;
                            }
                            if (article != null) {
                                item.labelRes = 0;
                                item.packageName = context.getString(article.hasVideo ? R.string.action_forall_saved
                                        : R.string.action_forall_save);
                            }
                            break;
                    }

                    itemList.add(item);
                }
            }
        }
        return itemList;
    }


    /**
     * Only WhatsApp and Messenger are checked for installation; every other target is always
     * offered.
     */
    private boolean isItemAvailable(ShareTarget target) {
        if (target == ShareTarget.WHATSAPP && !WhatsAppShareHelper.isWhatsAppInstalled(getContext())) {
            return false;
        }
        if (target == ShareTarget.MESSENGER && !MessengerShareHelper.isMessengerInstalled(getContext())) {
            return false;
        }
        return true;
    }

    /**
     * For DETAIL_SHARE only the share row is used and the second row and its divider are hidden.
     * LIST_VIDEO fills both rows. Any other source leaves the lists as they were, which is null on
     * a first call.
     */
    protected void initItemLists() {
        switch (type) {
            case DETAIL_SHARE:
                shareItems = Arrays.asList(ShareTarget.FACEBOOK,
                        ShareTarget.TWITTER, ShareTarget.WHATSAPP,
                        ShareTarget.MESSENGER, ShareTarget.LINK);
                contentDivider.setVisibility(View.GONE);
                secondRecycler.setVisibility(View.GONE);
                break;

            case LIST_VIDEO:
                shareItems = Arrays.asList(ShareTarget.FACEBOOK,
                        ShareTarget.TWITTER, ShareTarget.WHATSAPP,
                        ShareTarget.MESSENGER, ShareTarget.LINK
                );
                videoItems = Arrays.asList(ShareTarget.DIG,
                        ShareTarget.BURY, ShareTarget.FAVOURITE,
                        ShareTarget.REPORT);
                break;
        }
    }

    /**
     * Horizontal LinearLayoutManager for the action rows. measuredHeights is a one-element buffer
     * reused by every measureChild call.
     */
    public static class WrapHeightLinearLayoutManager extends LinearLayoutManager {
        final BaseDetailActionDialog dialog;
        private int[] measuredHeights = new int[1];

        public WrapHeightLinearLayoutManager(BaseDetailActionDialog dlg, Context context, int orientation,
                                             boolean reverseLayout) {
            super(context, orientation, reverseLayout);
            dialog = dlg;
        }

        @Override
        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            int count = Math.min(getItemCount(), 0);
            if (count < 1) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
                return;
            }

            int widthMode = MeasureSpec.getMode(widthSpec);
            int heightMode = MeasureSpec.getMode(heightSpec);
            int widthSize = MeasureSpec.getSize(widthSpec);
            int heightSize = MeasureSpec.getSize(heightSpec);

            int width = 0;
            int height = 0;

            for (int i = 0; i < count; i++) {
                measureChild(recycler, i,
                        MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED),
                        measuredHeights
                );
                height = measuredHeights[0];
            }

            switch (widthMode) {
                case MeasureSpec.EXACTLY:
                case MeasureSpec.AT_MOST:
                    width = widthSize;
                    break;
                case MeasureSpec.UNSPECIFIED:
                default:
                    width = getMinimumWidth();
            }

            switch (heightMode) {
                case MeasureSpec.EXACTLY:
                    height = heightSize;
                case MeasureSpec.AT_MOST:
                case MeasureSpec.UNSPECIFIED:
                default:
                    break;
            }

            setMeasuredDimension(width, height);
        }

        /**
         * Takes the view for a position from the recycler, measures it against the given specs
         * minus this manager's padding, and writes its height plus vertical margins into
         * measuredDimensions[0]. It then returns the view to the recycler.
         */
        private void measureChild(Recycler recycler, int position, int widthSpec,
                                  int heightSpec, int[] measuredDimensions) {
            View view = recycler.getViewForPosition(position);
            if (null != view) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);

                measuredDimensions[0] = p.topMargin + view.getMeasuredHeight() + p.bottomMargin;
                recycler.recycleView(view);
            }
        }
    }

    /**
     * This affects only the next action click, because onActionClick clears it afterwards. The
     * listener has to call it during onActionClick.
     */
    public void markKeepOpen() {
        keepOpen = true;
    }

    @Override
    public void onActionClick(ShareItem item, View button, BaseDetailActionDialog dialog) {
        if (isActivityValid()) {
            // With no listener, clicks do nothing and the dialog stays open.
            if (actionListener != null) {
                actionListener.onActionClick(item, button, this);
                if (!keepOpen) {
                    dismiss();
                }
                // Reset after every handled click so that one markKeepOpen call does not keep
                // later clicks open. A click ignored because the activity is invalid leaves the
                // flag as it is.
                keepOpen = false;
            }
        }
    }

}
