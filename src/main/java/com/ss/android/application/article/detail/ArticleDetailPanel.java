/*
 * Binds the article detail header and comment header: the like and dislike buttons, the two share
 * buttons, the related-article list with its load-more footer, the subscribe card, the
 * empty-comments placeholder and an ad holder. The constructor looks up each child view once under
 * topView or commentContainer and sizes the four action buttons. bind stores the DetailArticleData
 * in detailData and the callback in eventCallbackRef. bindSubscribe and refreshAd read those
 * fields later, so bind must run before them. applyTheme repaints all these views, but only when
 * the global night flag differs from the one last applied.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.app.image.RoundCornerTransform;
import com.ss.android.application.app.mine.FontSizeManager;
import com.ss.android.application.article.ad.view.DetailAdHolder;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.CountFormatter;
import com.ss.android.application.article.subscribe.SubscribeSource;
import com.ss.android.article.base.R;
import com.ss.android.framework.cache.ImageConfig;
import com.ss.android.framework.cache.ImageLoader;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.connection.NetworkStateMonitor;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class ArticleDetailPanel {

    final Activity activity;
    final LayoutInflater inflater;
    final View topView;
    final View commentContainer;
    final AppData appData;
    final NetworkStateMonitor networkMonitor;
    final int listImageWidth;
    final int listImageHeight;
    final int imageGapWidth;
    final int imageGapHeight;
    final int relatedItemImageWidth;
    ImageLoader iconDownloader;
    ImageLoader gifEmoticonDownloader;
    ImageLoader headDownloader;
    ColorFilter nightColorFilter;
    public DetailActionItemView digView;
    public DetailActionItemView buryView;
    public DetailActionItemView facebookView;
    public DetailActionItemView twitterView;
    public View subscribeLayout;
    /**
     * Held weakly so the panel does not keep the callback alive; a reader must cope with a cleared
     * reference, as the footer click does.
     */
    WeakReference<EventCallback> eventCallbackRef;
    public ViewGroup relatedNewsLayout;
    public LinearLayout relatedNewsList;
    TextView footerView;
    public DetailAdHolder adHolder;
    public TextViewState relatedSection;
    public View likeShareLayout;
    public ImageView subscribeIcon;
    public TextView subscribeTitle;
    public TextView subscribeDesc;
    public TextView subscribeFollow;
    public View subscribeDividerUp;
    public View subscribeDividerDown;
    public View relatedHeaderDivider;
    public View footerDivider;
    public View relatedTopDivider;
    public View sofaLayout;
    public TextView sofaText;
    public ImageView sofaImage;
    String userCountFormat;
    public TextView commentTitleText;
    public View commentTitleBottomLine;
    public Article currentArticle;
    public DetailArticleData detailData;
    /**
     * Theme the views were last painted for; it starts false, so applyTheme does nothing until
     * night mode is first switched on.
     */
    boolean nightMode = false;
    private boolean released = false;

    public ArticleDetailPanel(Activity activity, NetworkStateMonitor networkClient, LayoutInflater inflater, View topView,
                              View commentContainer, ImageConfig imageConfig, ImageLoader iconDownloader,
                              ImageLoader gifEmoticonDownloader,
                              ImageLoader headDownLoader, int listImageWidth, int listImageHeight,
                              int imageGapWidth, int imageGapHeight, int relatedItemImageWidth, boolean sOptMultiImages) {
        // prepare data
        this.activity = activity;
        appData = AppData.getInstance();
        this.inflater = inflater;

        this.topView = topView;
        this.commentContainer = commentContainer;
        this.relatedItemImageWidth = relatedItemImageWidth;
        this.listImageWidth = listImageWidth;
        this.listImageHeight = listImageHeight;
        this.imageGapWidth = imageGapWidth;
        this.imageGapHeight = imageGapHeight;
        this.iconDownloader = iconDownloader;
        this.gifEmoticonDownloader = gifEmoticonDownloader;
        headDownloader = headDownLoader;
        nightColorFilter = AppData.getNightColorFilter();
        networkMonitor = networkClient;
        // like-share
        likeShareLayout = topView.findViewById(R.id.like_share_layout);
        digView = (DetailActionItemView) topView.findViewById(R.id.detail_dig_view);
        digView.setImage(R.drawable.detail_info_dig_bg);
        buryView = (DetailActionItemView) topView.findViewById(R.id.detail_bury_view);
        buryView.setImage(R.drawable.detail_info_bury_bg);
        facebookView = (DetailActionItemView) topView.findViewById(R.id.detail_share_facebook_view);
        facebookView.setImage(R.mipmap.ic_fb);
        twitterView = (DetailActionItemView) topView.findViewById(R.id.detail_share_twitter_view);
        twitterView.setImage(R.mipmap.ic_tw);

        // modify width
        int buttonsWidth = (activity.getResources().getDisplayMetrics().widthPixels - activity.getResources().getDimensionPixelOffset(
            R.dimen.detail_info_like_padding) * 5) / 4;
        // buttonsWidth splits the screen width, minus five paddings, into four equal buttons. For
        // a 1080 px screen with 24 px padding: (1080 - 5 * 24) / 4 = 240 px per button.
        ViewUtils.setLayoutSize((View) digView, buttonsWidth, -3);
        ViewUtils.setLayoutSize((View) buryView, buttonsWidth, -3);
        ViewUtils.setLayoutSize((View) facebookView, buttonsWidth, -3);
        ViewUtils.setLayoutSize((View) twitterView, buttonsWidth, -3);

        // related
        relatedNewsLayout = (ViewGroup) topView.findViewById(R.id.related_news_layout);
        relatedNewsList = (LinearLayout) topView.findViewById(R.id.related_news);
        footerView = (TextView) topView.findViewById(R.id.footer);
        adHolder = (DetailAdHolder) topView.findViewById(R.id.detail_ad_holder);

        relatedSection = new TextViewState();
        relatedSection.titleView = (TextView) relatedNewsLayout.findViewById(R.id.related_section_text);

        // subscribe
        subscribeLayout = topView.findViewById(R.id.subscribe_layout);
        subscribeIcon = (ImageView) topView.findViewById(R.id.subscribe_icon);
        subscribeTitle = (TextView) topView.findViewById(R.id.subscribe_title);
        subscribeDesc = (TextView) topView.findViewById(R.id.subscribe_desc);
        subscribeFollow = (TextView) topView.findViewById(R.id.subscribe_follow);
        subscribeDividerUp = topView.findViewById(R.id.subscribe_layout_divider_up);
        subscribeDividerDown = topView.findViewById(R.id.subscribe_layout_divider_down);

        // dividers
        relatedHeaderDivider = topView.findViewById(R.id.related_header_divider);
        footerDivider = topView.findViewById(R.id.footer_divider);
        relatedTopDivider = topView.findViewById(R.id.related_top_divider);

        // sofa
        sofaLayout = commentContainer.findViewById(R.id.sofa_layout);
        sofaText = (TextView) sofaLayout.findViewById(R.id.sofa_text);
        sofaImage = (ImageView) sofaLayout.findViewById(R.id.sofa_image);
        userCountFormat = activity.getString(R.string.detail_user_count);

        commentTitleText = (TextView) commentContainer.findViewById(R.id.comment_title_text);
        commentTitleBottomLine = commentContainer.findViewById(R.id.comment_title_bottom_line);

        appData.getFontSize();
    }

    public void setArticle(Article article) {
        currentArticle = article;
        DetailArticleData data = detailData;
        // Hides related news and the comment placeholder when no data is bound, when the article
        // is null, or when the data belongs to another group, so a new article never shows the
        // previous one's related list. When the groups match, both areas keep their current state.
        if (data == null || article == null || data.groupId != article.groupId) {
            relatedNewsLayout.setVisibility(View.GONE);
            sofaLayout.setVisibility(View.GONE);
        }
        // Counts are refreshed on every call; nothing changes if no data is bound yet.
        updateActionCounts();
    }

    public void setSofaVisible(boolean visible) {
        sofaLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updateActionCounts() {
        DetailArticleData data = detailData;
        if (data != null) {
            digView.setSelected(data.userDigg);
            buryView.setSelected(data.userBury);
            // A count of zero or less leaves the label empty instead of showing 0.
            digView.setText(data.diggCount > 0 ? CountFormatter.formatCount(activity, data.diggCount) : "");
            buryView.setText(data.buryCount > 0 ? CountFormatter.formatCount(activity, data.buryCount) : "");
        }
    }

    private void updateActionLayout() {
        DetailArticleData data = detailData;
        if (data != null) {
            updateActionCounts();
            boolean showActionItems = data.showActionItems;
            // Like and dislike become INVISIBLE, not GONE, so they keep their space in the row.
            ViewUtils.setVisibility((View) digView, showActionItems ? View.VISIBLE : View.INVISIBLE);
            ViewUtils.setVisibility((View) buryView, showActionItems ? View.VISIBLE : View.INVISIBLE);
            digView.setSelected(data.userDigg);
            buryView.setSelected(data.userBury);
            facebookView.setVisibility(data.showFacebook ? View.VISIBLE : View.INVISIBLE);
            twitterView.setVisibility(data.showTwitter ? View.VISIBLE : View.INVISIBLE);
            // The whole like-share row is removed when the like button is hidden, even if the
            // share buttons were set visible.
            if (digView.getVisibility() != View.VISIBLE) {
                likeShareLayout.setVisibility(View.GONE);
            } else {
                likeShareLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置相关资讯展示字体大小
     *
     * @param fontSizePref 字体大小
     */
    public void setRelatedTextSize(int fontSizePref) {
        if (relatedNewsList != null) {
            // Preferences outside 0..3 fall back to 0; for example, 5 is treated as 0 before
            // FontSizeManager maps it to a text size.
            if (fontSizePref < 0 || fontSizePref > 3) {
                fontSizePref = 0;
            }
            for (int i = 0; i < relatedNewsList.getChildCount(); i++) {
                // Rows without a holder tag are skipped.
                ArticleItemViewHolder item = (ArticleItemViewHolder) relatedNewsList.getChildAt(i).getTag();
                if (item != null) item.titleView.setTextSize(FontSizeManager.getInstance().getFontSize(fontSizePref));
            }
        }
    }

    private void setRelatedVisible(boolean show) {
        int vis = show ? View.VISIBLE : View.GONE;
        ViewUtils.setVisibility(relatedNewsLayout, vis);
    }

    /**
     * 初始化页面所有信息
     *
     * @param data     文章内容信息
     * @param listener 点击监听
     */
    public void bind(final DetailArticleData data, View.OnClickListener listener, EventCallback eventCallback) {
        detailData = data;
        // A new weak reference is made on each bind, replacing the callback from any earlier bind.
        eventCallbackRef = new WeakReference<>(eventCallback);

        // Hide the related area first.
        setRelatedVisible(false);

        if (data != null) {
            updateActionLayout();
            // bindings
            int filteredMaxCount = Integer.MAX_VALUE;
            // A relatedMaxCount of zero or less means no cap.
            if (data.relatedMaxCount > 0) {
                filteredMaxCount = data.relatedMaxCount;
            }
            // bindRelatedItems shows the related area again only when it has at least one item to
            // show.
            bindRelatedItems(data, listener, filteredMaxCount);
            // The load-more footer appears only when rows exist and the cap cut the list short.
            // For example, a cap of 3 with 5 related articles shows 3 rows and the footer.
            // Clicking the footer rebinds all 5 rows and hides it. The footer and its divider are
            // always shown alternately.
            if (relatedNewsList.getChildCount() > 0 && filteredMaxCount < data.relatedArticles.size()) {
                String footerText = activity.getResources().getString(R.string.related_load_more);
                footerView.setText(footerText);
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventCallback callback = null;
                        if (eventCallbackRef != null) {
                            callback = eventCallbackRef.get();
                        }
                        if (callback != null) {
                            callback.onEvent("Article Related Unfold", null);
                        }
                        // Rebinds with no cap; rows that are already inflated are reused, and only
                        // the missing ones are inflated.
                        bindRelatedItems(data, listener, Integer.MAX_VALUE);
                        footerView.setVisibility(View.GONE);
                    }
                });
                footerView.setVisibility(View.VISIBLE);
                footerDivider.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.GONE);
                footerDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    public void bindSubscribe(boolean visible, SubscribeSource sub) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        ViewUtils.setVisibility(subscribeLayout, visibility);
        if (sub != null) {
            subscribeTitle.setText(sub.getSourceName());
            subscribeDesc.setText(sub.getDescription());
            // Text, selection, color and leading icon of the follow button all follow
            // detailData.subscribed; applyTheme later reads the selected state back from the
            // button.
            subscribeFollow.setText(detailData.subscribed
                    ? R.string.subscribe_following : R.string.subscribe_follow);
            subscribeFollow.setSelected(detailData.subscribed);
            subscribeFollow.setTextColor(detailData.subscribed ? ThemeColors
                    .getColor(activity, R.color.ssxinzi8, nightMode) : ThemeColors.getColor(activity, R.color.ssxinzi6, nightMode));
            subscribeFollow.setCompoundDrawablesWithIntrinsicBounds(detailData.subscribed ? 0 : ThemeColors
                    .getThemedRes(R.drawable.button_fllow, nightMode), 0, 0, 0);
            // Loads the source icon with Glide through a rounded-corner transform.
            com.bumptech.glide.Glide.with(subscribeLayout.getContext()).load(sub.getIconUrl())
                    .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new RoundCornerTransform(activity, 4, 0)}).into(subscribeIcon);
        }
    }

    /**
     * 初始化相关资讯
     *
     * @param data     详情数据
     * @param listener 点击监听
     */
    private void bindRelatedItems(final DetailArticleData data, View.OnClickListener listener, int filteredMaxCount) {
        // Rows are recycled by index. The first count children are rebound, and new rows are
        // inflated when too few exist. Any further children are set GONE rather than removed. With
        // 5 existing rows and count 3, rows 0-2 are rebound and rows 3-4 are hidden. With 2
        // existing rows and count 4, rows 2-3 are inflated.
        int existCount = relatedNewsList.getChildCount();
        final int count = Math.min(filteredMaxCount, data.relatedArticles.size());
        // When count is 0 nothing is touched, so the area keeps whatever visibility the caller
        // set.
        if (count > 0) {
            setRelatedVisible(true);
            for (int i = 0; i < Math.max(existCount, count); ++i) {
                ArticleItemViewHolder viewHolder = null;
                if (i < count) {
                    // Handle visible item
                    if (i < existCount) {
                        // Reuse an existing view
                        View reuseView = relatedNewsList.getChildAt(i);
                        reuseView.setVisibility(View.VISIBLE);
                        viewHolder = (ArticleItemViewHolder) reuseView.getTag();
                        reuseView.setOnClickListener(listener);
                    } else {
                        View view = inflater.inflate(R.layout.related_news_item, relatedNewsList, false);
                        // Appends the row with width MATCH_PARENT (-1) and height WRAP_CONTENT
                        // (-2).
                        relatedNewsList.addView(view, -1, -2);
                        viewHolder = new ArticleItemViewHolder(activity, networkMonitor, gifEmoticonDownloader, headDownloader,
                                listImageWidth, listImageHeight, imageGapWidth, imageGapHeight);
                        viewHolder.bindViews(view);
                        // The holder is kept as the view's tag; reuse, text sizing and theming all
                        // read it back from there.
                        view.setTag(viewHolder);
                        view.setOnClickListener(listener);
                    }
                    if (viewHolder != null) {
                        viewHolder.setArticle(i, data.relatedArticles.get(i));
                        // Only the last visible row drops its divider, so a reused row that was
                        // last before gets its divider back through showDivider.
                        if (i == count - 1) {
                            viewHolder.hideDivider();
                        } else {
                            viewHolder.showDivider();
                        }
                    }
                } else {
                    relatedNewsList.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
    }

    public void refreshAd() {
        EventCallback callback = eventCallbackRef.get();
        // The ad is bound only while the callback is still alive and the data carries an ad
        // bundle.
        if (callback != null && adHolder != null && detailData != null && detailData.adBundle != null) {
            adHolder.bindArticle(detailData, callback);
        }
    }

    public void applyTheme() {
        boolean isNightMode = ThemeManager.getInstance().nightMode;
        // Returns early when the theme has not changed since the last call, so repeated calls cost
        // nothing.
        if (isNightMode == nightMode) {
            return;
        }
        nightMode = isNightMode;
        Resources res = activity.getResources();
        ColorStateList titleColor = res.getColorStateList(ThemeColors.getThemedRes(R.color.detail_action_item_txt_color, isNightMode));
        // detail action

        facebookView.setTextColor(titleColor);
        twitterView.setTextColor(titleColor);

        facebookView.setImage(ThemeColors.getThemedRes(R.mipmap.ic_fb, isNightMode));
        facebookView.setBackgroundResource(ThemeColors.getThemedRes(R.drawable.detail_info_item_bg, isNightMode));

        twitterView.setImage(ThemeColors.getThemedRes(R.mipmap.ic_tw, isNightMode));
        twitterView.setBackgroundResource(ThemeColors.getThemedRes(R.drawable.detail_info_item_bg, isNightMode));


        digView.setTextColor(titleColor);
        digView.setImage(ThemeColors.getThemedRes(R.drawable.detail_info_dig_bg, isNightMode));
        digView.setBackgroundResource(ThemeColors.getThemedRes(R.drawable.detail_info_item_bg, isNightMode));

        buryView.setTextColor(titleColor);
        buryView.setImage(ThemeColors.getThemedRes(R.drawable.detail_info_bury_bg, isNightMode));
        buryView.setBackgroundResource(ThemeColors.getThemedRes(R.drawable.detail_info_item_bg, isNightMode));

        // comment
        sofaText.setTextColor(res.getColor(ThemeColors.getThemedRes(R.color.ssxinzi3, isNightMode)));
        ViewUtils.setViewBackground(sofaText, res.getColor(R.color.transparent));
        sofaImage.setImageDrawable(res.getDrawable(ThemeColors.getThemedRes(R.mipmap.nulldata_comment, isNightMode)));
        commentTitleText.setTextColor(res.getColor(ThemeColors.getThemedRes(R.color.ssxinzi1, isNightMode)));
        ViewUtils.setViewBackground(commentTitleBottomLine,
            ThemeColors.getThemedRes(R.drawable.comment_title_line_bg, isNightMode));

        // related
        relatedSection.titleView.setTextColor(res.getColor(ThemeColors.getThemedRes(R.color.ssxinzi1, isNightMode)));
        int count = relatedNewsList.getChildCount();
        for (int i = 0; i < count; i++) {
            // The cast relies on each row carrying its holder as tag, as bindRelatedItems sets it.
            // Hidden rows are themed too, so they match if they are shown again.
            ArticleItemViewHolder pv = (ArticleItemViewHolder) relatedNewsList.getChildAt(i).getTag();
            pv.applyTheme();
        }

        footerView.setTextColor(res.getColorStateList(ThemeColors.getThemedRes(R.color.ssxinzi2, isNightMode)));

        ViewUtils.setViewBackground(relatedHeaderDivider, ThemeColors.getThemedRes(
            R.drawable.recommended_title_line_bg, isNightMode));
        // 0 is View.VISIBLE, so the header divider is always shown after a theme change.
        ViewUtils.setVisibility(relatedHeaderDivider, 0);

        // Keeps the footer divider opposite to the footer, the same rule bind applies.
        ViewUtils.setVisibility(footerDivider, footerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        int i = ThemeColors.getThemedRes(R.color.ssxinmian3, isNightMode);
        ViewUtils.setViewBackground(footerDivider, i);
        ViewUtils.setViewBackground(relatedTopDivider, i);

        // ad
        if (adHolder != null) {
            adHolder.handleClick();
        }
        // subscribe
        subscribeIcon.setColorFilter(isNightMode ? AppData.getNightColorFilter() : null);
        subscribeTitle.setTextColor(ThemeColors.getColor(activity, R.color.ssxinzi1, nightMode));
        subscribeDesc.setTextColor(ThemeColors.getColor(activity, R.color.ssxinzi2, nightMode));
        subscribeFollow.setBackgroundResource(ThemeColors.getThemedRes(R.drawable.subscribe_follow_btn, nightMode));
        // These colors follow the button's selected state, which bindSubscribe set from
        // detailData.subscribed.
        subscribeFollow.setTextColor(subscribeFollow.isSelected()
                ? ThemeColors.getColor(activity, R.color.ssxinzi8, nightMode) : ThemeColors
                .getColor(activity, R.color.ssxinzi6, nightMode));
        subscribeFollow
                .setCompoundDrawablesWithIntrinsicBounds(subscribeFollow.isSelected() ? 0
                    : ThemeColors.getThemedRes(R.drawable.button_fllow, nightMode), 0, 0, 0);
        // The 8 dp icon padding applies only while the follow icon is shown, that is, when the
        // button is not selected.
        subscribeFollow.setCompoundDrawablePadding(subscribeFollow.isSelected() ? 0 : (int) ViewUtils.dip2Px(activity, 8));
        subscribeDividerUp.setBackgroundColor(ThemeColors.getColor(
                activity, R.color.divider, nightMode));
        subscribeDividerDown.setBackgroundColor(ThemeColors.getColor(activity, R.color.divider, nightMode));
    }

    public int getHeaderHeight() {
        // Sums the current heights of the two header containers; before layout both are 0, and a
        // null container adds nothing.
        int height = 0;
        if (topView != null) {
            height += topView.getHeight();
        }

        if (commentContainer != null) {
            height += commentContainer.getHeight();
        }
        return height;
    }

    public void destroy() {
        // Only the ad holder is released here; the panel keeps its view references.
        if (adHolder != null) {
            adHolder.release();
        }
    }

    public boolean isAdReady() {
        return adHolder != null && adHolder.hasAd();
    }

    public void showAdView() {
        if (adHolder != null) {
            adHolder.loadAd();
        }
    }

    public boolean isAdShown() {
        return adHolder != null && adHolder.isExposed();
    }

    public void sendAdShowEvent() {
        if (adHolder != null) {
            adHolder.reportShown();
        }
    }

    public void setCommentWrapperVisibility(int visibility) {
        // The same id is looked up under commentContainer here and under topView in
        // setContentWrapperVisibility, so each call affects only its own container.
        ViewUtils.setVisibility(commentContainer.findViewById(R.id.contents_wrapper), visibility);
    }

    public void setContentWrapperVisibility(int visibility) {
        ViewUtils.setVisibility(topView.findViewById(R.id.contents_wrapper), visibility);
    }
}
