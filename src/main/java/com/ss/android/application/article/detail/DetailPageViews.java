/*
 * Binds the lower part of an article detail page: the dig/bury/share action row, the related-news
 * list, the subscribe card, the empty-comment placeholder, the comment title and an ad holder. The
 * constructor looks up every view once from the root and comment views. bindArticle and bindDetail
 * then fill them from the Article and DetailArticleData, and refreshViews re-applies the dig/bury
 * state. applyNightMode restyles everything when the global night flag differs from the one last
 * applied. bindSubscribe and bindAd read detailData and listenerRef, which only bindDetail sets,
 * so bindDetail has to run first.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.app.image.RoundCornerTransform;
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

public class DetailPageViews {
  /**
   * The detail currently bound; null until bindDetail runs, and bindArticle compares its articleId
   * with the article's groupId.
   */
  public DetailArticleData detailData;
  /**
   * The callback passed to bindDetail, held weakly; bindAd and RelatedUnfoldClickListener read it.
   */
  WeakReference<EventCallback> listenerRef;
  public Article article;

  final Activity activity;
  final AppData themeManager;
  final LayoutInflater inflater;
  final View rootView;
  final View commentView;

  final int imageWidth;
  /**
   * Thumbnail padding handed to each ArticleItemViewHolder created for a related row.
   */
  final int leftPadding;
  final int topPadding;
  final int rightPadding;
  final int bottomPadding;

  ImageLoader relatedImageLoader;
  ImageLoader relatedAvatarLoader;
  ImageLoader relatedTextLoader;

  ColorFilter thumbFilter;

  final NetworkStateMonitor networkClient;

  /**
   * The theme last applied by applyNightMode; it starts false, and bindSubscribe also uses it to
   * pick colors.
   */
  boolean isNightMode = false;

  public View likeShareLayout;
  public DetailActionItemView digView;
  public DetailActionItemView facebookView;
  public DetailActionItemView twitterView;
  public DetailActionItemView buryView;

  public ViewGroup relatedNewsLayout;
  public LinearLayout relatedNewsList;
  TextView footerView;
  public DetailAdHolder adHolder;

  public TextViewState relatedSection;

  public View subscribeLayout;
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

  String userCountText;
  public TextView commentTitleText;
  public View commentTitleBottomLine;

  /**
   * Every findViewById result is used without a null check, so both layouts must contain all these
   * ids; the sofa and comment title views come from comment_view, everything else from root_view.
   */
  public DetailPageViews(Activity activity, NetworkStateMonitor networkClient,
      LayoutInflater inflater,
      View root_view, View comment_view, ImageConfig imageConfig,
      ImageLoader relatedTextLoader, ImageLoader relatedImageLoader,
      ImageLoader relatedAvatarLoader, int thumbPadLeft, int thumbPadTop,
      int thumbPadRight, int thumbPadBottom, int imageWidth, boolean isFullArticle) {
    this.activity = activity;
    themeManager = AppData.getInstance();
    this.inflater = inflater;
    rootView = root_view;
    commentView = comment_view;

    this.imageWidth = imageWidth;
    leftPadding = thumbPadLeft;
    topPadding = thumbPadTop;
    rightPadding = thumbPadRight;
    bottomPadding = thumbPadBottom;

    this.relatedImageLoader = relatedImageLoader;
    this.relatedAvatarLoader = relatedAvatarLoader;
    this.relatedTextLoader = relatedTextLoader;

    thumbFilter = AppData.getNightColorFilter();
    this.networkClient = networkClient;

    likeShareLayout = root_view.findViewById(R.id.like_share_layout);
    digView = (DetailActionItemView) root_view.findViewById(R.id.detail_dig_view);
    facebookView = (DetailActionItemView) root_view.findViewById(R.id.detail_share_facebook_view);
    twitterView = (DetailActionItemView) root_view.findViewById(R.id.detail_share_twitter_view);

    digView.setImage(R.drawable.detail_info_dig_bg);
    buryView = (DetailActionItemView) root_view.findViewById(R.id.detail_bury_view);
    buryView.setImage(R.drawable.detail_info_bury_bg);
    facebookView.setImage(R.mipmap.ic_fb);
    twitterView.setImage(R.mipmap.ic_tw);

    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
    int leftRightPadding =
        activity.getResources().getDimensionPixelOffset(R.dimen.detail_info_like_padding);
    // Four equal action items share the screen width with five paddings around and between them;
    // for example, 1080 px wide with 20 px padding gives (1080 - 100) / 4 = 245 px each.
    int width = (dm.widthPixels - 5 * leftRightPadding) / 4;
    ViewUtils.setSize(digView, width, -3);
    ViewUtils.setSize(buryView, width, -3);
    ViewUtils.setSize(facebookView, width, -3);
    ViewUtils.setSize(twitterView, width, -3);

    relatedNewsLayout = (ViewGroup) root_view.findViewById(R.id.related_news_layout);
    relatedNewsList = (LinearLayout) root_view.findViewById(R.id.related_news);
    footerView = (TextView) root_view.findViewById(R.id.footer);
    adHolder = (DetailAdHolder) root_view.findViewById(R.id.detail_ad_holder);

    // relatedSection wraps only the title view, which applyNightMode recolors.
    relatedSection = new TextViewState();
    relatedSection.titleView = (TextView) relatedNewsLayout.findViewById(R.id.related_section_text);

    subscribeLayout = root_view.findViewById(R.id.subscribe_layout);
    subscribeIcon = (ImageView) root_view.findViewById(R.id.subscribe_icon);
    subscribeTitle = (TextView) root_view.findViewById(R.id.subscribe_title);
    subscribeDesc = (TextView) root_view.findViewById(R.id.subscribe_desc);
    subscribeFollow = (TextView) root_view.findViewById(R.id.subscribe_follow);
    subscribeDividerUp = root_view.findViewById(R.id.subscribe_layout_divider_up);
    subscribeDividerDown = root_view.findViewById(R.id.subscribe_layout_divider_down);

    relatedHeaderDivider = root_view.findViewById(R.id.related_header_divider);
    footerDivider = root_view.findViewById(R.id.footer_divider);
    relatedTopDivider = root_view.findViewById(R.id.related_top_divider);

    sofaLayout = comment_view.findViewById(R.id.sofa_layout);
    sofaText = (TextView) sofaLayout.findViewById(R.id.sofa_text);
    sofaImage = (ImageView) sofaLayout.findViewById(R.id.sofa_image);
    userCountText = activity.getString(R.string.detail_user_count);

    commentTitleText = (TextView) comment_view.findViewById(R.id.comment_title_text);
    commentTitleBottomLine = comment_view.findViewById(R.id.comment_title_bottom_line);

    themeManager.getFontSize();
  }

  /**
   * Hides related news and the sofa placeholder unless the bound detail's articleId equals this
   * article's groupId, so content bound for another article is not shown; refreshViews then
   * re-applies dig/bury from the current detail.
   */
  public void bindArticle(Article article) {
    this.article = article;
    if (detailData == null || article == null || detailData.articleId != article.groupId) {
      relatedNewsLayout.setVisibility(View.GONE);
      sofaLayout.setVisibility(View.GONE);
    }
    refreshViews();
  }
  
  public void setSofaVisible(boolean bindSofa) {
    sofaLayout.setVisibility(bindSofa ? View.VISIBLE : View.GONE);
  }

  /**
   * Does nothing until a detail is bound; a count of zero or less shows an empty label instead of
   * 0, and positive counts go through CountFormatter.
   */
  public void refreshViews() {
    DetailArticleData detailData = this.detailData;

    if (detailData != null) {
      digView.setSelected(detailData.digged);
      buryView.setSelected(detailData.buried);

      int count = detailData.digCount;
      digView.setText(count > 0 ? CountFormatter.formatCount(activity, count) : "");
      count = detailData.buryCount;
      buryView.setText(count > 0 ? CountFormatter.formatCount(activity, count) : "");
    }
  }

  /**
   * Items become INVISIBLE rather than GONE so the others keep their fixed-width slots; the whole
   * row follows dig visibility alone, so when showDigBury is false the row is GONE even if the
   * share items are enabled.
   */
  private void updateActionItems() {
    DetailArticleData detailData = this.detailData;
    if (detailData != null) {
      refreshViews();
      boolean showDigBury = detailData.showDigBury;

      ViewUtils.setVisibility(digView, showDigBury ? View.VISIBLE : View.INVISIBLE);
      ViewUtils.setVisibility(buryView, showDigBury ? View.VISIBLE : View.INVISIBLE);
      digView.setSelected(detailData.digged);
      buryView.setSelected(detailData.buried);
      facebookView.setVisibility(detailData.showFacebook ? View.VISIBLE : View.INVISIBLE);
      twitterView.setVisibility(detailData.showTwitter ? View.VISIBLE : View.INVISIBLE);

      if (digView.getVisibility() != View.VISIBLE) {
        likeShareLayout.setVisibility(View.GONE);
      } else {
        likeShareLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  private void setRelatedVisible(boolean show) {
    int visibility = show ? View.VISIBLE : View.GONE;
    ViewUtils.setVisibility(relatedNewsLayout, visibility);
  }

  /**
   * Always hides related news first, and only bindRelatedNews shows it again if there are
   * articles. A relatedShownCount of zero or less means no limit. Example: a limit of 3 with 5
   * related articles shows 3 rows plus the load-more footer; a limit of 0 becomes
   * Integer.MAX_VALUE, so all 5 show, the footer is hidden and its divider is shown instead.
   */
  public void bindDetail(DetailArticleData detail, View.OnClickListener clickListener,
                         EventCallback callback) {
    detailData = detail;
    listenerRef = new WeakReference<>(callback);
    setRelatedVisible(false);

    if (detail != null) {
      updateActionItems();

      int relatedShownCount = detail.relatedShownCount > 0 ?
          detail.relatedShownCount : Integer.MAX_VALUE;
      bindRelatedNews(detail, clickListener, relatedShownCount);

      // This is the child count, which includes rows left hidden by an earlier, longer binding.
      int shownCount = relatedNewsList.getChildCount();
      if (shownCount > 0 && relatedShownCount < detail.relatedArticles.size()) {
        String unfoldText = activity.getResources().getString(R.string.related_load_more);
        footerView.setText(unfoldText);
        // The unfold listener captures this detail and click listener, so it expands the detail
        // bound at this moment.
        footerView.setOnClickListener(new RelatedUnfoldClickListener(this, detail, clickListener));
        footerView.setVisibility(View.VISIBLE);
        // The footer and its divider are never visible together.
        footerDivider.setVisibility(View.GONE);
      } else {
        footerView.setVisibility(View.GONE);
        footerDivider.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * invisible set to true hides the card. Content is filled only when a source is given, and in
   * that case detailData must already be bound, because its following flag picks the label,
   * selection, color and icon.
   */
  public void bindSubscribe(boolean invisible, SubscribeSource source) {
    ViewUtils.setVisibility(subscribeLayout, invisible ? View.GONE : View.VISIBLE);
    if (source != null) {
      subscribeTitle.setText(source.getSourceName());
      subscribeDesc.setText(source.getDescription());
      subscribeFollow.setText(detailData.following ?
          R.string.subscribe_following : R.string.subscribe_follow);
      // applyNightMode later reads this selection to recolor the button.
      subscribeFollow.setSelected(detailData.following);
      subscribeFollow.setTextColor(detailData.following ?
          ThemeColors.resolveColor(activity, R.color.ssxinzi8, isNightMode) :
          ThemeColors.resolveColor(activity, R.color.ssxinzi6, isNightMode));
      // A following user gets no leading icon (resource id 0); otherwise the row shows the theme's
      // follow icon.
      int iconResId = detailData.following ? 0 :
        ThemeColors.resolve(R.drawable.button_fllow, isNightMode);
      subscribeFollow.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);

      com.bumptech.glide.Glide.with(subscribeLayout.getContext())
          .load(source.getIconUrl())
          .bitmapTransform(new com.bumptech.glide.load.Transformation[] {
              new RoundCornerTransform(activity, 4, 0)
          })
          .into(subscribeIcon);
    }
  }

  /**
   * Reuses existing rows before inflating new ones and never removes any: it walks max(old, new)
   * children, rebinding or creating the first count and setting the rest to GONE. Example: 5 old
   * rows and 3 articles rebind rows 0 to 2 and hide rows 3 and 4; 2 old rows and 4 articles rebind
   * rows 0 and 1 and inflate rows 2 and 3. With zero articles nothing changes.
   */
  void bindRelatedNews(DetailArticleData detail, View.OnClickListener clickListener,
      int maxCount) {
    int lastCount = relatedNewsList.getChildCount();
    // maxCount is either the limit from bindDetail or Integer.MAX_VALUE from the unfold click.
    int count = Math.min(maxCount, detail.relatedArticles.size());
    if (count > 0) {
      setRelatedVisible(true);
      int c = Math.max(lastCount, count);
      for (int i = 0; i < c; ++i) {
        if (i < count) {
          View view = null;
          ArticleItemViewHolder holder = null;
          if (i < lastCount) {
            view = relatedNewsList.getChildAt(i);
            view.setVisibility(View.VISIBLE);
            // The holder was stored as the tag when the row was inflated, so a reused row keeps
            // its view lookups.
            holder = (ArticleItemViewHolder) view.getTag();
            view.setOnClickListener(clickListener);
          } else {
            view = inflater.inflate(R.layout.related_news_item, relatedNewsList, false);
            relatedNewsList.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            holder = new ArticleItemViewHolder(activity, networkClient, relatedImageLoader,
                relatedAvatarLoader, leftPadding, topPadding, rightPadding, bottomPadding);
            holder.bindViews(view);
            // applyNightMode casts this tag back to restyle each row.
            view.setTag(holder);
            view.setOnClickListener(clickListener);
          }

          if (holder != null) {
            // Rows are bound by index, so row i always shows related article i.
            holder.setArticle(i, detail.relatedArticles.get(i));

            // Only the last shown row drops its divider.
            if (i == count - 1) {
              holder.hideDivider();
            } else {
              holder.showDivider();
            }
          }
        } else {
          relatedNewsList.getChildAt(i).setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Binds only when the callback is still alive, a holder exists and the detail carries ad info;
   * only bindDetail sets listenerRef, so it must run first.
   */
  public void bindAd() {
    EventCallback callback = listenerRef.get();
    if (callback != null && adHolder != null && detailData != null && detailData.adInfo != null) {
      adHolder.bindArticle(detailData, callback);
    }
  }

  /**
   * Work happens only when ThemeManager's night flag differs from isNightMode, so repeated calls
   * cost nothing. Because isNightMode starts false, a first call while the flag is false changes
   * nothing and the views keep their inflated styles.
   */
  public void applyNightMode() {
    boolean curIsNightMode = ThemeManager.getInstance().nightMode;
    if (curIsNightMode != isNightMode) {
      isNightMode = curIsNightMode;
      Resources resources = activity.getResources();
      // actionbar
      ColorStateList csl = resources.getColorStateList(ThemeColors.resolve(
          R.color.detail_action_item_txt_color, curIsNightMode));
      facebookView.setTextColor(csl);
      facebookView.setImage(ThemeColors.resolve(R.mipmap.ic_fb, curIsNightMode));
      facebookView.setBackgroundResource(ThemeColors.resolve(R.drawable.detail_info_item_bg, curIsNightMode));
      twitterView.setTextColor(csl);
      twitterView.setImage(ThemeColors.resolve(R.mipmap.ic_tw, curIsNightMode));
      twitterView.setBackgroundResource(ThemeColors.resolve(R.drawable.detail_info_item_bg, curIsNightMode));
      digView.setTextColor(csl);
      digView.setImage(ThemeColors.resolve(R.drawable.detail_info_dig_bg, curIsNightMode));
      digView.setBackgroundResource(ThemeColors.resolve(R.drawable.detail_info_item_bg, curIsNightMode));
      buryView.setTextColor(csl);
      buryView.setImage(ThemeColors.resolve(R.drawable.detail_info_bury_bg, curIsNightMode));
      buryView.setBackgroundResource(ThemeColors.resolve(R.drawable.detail_info_item_bg, curIsNightMode));
      // sofa
      sofaText.setTextColor(resources.getColor(
          ThemeColors.resolve(R.color.ssxinzi9, curIsNightMode)));
      ViewUtils.setBackground(sofaText, resources.getColor(R.color.transparent));
      sofaImage.setImageDrawable(resources.getDrawable(
          ThemeColors.resolve(R.mipmap.nulldata_comment, curIsNightMode)));
      // comment title
      commentTitleText.setTextColor(resources
          .getColor(ThemeColors.resolve(R.color.ssxinzi1, curIsNightMode)));
      ViewUtils.setBackground(commentTitleBottomLine,
          ThemeColors.resolve(R.drawable.comment_title_line_bg, curIsNightMode));
      // 相关头部
      relatedSection.titleView
          .setTextColor(resources.getColor(ThemeColors.resolve(R.color.ssxinzi1, curIsNightMode)));
      // 相关列表
      int count = relatedNewsList.getChildCount();
      // Every child, visible or hidden, is restyled, and each must carry the ArticleItemViewHolder
      // tag set in bindRelatedNews.
      for (int i = 0; i < count; ++i) {
        View view = relatedNewsList.getChildAt(i);
        ArticleItemViewHolder avh = (ArticleItemViewHolder) view.getTag();
        avh.applyTheme();
      }
      // footer
      footerView.setTextColor(resources.getColorStateList(
          ThemeColors.resolve(R.color.ssxinzi2, curIsNightMode)));

      ViewUtils.setBackground(relatedHeaderDivider,
          ThemeColors.resolve(R.drawable.recommended_title_line_bg, curIsNightMode));

      ViewUtils.setVisibility(relatedHeaderDivider, View.VISIBLE);
      // Keeps the rule that the footer divider shows only while the footer itself is hidden.
      ViewUtils.setVisibility(footerDivider,
          footerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

      int bgColor = ThemeColors.resolve(R.color.ssxinmian3, curIsNightMode);
      // The footer and top dividers share one themed background color.
      ViewUtils.setBackground(footerDivider, bgColor);
      ViewUtils.setBackground(relatedTopDivider, bgColor);

      // Ad
      if (adHolder != null) {
        adHolder.handleClick();
      }

      // subscribe layout
      subscribeIcon
          .setColorFilter(curIsNightMode ? AppData.getNightColorFilter() : null);
      subscribeTitle
          .setTextColor(ThemeColors.resolveColor(activity, R.color.ssxinzi1, curIsNightMode));
      subscribeDesc
          .setTextColor(ThemeColors.resolveColor(activity, R.color.ssxinzi2, curIsNightMode));
      subscribeFollow
          .setBackgroundResource(ThemeColors.resolve(R.drawable.subscribe_follow_btn, curIsNightMode));
      // The follow button's colors come from its selected state, which bindSubscribe set from
      // detailData.following, so no detail is needed here.
      subscribeFollow
          .setTextColor(subscribeFollow.isSelected() ?
              ThemeColors.resolveColor(activity, R.color.ssxinzi8, curIsNightMode) :
              ThemeColors.resolveColor(activity, R.color.ssxinzi6, curIsNightMode));
      subscribeFollow
          .setCompoundDrawablesWithIntrinsicBounds(
              subscribeFollow.isSelected() ? 0 : ThemeColors.resolve(R.drawable.button_fllow, curIsNightMode),
              0, 0, 0);
      // The 8 dp gap only matters beside the follow icon; when following there is no icon and so
      // no padding.
      int padding = subscribeFollow.isSelected() ? 0 : (int) ViewUtils.dip2Px(activity, 8);
      subscribeFollow.setCompoundDrawablePadding(padding);
      // isNightMode was updated above, so here it equals curIsNightMode.
      subscribeDividerUp
          .setBackgroundColor(ThemeColors.resolveColor(activity, R.color.divider, isNightMode));
      subscribeDividerDown
          .setBackgroundColor(ThemeColors.resolveColor(activity, R.color.divider, isNightMode));
    }
  }

  public void resumeAd() {
    if (adHolder != null) {
      adHolder.release();
    }
  }

  public void pauseAd() {
    if (adHolder != null) {
      adHolder.loadAd();
    }
  }

  /**
   * Both ad queries return false when the layout has no ad holder.
   */
  public boolean isAdReady() {
    return adHolder != null && adHolder.hasAd();
  }

  public boolean isAdShown() {
    if (adHolder != null) {
      return adHolder.isExposed();
    }
    return false;
  }

  public void destroyAd() {
    if (adHolder != null) {
      adHolder.reportShown();
    }
  }

  public void setCommentVisibility(int visibility) {
    ViewUtils.setVisibility(commentView, visibility);
  }
}
