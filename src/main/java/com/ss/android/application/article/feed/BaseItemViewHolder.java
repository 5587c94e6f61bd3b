/*
 * Holds the views of one feed list row and paints a CellRef's common state onto them: divider
 * visibility, day or night theme, and font size. The constructor takes shared collaborators and
 * pixel sizes. Views then come either from bindViews on a freshly inflated layout or from
 * copyStateFrom on an earlier holder. Optional sections are inflated on demand from ViewStubs by
 * the inflate methods. Each bind records the item, repaints every inflated section only when the
 * theme has changed since the last paint, and registers a one-shot pre-draw listener that widens
 * the pop icon's touch area. onRefresh undoes that listener and the touch delegate.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.application.app.appdata.ApiUrls2;
import com.ss.android.application.app.mine.FontSizeManager;
import com.ss.android.article.base.R;
import com.ss.android.framework.cache.ImageInfo;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.UIUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

/**
 * Row holder that also serves as an impression item and as a FeedRefreshListener, so feed
 * refreshes reach onRefresh.
 */
public class BaseItemViewHolder extends com.ss.android.framework.impression.ImpressionItem implements FeedRefreshListener {
    /**
     * Item last passed to a non-null bind; null until then, and setTextIfVisible dereferences it
     * without a check.
     */
    public com.ss.android.application.article.cell.CellRef currentItem;

    /**
     * Stays -1 until bind gives the row's index.
     */
    public int position = -1;
    /**
     * Theme last painted onto these views; isEmpty compares it with ThemeManager to decide whether
     * a full repaint is needed.
     */
    public boolean nightMode = false;

    /** internal layouts **/
    public FeedRootGroup feedRoot;
    /**
     * Pre-draw listener host and touch-delegate parent; the pop icon's enlarged bounds are
     * measured relative to this view.
     */
    public ViewGroup contentsWrapper;
    public TextView title;
    /**
     * Found in bindViews; the remaining fields of this group stay null until their inflate method
     * runs or copyViewsFrom copies them.
     */
    public View deleteButton;
    public View divider;
    public ViewGroup rightTitleLayout;
    public TextView rightTitle;
    public ImageView rightPicView;
    public View rightVideoTimeLayout;
    public TextView rightVideoTimeTxt;
    public ImageView rightVideoTimeIcon;
    public ViewGroup abstractCommentLayout;
    public TextView commentHint;
    public TextView commentText;
    public View infoLayout;
    public TextView commentCount;
    public TextView label;
    public TextView source;
    public TextView time;
    public ImageView popIcon;
    public View rightInfoLayout;
    public TextView rightCommentCount;
    public TextView rightLabel;
    public TextView rightSource;
    public ImageView rightPopIcon;
    public TextView rightTime;

    public ViewGroup largeImageLayout;
    public ImageView largeImage;
    public TextView largeImageGalleryCount;
    public ViewGroup fragmentContainer;
    public View multiImageLayout;
    public ImageView itemImage0;
    public ImageView itemImage1;
    public ImageView itemImage2;
    /**
     * Same three views as itemImage0 to itemImage2, in order; the array is created in
     * inflateMultiImage.
     */
    public ImageView[] multiImages;

    public ViewGroup thumbLayoutB;

    public ViewGroup thumbLayoutA;

    public TextView centerTitleHolder;
    public ImageView titleImage;
    public TextView leftTitleHolder;
    public RelativeLayout rightTitleHolder;

    public ViewGroup extraLayoutA;
    public ViewGroup extraLayoutB;

    public View videoInfoLayout;
    public View videoInfoContent;
    public ImageView videoAuthorAvatar;
    public TextView videoAuthorName;
    public TextView videoViewsCount;
    public TextView videoCommentsCount;
    public ImageView videoInfoMore;
    public ViewGroup videoCoverLayout;
    public ImageView videoCoverPlayIcon;
    public TextView videoCoverTitle;
    public View videoCoverTimeLayout;
    public TextView videoCoverTimeTxt;
    public ImageView videoCoverTimeIcon;
    public View videoItemDivider;
    public View videoItemDividerLine;

    public TextView bottomTitle;
    public TextView bottomSource;
    public TextView bottomTime;
    public ImageView bottomIcon;

    public com.ss.android.uilib.base.BadgeView leftBadge;
    public com.ss.android.uilib.base.BadgeView rightBadge;

    public TextView sideTxtA;
    public TextView sideTxtB;
    public TextView sideTxtC;

    public ImageButton moreButton;

    public View gifInfoLayout ;
    public TextView gifDigText;
    public TextView gifBuryText;
    public TextView gifCommentText;
    public ImageView gifInfoMore;
    public View gifItemDividerLine;
    public View gifItemDivider;

    /**
     * Taken from the context once in the constructor and used for color state lists during theme
     * refreshes.
     */
    protected final Resources resources;
    protected Context context;
    protected com.ss.android.application.app.appdata.AppData userSettings;
    protected com.ss.android.application.app.appdata.SpipeData appConfig;
    protected final com.ss.android.network.connection.NetworkStateMonitor networkClient;
    protected final FeedItemListener actionHandler;
    protected final com.ss.android.application.app.batchaction.DiggBuryPresenter batchActionManager;
    /**
     * isLargeMode and isSmallMode both return true only when this is 1.
     */
    protected int displayMode;
    protected com.ss.android.utils.app.RelativeTimeFormatter cacheManager;
    protected final int maxLines;
    /**
     * Width and height that inflateMultiImage writes into the layout params of each of the three
     * multi-image views.
     */
    protected final  int largeImageWidth;
    protected final int largeImageHeight;
    protected final int thumbWidth;
    protected final int authorTextSize;
    protected final int sourceIconMaxWidth;
    /**
     * When 1, applyVisibility hides its view regardless of displayMode.
     */
    protected int itemType = 0;
    /**
     * Night color filter in night mode, null in day mode; null removes any filter from the image
     * views it is set on.
     */
    protected ColorFilter colorFilter;
    /**
     * Stored by bind as given, with no null check.
     */
    protected JSONObject extraJson2;

    /**
     * Stores collaborators and sizes only; no views exist until bindViews or copyStateFrom runs,
     * so bind must not be called before one of them.
     */
    public BaseItemViewHolder(Context context, com.ss.android.network.connection.NetworkStateMonitor networkClient, FeedItemListener listener, com.ss.android.application.app.batchaction.DiggBuryPresenter batchActionManager, int displayMode, com.ss.android.utils.app.RelativeTimeFormatter cacheManager, int largeImageWidth,
                              int largeImageHeight, int thumbWidth, int maxLines, int itemType) {
        this.context = context;
        this.actionHandler = listener;
        this.displayMode = displayMode;
        this.networkClient = networkClient;
        // Both settings objects are process-wide singletons fetched once here; applyTextSizes
        // reads the font level from userSettings on every bind.
        this.appConfig = com.ss.android.application.app.appdata.SpipeData.getInstance();
        this.userSettings = com.ss.android.application.app.appdata.AppData.getInstance();
        this.resources = this.context.getResources();
        this.batchActionManager = batchActionManager;
        this.cacheManager = cacheManager;
        this.largeImageWidth = largeImageWidth;
        this.largeImageHeight = largeImageHeight;
        this.thumbWidth = thumbWidth;
        // Dimension resources are converted to whole pixels once so later layout code does not
        // repeat the lookup.
        this.authorTextSize = context.getResources().getDimensionPixelSize(R.dimen.video_info_author_size);
        this.sourceIconMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.source_icon_max_width);
        this.maxLines = maxLines;
        this.itemType = itemType;
    }

    /**
     * Looks up the holder's views in a layout inflated from xml.
     */
    public void bindViews(View v) {
        // The root view must be a FeedRootGroup or this cast throws; every inflate method later
        // searches for its stub under this root.
        feedRoot = (FeedRootGroup) v.findViewById(R.id.root);
        contentsWrapper = (ViewGroup) v.findViewById(R.id.contents_wrapper);
        divider = v.findViewById(R.id.divider);
        title = (TextView) v.findViewById(R.id.title);
        deleteButton = v.findViewById(R.id.delete);
        // Clears any long-click listener left on the root so long presses do nothing unless a
        // caller sets a new one.
        feedRoot.setOnLongClickListener(null);

        Logger.debug("BaseItemViewHolder", "从 xml 中解析");
    }

    /**
     * Copies member state from a previously used view holder.
     */
    public void copyStateFrom(BaseItemViewHolder holder) {
        // Taking the donor's nightMode keeps isEmpty comparing against the theme really painted on
        // the shared views, so a theme change since then still triggers a repaint.
        nightMode = holder.nightMode;
        copyViewsFrom(holder);

        Logger.debug("BaseItemViewHolder", "重用 holder");
    }

    /**
     * Copies view references only, so both holders point at the same View objects; item, position,
     * color filter and extra JSON are not copied and come from the next bind.
     */
    protected void copyViewsFrom(BaseItemViewHolder holder) {
        this.feedRoot = holder.feedRoot;
        this.contentsWrapper = holder.contentsWrapper;
        this.deleteButton = holder.deleteButton;
        this.divider = holder.divider;
        this.title = holder.title;
        this.rightTitleLayout = holder.rightTitleLayout;
        this.rightTitle = holder.rightTitle;
        this.rightPicView = holder.rightPicView;
        this.rightVideoTimeTxt = holder.rightVideoTimeTxt;
        this.rightVideoTimeIcon = holder.rightVideoTimeIcon;
        this.rightVideoTimeLayout = holder.rightVideoTimeLayout;
        this.abstractCommentLayout = holder.abstractCommentLayout;
        this.commentHint = holder.commentHint;
        this.commentText = holder.commentText;
        this.infoLayout = holder.infoLayout;
        this.commentCount = holder.commentCount;
        this.source = holder.source;
        this.label = holder.label;
        this.time = holder.time;
        this.popIcon = holder.popIcon;
        this.rightInfoLayout = holder.rightInfoLayout;
        this.rightCommentCount = holder.rightCommentCount;
        this.rightSource = holder.rightSource;
        this.rightTime = holder.rightTime;
        this.rightLabel = holder.rightLabel;
        this.rightPopIcon = holder.rightPopIcon;
        this.largeImageLayout = holder.largeImageLayout;
        this.largeImage = holder.largeImage;
        this.largeImageGalleryCount = holder.largeImageGalleryCount;
        this.fragmentContainer = holder.fragmentContainer;
        this.multiImageLayout = holder.multiImageLayout;
        this.itemImage0 = holder.itemImage0;
        this.itemImage1 = holder.itemImage1;
        this.itemImage2 = holder.itemImage2;
        this.multiImages = holder.multiImages;
        this.thumbLayoutB = holder.thumbLayoutB;
        this.thumbLayoutA = holder.thumbLayoutA;
        this.centerTitleHolder = holder.centerTitleHolder;
        this.titleImage = holder.titleImage;
        this.rightTitleHolder = holder.rightTitleHolder;
        this.leftTitleHolder = holder.leftTitleHolder;
        this.extraLayoutB = holder.extraLayoutB;
        this.extraLayoutA = holder.extraLayoutA;
        this.videoInfoLayout = holder.videoInfoLayout;
        this.videoCoverLayout = holder.videoCoverLayout;
        this.videoCoverTitle = holder.videoCoverTitle;
        this.videoCoverTimeTxt = holder.videoCoverTimeTxt;
        this.videoItemDividerLine = holder.videoItemDividerLine;
        this.videoInfoMore = holder.videoInfoMore;
        this.videoCoverTimeLayout = holder.videoCoverTimeLayout;
        this.videoCoverTimeIcon = holder.videoCoverTimeIcon;
        this.videoAuthorAvatar = holder.videoAuthorAvatar;
        this.videoCommentsCount = holder.videoCommentsCount;
        this.videoViewsCount = holder.videoViewsCount;
        this.videoItemDivider = holder.videoItemDivider;
        this.videoInfoContent = holder.videoInfoContent;
        this.videoAuthorName = holder.videoAuthorName;
        this.videoCoverPlayIcon = holder.videoCoverPlayIcon;
        this.bottomSource = holder.bottomSource;
        this.bottomTime = holder.bottomTime;
        this.bottomTitle = holder.bottomTitle;
        this.bottomIcon = holder.bottomIcon;
        this.leftBadge = holder.leftBadge;
        this.rightBadge = holder.rightBadge;
        this.sideTxtA = holder.sideTxtA;
        this.sideTxtB = holder.sideTxtB;
        this.sideTxtC = holder.sideTxtC;
        this.moreButton = holder.moreButton;
        this.gifDigText = holder.gifDigText;
        this.gifBuryText = holder.gifBuryText;
        this.gifCommentText = holder.gifCommentText;
        this.gifInfoMore = holder.gifInfoMore;
        this.gifInfoLayout = holder.gifInfoLayout;
        this.gifItemDividerLine = holder.gifItemDividerLine;
        this.gifItemDivider = holder.gifItemDivider;
    }

    /** bind divider visibility and night-mode state **/
    protected void bindCommon() {
        // Pinned items hide the divider with GONE, so it takes no space; any other item shows it.
        this.divider.setVisibility((this.currentItem.pinned ? View.GONE : View.VISIBLE));
        // Reads the current theme each bind, so colorFilter always matches ThemeManager after this
        // runs.
        this.nightMode = ThemeManager.getInstance().nightMode;
        this.colorFilter = this.nightMode ? com.ss.android.application.app.appdata.AppData.getNightColorFilter() : null;
    }

    /** bind a cell data to this ViewHolder's UIs **/
    public void bind(final com.ss.android.application.article.cell.CellRef cellRef, final int position, JSONObject extraJson2x) {
        // A null cellRef leaves every field and view as it was, including the previous item and
        // position.
        if (cellRef != null) {
            this.currentItem = cellRef;
            this.position = position;
            this.extraJson2 = extraJson2x;
            // Must run before bindCommon: bindCommon overwrites nightMode with the current theme,
            // and if it ran first isEmpty would always see the two values as equal and never
            // repaint a row that changed theme.
            isEmpty();
            bindCommon();
            applyTextSizes();
            // The listener removes itself on its first pre-draw, so each bind yields one
            // touch-area update after layout.
            contentsWrapper.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    /**
     * Repaints every inflated section only when the theme differs from the one last painted; on an
     * unchanged theme it does nothing at all.
     */
    private void isEmpty() {
        if (nightMode != ThemeManager.getInstance().nightMode) {
            nightMode = ThemeManager.getInstance().nightMode;
            this.colorFilter = this.nightMode ? com.ss.android.application.app.appdata.AppData.getNightColorFilter() : null;
            {
                title.setTextColor(resources.getColorStateList(ThemeColors.getResId(R.color.item_text, nightMode)));
                UIUtils.setViewBackgroundResource(feedRoot, ThemeColors.getResId(R.drawable.newsbg_listpage, nightMode));
                divider.setBackgroundColor(ThemeColors.getColor(context, R.color.divider, nightMode));

                refreshCommentTheme();
                refreshRightTitleTheme();
                refreshRightInfoTheme();
                refreshInfoTheme();
                refreshMultiImageTheme();
                // Repaints the large image section: image color filter, placeholder background and
                // gallery count color.
                clearContent();
                refreshVideoCoverTheme();
                refreshVideoTheme();
                refreshGifTheme();
            }
        }

    }

    /**
     * Skips when the large image section is not inflated; otherwise it sets the filter,
     * placeholder and count color for the current nightMode.
     */
    private void clearContent(){
        if(largeImageLayout != null) {
            largeImage.setColorFilter(colorFilter);
            UIUtils.setViewBackgroundResource(largeImage, ThemeColors.getResId(R.drawable.simple_image_holder_listpage, nightMode));
            largeImageGalleryCount.setTextColor(ThemeColors.getColor(context, R.color.ssxinzi10, nightMode));
        }
    }

    /**
     * One placeholder resource and the shared color filter are applied to all three images, so
     * they always look alike.
     */
    private void refreshMultiImageTheme() {
        if (multiImageLayout != null) {
            int imageResource = ThemeColors.getResId(R.drawable.simple_image_holder_listpage, nightMode);
            UIUtils.setViewBackgroundResource(itemImage0, imageResource);
            UIUtils.setViewBackgroundResource(itemImage1, imageResource);
            UIUtils.setViewBackgroundResource(itemImage2, imageResource);
            itemImage0.setColorFilter(colorFilter);
            itemImage1.setColorFilter(colorFilter);
            itemImage2.setColorFilter(colorFilter);
        }
    }

    /**
     * Source, comment count and time share one color; time and comment count also get left-side
     * icons, and the pop icon is swapped for the themed version.
     */
    private void refreshInfoTheme() {
        if(infoLayout != null) {
            int color = ThemeColors.getColor(context, R.color.ssxinzi3, nightMode);
            source.setTextColor(color);
            commentCount.setTextColor(color);
            time.setTextColor(color);
            time.setCompoundDrawablesWithIntrinsicBounds(ThemeColors.getResId(R.mipmap.time_small_icon, nightMode), 0, 0, 0);
            commentCount.setCompoundDrawablesWithIntrinsicBounds(ThemeColors.getResId(R.mipmap.comments_small_icon, nightMode), 0, 0, 0);
            popIcon.setImageResource(ThemeColors.getResId(R.drawable.hidedown_icon, nightMode));
        }
    }

    /**
     * Uses a ColorStateList rather than a single color, so the text colors in these labels can
     * vary with view state; each count also gets a themed left icon.
     */
    private void refreshGifTheme() {
        if(gifInfoLayout != null) {
            ColorStateList color = ThemeColors.getColorStateList(context, R.color.ssxinzi3, nightMode);
            gifDigText.setTextColor(color);
            gifBuryText.setTextColor(color);
            gifCommentText.setTextColor(color);
            gifDigText.setCompoundDrawablesWithIntrinsicBounds(ThemeColors.getResId(R.drawable.gif_info_dig_img, nightMode), 0, 0, 0);
            gifBuryText.setCompoundDrawablesWithIntrinsicBounds(ThemeColors.getResId(R.drawable.gif_info_bury_img, nightMode), 0, 0, 0);
            gifCommentText.setCompoundDrawablesWithIntrinsicBounds(ThemeColors.getResId(R.drawable.list_video_comment_btn, nightMode), 0, 0, 0);
            gifInfoMore.setImageResource(ThemeColors.getResId(R.mipmap.ic_video_share, nightMode));
            gifItemDividerLine.setBackgroundColor(ThemeColors.getColor(context, R.color.ssxinxian1, nightMode));
            gifItemDivider.setBackgroundColor(ThemeColors.getColor(context, R.color.list_video_divider, nightMode));
        }
    }

    /**
     * Author name uses the video text color while view and comment counts use the shared secondary
     * color; the avatar gets the night filter like other images.
     */
    private void refreshVideoTheme() {
        if(videoInfoLayout != null) {
            int color = ThemeColors.getColor(context, R.color.list_video_text, nightMode);
            videoAuthorName.setTextColor(color);
            videoAuthorAvatar.setColorFilter(colorFilter);

            color = ThemeColors.getColor(context, R.color.ssxinzi3, nightMode);
            videoViewsCount.setTextColor(color);
            videoCommentsCount.setTextColor(color);

            int bgColor = ThemeColors.getColor(context, R.color.list_video_content_bg, nightMode);
            UIUtils.setBackground(videoItemDivider, ThemeColors.getDrawable(context, R.drawable.video_info_content_bg, nightMode));
            bgColor = ThemeColors.getColor(context, R.color.list_video_divider, nightMode);
            videoItemDivider.setBackgroundColor(bgColor);

            bgColor = ThemeColors.getColor(context, R.color.ssxinxian1, nightMode);
            videoItemDividerLine.setBackgroundColor(bgColor);
            videoCommentsCount.setCompoundDrawablesWithIntrinsicBounds(ThemeColors.getResId(R.mipmap.video_ic_comment, nightMode), 0, 0, 0);
            videoInfoMore.setImageResource(ThemeColors.getResId(R.mipmap.ic_video_share, nightMode));
        }
    }

    /**
     * Title uses a themed color state list like the main title; the picture gets the placeholder
     * background and night filter, and the video-time text and icon are re-themed.
     */
    private void refreshRightTitleTheme()
    {
        if(rightTitleLayout != null) {

            rightTitle.setTextColor(resources.getColorStateList(ThemeColors.getResId(R.color.item_text, nightMode)));
            int imageResource = ThemeColors.getResId(R.drawable.simple_image_holder_listpage, nightMode);
            UIUtils.setViewBackgroundResource(rightPicView, imageResource);

            rightVideoTimeTxt.setTextColor(ThemeColors.getColor(context, R.color.ssxinzi10, nightMode));
            rightVideoTimeIcon.setImageResource(ThemeColors.getResId(R.drawable.play_triangle, nightMode));
            rightPicView.setColorFilter(colorFilter);
        }

    }

    /**
     * Mirrors refreshInfoTheme for the right-side info views, including the pop icon and the time
     * and comment icons.
     */
    private void refreshRightInfoTheme()
    {
        if(rightInfoLayout != null) {

            int color = ThemeColors.getColor(context, R.color.ssxinzi3, nightMode);
            rightSource.setTextColor(color);
            rightCommentCount.setTextColor(color);
            rightTime.setTextColor(color);
            rightPopIcon.setImageResource(ThemeColors.getResId(R.drawable.hidedown_icon, nightMode));

            rightTime.setCompoundDrawablesWithIntrinsicBounds(ThemeColors.getResId(R.mipmap.time_small_icon, nightMode), 0, 0, 0);
            rightCommentCount.setCompoundDrawablesWithIntrinsicBounds(ThemeColors.getResId(R.mipmap.comments_small_icon, nightMode), 0, 0, 0);
        }
    }

    /**
     * Hint and comment text get different themed colors, and the comment text also gets a themed
     * background drawable.
     */
    private void refreshCommentTheme()
    {
        if(abstractCommentLayout != null) {
            commentHint.setTextColor(ThemeColors.getColor(context, R.color.ssxinzi3, nightMode));
            commentText.setTextColor(ThemeColors.getColor(context, R.color.ssxinzi1, nightMode));
            commentText.setBackgroundResource(ThemeColors.getResId(R.drawable.comment_content_bg, nightMode));
        }
    }

    /**
     * Applies the user's font level to whichever title and comment views exist; the main title is
     * required, the others are checked for null.
     */
    protected void applyTextSizes() {
        // Levels outside 0..3 fall back to 0, keeping the array indexes below in 0..3; for example
        // a stored level of 5 is used as 0.
        int level = userSettings.getFontSize();
        if (level < 0 || level > 3) {
            level = 0;
        }

        title.setTextSize(FontSizeManager.getInstance().getFontSize(level));
        if (rightTitle != null) {
            rightTitle.setTextSize(FontSizeManager.getInstance().getFontSize(level));
        }
        if (videoCoverTitle != null) {
            videoCoverTitle.setTextSize(FontSizeManager.getInstance().getFontSize(level));
        }
        if (commentHint != null) {
            // Comment hint and comment text take their sizes from two tables indexed by the same
            // level, unlike the titles, which use FontSizeManager.
            commentHint.setTextSize(ApiUrls2.fallbackStatusCodes[level]);
        }

        if (commentText != null) {
            commentText.setTextSize(ApiUrls2.timeoutStatusCodes[level]);
        }

        if (centerTitleHolder != null) {
            centerTitleHolder.setTextSize(FontSizeManager.getInstance().getFontSize(level));
        }
    }

    /**
     * Shows the item's label text styled by its labelStyle, or hides the view with GONE when the
     * text is null or empty; does nothing when there is no item or view.
     */
    protected void bindSource(TextView textView) {
        if (currentItem == null || textView == null) {
            return;
        }

        String textStr = null;
        if (!StringUtils.isEmpty(currentItem.labelText)) {
            textStr = currentItem.labelText;
        }

        int labelStyle = currentItem.labelStyle;

        if (StringUtils.isEmpty(textStr)) {
            UIUtils.setViewVisibility(textView, View.GONE);
        } else {
            FeedLabelStyler.applyLabelStyle(context, textView, labelStyle, textStr);
        }
    }

    /**
     * Type 1 always hides the view; every other type shows it only in large mode.
     */
    protected void applyVisibility(View view) {
        switch (itemType) {
            case 1:
                UIUtils.setViewVisibility(view, View.GONE);
                break;

            default:
                UIUtils.setViewVisibility(view, isLargeMode() ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Shows the string only when the item allows digg display; otherwise the view is set to GONE.
     * currentItem must be non-null whenever textView is.
     */
    protected void setTextIfVisible(TextView textView, String str){
        if(textView != null) {
            boolean isvisible = currentItem.isShowDigg();
            if (!isvisible) {
                UIUtils.setViewVisibility(textView, View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(str);
            }
        }
    }

    /**
     * True only for displayMode 1; every other value returns false.
     */
    protected boolean isLargeMode()
    {
        switch (displayMode)
        {
            case 1:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for displayMode 1, the same test as isLargeMode.
     */
    protected boolean isSmallMode()
    {
        switch (displayMode)
        {
            case 1:
                return true;
            default:
                return false;
        }
    }


    /** titleHighlight holds start/end pairs; at most the first 20 values are used. **/
    protected static CharSequence highlightKeywords(Context context, String text, int[] titleHighlight, boolean nightMode) {
        // Null or empty text, a null or empty array, or an odd number of values returns the text
        // unchanged, with no spans.
        if (text == null || text.length() <= 0
                || titleHighlight == null || titleHighlight.length <= 0 || titleHighlight.length % 2 != 0) {
            return text;
        }

        int textLength = text.length();
        // At most 20 values, which is ten pairs, are read; in a 24-value array the last two pairs
        // are ignored.
        int limit = titleHighlight.length > 20 ? 20 : titleHighlight.length;
        int pre = 0;
        SpannableString highlighted = new SpannableString(text);
        // Each pair must start at or after the previous pair's end and lie inside the text with
        // end greater than start. Example: for "hello world" (length 11), {0,5,6,11} colors 0..5
        // and 6..11, while {0,5,3,8} fails because 3 is before 5, and the plain text is returned
        // with no spans at all.
        for (int i = 1; i < limit; i += 2) {
            int start = titleHighlight[i-1];
            int end = titleHighlight[i];
            if (start >= pre && start < textLength && end > start && end <= textLength) {
                // Each span gets its own ForegroundColorSpan holding the highlight color for the
                // given theme; exclusive flags keep the color from spreading to text inserted at
                // either edge.
                highlighted.setSpan(new ForegroundColorSpan(ThemeColors.getColor(context, R.color.search_keyword_highlight, nightMode)),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                pre = end;
            } else {
                return text;
            }
        }

        // Spans mark character ranges only; nothing is loaded here.
        return highlighted;
    }

    /**
     * Prepares an image view for a later load: it always clears the current drawable, then either
     * stores the info under a tag key or marks the view as empty.
     */
    protected static void bindImage(ImageView imageView, ImageInfo info) {
        imageView.setImageDrawable(null);
        // No info or no URL: the view turns INVISIBLE, so it keeps its space, and the plain tag is
        // cleared. The keyed tag keeps any older info, which is why getBoundImage checks
        // visibility first.
        if (info == null || info.url == null) {
            imageView.setTag(null);
            UIUtils.setViewVisibility(imageView, View.INVISIBLE);
        } else {
            UIUtils.setViewVisibility(imageView, View.VISIBLE);
            imageView.setEnabled(true);
            imageView.setTag(R.id.tag_image_info, info);
            Drawable d = imageView.getBackground();
            if (d != null) {
                // Resets the background drawable's level to 0 so a placeholder with levels starts
                // from its first state each bind.
                d.setLevel(0);
            }
        }
    }

    /**
     * Returns the info stored by bindImage only for a visible view whose keyed tag holds an
     * ImageInfo; null otherwise, including for INVISIBLE empty slots.
     */
    protected static ImageInfo getBoundImage(ImageView v) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        Object tag = v.getTag(R.id.tag_image_info);
        return tag instanceof ImageInfo ? (ImageInfo) tag : null;
    }

    /**
     * Cancels a pending touch-area update and drops any touch delegate already set, so an enlarged
     * area from an earlier layout stops catching taps.
     */
    @Override
    public void onRefresh() {
        contentsWrapper.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        contentsWrapper.setTouchDelegate(null);
    }

    /**
     * ViewStub.inflate may run only once and removes the stub from the tree, so the null check on
     * the layout is what keeps a second call from failing.
     */
    protected void inflateInfoLayout() {
        if (infoLayout == null) {
            infoLayout = ((ViewStub) feedRoot.findViewById(R.id.info_layout_stub)).inflate();
            commentCount = (TextView) infoLayout.findViewById(R.id.comment_count);
            time = (TextView) infoLayout.findViewById(R.id.time);
            source = (TextView) infoLayout.findViewById(R.id.source);
            label = (TextView) infoLayout.findViewById(R.id.label);
            popIcon = (ImageView) infoLayout.findViewById(R.id.popicon);
            // Only night mode needs an explicit repaint here; in day mode the new views keep the
            // look their layout gives them.
            if (nightMode) {
                refreshInfoTheme();
            }
        }
    }

    /**
     * Inflates the video info section once and looks up its views.
     */
    protected void inflateVideoInfo() {
        if (videoInfoLayout == null) {
            videoInfoLayout = ((ViewStub) feedRoot.findViewById(R.id.video_info_layout_stub)).inflate();
            videoInfoContent = videoInfoLayout.findViewById(R.id.video_info_content_layout);
            videoAuthorAvatar = (ImageView) videoInfoLayout.findViewById(R.id.video_author_avator);
            videoAuthorName = (TextView) videoInfoLayout.findViewById(R.id.video_author_name);
            videoViewsCount = (TextView) videoInfoLayout.findViewById(R.id.video_views_count);
            videoCommentsCount = (TextView) videoInfoLayout.findViewById(R.id.video_comments_count);
            videoItemDivider = videoInfoLayout.findViewById(R.id.video_item_divider);
            videoItemDividerLine = videoInfoLayout.findViewById(R.id.video_item_divider_line);
            videoInfoMore = (ImageView) videoInfoLayout.findViewById(R.id.video_info_more);
        }

        // Unlike most inflate methods, this night repaint runs on every call, not just on first
        // inflation.
        if (nightMode) {
            refreshVideoTheme();
        }
    }

    /**
     * Inflates the GIF info section once; as with video info, the night repaint below runs on
     * every call.
     */
    protected void inflateGifInfo() {
        if (gifInfoLayout == null) {
            gifInfoLayout = ((ViewStub) feedRoot.findViewById(R.id.gif_info_layout_stub)).inflate();
            gifDigText = (TextView) gifInfoLayout.findViewById(R.id.gif_dig_img);
            gifBuryText = (TextView) gifInfoLayout.findViewById(R.id.gif_bury_img);
            gifCommentText = (TextView) gifInfoLayout.findViewById(R.id.gif_comment_img);
            gifInfoMore = (ImageView) gifInfoLayout.findViewById(R.id.gif_info_more);
            gifItemDividerLine = gifInfoLayout.findViewById(R.id.gif_item_divider_line);
            gifItemDivider = gifInfoLayout.findViewById(R.id.gif_item_divider);
        }

        if (nightMode) {
            refreshGifTheme();
        }
    }

    /**
     * Its stub lives inside largeImageLayout, so inflateLargeImage must run first or the lookup
     * fails on a null layout.
     */
    protected void inflateVideoCover(){
        if(videoCoverLayout == null) {
            videoCoverLayout = (ViewGroup) ((ViewStub)largeImageLayout.findViewById(R.id.video_cover_layout_stub)).inflate();

            videoCoverTitle = (TextView) videoCoverLayout.findViewById(R.id.video_cover_title);
            videoCoverTimeLayout = videoCoverLayout.findViewById(R.id.video_cover_time_layout);
            videoCoverTimeTxt = (TextView) videoCoverLayout.findViewById(R.id.video_cover_time_txt);
            videoCoverTimeIcon = (ImageView) videoCoverLayout.findViewById(R.id.video_cover_time_icon);
            videoCoverPlayIcon = (ImageView) videoCoverLayout.findViewById(R.id.video_cover_play_icon);

            if(nightMode){
                refreshVideoCoverTheme();
            }
        }
    }

    /**
     * Time text, time icon and cover title are re-themed, and the time and title share one color.
     */
    private void refreshVideoCoverTheme(){
        if(videoCoverLayout != null) {
            videoCoverTimeTxt.setTextColor(ThemeColors.getColor(context, R.color.ssxinzi10, nightMode));
            videoCoverTimeIcon.setImageResource(ThemeColors.getResId(R.drawable.play_triangle, nightMode));
            videoCoverTitle.setTextColor(ThemeColors.getColor(context, R.color.ssxinzi10, nightMode));
        }
    }

    /**
     * Inflates the large image section once; the fragment container inside it is exposed for
     * callers to fill.
     */
    protected void inflateLargeImage(){
        if(largeImageLayout == null) {
            largeImageLayout = (ViewGroup) ((ViewStub) feedRoot.findViewById(R.id.large_image_layout_stub)).inflate();
            largeImage = (ImageView) largeImageLayout.findViewById(R.id.large_image);

            largeImageGalleryCount = (TextView) largeImageLayout.findViewById(R.id.large_image_gallery_count_txt);

            fragmentContainer = (ViewGroup) largeImageLayout.findViewById(R.id.fragment_container);

            if (nightMode) {
                clearContent();
            }
        }
    }

    /**
     * Inflates three images into one array and gives each the configured large image size.
     */
    protected void inflateMultiImage() {
        if (multiImageLayout == null) {
            multiImageLayout = ((ViewStub) feedRoot.findViewById(R.id.multi_image_layout_stub)).inflate();

            itemImage0 = (ImageView) multiImageLayout.findViewById(R.id.item_image_0);
            itemImage1 = (ImageView) multiImageLayout.findViewById(R.id.item_image_1);
            itemImage2 = (ImageView) multiImageLayout.findViewById(R.id.item_image_2);

            multiImages = new ImageView[3];
            multiImages[0] = itemImage0;
            multiImages[1] = itemImage1;
            multiImages[2] = itemImage2;
            // The views were just inflated and not yet measured, so the edited layout params are
            // used when they are first laid out.
            for (ImageView v : multiImages) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.width = largeImageWidth;
                params.height = largeImageHeight;
            }

            if (nightMode) {
                refreshMultiImageTheme();
            }
        }
    }

    /**
     * Inflates the right-side title, picture and video-time views once, theming them only in night
     * mode.
     */
    protected void inflateRightTitle() {
        if (rightTitleLayout == null) {
            rightTitleLayout = (ViewGroup) ((ViewStub) feedRoot.findViewById(R.id.right_title_layout_stub)).inflate();
            rightTitle = (TextView) rightTitleLayout.findViewById(R.id.right_title);
            rightPicView = (ImageView) rightTitleLayout.findViewById(R.id.right_pic);
            rightVideoTimeLayout = rightTitleLayout.findViewById(R.id.right_video_time_layout);
            rightVideoTimeTxt = (TextView) rightTitleLayout.findViewById(R.id.right_video_time_txt);
            rightVideoTimeIcon = (ImageView) rightTitleLayout.findViewById(R.id.right_video_time_icon);
            if (nightMode) {
                refreshRightTitleTheme();
            }
        }
    }

    /**
     * Inflates the right-side info views once; the pop icon found here is the second choice for
     * the touch-area listener.
     */
    protected void inflateRightInfo() {
        if (rightInfoLayout == null) {
            rightInfoLayout = ((ViewStub) feedRoot.findViewById(R.id.right_info_layout_stub)).inflate();
            rightCommentCount = (TextView) rightInfoLayout.findViewById(R.id.right_comment_count);
            rightSource = (TextView) rightInfoLayout.findViewById(R.id.right_source);
            rightLabel = (TextView) rightInfoLayout.findViewById(R.id.right_label);
            rightPopIcon = (ImageView) rightInfoLayout.findViewById(R.id.right_popicon);
            rightTime = (TextView) rightInfoLayout.findViewById(R.id.right_time);
            if (nightMode) {
                refreshRightInfoTheme();
            }
        }
    }

    /**
     * Records that the item was read; a null context or cell, or no database helper, leaves the
     * cell unchanged.
     */
    public static void recordRead(Context context, com.ss.android.application.article.cell.CellRef cellRef) {
        if (context == null || cellRef == null) {
            return;
        }
        com.ss.android.application.app.appdata.ArticleDbHelper dbHelper = com.ss.android.application.app.appdata.ArticleDbHelper.getInstance(context);
        if (dbHelper != null) {
            // One timestamp is used both as the cell's read time and as the article's viewCount,
            // so the two always match.
            long timestamp = System.currentTimeMillis();
            cellRef.setReadTime(timestamp);
            // Cell type 0 with an article queues the article's read time; a type 0 cell with no
            // article records nothing more; any other type goes through recordBatchAction with the
            // whole cell.
            if (cellRef.cellType == 0) {
                com.ss.android.application.article.cell.Article article = cellRef.article;
                if (article != null) {
                    article.viewCount = timestamp;
                    dbHelper.enqueueReadTimestamp(article);
                }
            } else {
                dbHelper.recordBatchAction(cellRef);
            }
        }
    }

    /** Enlarges the touch area of the visible pop icon once the layout is drawn. **/
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        // Runs on the first pre-draw after bind, when the sections' visibility and positions are
        // final.
        @Override
        public boolean onPreDraw() {
            // Removed first so the work runs once per registration even if later frames are drawn.
            contentsWrapper.getViewTreeObserver().removeOnPreDrawListener(this);
            View touchView = null;
            // The main pop icon wins when both it and its layout are visible; the right-side pop
            // icon is used only otherwise.
            if (infoLayout != null && infoLayout.getVisibility() == View.VISIBLE && popIcon != null && popIcon.getVisibility() == View.VISIBLE) {
                touchView = popIcon;
            } else if (rightInfoLayout != null && rightInfoLayout.getVisibility() == View.VISIBLE && rightPopIcon != null && rightPopIcon.getVisibility() == View.VISIBLE) {
                touchView = rightPopIcon;
            }
            if (touchView != null) {
                // TouchDelegate bounds are in the delegating parent's coordinates, so the icon's
                // position is measured relative to contentsWrapper; a null location skips the
                // delegate.
                int[] location = UIUtils.getLocationInAncestor(touchView, contentsWrapper);

                if (location != null) {
                    Rect bounds = new Rect();
                    // Left, top and bottom grow by slopX and right by slopY. Example: if these
                    // give 20 and 10 pixels, a 24x24 icon at (100, 40) gets bounds left 80, top
                    // 20, right 134, bottom 84.
                    int slopX = (int)UIUtils.dip2Px(context, 10.0f);
                    final int slopY = (int)UIUtils.dip2Px(context, 5.0f);
                    bounds.left = location[0] - slopX;
                    bounds.top = location[1] - slopX;
                    bounds.right = location[0] + touchView.getWidth() + slopY;
                    bounds.bottom = location[1] + touchView.getHeight() + slopX;
                    TouchDelegate touchDelegate = new TouchDelegate(bounds, touchView);
                    // A view holds a single touch delegate, so this replaces any delegate from an
                    // earlier bind.
                    contentsWrapper.setTouchDelegate(touchDelegate);
                }
            }
            // Returning true lets the current frame draw normally.
            return true;
        }
    };
}
