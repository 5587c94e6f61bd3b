/*
 * Binds one feed article into a recycled list row and unbinds it again. bindCommon picks a layout
 * type with computeMode, then refreshInfoTheme fills the text and counters and refreshVideoTheme
 * fills the images or video cover. onRefresh undoes those steps through refreshCommentTheme,
 * refreshGifTheme, refreshRightTitleTheme and refreshVideoCoverTheme, so a change to one side
 * needs the matching change on the other. The shared loadFlag is read at bind time to decide
 * whether images stay loaded or are cleared at once through clearContent, and bound records that
 * outcome. Listener objects created once per holder send clicks back through actionHandler using
 * the holder's position at click time.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.cell.CountFormatter;
import com.ss.android.application.article.favor.FavoriteActivity;
import com.ss.android.application.article.share.CommentSubmitter;
import com.ss.android.application.article.video.VideoPlayerManager;
import com.ss.android.article.base.R;
import com.ss.android.framework.cache.ImageConfig;
import com.ss.android.framework.cache.ImageInfo;
import com.ss.android.framework.cache.ImageLoader;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.connection.NetworkStateMonitor;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.popup.PopupTip;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.RelativeTimeFormatter;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * View holder for feed item
 */
public class FeedItemViewHolder extends BaseItemViewHolder implements FeedViewContract {
    /**
     * Scratch output for computeImageFlags, shared by every instance because it is static.
     * computeMode resets it before each use and reads it straight after.
     */
    private static boolean[] tempFlags = new boolean[3];
    public Article article;
    /**
     * True when the last bind left images loaded, and false after clearContent or onRefresh.
     * isEmpty and setEmpty read and write it directly.
     */
    private boolean bound = false;
    private boolean hasNoCover;
    /**
     * Shared flag owned by the caller. It is read only at bind time, so changing it later does not
     * reload or clear images that are already bound.
     */
    private AtomicBoolean loadFlag;
    /**
     * Loader used for the image row and the right thumbnail, both to clear and to recycle them.
     */
    private ImageLoader imageLoader;
    /**
     * Loader used only for the large image.
     */
    private ImageLoader largeImageLoader;
    /**
     * Holds the adapter softly, so the holder does not keep it alive.
     */
    private SoftReference<ArticleListAdapter> listener;
    /**
     * Set on each bind from article.isVideo(). It selects the video and gif branches in the bind
     * and unbind steps.
     */
    private boolean mediaEnabled;
    /**
     * Set on each bind from isSpecialArticle(). onRefresh uses it to restore the right margin of
     * commentCount.
     */
    private boolean showInfo;
    /**
     * Used only by loadImage, for the video author avatar.
     */
    private ImageConfig imageConfig;
    // 2: large image, 1: image row, 0: right thumbnail, 3: text only, -1: not laid out
    private int layoutType;

    /**
     * Only the three loaders, the image config and loadFlag are kept here. The other sizes, the
     * mode and the layout direction go to the base class.
     */
    public FeedItemViewHolder(Context context, NetworkStateMonitor networkMonitor,
                              FeedItemListener handler, DiggBuryPresenter batchManager,
                              CommentSubmitter commentSubmitter,
                              ImageLoader imageLoader,
                              ImageLoader largeImageLoader,
                              ImageLoader progressImageLoader,
                              ImageConfig imageConfig,
                              int mode,
                              RelativeTimeFormatter appState,
                              int actualThumbWidth,
                              int actualLargeImageWidth,
                              int actualLargeImageHeight,
                              int thumbDefaultHeight,
                              AtomicBoolean loadFlag, PopupTip popupTip, int layoutDirection
    ) {
        super(context, networkMonitor, handler, batchManager, mode, appState, actualThumbWidth,
                actualLargeImageWidth, actualLargeImageHeight, thumbDefaultHeight, layoutDirection);
        this.imageLoader = imageLoader;
        this.largeImageLoader = largeImageLoader;
        this.loadFlag = loadFlag;
        this.imageConfig = imageConfig;
    }

    /**
     * Same as the full constructor, with layoutDirection fixed at 0.
     */
    public FeedItemViewHolder(Context context, NetworkStateMonitor networkMonitor,
                              FeedItemListener handler, DiggBuryPresenter batchManager,
                              CommentSubmitter commentSubmitter,
                              ImageLoader imageLoader,
                              ImageLoader largeImageLoader,
                              ImageLoader progressImageLoader,
                              ImageConfig imageConfig,
                              int mode,
                              RelativeTimeFormatter appState,
                              int actualThumbWidth,
                              int actualLargeImageWidth,
                              int actualLargeImageHeight,
                              int thumbDefaultHeight,
                              AtomicBoolean loadFlag, PopupTip popupTip
    ) {
        this(context, networkMonitor, handler, batchManager, commentSubmitter, imageLoader, largeImageLoader, progressImageLoader, imageConfig, mode, appState,
            actualThumbWidth, actualLargeImageWidth, actualLargeImageHeight, thumbDefaultHeight, loadFlag, popupTip, 0);
    }

    /**
     * Only the first adapter is stored. Later calls are ignored even when they pass a different
     * adapter, until the field is set to null.
     */
    public void setListener(ArticleListAdapter listener) {
        if (this.listener == null) {
            this.listener = new SoftReference<>(listener);
        }
    }

    /**
     * Runs on a click of the delete button through ShareClickListener. It does nothing unless an
     * item and its article are bound. It clears hasVideo, which changes bindSource's label on the
     * next bind, then reports the item through batchActionManager and actionHandler.
     */
    final void refreshMultiImageTheme() {
        if (currentItem == null || article == null) {
            return;
        }
        Article article = this.article;
        article.hasVideo = false;
        // The count is clamped at zero, so a repostCount of 0 becomes -1 and is then reset to 0.
        article.repostCount--;
        if (this.article.repostCount < 0) {
            this.article.repostCount = 0;
        }
        batchActionManager.sendAction(5, this.article, currentItem.adId);
        actionHandler.onFeedItemUpdated(this.currentItem);
    }

    /**
     * Called on each bind. When the item has no article, nothing below runs and layoutType keeps
     * its value from the previous bind.
     */
    @Override
    protected void bindCommon() {
        super.bindCommon();
        this.article = this.currentItem.article;
        if (this.article != null) {
            // This must run before the other steps, because every refresh method branches on
            // layoutType. The width and line limits decide whether a large image fits; see
            // computeMode.
            this.layoutType = computeMode(this.currentItem, this.thumbWidth, this.maxLines, this.networkClient);
            this.deleteButton.setOnClickListener(this.shareClickListener);
            this.feedRoot.setOnClickListener(this.itemClickListener);
            // mediaEnabled and showInfo are set before refreshInfoTheme and refreshVideoTheme
            // because both of those methods read them.
            this.mediaEnabled = this.article.isVideo();
            this.showInfo = this.currentItem.isSpecialArticle();
            this.hasNoCover = this.currentItem.viewState == null;
            refreshInfoTheme();
            refreshVideoTheme();
            this.hideExtraView();
            refreshRightInfoTheme();
        }
    }

    /**
     * Fills the title, info row and counters for the current layoutType. Layout 2 picks among the
     * standard info row, the gif action row and the video info overlay. Layout 0 uses the
     * right-hand title column. Every other value, including -1, falls to the standard info row
     * under the title.
     */
    private void refreshInfoTheme() {
        if (this.layoutType == 2) {
            if (this.mediaEnabled) {
                if (article.isGif()) {
                    // For gif articles, video style 3 uses the standard title and info row. Every
                    // other style shows the digg, bury and comment counters, along with their
                    // selected state and click listeners.
                    switch (this.currentItem.videoStyle) {
                        case 3:
                            ViewUtils.setViewVisibility(title, View.VISIBLE);
                            bindTitle(this.title);
                            inflateInfoLayout();
                            ViewUtils.setViewVisibility(infoLayout, View.VISIBLE);
                            bindSource(this.label);
                            bindSource2(this.source);
                            bindTime(this.commentCount, this.article.commentCount);
                            setTextIfVisible(time, cacheManager.formatTime(currentItem.article.displayTime));
                            applyVisibility(popIcon);
                            popIcon.setOnClickListener(titleClickListener);
                            break;
                        default: //按normal的方式展示样式
                            ViewUtils.setViewVisibility(title, View.VISIBLE);
                            bindTitle(this.title);
                            ViewUtils.setViewVisibility(infoLayout, View.GONE);
                            inflateGifInfo();
                            ViewUtils.setViewVisibility(gifInfoLayout, View.VISIBLE);
                            bindTime(gifDigText, article.diggCount);
                            gifDigText.setSelected(article.userDigg);
                            bindTime(gifBuryText, article.buryCount);
                            gifBuryText.setSelected(article.userBury);
                            bindTime(gifCommentText, this.article.commentCount);
                            gifCommentText.setOnClickListener(commentClickListener);
                            gifDigText.setOnClickListener(actionClickListener);
                            gifBuryText.setOnClickListener(actionClickListener);
                            break;
                    }
                } else {
                    // For non-gif video, style 3 matches the standard row. Other styles hide the
                    // title and info row and show the video info overlay with comment count and
                    // author.
                    switch (currentItem.videoStyle) {
                        case 3:
                            ViewUtils.setViewVisibility(title, View.VISIBLE);
                            bindTitle(this.title);
                            inflateInfoLayout();
                            ViewUtils.setViewVisibility(infoLayout, View.VISIBLE);
                            bindSource(this.label);
                            bindSource2(this.source);
                            bindTime(this.commentCount, this.article.commentCount);
                            setTextIfVisible(time, cacheManager.formatTime(currentItem.article.displayTime));
                            applyVisibility(popIcon);
                            popIcon.setOnClickListener(titleClickListener);
                            break;
                        default: //按normal的方式展示样式
                            ViewUtils.setViewVisibility(title, View.GONE);
                            ViewUtils.setViewVisibility(infoLayout, View.GONE);
                            inflateVideoInfo();
                            videoInfoLayout.setVisibility(View.VISIBLE);
                            bindTime(videoCommentsCount, article.commentCount);
                            if (article.isGif()) {
                                ViewUtils.setViewVisibility(videoAuthorAvatar, View.GONE);
                                ViewUtils.setViewVisibility(videoAuthorName, View.GONE);
                            } else {
                                ViewUtils.setViewVisibility(videoAuthorAvatar, View.VISIBLE);
                                ViewUtils.setViewVisibility(videoAuthorName, View.VISIBLE);
                                loadImage(article.avatar, videoAuthorAvatar);
                                bindAbstract(videoAuthorName);
                            }
                            videoInfoMore.setOnClickListener(commentClickListener);
                            break;
                    }
                }
            } else {
                // A large image without media gets the standard title, label, source, comment
                // count and time.
                ViewUtils.setViewVisibility(title, View.VISIBLE);
                bindTitle(this.title);
                inflateInfoLayout();
                bindSource(this.label);
                ViewUtils.setViewVisibility(infoLayout, View.VISIBLE);
                applyVisibility(popIcon);
                popIcon.setOnClickListener(titleClickListener);
                bindSource2(this.source);
                bindTime(this.commentCount, this.article.commentCount);
                setTextIfVisible(time, cacheManager.formatTime(currentItem.article.displayTime));
            }
        } else if (this.layoutType == 0) {
            // The shared title is hidden, and the title is drawn in the right column next to the
            // thumbnail instead.
            this.title.setVisibility(View.GONE);
            inflateRightTitle();
            rightTitleLayout.setVisibility(View.VISIBLE);
            inflateRightInfo();
            rightInfoLayout.setVisibility(View.VISIBLE);
            bindTitle(this.rightTitle);
            rightPopIcon.setOnClickListener(titleClickListener);
            applyVisibility(rightPopIcon);
            applyVisibility(rightLabel);
            bindTime(this.rightCommentCount, article.commentCount);
            bindSource2(this.rightSource);
            setTextIfVisible(rightTime, cacheManager.formatTime(currentItem.article.displayTime));
            // The listener is removed before it is added so that a rebind never registers it
            // twice. PreDrawListener removes itself after its first check.
            rightTitle.getViewTreeObserver().removeOnPreDrawListener(preDrawListener2);
            rightTitle.getViewTreeObserver().addOnPreDrawListener(preDrawListener2);

            bindInfoView(rightCommentCount);
        } else {
            // Layouts 1, 3 and -1 all show the standard info row under the title.
            inflateInfoLayout();
            infoLayout.setVisibility(View.VISIBLE);
            popIcon.setOnClickListener(titleClickListener);
            bindTitle(title);
            applyVisibility(popIcon);
            setTextIfVisible(time, cacheManager.formatTime(currentItem.article.displayTime));
            bindSource(this.label);
            bindTime(this.commentCount, this.article.commentCount);
            bindSource2(this.source);

            bindInfoView(commentCount);

            // Only the text-only layout moves the info row down by 5dp.
            if (layoutType == 3) {
                ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).topMargin = (int) ViewUtils.dip2Px(context, 5);
            }
        }
    }

    /**
     * Does anything only for special articles and a non-null view. It then shows the article's
     * reason text in that view with the outer horizontal padding as its right margin, and
     * otherwise leaves the view as it was.
     */
    private void bindInfoView(TextView itemView) {
        if (currentItem.isSpecialArticle() && itemView != null) {
            itemView.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).rightMargin
                    = context.getResources().getDimensionPixelSize(R.dimen.list_item_horizontal_outside_padding);
            itemView.setText(currentItem.article.reason);
        }
    }

    /**
     * Undoes the info-row work of refreshInfoTheme during onRefresh. It hides the info layouts and
     * detaches the pop icon listeners, so a recycled row keeps no stale click targets.
     */
    private void refreshGifTheme() {
        if (this.layoutType == 2) {
            ViewUtils.setViewVisibility(this.title, View.VISIBLE);
            // The large image container is hidden and made non-clickable here, and
            // refreshVideoTheme shows it again on the next large-image bind.
            largeImageLayout.setVisibility(View.GONE);
            largeImageLayout.setOnClickListener(null);
            largeImageLayout.setClickable(false);
            if (mediaEnabled) {
                if (article.isGif()) {
                    switch (this.currentItem.videoStyle) {
                        case 2:
                            ViewUtils.setViewVisibility(gifInfoLayout, View.GONE);
                            break;
                        default: //按normal的方式展示样式
                            ViewUtils.setViewVisibility(infoLayout, View.GONE);
                            break;
                    }
                } else {
                    switch (this.currentItem.videoStyle) {
                        case 2:
                            ViewUtils.setViewVisibility(videoInfoLayout, View.GONE);
                            break;
                        default: //按normal的方式展示样式
                            ViewUtils.setViewVisibility(infoLayout, View.GONE);
                            break;
                    }
                }
            } else {
                infoLayout.setVisibility(View.GONE);
            }
            if (popIcon != null) {
                popIcon.setOnClickListener(null);
            }

            // Restores the comment count's right margin that bindInfoView changed for special
            // articles, but only while the count is visible.
            if (showInfo && commentCount != null && commentCount.getVisibility() == View.VISIBLE) {
                ((ViewGroup.MarginLayoutParams) commentCount.getLayoutParams()).rightMargin = context.getResources().getDimensionPixelSize(R.dimen.feed_info_layout_padding);
            }
        } else if (this.layoutType == 0) {
            this.title.setVisibility(View.VISIBLE);
            rightTitleLayout.setVisibility(View.GONE);
            rightInfoLayout.setVisibility(View.VISIBLE);
            // The pre-draw listener is removed in case the row is recycled before its first draw.
            rightTitle.getViewTreeObserver().removeOnPreDrawListener(preDrawListener2);
            rightPopIcon.setOnClickListener(null);
            // This matches the overflow case that PreDrawListener switched to. The info row is
            // hidden again, and the title's bottom margin, which PreDrawListener set to 0, is
            // restored.
            if (rightTitle.getHeight() + rightInfoLayout.getHeight() > rightPicView.getHeight()
                    && infoLayout != null) {
                ViewUtils.setViewVisibility(infoLayout, View.GONE);
                popIcon.setOnClickListener(null);
                ((ViewGroup.MarginLayoutParams) rightTitleLayout.getLayoutParams()).bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.feed_item_vertical_margin);
            }

            if (showInfo && commentCount != null) {
                ((ViewGroup.MarginLayoutParams) commentCount.getLayoutParams()).rightMargin = context.getResources().getDimensionPixelSize(R.dimen.feed_info_layout_padding);
            }
        } else {
            infoLayout.setVisibility(View.GONE);
            popIcon.setOnClickListener(null);
            if (showInfo && commentCount != null) {
                ((ViewGroup.MarginLayoutParams) commentCount.getLayoutParams()).rightMargin = context.getResources().getDimensionPixelSize(R.dimen.feed_info_layout_padding);
            }
            // The text-only layout gets a 6dp top margin on the info row.
            if (layoutType == 3) {
                ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).topMargin = (int) ViewUtils.dip2Px(context, 6);
            }

        }
    }

    /**
     * Binds the images or video cover for the current layoutType; layout 3 and -1 bind none. Each
     * branch then checks loadFlag: if it is false, the images just requested are cleared again
     * through clearContent and bound stays false.
     */
    private void refreshVideoTheme() {
        if (this.layoutType == 1) {
            if (article.imageList != null && !article.imageList.isEmpty()) {
                inflateMultiImage();
                ViewUtils.setViewVisibility(multiImageLayout, View.VISIBLE);
                // Each further image is taken only if the one before it exists and the list is
                // long enough. For a list of two, image2 is null.
                int imageCount = article.imageList.size();
                ImageInfo image0 = article.imageList.get(0);
                ImageInfo image1 = image0 == null || imageCount <= 1 ? null : article.imageList.get(1);
                ImageInfo image2 = image1 == null || imageCount <= 2 ? null : article.imageList.get(2);
                bindImage(itemImage0, image0);
                bindImage(itemImage1, image1);
                bindImage(itemImage2, image2);
                if (!loadFlag.get()) {
                    clearContent();
                    bound = false;
                } else {
                    bound = true;
                }
            }
        } else if (this.layoutType == 0) {
            // The thumbnail is sized to largeImageWidth by largeImageHeight on every bind, since a
            // recycled view may carry another size.
            boolean loadNow = loadFlag.get();
            ViewGroup.LayoutParams params = rightPicView.getLayoutParams();
            params.width = largeImageWidth;
            params.height = largeImageHeight;
            rightPicView.setLayoutParams(params);

            ImageInfo thumbImage = article.middleImage;
            // When there is no middle image, the first image of the list is used. If neither
            // exists, no image is bound.
            if (thumbImage == null && article.imageList != null && !article.imageList.isEmpty()) {
                thumbImage = article.imageList.get(0);
            }

            // The corner badge shows the duration for video, or the gallery mark for a special
            // detail article with a non-empty mark. Otherwise it is hidden.
            if (article.isVideo()) {
                ViewUtils.setViewVisibility(rightVideoTimeLayout, View.VISIBLE);
                if (article.videoDuration > 0) {
                    ViewUtils.setViewVisibility(rightVideoTimeTxt, View.VISIBLE);
                    // For example, a videoDuration of 125 seconds shows as "02:05".
                    rightVideoTimeTxt.setText(formatDuration(article.videoDuration));
                } else {
                    ViewUtils.setViewVisibility(rightVideoTimeTxt, View.GONE);
                    rightVideoTimeTxt.setText("");
                }
            } else if (article.isSpecialDetail() && !StringUtils.isEmpty(this.currentItem.galleryMark)) {
                ViewUtils.setViewVisibility(rightVideoTimeLayout, View.VISIBLE);
                ViewUtils.setViewVisibility(rightVideoTimeTxt, View.VISIBLE);
                rightVideoTimeTxt.setText(this.currentItem.galleryMark);
            } else {
                ViewUtils.setViewVisibility(rightVideoTimeLayout, View.GONE);
            }

            if (thumbImage != null) {
                bindImage(rightPicView, thumbImage);
            }

            if (!loadNow) {
                clearContent();
                bound = false;
            } else {
                bound = true;
            }
        } else if (this.layoutType == 2) {
            // The large image layout always starts out non-clickable. Only the media branch below
            // may make the large image itself clickable.
            boolean loadNow = loadFlag.get();
            inflateLargeImage();
            largeImageLayout.setVisibility(View.VISIBLE);
            largeImageLayout.setClickable(false);

            // A fresh view id is generated on each bind. It is stored as the layout's tag and also
            // given to fragmentContainer, so the tag and the container id always match.
            int id = ViewUtils.generateViewId();
            largeImageLayout.setTag(id);
            fragmentContainer.setId(id);

            int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.feed_item_horizontal_margin);
            // Both heights are first scaled to thumbWidth. The default video and gif styles below
            // scale them again to the full screen width and drop the horizontal margin, so the
            // image spans the whole row.
            int imageHeight = computeImageWidth(article, thumbWidth, maxLines);
            int gifHeight = computeGifWidth(article, thumbWidth);
            if (mediaEnabled) {
                if (article.isGif()) {
                    switch (currentItem.videoStyle) {
                        case 3:
                            inflateVideoCover();
                            ViewUtils.setViewVisibility(videoCoverLayout, View.VISIBLE);
                            ViewUtils.setViewVisibility(videoCoverTitle, View.GONE);
                            ViewUtils.setViewVisibility(videoCoverTimeLayout, View.GONE);
                            ViewUtils.setViewVisibility(videoCoverPlayIcon, View.VISIBLE);
                            videoCoverPlayIcon.setImageResource(ThemeColors.getThemedResId(R.mipmap.ic_gifs, nightMode));
                            break;
                        default: //按normal的方式展示样式
                            horizontalPadding = 0;
                            inflateVideoCover();
                            imageHeight = computeImageWidth(article, ViewUtils.getScreenWidth(context), maxLines);
                            ViewUtils.setViewVisibility(videoCoverLayout, View.VISIBLE);
                            ViewUtils.setViewVisibility(videoCoverTitle, View.GONE);
                            ViewUtils.setViewVisibility(videoCoverPlayIcon, View.VISIBLE);
                            gifHeight = computeGifWidth(article, ViewUtils.getScreenWidth(context));
                            videoCoverPlayIcon.setImageResource(ThemeColors.getThemedResId(R.mipmap.ic_gifs, nightMode));
                            ViewUtils.setViewVisibility(videoCoverTimeLayout, View.GONE);
                            break;
                    }
                } else {
                    switch (currentItem.videoStyle) {
                        case 3:
                            inflateVideoCover();
                            ViewUtils.setViewVisibility(videoCoverLayout, View.VISIBLE);
                            ViewUtils.setViewVisibility(videoCoverTitle, View.GONE);
                            ViewUtils.setViewVisibility(videoCoverTimeLayout, View.VISIBLE);
                            ViewUtils.setViewVisibility(videoCoverPlayIcon, View.VISIBLE);
                            videoCoverPlayIcon.setImageResource(ThemeColors.getThemedResId(R.mipmap.play_video, nightMode));
                            if (article.videoDuration > 0.0) {
                                ViewUtils.setViewVisibility(videoCoverTimeIcon, View.GONE);
                                ViewUtils.setViewVisibility(videoCoverTimeTxt, View.VISIBLE);
                                ViewUtils.setTextSafely(videoCoverTimeTxt, formatDuration(article.videoDuration));
                            } else {
                                ViewUtils.setViewVisibility(videoCoverTimeIcon, View.VISIBLE);
                                ViewUtils.setViewVisibility(videoCoverTimeTxt, View.GONE);
                            }
                            break;
                        default: //按normal的方式展示样式
                            horizontalPadding = 0;
                            inflateVideoCover();
                            imageHeight = computeImageWidth(article, ViewUtils.getScreenWidth(context), maxLines);
                            ViewUtils.setViewVisibility(videoCoverLayout, View.VISIBLE);
                            ViewUtils.setViewVisibility(videoCoverTitle, View.VISIBLE);
                            ViewUtils.setViewVisibility(videoCoverPlayIcon, View.VISIBLE);
                            videoCoverPlayIcon.setImageResource(ThemeColors.getThemedResId(R.mipmap.play_video, nightMode));
                            ViewUtils.setViewVisibility(videoCoverTitle, View.VISIBLE);
                            bindTitle(videoCoverTitle);
                            ViewUtils.setViewVisibility(videoCoverTimeLayout, View.VISIBLE);
                            if (article.videoDuration > 0.0) {
                                ViewUtils.setViewVisibility(videoCoverTimeIcon, View.GONE);
                                ViewUtils.setViewVisibility(videoCoverTimeTxt, View.VISIBLE);
                                ViewUtils.setTextSafely(videoCoverTimeTxt, formatDuration(article.videoDuration));
                            } else {
                                ViewUtils.setViewVisibility(videoCoverTimeIcon, View.VISIBLE);
                                ViewUtils.setViewVisibility(videoCoverTimeTxt, View.GONE);
                            }
                            break;
                    }
                }

                // The image is clickable only for list-playable video-like articles. YouTube
                // additionally needs VideoPlayerManager.isUnavailable(context) to return false.
                boolean allowVideo = article.isVideoLike() && currentItem.listPlay && (
                        (article.isYoutube() && !VideoPlayerManager.isUnavailable(context)) ||
                                article.isYoutubeLeech() || article.isNativeVideo() || article.isFacebook() || article.isGif() || article.isYoutubePs());
                // Clicks go to favorClickListener only when allowVideo holds. Otherwise both the
                // listener and clickability are cleared, because the view may be recycled.
                largeImage.setOnClickListener(allowVideo ? favorClickListener : null);
                largeImage.setClickable(allowVideo);
            } else if (videoCoverLayout != null && videoCoverLayout.getVisibility() == View.VISIBLE) {
                videoCoverLayout.setVisibility(View.GONE);
            }

            // The gallery count is only shown here. refreshRightTitleTheme hides it under the same
            // condition.
            if (article.isSpecialDetail() && !StringUtils.isEmpty(this.currentItem.galleryMark)) {
                ViewUtils.setViewVisibility(largeImageGalleryCount, View.VISIBLE);
                largeImageGalleryCount.setText(this.currentItem.galleryMark);
            }

            ViewUtils.updateLayoutMargin(largeImageLayout, horizontalPadding, 0, horizontalPadding, 0);
            // A media article whose videoType is "gif" (in any case) uses the gif height. All
            // others use the large image height.
            if (mediaEnabled && "gif".equalsIgnoreCase(article.videoType)) {
                ViewUtils.updateLayout(largeImage, -3, gifHeight);
            } else {
                ViewUtils.updateLayout(largeImage, -3, imageHeight);
            }

            // The drawable is cleared and the new ImageInfo is stored under tag_image_info.
            // clearContent and refreshRightTitleTheme set that tag back to null when they release
            // the image.
            ImageInfo largeImage = article.largeImage;
            this.largeImage.setImageDrawable(null);
            this.largeImage.setTag(R.id.tag_image_info, largeImage);
            // The background drawable's level is reset to 0 on every bind, so a recycled view
            // never starts from an earlier value.
            Drawable background = this.largeImage.getBackground();
            if (background != null) {
                background.setLevel(0);
            }
            if (!loadNow) {
                clearContent();
                bound = false;
            } else {
                bound = true;
            }
        }
    }

    /**
     * Releases the images bound for the current layoutType. Each view that still has an image goes
     * through displayRequest with false, and its tag_image_info is then cleared, so a second call
     * finds nothing to do.
     */
    @Override
    public void clearContent() {
        if (this.layoutType == 1) {
            // The row is touched only while the multi-image layout is visible. All three slots are
            // checked, and the empty ones are skipped.
            if (this.imageLoader != null && multiImageLayout != null && multiImageLayout.getVisibility() == View.VISIBLE && multiImages != null) {
                for (int i = 0; i < 3; i++) {
                    ImageInfo currentImage = getBoundImage(multiImages[i]);
                    if (currentImage != null) {
                        this.imageLoader.displayRequest(multiImages[i], currentImage, false);
                        multiImages[i].setTag(R.id.tag_image_info, null);
                    }
                }
            }
        } else if (this.layoutType == 0) {
            if (this.imageLoader != null) {
                ImageInfo currentImage = getBoundImage(rightPicView);
                if (currentImage != null) {
                    this.imageLoader.displayRequest(rightPicView, currentImage, false);
                    rightPicView.setTag(R.id.tag_image_info, null);
                }
            }
        } else if (this.layoutType == 2) {
            // The cover title's gradient background is reset whenever a large image is bound, even
            // when largeImageLoader is null.
            ImageInfo currentImage = getBoundImage(largeImage);
            if (currentImage != null) {
                if (videoCoverTitle != null) {
                    videoCoverTitle.setBackgroundResource(R.drawable.black_desc_gradient);
                }
                if (this.largeImageLoader != null) {
                    this.largeImageLoader.displayRequest(largeImage, currentImage, false);
                    largeImage.setTag(R.id.tag_image_info, null);
                }
            }
        }
    }

    /**
     * The shared player is released only when it holds this exact article object, compared by
     * reference. Recycling this row therefore never stops another row's playback.
     */
    private void refreshVideoCoverTheme() {
        if (mediaEnabled) {
            VideoPlayerManager manager = VideoPlayerManager.getInstance();
            if (manager.getArticle() == article) {
                manager.release(false);
            }
        }
    }

    /**
     * Unbind step for the images. It reloads and recycles each image view through its loader,
     * clears the image tags, and hides the image-row, badge or video-cover layouts that
     * refreshVideoTheme showed.
     */
    private void refreshRightTitleTheme() {
        if (this.layoutType == 1) {
            if (this.imageLoader != null && multiImageLayout != null && multiImageLayout.getVisibility() == View.VISIBLE && multiImages != null) {
                for (int i = 0; i < 3; i++) {
                    ImageInfo currentImage = getBoundImage(multiImages[i]);
                    if (currentImage != null) {
                        this.imageLoader.reloadFromTag(multiImages[i]);
                        this.imageLoader.recycleView(multiImages[i]);
                        multiImages[i].setTag(R.id.tag_image_info, null);
                    }
                }
            }
            ViewUtils.setViewVisibility(this.multiImageLayout, View.GONE);
        } else if (this.layoutType == 0) {
            if (this.imageLoader != null && rightPicView != null) {
                this.imageLoader.reloadFromTag(rightPicView);
                this.imageLoader.recycleView(rightPicView);

                rightPicView.setTag(R.id.tag_image_info, null);
            }
            if (mediaEnabled) {
                ViewUtils.setViewVisibility(this.rightVideoTimeLayout, View.GONE);
            }

        } else if (this.layoutType == 2) {
            if (this.largeImageLoader != null) {
                this.largeImageLoader.reloadFromTag(largeImage);
                this.largeImageLoader.recycleView(largeImage);

                largeImage.setTag(R.id.tag_image_info, null);
            }

            // This removes the click setup that refreshVideoTheme may have given the large image
            // for playable video.
            largeImage.setOnClickListener(null);
            largeImage.setClickable(false);
            ViewUtils.setViewVisibility(this.videoCoverLayout, View.GONE);
            if (article.isSpecialDetail() && !StringUtils.isEmpty(this.currentItem.galleryMark)) {
                ViewUtils.setViewVisibility(largeImageGalleryCount, View.GONE);
            }
        }
    }

    /**
     * Runs at bind time. When the comment block is shown without its hint, the comment text moves
     * to the top of the block, and refreshCommentTheme later puts the gap back.
     */
    private void refreshRightInfoTheme() {
        if (abstractCommentLayout != null && abstractCommentLayout.getVisibility() != View.GONE) {
            if (commentHint.getVisibility() == View.GONE && commentText.getVisibility() == View.VISIBLE) {
                ((ViewGroup.MarginLayoutParams) commentText.getLayoutParams()).topMargin = 0;
            }
        }
    }

    /**
     * Unbind step. It restores the comment text's top gap, then hides the comment block and
     * detaches its click listener.
     */
    private void refreshCommentTheme() {
        if (abstractCommentLayout != null && abstractCommentLayout.getVisibility() != View.GONE) {
            if (commentHint.getVisibility() == View.GONE && commentText.getVisibility() == View.VISIBLE) {
                ((ViewGroup.MarginLayoutParams) commentText.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.feed_item_abstract_comment_gap);
            }
            abstractCommentLayout.setVisibility(View.GONE);
            commentText.setOnClickListener(null);
        }
    }

    /**
     * Does nothing when the view or imageConfig is null, or when the item is pinned.
     */
    protected void loadImage(ImageInfo imageInfo, ImageView imageView) {
        if (imageView != null && imageConfig != null
                && !currentItem.isPinned()) {
            imageConfig.display(imageView, imageInfo);
        }
    }

    /**
     * Shows the author name only when the view exists and the name is non-empty. Otherwise the
     * view is hidden.
     */
    protected void bindAbstract(TextView abs) {
        if (abs != null && !StringUtils.isEmpty(article.authorName)) {
            ViewUtils.setViewVisibility(abs, View.VISIBLE);
            abs.setText(article.authorName);
        } else {
            ViewUtils.setViewVisibility(abs, View.GONE);
        }
    }

    /**
     * Within FavoriteActivity the label is always hidden. An article with hasVideo set gets the
     * collected_article label in style 1. Everything else falls back to the base label.
     */
    @Override
    protected void bindSource(TextView textView) {
        if (context instanceof FavoriteActivity) {
            ViewUtils.setViewVisibility(textView, View.GONE);
        } else if (article != null && article.hasVideo) {
            String label = context.getResources().getString(R.string.collected_article);
            FeedLabelStyler.applyLabelStyle(context, textView, 1, label);
        } else {
            super.bindSource(textView);
        }
    }

    private void hideExtraView() {
        if (article != null && isSmallMode() && !currentItem.isPinned()) {
            ViewUtils.setViewVisibility(commentHint, View.GONE);
        } else {
            ViewUtils.setViewVisibility(commentHint, View.GONE);
        }
    }

    /**
     * The source is shown only for items that are not pinned and have isShowBury set, and only
     * when the source is not blank.
     */
    final void bindSource2(TextView source2) {
        if (!currentItem.isPinned() && currentItem.isShowBury()) {
            String labelText2 = article.source;

            // The source is trimmed before the check, so a source of spaces only, such as "  ",
            // hides the view.
            if (labelText2 != null && !StringUtils.isEmpty(labelText2.trim())) {
                ViewUtils.setViewVisibility(source2, View.VISIBLE);
                source2.setText(labelText2);
            } else {
                ViewUtils.setViewVisibility(source2, View.GONE);
            }
        } else {
            ViewUtils.setViewVisibility(source2, View.GONE);
        }
    }

    /**
     * The view is visible only when toolbarType is 0, but its text is set either way. For example,
     * a count of 0 is still formatted into the hidden view.
     */
    void bindTime(TextView view, long count) {
        ViewUtils.setViewVisibility(view, article.toolbarType == 0 ? View.VISIBLE : View.GONE);
        view.setText(CountFormatter.formatCount(context, count));
    }

    /**
     * The title is set with keyword highlighting from displayOffsets and the current night mode.
     */
    private void bindTitle(TextView textView) {
        String title = article.title;
        textView.setText(highlightKeywords(context, title, currentItem.displayOffsets,
                ThemeManager.getInstance().nightMode));
        // The strike-through flag is set or cleared on every bind, because a recycled TextView
        // keeps its paint flags. onRefresh also clears it.
        int paintFlags = textView.getPaintFlags();
        if (article.isHot) {
            textView.setPaintFlags(paintFlags | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            textView.setPaintFlags(paintFlags & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // The title is enabled only while viewCount is 0 or less.
        textView.setEnabled(article.viewCount <= 0);
    }

    /**
     * Each listener is created once per holder and holds the holder. It reads position and the
     * bound views when clicked, not when created.
     */
    private final View.OnClickListener moreClickListener = new MoreClickListener(this);

    private View.OnClickListener itemClickListener = new FeedCardClickListener(this);

    final View.OnClickListener titleClickListener = new TitleClickListener(this);

    private final View.OnClickListener commentClickListener = new CommentClickListener(this);

    private final View.OnClickListener actionClickListener = new ActionClickListener(this);

    private final View.OnClickListener shareClickListener = new ShareClickListener(this);

    private View.OnClickListener favorClickListener = new FavorClickListener(this);

    /**
     * Registered on the right title by refreshInfoTheme for layout 0, and removed again by
     * refreshGifTheme.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener2 = new PreDrawListener(this);

    /**
     * Unbinds the row before it is reused. Each step here reverses one bind step, and all of them
     * branch on the layoutType of the last bind.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        feedRoot.setOnClickListener(null);
        bound = false;
        // Only the title used by the last layout is touched: rightTitle for layout 0, and title
        // for the others.
        if (article != null && article.isHot) {
            int paintFlags = (this.layoutType == 0 ? rightTitle : title).getPaintFlags();
            (this.layoutType == 0 ? rightTitle : title).setPaintFlags(paintFlags & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        refreshCommentTheme();
        refreshGifTheme();
        refreshRightTitleTheme();
        refreshVideoCoverTheme();
    }

    /**
     * Returns bound as it stands, which is true only when the last bind kept its images loaded.
     */
    @Override
    public boolean isEmpty() {
        return bound;
    }

    @Override
    public void setEmpty(boolean bound) {
        this.bound = bound;
    }

    /**
     * Fractions are truncated toward zero, so 59.9 seconds formats as "00:59".
     */
    public static String formatDuration(double second) {
        return formatDuration((int) second);
    }

    /**
     * Builds the text as minutes, then ":" and seconds, each padded to two digits. For example,
     * 754 gives "12:34" and 65 gives "01:05". Minutes do not wrap at an hour, so 3725 gives
     * "62:05". A negative value such as -5 falls into both zero branches and gives "00:00".
     */
    public static String formatDuration(int second) {
        StringBuilder builder = new StringBuilder();
        int minus = second / 60;
        // This reduces to second % 60, since 3600 is a multiple of 60.
        int left = second % (60 * 60) % 60;
        if (minus >= 10) {
            builder.append(minus);
        } else if (minus > 0) {
            builder.append(0);
            builder.append(minus);
        } else {
            builder.append(0);
            builder.append(0);
        }
        builder.append(":");
        if (left >= 10) {
            builder.append(left);
        } else if (left > 0) {
            builder.append(0);
            builder.append(left);
        } else {
            builder.append(0);
            builder.append(0);
        }
        return builder.toString();
    }

    /**
     * Returns -1 for a missing item or article, a non-zero cellType, or an ad with a non-zero
     * adStatus. Otherwise it picks the first layout whose flag is set, in this order: large image
     * 2, image row 1, right thumbnail 0, and text only 3.
     */
    private static int computeMode(CellRef cellRef, int maxWidth, int maxHeight,
                                   NetworkStateMonitor networkStateMonitor
    ) {
        if (cellRef == null || cellRef.article == null) {
            return -1;
        }
        // Because && binds tighter than ||, the ad check applies only when adId is above 0.
        if (cellRef.cellType != 0 || cellRef.adId > 0 && cellRef.adStatus != 0) {
            return -1;
        }
        // The shared array is cleared first, because computeImageFlags leaves it untouched when
        // its input checks fail.
        Arrays.fill(tempFlags, false);
        computeImageFlags(maxWidth, maxHeight, networkStateMonitor, cellRef, tempFlags);
        if (tempFlags[0]) {
            return 2;
        }
        if (tempFlags[1]) {
            return 1;
        }
        if (tempFlags[2]) {
            return 0;
        }
        return 3;
    }

    /**
     * Despite its name, it returns the large image's height scaled to maxWidth and capped at
     * maxHeight. It returns 0 when there is no article or image, or when maxWidth is not positive.
     */
    private static int computeImageWidth(Article article, int maxWidth, int maxHeight) {
        int width = 0;
        if (article != null && article.largeImage != null && maxWidth > 0) {
            // Integer arithmetic is used. For example, a 600-wide, 400-high image at maxWidth 300
            // gives 400*300/600 = 200, and a maxHeight of 150 caps that to 150.
            width = article.largeImage.height * maxWidth / article.largeImage.width;
            if (width > maxHeight) {
                width = maxHeight;
            }
        }
        return width;
    }

    /**
     * Returns the video height scaled to maxWidth, but only for video-like articles whose
     * videoType is "gif". For example, a 480×270 video at maxWidth 960 gives 270*960/480 = 540.
     */
    private static int computeGifWidth(Article article, int maxWidth) {
        int height = 0;
        // Any exception, including an integer division by a zero videoWidth, leaves the height at
        // 0.
        try {
            if (article != null && article.isVideoLike() && "gif".equalsIgnoreCase(article.videoType) && maxWidth > 0) {
                height = article.videoHeight * maxWidth / article.videoWidth;
            }
        } catch (Exception ignore) {

        }
        return height;
    }

    // flags: [0] large image, [1] image row, [2] right thumbnail
    private static int computeImageFlags(int maxWidth, int maxHeight, NetworkStateMonitor networkStateMonitor, CellRef cellRef, boolean[] flags) {
        // Sets flags only when the item, its article and an array of at least three entries are
        // present, and at most one of them is set to true. It returns the scaled large-image
        // height, which computeMode does not use.
        boolean thumb;
        boolean multi;
        boolean right;
        int width = 0;
        if (cellRef != null && cellRef.article != null && flags != null && flags.length >= 3) {
            thumb = false;
            multi = false;
            right = false;
            Article article = cellRef.article;
            boolean isVideo = article.isVideo();
            width = computeImageWidth(article, maxWidth, maxHeight);
            if (isVideo) {
                // For video, style 1 asks for the right thumbnail when a middle image exists, and
                // styles 2 and 3 ask for the large image when its scaled height is above 0. Style
                // 0 and any other style set no flag, which gives the text-only layout.
                switch (cellRef.videoStyle) {
                    case 0:
                        break;
                    case 1:
                        if (article.middleImage != null) {
                            right = true;
                        }
                        break;
                    case 2:
                    case 3:
                        if (width > 0) {
                            thumb = true;
                        }
                        break;
                }
            } else {
                // For non-video articles, the large image wins over the image list, and the image
                // list wins over the middle image.
                if (article.largeImage != null && width > 0) {
                    thumb = true;
                } else if (article.imageList != null && article.imageList.size() > 0) {
                    multi = true;
                } else if (article.middleImage != null) {
                    right = true;
                }
            }
            flags[0] = thumb;
            flags[1] = multi;
            flags[2] = right;
        }
        return width;
    }
}
