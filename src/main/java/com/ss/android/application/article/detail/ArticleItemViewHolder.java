/*
 * Fills one related-article list row from a RelatedArticle and keeps it in step with font size,
 * image mode, network state and night theme. A caller builds the holder with image loaders and
 * sizes, calls bindViews once on the row view, then calls setArticle for each article, which runs
 * the title, image, text size, padding and theme steps in a fixed order. Images are not loaded
 * directly: bindImages tags image views with their ImageInfo, and notifyImageLoaders reads those
 * tags from visible views, sends display requests to the two ImageLoader instances, then clears
 * the tags. The image layout chosen depends on whether the network is Wi-Fi, connected or offline,
 * and on the image mode from AppData.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.app.mine.FontSizeManager;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.CountFormatter;
import com.ss.android.article.base.R;
import com.ss.android.framework.cache.ImageInfo;
import com.ss.android.framework.cache.ImageLoader;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.connection.NetworkStateMonitor;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class ArticleItemViewHolder {
    public SpipeData appSettings;
    /**
     * 用户可配置，设置页的字体大小，无图模式
     */
    public AppData fontSettings;
    /**
     * Loader for the three multi images and both right-side thumbnails; when null, none of those
     * views get a display request.
     */
    public ImageLoader listImageCallback;
    /**
     * Loader for the large image only; a null value skips that request.
     */
    public ImageLoader largeImageCallback;
    /**
     * 尺寸配置
     */
    public final int largeImageWidth;
    public final int largeImageHeight;
    public final int thumbWidth;
    public final int thumbHeight;

    //网络环境
    public final NetworkStateMonitor networkSettings;
    public final Resources resources;
    public Context context;
    /**
     * Night flag cached by the latest applyTheme call, which setArticle runs at its end.
     */
    public boolean isNightMode = false;

    /**
     * Article last accepted by setArticle; it stays unchanged when setArticle rejects a null
     * article or a non-positive groupId, and isVideoArticle reads it to pick the video or plain
     * layout.
     */
    public RelatedArticle article;
    //item position
    public int position = -1;
    public View rootView;
    public TextView titleView;


    public TextView videoTitleView;
    //大图
    public ViewGroup largeImageLayout;
    public ImageView largeImage;
    //大图右侧缩略图和评论数
    public TextView commentCountView;
    public ImageView rightImage;
    //视频
    public ViewGroup videoLayout;
    public TextView viewCountView;
    public TextView durationView;
    public ImageView playIcon;
    public ImageView videoRightImage;
    //标题栏组
    public ViewGroup titleLayout;
    //来源
    public TextView sourceView;
    public ImageView dividerView;
    //多图
    public View multiImageLayout;
    //多图图片数组
    public ImageView[] multiImages;
    //多图的图片View
    public ImageView firstImage;
    public ImageView secondImage;
    public ImageView thirdImage;

    /**
     * Stores sizes and loaders and reads the settings singletons, but touches no view; bindViews
     * must run before setArticle or applyTheme, which use the view fields directly.
     */
    public ArticleItemViewHolder(Context ctx, NetworkStateMonitor networkSettings, ImageLoader listImageCallback,
                                 ImageLoader largeImageCallback,
                                 int largeImageWidth, int largeImageHeight, int thumbWidth, int thumbHeight) {
        this.context = ctx;
        this.networkSettings = networkSettings;
        this.appSettings = SpipeData.getInstance();
        fontSettings = AppData.getInstance();
        resources = ctx.getResources();

        this.largeImageWidth = largeImageWidth;
        this.largeImageHeight = largeImageHeight;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.listImageCallback = listImageCallback;
        this.largeImageCallback = largeImageCallback;
    }

    public void bindViews(View rootView) {
        // Looks up every child view once; the bind and theme methods use these fields without null
        // checks, except the divider helpers, so each id must exist in the row layout.
        this.rootView = rootView.findViewById(R.id.root);
        this.dividerView = (ImageView) rootView.findViewById(R.id.divider);

        //视频标题和视频图标视图
        this.titleView = (TextView) rootView.findViewById(R.id.title);
        videoTitleView = rootView.findViewById(R.id.video_title);
        viewCountView = rootView.findViewById(R.id.video_view_count);
        durationView = rootView.findViewById(R.id.video_duration);
        playIcon = rootView.findViewById(R.id.video_play_icon);

        //大图位置视图
        largeImageLayout = (ViewGroup) rootView.findViewById(R.id.large_image_layout);
        largeImage = (ImageView) rootView.findViewById(R.id.large_image);
        rightImage = (ImageView) rootView.findViewById(R.id.right_image);

        titleLayout = rootView.findViewById(R.id.title_layout);
        videoLayout = rootView.findViewById(R.id.video_layout);
        videoRightImage = rootView.findViewById(R.id.video_right_image);

        commentCountView = (TextView) rootView.findViewById(R.id.right_comment_count);
        sourceView = rootView.findViewById(R.id.right_source);

        //多图布局
        multiImageLayout = rootView.findViewById(R.id.multi_image_layout);
        firstImage = (ImageView) rootView.findViewById(R.id.item_image_0);
        secondImage = (ImageView) rootView.findViewById(R.id.item_image_1);
        thirdImage = (ImageView) rootView.findViewById(R.id.item_image_2);

        //set default size
        setImageSize(firstImage, largeImageWidth, largeImageHeight);
        setImageSize(secondImage, largeImageWidth, largeImageHeight);
        setImageSize(thirdImage, largeImageWidth, largeImageHeight);
        setImageSize(rightImage, largeImageWidth, largeImageHeight);
        setImageSize(videoRightImage, largeImageWidth, largeImageHeight);

        multiImages = new ImageView[3];
        multiImages[0] = firstImage;
        multiImages[1] = secondImage;
        multiImages[2] = thirdImage;

    }

    /**
     * Rejects a null article or one whose groupId is zero or negative, leaving the previous
     * content on screen. The order matters: bindImages sets hasPopIcon, which updateRightPadding
     * reads next, and applyTheme runs last to refresh the night flag and colors.
     */
    public void setArticle(int pos, RelatedArticle article) {
        if (article == null || article.groupId <= 0)
            return;
        this.article = article;
        this.position = pos;

        bindTitle();
        bindImages();
        updateTextSize();
        updateRightPadding();
        applyTheme();
    }


    /**
     * Video articles fill only the video title, view count and duration; other articles fill only
     * the plain title, comment count and source, while bindImages hides the layout that is not in
     * use.
     */
    private void bindTitle() {
        if (isVideoArticle()) {//视频文章
            //Title设置
            videoTitleView.setText(article.title);
            //播放次数设置
            String viewCountTemplate = context.getResources().getString(R.string.view_count);
            String viewCountStr = CountFormatter.formatCount(context, article.viewCount2);
            viewCountView.setText(String.format(viewCountTemplate, viewCountStr));
            //时长
            String durationStr = StringUtils.secondsToTimer(article.videoDuration);
            // The play icon shows only when videoDuration is zero or negative; for example a
            // duration of 95 hides the icon and the duration view shows the timer text instead.
            int playIconVisibility = article.videoDuration > 0 ? View.GONE : View.VISIBLE;
            ViewUtils.setVisibility(playIcon, playIconVisibility);
            durationView.setText(durationStr);

        } else {//其他文章
            titleView.setText(article.title);
            // Both branches set the enabled state explicitly because the row is reused and must
            // not keep a previous article's state; the title is disabled whenever viewCount is
            // above zero.
            if (article.viewCount > 0) {
                titleView.setEnabled(false);
            } else {
                titleView.setEnabled(true);
            }
            if (article.commentCount > 0) {//评论数处理
                commentCountView.setVisibility(View.VISIBLE);
                commentCountView.setText(CountFormatter.formatCount(context, article.commentCount));
            } else {
                // INVISIBLE rather than GONE keeps the comment count's space in the layout, so
                // neighboring views keep their place between rows with and without comments.
                commentCountView.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(article.source)) {//来源处理
                sourceView.setVisibility(View.VISIBLE);
                sourceView.setText(article.source);
            } else {
                sourceView.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Starts by hiding every image container so a reused row shows nothing from its previous
     * article, then shows either the video or the title layout and only the containers picked by
     * computeVisibility.
     */
    private void bindImages() {
        ViewUtils.setVisibility(largeImageLayout, View.GONE);
        ViewUtils.setVisibility(multiImageLayout, View.GONE);
        ViewUtils.setVisibility(rightImage, View.GONE);
        ViewUtils.setVisibility(videoRightImage, View.GONE);
        //设置视频和标题的展示隐藏
        if (isVideoArticle()) {
            ViewUtils.setVisibility(titleLayout, View.GONE);
            ViewUtils.setVisibility(videoLayout, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(videoLayout, View.GONE);
            ViewUtils.setVisibility(titleLayout, View.VISIBLE);
        }
        if (article == null) {
            return;
        }

        boolean night = ThemeManager.getState().nightMode;
        //mode[0], mode[1]和mode[2], 在List模式只开启一个
        boolean[] mode = new boolean[3];
        // computeVisibility fills mode with the large, multi and right image flags and returns the
        // height passed to the large image.
        int realHeight = computeVisibility(article, false, mode);
        //获取显示模式
        boolean largeImageMode = mode[0];
        boolean multiImageMode = mode[1];
        boolean rightImageMode = mode[2];

        if (largeImageMode) {//大图模式
            // Shows a progress drawable and stores the ImageInfo as a tag; notifyImageLoaders
            // reads that tag to issue the real request.
            ViewUtils.setVisibility(largeImageLayout, View.VISIBLE);
            setImageSize(largeImage, 0, realHeight);
            ImageInfo image = article.largeImage;
            largeImage.setImageResource(ThemeColors.getThemedRes(R.drawable.clip_progress_listpage, night));
            largeImage.setTag(R.id.tag_image_info, image);
            Drawable background = largeImage.getBackground();
            if (background != null) {
                background.setLevel(0);
            }
        }
        // Multi-image mode needs a non-empty imageList; each later slot is read only when the slot
        // before it is non-null and the list is long enough. For example a two-element list gives
        // infos 0 and 1 and leaves the third null, which setImage turns into an INVISIBLE view.
        if (multiImageMode &&
                article.imageList != null && !article.imageList.isEmpty()) {//三图模式
            ViewUtils.setVisibility(multiImageLayout, View.VISIBLE);
            int count = article.imageList.size();
            ImageInfo imageInfo0 = article.imageList.get(0);
            ImageInfo imageInfo1 = null;
            if (imageInfo0 != null && count > 1) {
                imageInfo1 = article.imageList.get(1);
            }
            ImageInfo imageInfo2 = null;
            if (imageInfo1 != null && count > 2) {
                imageInfo2 = article.imageList.get(2);
            }
            setImage(firstImage, imageInfo0);
            setImage(secondImage, imageInfo1);
            setImage(thirdImage, imageInfo2);
        }
        // The right thumbnail prefers middleImage and falls back to the first imageList entry,
        // which is how computeVisibility's switch from multi images to the right image still gets
        // a picture.
        ImageInfo rightImageInfo = article.middleImage;
        if (null == rightImageInfo && article.imageList != null && !article.imageList.isEmpty()) {
            rightImageInfo = article.imageList.get(0);
        }
        // hasPopIcon records whether a right thumbnail is shown, and updateRightPadding, called
        // right after, widens the title's right padding only then; video articles use
        // videoRightImage, others rightImage.
        if (rightImageMode && rightImageInfo != null) {
            hasPopIcon = true;
            if (isVideoArticle()) {
                ViewUtils.setVisibility(videoRightImage, View.VISIBLE);
                setImage(videoRightImage, rightImageInfo);
            } else {
                ViewUtils.setVisibility(rightImage, View.VISIBLE);
                setImage(rightImage, rightImageInfo);
            }
        } else {
            hasPopIcon = false;
        }
        // Must run after all tags are set above, since it only requests images it finds tagged on
        // visible views.
        notifyImageLoaders();
    }

    /**
     * Returns the tagged ImageInfo only for a non-null, VISIBLE view; a view that is INVISIBLE or
     * GONE, or whose tag is something else, yields null and gets no request.
     */
    private ImageInfo getImageInfo(ImageView img) {
        ImageInfo ret = null;
        if (img != null && img.getVisibility() == View.VISIBLE) {
            Object tag = img.getTag(R.id.tag_image_info);
            if (tag instanceof ImageInfo) {
                ret = (ImageInfo) tag;
            }
        }
        return ret;
    }

    //加载传入图片
    private void notifyImageLoaders() {
        // The large image goes through largeImageCallback and the multi and right thumbnails
        // through listImageCallback, and the multi images are tried only while multiImageLayout is
        // visible.
        ImageInfo info = getImageInfo(largeImage);
        if (info != null && largeImageCallback != null) {
            largeImageCallback.displayRequest(largeImage, info, false);
        }
        if (listImageCallback != null) {
            if (multiImageLayout.getVisibility() == View.VISIBLE && multiImages != null) {
                for (int i = 0; i < 3; i++) {
                    info = getImageInfo(multiImages[i]);
                    if (info != null) {
                        listImageCallback.displayRequest(multiImages[i], info, false);
                    }
                }
            }
            info = getImageInfo(rightImage);
            if (info != null) {
                listImageCallback.displayRequest(rightImage, info, false);
            }
            info = getImageInfo(videoRightImage);
            if (info != null) {
                listImageCallback.displayRequest(videoRightImage, info, false);
            }
        }

        // Clears every image tag after requesting, so the next bind starts untagged and
        // getImageInfo sees only tags set during that bind.
        firstImage.setTag(R.id.tag_image_info, null);
        secondImage.setTag(R.id.tag_image_info, null);
        thirdImage.setTag(R.id.tag_image_info, null);
        rightImage.setTag(R.id.tag_image_info, null);
        largeImage.setTag(R.id.tag_image_info, null);
        videoRightImage.setTag(R.id.tag_image_info, null);
    }

    /**
     * Font levels outside 0 to 3 fall back to 0, so a stored level of 5 or -1 uses the level 0
     * size; only the title of the active layout is resized.
     */
    private void updateTextSize() {
        //设置的字体大小
        int fontLevel = fontSettings.getFontSize();
        if (fontLevel < 0 || fontLevel > 3) {
            fontLevel = 0;
        }
        if (isVideoArticle()) {
            videoTitleView.setTextSize(FontSizeManager.getInstance().getFontSize(fontLevel));
        } else {

            titleView.setTextSize(FontSizeManager.getInstance().getFontSize(fontLevel));
        }
    }

    /**
     * Changes only dimensions given as positive numbers, so passing 0 keeps the current value; for
     * example (img, 0, 240) sets only the height to 240. A view without layout params is left
     * alone.
     */
    private void setImageSize(ImageView img, int w, int h) {

        ViewGroup.LayoutParams params = img.getLayoutParams();
        if (params != null) {
            if (w > 0) {
                params.width = w;
            }
            if (h > 0) {
                params.height = h;
            }
            img.setLayoutParams(params);
        }
    }

    /**
     * Clears the old drawable first so a reused view shows no stale picture before its loader
     * answers. An info with a URL makes the view visible and enabled, tags it for
     * notifyImageLoaders and resets its background level to 0; a null info or null URL makes it
     * INVISIBLE, keeping the slot's space.
     */
    private void setImage(ImageView img, ImageInfo imageInfo) {
        img.setImageDrawable(null);
        if (imageInfo != null && imageInfo.url != null) {
            ViewUtils.setVisibility(img, View.VISIBLE);
            img.setEnabled(true);
            img.setTag(R.id.tag_image_info, imageInfo);
            Drawable drawable = img.getBackground();
            if (drawable != null) {
                drawable.setLevel(0);
            }
        } else {
            img.setTag(null);
            ViewUtils.setVisibility(img, View.INVISIBLE);
        }
    }


    /**
     * Reads night mode from ThemeManager on every call rather than relying on isNightMode, then
     * recolors texts, icons, divider and placeholders through ThemeColors resources for that mode.
     */
    public void applyTheme() {
        isNightMode = ThemeManager.getState().nightMode;
        boolean night = isNightMode;

        // The background call also applies this dimension as top padding and zero on the other
        // sides.
        int verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.list_item_vertical_outside_padding);
        if (night) {
            ViewUtils.setBackgroundWithPadding(rootView, ThemeColors.getThemedRes(R.drawable.newsbg_listpage, night), 0, verticalPadding, 0, 0);
        } else {
            ViewUtils.setBackgroundWithPadding(rootView, R.drawable.newsbg_listpage_dark, 0, verticalPadding, 0, 0);
        }

        titleView.setTextColor(resources.getColor(ThemeColors.getThemedRes(R.color.item_text, night)));

        durationView.setTextColor(ThemeColors.getThemedColor(context, R.color.ssxinzi8, night));
        playIcon.setImageResource(ThemeColors.getThemedRes(R.drawable.play_triangle, night));

        videoTitleView.setTextColor(resources.getColor(ThemeColors.getThemedRes(R.color.item_text, night)));
        viewCountView.setTextColor(resources.getColor(ThemeColors.getThemedRes(R.color.ssxinzi3, night)));

        sourceView.setTextColor(ThemeColors.getThemedColor(context, R.color.ssxinzi3, night));
        commentCountView.setTextColor(ThemeColors.getThemedColor(context, R.color.ssxinzi3, night));
        dividerView.setImageResource(ThemeColors.getThemedRes(R.color.divider, night));

        ViewUtils.setPlaceholder(largeImage, ThemeColors.getThemedRes(R.drawable.simple_image_holder_listpage, night));
        ViewUtils.setPlaceholder(firstImage, ThemeColors.getThemedRes(R.drawable.simple_image_holder_listpage, night));
        ViewUtils.setPlaceholder(secondImage, ThemeColors.getThemedRes(R.drawable.simple_image_holder_listpage, night));
        ViewUtils.setPlaceholder(thirdImage, ThemeColors.getThemedRes(R.drawable.simple_image_holder_listpage, night));
        ViewUtils.setPlaceholder(rightImage, ThemeColors.getThemedRes(R.drawable.simple_image_holder_listpage, night));
        ViewUtils.setPlaceholder(videoRightImage, ThemeColors.getThemedRes(R.drawable.simple_image_holder_listpage, night));
        int iconRes = ThemeColors.getThemedRes(R.mipmap.comments_small_icon, night);
        commentCountView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);

        // In day mode the filter stays null, and setColorFilter(null) removes a night filter left
        // on a reused image.
        ColorFilter filter = null;
        if (night) {
            filter = AppData.getNightColorFilter();
        }
        largeImage.setColorFilter(filter);
        rightImage.setColorFilter(filter);
        firstImage.setColorFilter(filter);
        secondImage.setColorFilter(filter);
        thirdImage.setColorFilter(filter);
        videoRightImage.setColorFilter(filter);
    }

    /**
     * Checks dividerView for null, so it can be called before bindViews.
     */
    public void hideDivider() {
        if (dividerView != null) {
            dividerView.setVisibility(View.GONE);
        }
    }

    public void showDivider() {
        if (dividerView != null) {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    // mode为大图、多图、右侧图三种显示模式的标志位
    private int computeVisibility(Article article, boolean useLargeImageIfEmpty, boolean[] mode) {
        int realHeight = 0;
        //取DisplayMode
        int displayModeValue = fontSettings.getImageMode();
        boolean isWiFi = networkSettings.isWifi();
        boolean isConnected = networkSettings.isNetworkAvailable();
        // 当前文章是否有多图和右侧图
        boolean hasImageList = article.imageList != null && !article.imageList.isEmpty();
        boolean hasRightImage = article.middleImage != null;


        if (isWiFi || (isConnected && displayModeValue == 1)
                || (useLargeImageIfEmpty && displayModeValue != 2)) {
            //list只开一个
            if (hasImageList) {
                hasRightImage = false;
            }
        } else if (!isConnected) {
            if (hasImageList) {
                hasRightImage = false;
            }
        } else {
            // 有右侧图则不显示多图
            if (hasRightImage) {
                hasImageList = false;
            }
            else {
                //否则改为显示右侧图
                if (hasImageList) {
                    hasRightImage = true;
                    hasImageList = false;
                }
            }
        }
        // mode must have at least three slots, since indexes 0 to 2 are written.
        mode[0] = false;
        mode[1] = hasImageList;
        mode[2] = hasRightImage;
        return realHeight;
    }

    /**
     * Set by bindImages when a right or video-right thumbnail is shown and read by
     * updateRightPadding; starts false.
     */
    private boolean hasPopIcon = false;

    /**
     * 当有右侧弹出Icon时，需要修改title区域的右側PADDING值，
     */
    protected void updateRightPadding() {
        // Left, top and bottom padding are set to 0 as well, replacing any padding from the
        // layout.
        int paddingRight = hasPopIcon ? (int) resources.getDimension(R.dimen.list_item_left_popicon_padding) : 0;
        titleView.setPadding(0, 0, paddingRight, 0);
    }

    /**
     * False while no article is bound, so calls made before setArticle take the plain-article
     * branch.
     */
    protected boolean isVideoArticle() {
        return article != null && article.isVideoLike();
    }
}
