/*
 * Binds a mixed list of feed cells to ListView rows, choosing a row builder and a view type from
 * each cell's integer cellType: articles, a last-read marker, ads from one of three sources, data
 * panels, and card headers and footers. The constructor works out image sizes from the screen and
 * builds the image loaders that every article holder shares, and updateImageLoadPolicy turns image
 * loading off on mobile networks when the image mode setting is 2. onResume, onPause, onStop and
 * onDestroy resume, pause and finally destroy and null these loaders, and switch impression
 * recording on and off. Panel rows may start a PanelThread that is given messageHandler; handleMsg
 * rebinds the matching visible panel when a message with what 10 carries a panel cell. When
 * sections are enabled, items are grouped by calendar day, and each section header shows the date
 * with a today, yesterday or day-before label.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.impression.view.ViewImpression;
import com.ss.android.article.base.R;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleDbHelper;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.app.mainpage.MainPageCallback;
import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.model.AdBundle;
import com.ss.android.application.article.ad.view.FacebookFeedAdPresenter;
import com.ss.android.application.article.ad.view.FeedAdView;
import com.ss.android.application.article.ad.view.NativeAdPresenter;
import com.ss.android.application.article.card.LoadMoreHolder;
import com.ss.android.application.article.card.TitleHolder;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.cell.CellType;
import com.ss.android.application.article.detail.ArticleCommentView;
import com.ss.android.application.article.detail.DetailActionManager;
import com.ss.android.application.article.detail.DetailPageInfo;
import com.ss.android.application.article.panel.PanelData;
import com.ss.android.application.article.panel.PanelThread;
import com.ss.android.application.article.panel.PanelViewHolder;
import com.ss.android.application.article.share.CommentSubmitter;
import com.ss.android.application.article.video.VideoPlayerManager;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.activity.FragmentHost;
import com.ss.android.framework.activity.LifecycleCallback;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.cache.ImageConfig;
import com.ss.android.framework.cache.ImageLoader;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.framework.cache.NetworkMode;
import com.ss.android.framework.common.DataHelper;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.async.loader.CachedLoader;
import com.ss.android.framework.async.loader.LoaderCallbacks;
import com.ss.android.framework.impression.ImpressionItem;
import com.ss.android.framework.impression.ImpressionRecorder;
import com.ss.android.framework.impression.ImpressionTracker;
import com.ss.android.framework.impression.PullToRefreshImpressionAdapter;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.connection.NetworkStateMonitor;
import com.ss.android.network.connection.NetworkType;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.popup.PopupTip;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.RelativeTimeFormatter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for article items in a list view.
 */
public class ArticleListAdapter extends PullToRefreshImpressionAdapter<Long>
        implements AbsListView.RecyclerListener, MessageCallback, LifecycleCallback {
    final static String TAG = "ArticleListAdapter";

    /**
     * getItemType returns values from 0 (unknown cellType) through 6, so a count of 7 covers every
     * one of them.
     */
    final static int ITEM_TYPE_COUNT = 7;
    final static int ITEM_VIEW_TYPE_ARTICLE = 1;
    private final static int ITEM_VIEW_TYPE_LASTREADNOTIFY = 2;
    final static int ITEM_VIEW_TYPE_CARDHEADER = 3;
    final static int ITEM_VIEW_TYPE_CARDFOOTER = 4;
    final static int ITEM_VIEW_TYPE_CELL4 = 5;
    final static int ITEM_VIEW_TYPE_AD = 6;

    /**
     * Set to true by onDestroy and never reset in this class.
     */
    boolean destroyed = false;
    /**
     * When true, article rows show their delete button; setShowFooter changes it and redraws the
     * list.
     */
    private boolean showFooter = false;
    final FeedItemListener commonParamsProvider;
    final NetworkStateMonitor networkMonitor;
    /**
     * First cell with cellType -1 found by setItems, or null when the list has none.
     */
    private CellRef lastReadItem;
    /**
     * The cell right before the last-read marker; setItems assigns it only when the marker sits at
     * index 2 or later, so otherwise it keeps its previous value.
     */
    CellRef lastReadAnchor;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter: setItems copies the given list into it instead of keeping the caller's
     * list.
     */
    private final List<CellRef> items;
    public String categoryName;
    /**
     * Reused and mutated by every bindSectionView call; generateSections uses its own local
     * Calendar instead.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * One DataHelper shared by all image loaders and avatar configs built in the constructor, and
     * released in onDestroy.
     */
    final DataHelper imageLoader;
    protected Resources resources;
    /**
     * Background article loader fed by bindArticleItem; it is null after onDestroy, so each use
     * here checks for null first.
     */
    CachedLoader<String, Article, Void, Void, Boolean> loaderPool;
    private DiggBuryPresenter batchActionHelper;
    int itemBottomPadding;
    int authorTextSize;
    int imageWidth;
    int imageHeight;
    final int fullWidth;
    final int pagerWidth;
    final int maxImageSize;
    ImageManager imageCache;
    ImageLoader largeImageLoader;
    ImageLoader mediumImageLoader;
    ImageLoader progressImageLoader;
    ImageConfig avatarLoader;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so index 0 is Sunday.
     */
    private String[] weekdayNames;
    RelativeTimeFormatter contextHelper;
    private boolean sectionEnabled = false;
    /**
     * Passed to every FeedItemViewHolder, so a change made by setScrolling is seen by all article
     * rows at once.
     */
    AtomicBoolean scrolling = new AtomicBoolean(false);
    /**
     * Views mapped to their impression object by addViewImpression; onMovedToScrapHeap invalidates
     * the entry but leaves it in the map until removeViewImpression.
     */
    private Map<View, ViewImpression> viewImpressions = new ConcurrentHashMap<>();

    ColorFilter normalColorFilter;
    ColorFilter pressedColorFilter;
    WebArticlePreloadHelper mainPageController;
    protected View parentView;
    protected PopupTip dividerHelper;
    // index position
    int selectedPosition = -1;
    /**
     * These three are filled by loadDisplaySettings from the preload count maximum, normal and
     * minimum settings, in that order, at construction and on every onResume.
     */
    int fontSizeSetting = 0;
    int imageQualitySetting = 0;
    int cardStyleSetting = 0;
    protected ImageConfig userAvatarLoader;
    DetailActionManager readerAdapter;
    private FragmentHost stateProvider;
    CommentSubmitter dataHelper;

    /**
     * Mode from the constructor, handed unchanged to each FeedItemViewHolder.
     */
    private int listMode;

    /**
     * The context must supply the listed resources. Its other roles are optional: a
     * MainPageCallback supplies mainPageController and a BaseActivity enables readerAdapter, and
     * both stay null otherwise.
     */
    public ArticleListAdapter(Context context, FeedItemListener commonParamsProvider,
                              NetworkStateMonitor networkMonitor, View parentView, FragmentHost stateProvider, int mode) {
        super(context);
        listMode = mode;
        this.parentView = parentView;
        this.stateProvider = stateProvider;
        // settings, declared further down, is already set here because field initializers run
        // after super(context) and before the rest of the constructor body.
        dataHelper = new CommentSubmitter(context, stateProvider, settings, false);
        this.commonParamsProvider = commonParamsProvider;
        this.networkMonitor = networkMonitor;
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        imageLoader = new DataHelper();
        resources = this.context.getResources();

        loaderPool = new CachedLoader<String, Article, Void, Void, Boolean>(32, 1, loaderCallback);
        batchActionHelper = new DiggBuryPresenter(context, settings, null, null);

        final int DEFAULT_IMAGE_HEIGHT = resources.getDimensionPixelSize(R.dimen.item_image_height);
        final int DEFAULT_IMAGE_WIDTH = resources.getDimensionPixelSize(R.dimen.item_image_width);
        final int screenWidth = resources.getDisplayMetrics().widthPixels;
        final int screenHeight = resources.getDisplayMetrics().heightPixels;
        // Horizontal space used up around a three-image row: both outer margins plus two inner
        // gaps. halfPadding below counts only the two outer margins.
        final int padding = resources.getDimensionPixelOffset(R.dimen.feed_item_horizontal_margin) * 2
                + resources.getDimensionPixelOffset(R.dimen.item_multi_image_padding) * 2;
        final int halfPadding = resources.getDimensionPixelOffset(R.dimen.feed_item_horizontal_margin) * 2;
        itemBottomPadding = resources.getDimensionPixelOffset(R.dimen.article_list_item_bottom_padding);
        authorTextSize = resources.getDimensionPixelOffset(R.dimen.video_info_author_size);

        // Worked example: a 1080 px screen with 30 px margins and 6 px gaps gives padding 72 and
        // imageWidth (1080 - 72) / 3 = 336. With a 150 by 100 default image, imageHeight = 336 *
        // 100 / 150 = 224. Both divisions truncate.
        imageWidth = (screenWidth - padding) / 3;
        imageHeight = imageWidth * DEFAULT_IMAGE_HEIGHT / DEFAULT_IMAGE_WIDTH;
        // half padding for single image
        fullWidth = screenWidth - halfPadding;
        // Width left for the app-ad pager after its left and right margins.
        pagerWidth = screenWidth
                - resources.getDimensionPixelOffset(R.dimen.feed_appad_pager_margin_left)
                - resources.getDimensionPixelOffset(R.dimen.feed_appad_pager_margin_right);
        // big image
        if ("0".equals(categoryName)) {
            maxImageSize = fullWidth;
        } else {
            // Twice the screen height, or twice the width when the reported height is 0; for
            // example, a height of 1920 gives 3840.
            maxImageSize = (screenHeight > 0 ? screenHeight : screenWidth) * 2;
        }

        imageCache = new ImageManager(context);
        // create an image loader for multiple image
        largeImageLoader = new ImageLoader(context, imageLoader, 16, 20, 2, imageCache, imageWidth, imageHeight);
        // create an image loader for full width image
        mediumImageLoader = new ImageLoader(context, imageLoader, 4, 8, 2, imageCache, fullWidth, maxImageSize);
        // create an image loader for progress image
        progressImageLoader = new ImageLoader(context, imageLoader, 4, 4,
                2, imageCache, fullWidth, 3000, R.drawable.clip_progress_listpage);
        // The placeholder drawable is picked from the night-mode flag at construction only, so a
        // later theme switch does not change it here.
        avatarLoader = new ImageConfig(ThemeColors.getThemedResource(R.drawable.head_portrait_loading_img, ThemeManager.getInstance().nightMode), imageLoader, imageCache, authorTextSize, false, authorTextSize / 2, true);
        weekdayNames = context.getResources().getStringArray(R.array.weekday_names);
        contextHelper = new RelativeTimeFormatter(context);

        normalColorFilter = AppData.getNormalColorFilter();
        pressedColorFilter = AppData.getPressedColorFilter();
        loadDisplaySettings();

        // Without a MainPageCallback context, mainPageController stays null and bindArticleItem
        // skips caching articles.
        if (context instanceof MainPageCallback) {
            this.mainPageController = ((MainPageCallback) context).getFeedController();
        }

        dividerHelper = new PopupTip(context);

        int avatarSize = resources.getDimensionPixelSize(R.dimen.feed_user_avatar_size);
        userAvatarLoader = new ImageConfig(R.drawable.feed_user, imageLoader,
                imageCache, avatarSize, false,
                avatarSize, true);

        // readerAdapter is built only for a BaseActivity context; the comment view passed to it
        // stays null unless the context is also an ArticleCommentView.
        BaseActivity activity = null;
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
        ArticleCommentView view = null;
        if (context instanceof ArticleCommentView) {
            view = (ArticleCommentView) context;
        }

        if (activity != null) {
            readerAdapter = new DetailActionManager(activity, CellType.ARTICLE, messageHandler, batchActionHelper,
                    view, null);
        }
    }

    /**
     * Dispatches on cellType to one row builder. A cellType with no case returns convertView
     * unchanged, which may be null. outRange and fromTtsPlayer are not read here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent, boolean outRange, boolean fromTtsPlayer) {
        // Runs on every bind, so a network change reaches the image loaders before the next row
        // loads its images.
        updateImageLoadPolicy();
        CellRef item = items.get(position);
        View v = convertView;
        switch (item.cellType) {
            case 0: // article
                v = bindArticleItem(position, item, convertView, parent);
                break;
            case 4: // panel
                v = getPanelView(position, item, convertView, parent);
                break;
            case -1: // last read notify
                v = getLastReadView(position, convertView, parent);
                break;
            case 5: // ad
                v = bindAdItem(position, item, convertView, parent);
                break;
            case 1001: // card header
                v = getCardHeaderView(position, item, convertView, parent);
                break;
            case 1002: // card footer
                v = getCardFooterView(position, item, convertView, parent);
                break;
            default:
                break;
        }
        if (v != null) {
            // isItemReused compares this tag with Boolean.TRUE, so after any getView a view counts
            // as reused only if other code later sets the tag to true.
            v.setTag(R.id.item_reuse_tag, false);
        }
        return v;

    }

    // bind article item to view/viewHolder
    private View bindArticleItem(int position, CellRef item, View convertView, ViewGroup parent) {
        // A convertView whose tag is not a BaseItemViewHolder, including a null tag, is dropped,
        // so getFeedItemView inflates a fresh row.
        View v = getFeedItemView(position, item,
                (convertView == null || convertView.getTag() instanceof BaseItemViewHolder) ? convertView : null,
                parent);
        // The cast holds because getFeedItemView always leaves a FeedItemViewHolder in the tag.
        FeedItemViewHolder viewHolder = (FeedItemViewHolder) v.getTag();
        // Computed before bind runs, from the holder's state as its previous binding left it.
        boolean reuseView = (viewHolder.currentItem == item && isItemReused(v));
        // Row extras are the provider extras (none when there is no provider) merged with the
        // cell's logExtra.
        JSONObject extra = commonParamsProvider == null ? null : commonParamsProvider.getExtras();
        extra = AppUtils.mergeJson(extra, item.logExtra);
        viewHolder.bind(item, position, extra);
        // Highlights only the row whose position equals selectedPosition; the default -1 matches
        // no row.
        viewHolder.feedRoot.setSelected(position == selectedPosition);
        viewHolder.deleteButton.setVisibility(showFooter ? View.VISIBLE : View.GONE);

        // bind impression
        Article article = item.article;
        boolean showEventLogged = settings.isShowEventLogged();
        if (reuseView && !showEventLogged && Logger.isDebugEnabled()) {
            Logger.debug(TAG, "skip show event for item view: " + position);
        }
        // The impression payload merges, in this order, provider extras, the article's log JSON,
        // app-wide common info and the cell's logExtra. It is passed on as a string, or as null
        // when nothing merged.
        String key = article.getKey();
        extra = AppUtils.mergeJson(commonParamsProvider == null ? null : commonParamsProvider.getExtras(),
                article.toLogJson());
        extra = AppUtils.mergeJson(extra, AppContext.getCommonInfo(context));
        extra = AppUtils.mergeJson(extra, item.logExtra);
        viewHolder.setupFull(1, key, String.valueOf(article.groupId), "", "Item ID", article.itemId, "Aggr Type", article.aggrType,
                (extra == null ? null : extra.toString()));
        // Impression tracking for this row resumes only while isImpressionEnabled holds.
        if (isImpressionEnabled()) {
            resumeItem(viewHolder);
        }

        // When shareCount is 0 or less, the article gets the current time as its impression time
        // and is queued with ArticleDbHelper when one is available; otherwise only a debug line is
        // written.
        if (article.shareCount <= 0) {
            article.setImpressionTime(System.currentTimeMillis());
            ArticleDbHelper dataHelper = ArticleDbHelper.getInstance(context);
            if (dataHelper != null) {
                dataHelper.enqueueLoadTimeMarker(article);
            }
        } else {
            if (Logger.isDebugEnabled()) {
                Logger.info(TAG, "has impression : gid = " + article.groupId + ", title = " + article.title + ", ts = " + article.shareCount);
            }
        }

        if (extra != null && impressionEnabled && !reuseView) {
        }
        // Preloads only articles that open in-app, only while a network is available, and only
        // before onDestroy has nulled loaderPool.
        if (article.canOpenInApp() && networkMonitor.isNetworkAvailable() && loaderPool != null) {
            loaderPool.load(article.getKey(), article, null, null);
        }

        // Cells with an adId of 0 or less are handed to the main-page controller for caching; ad
        // cells are not.
        if (mainPageController != null && item.adId <= 0) {
            mainPageController.cacheArticle(article);
        }
        return v;
    }

    /**
     * Returns a view tagged with a FeedItemViewHolder. A null view is inflated and gets a new
     * holder through bindViews. A view that already holds a FeedItemViewHolder is returned
     * untouched. A view with another BaseItemViewHolder keeps its layout and gets a new
     * FeedItemViewHolder that takes the old holder's state through copyStateFrom.
     */
    private View getFeedItemView(int position, CellRef item, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.feed_item, parent, false);
            FeedItemViewHolder viewHolder = new FeedItemViewHolder(context, networkMonitor, commonParamsProvider, batchActionHelper,
                    dataHelper, largeImageLoader, mediumImageLoader, progressImageLoader,
                    avatarLoader, listMode, contextHelper, imageWidth, imageHeight, fullWidth, maxImageSize, scrolling, dividerHelper);
            viewHolder.bindViews(v);
            viewHolder.setListener(this);
            v.setTag(viewHolder);
        } else {
            // The caller passes a non-null view only when its tag is a BaseItemViewHolder, so this
            // cast holds.
            BaseItemViewHolder oldHolder = (BaseItemViewHolder) v.getTag();
            if (!(oldHolder instanceof FeedItemViewHolder)) {
                FeedItemViewHolder viewHolder = new FeedItemViewHolder(context, networkMonitor, commonParamsProvider, batchActionHelper, dataHelper, largeImageLoader, mediumImageLoader, progressImageLoader,
                        avatarLoader, listMode, contextHelper, imageWidth, imageHeight, fullWidth, maxImageSize, scrolling, dividerHelper);
                viewHolder.copyStateFrom(oldHolder);
                viewHolder.setListener(this);
                v.setTag(viewHolder);
            }
        }
        return v;
    }

    private View getLastReadView(int position, View convertView, ViewGroup parent) {
        LastReadViewController viewHolder;
        // A view is reused only when its tag is a LastReadViewController. Otherwise one is
        // inflated, its click is wired to lastReadClickListener and the controller is bound once.
        if (convertView == null || !(convertView.getTag() instanceof LastReadViewController)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.last_read_notify_layout, parent, false);
            viewHolder = new LastReadViewController();
            viewHolder.bind(context, convertView);
            convertView.setTag(viewHolder);
            convertView.setOnClickListener(lastReadClickListener);
        } else {
            viewHolder = (LastReadViewController) convertView.getTag();
            // On reuse the height is set back to WRAP_CONTENT, so a height given to this view
            // earlier does not carry over into the new binding.
            ListView.LayoutParams lp = (ListView.LayoutParams) convertView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            convertView.setLayoutParams(lp);
        }
        CellRef item = items.get(position);
        viewHolder.render(item);
        return convertView;
    }

    private View getFacebookAdView(int position, CellRef item, View convertView, ViewGroup parent, String imageStyle) {
        FacebookFeedAdPresenter viewHolder;
        // Same reuse rule as the other ad builders: a view tagged with the matching presenter is
        // rebound, and anything else is replaced by a fresh inflate.
        if (convertView != null && convertView.getTag() instanceof FacebookFeedAdPresenter) {
            viewHolder = (FacebookFeedAdPresenter) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.facebook_ad_item, parent, false);
            viewHolder = new FacebookFeedAdPresenter(context, commonParamsProvider, imageWidth, imageHeight);
            viewHolder.bindView(convertView);
            convertView.setTag(viewHolder);
        }
        viewHolder.bindFeedItem(item, imageStyle);
        return convertView;
    }

    private View getGoogleAdView(int position, CellRef item, View convertView, ViewGroup parent, String imageStyle) {
        NativeAdPresenter viewHolder;
        if (convertView != null && convertView.getTag() instanceof NativeAdPresenter) {
            viewHolder = (NativeAdPresenter) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.google_ad_item, parent, false);
            // Unlike the other two ad presenters, this one also receives progressImageLoader.
            viewHolder = new NativeAdPresenter(context, commonParamsProvider, progressImageLoader, imageWidth, imageHeight);
            viewHolder.bindView(convertView);
            convertView.setTag(viewHolder);
        }
        viewHolder.bindFeedItem(item, imageStyle);
        return convertView;
    }

    private View getApiAdView(int position, CellRef item, View convertView, ViewGroup parent, String imageStyle) {
        FeedAdView viewHolder;
        if (convertView != null && convertView.getTag() instanceof FeedAdView) {
            viewHolder = (FeedAdView) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.api_ad_item, parent, false);
            viewHolder = new FeedAdView(context, commonParamsProvider, imageWidth, imageHeight);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        }
        viewHolder.bind(item, imageStyle);
        return convertView;

    }

    /**
     * Returns null when the cell has no adCell. Once adCell.enabled is true, it returns a freshly
     * inflated empty row that is never reused.
     */
    private View bindAdItem(int position, CellRef item, View convertView, ViewGroup parent) {
        if (item.adCell == null) {
            return null;
        } else if (item.adCell.enabled) {
            return LayoutInflater.from(context).inflate(R.layout.empty_ad_item, parent, false);
        }
        AdManager adManager = AdManager.getInstance();
        AdBundle adBundle = item.adCell;
        // The image style depends on whether the fill strategy marks this as the first slot. It is
        // passed on to whichever presenter binds the row.
        String imageStyle = adBundle.getImageStyle(1, adBundle.fillStrategy.isFirst);
        int adSource = -1;
        // A bundle that already holds an ad keeps its own source. Otherwise AdManager picks a
        // source from the fill strategy and image style, and pauseItem sends the slot-show event.
        if (adBundle.hasAnyAd()) {
            adSource = adBundle.getAdSource();
        } else {
            adSource = adManager.resolveAdSource(adBundle.fillStrategy, imageStyle);
            pauseItem(item);
            Logger.debug(TAG, "bindAd, Ad Source-->" + adSource);
        }

        View empty = convertView;
        // -1 means no source was found: the row becomes an empty placeholder and enabled is set.
        // Example: the first bind resolves -1, inflates an empty row and sets enabled; the second
        // bind returns at the enabled check with a new empty row and does not resolve again.
        if (adSource == -1) {
            empty = LayoutInflater.from(context).inflate(R.layout.empty_ad_item, parent, false);
            item.adCell.enabled = true;
        }

        // google ads
        if (adSource == 2) {
            return getGoogleAdView(position, item, empty, parent, imageStyle);
        } else if (adSource == 1) {
            return getFacebookAdView(position, item, empty, parent, imageStyle);
        } else if (adSource == 3) {
            return getApiAdView(position, item, empty, parent, imageStyle);
        } else {
            return empty;
        }

    }

    /**
     * Adds the ad id, ad style and the cell's logExtra onto the object returned by getExtras and
     * sends the "AD Slot Show" analytics event. Nothing is sent when getExtras returns null or a
     * JSONException is thrown.
     */
    private void pauseItem(CellRef item) {
        JSONObject extra = commonParamsProvider.getExtras();
        if (extra != null) {
            try {
                extra.put("AD ID", item.adCell.adId);
                extra.put("AD Style", item.adCell.adStyle);
                extra = AppUtils.mergeJson(extra, item.logExtra);
                AnalyticsManager.trackEvent(context, "AD Slot Show", extra);
            } catch (JSONException e) {
            }
        }
    }

    private View getCardHeaderView(int position, CellRef item, View convertView, ViewGroup parent) {
        TitleHolder viewHolder;
        // Header rows reuse a view only when it is tagged with a TitleHolder. Footers below follow
        // the same rule with LoadMoreHolder and also receive the row position.
        if (convertView != null && convertView.getTag() instanceof TitleHolder) {
            viewHolder = (TitleHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.card_header, parent, false);
            viewHolder = new TitleHolder();
            viewHolder.bindViews(context, convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder.bindData(item);
        return convertView;
    }

    private View getCardFooterView(int position, CellRef item, View convertView, ViewGroup parent) {
        LoadMoreHolder viewHolder;
        if (convertView != null && convertView.getTag() instanceof LoadMoreHolder) {
            viewHolder = (LoadMoreHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.card_footer, parent, false);
            viewHolder = new LoadMoreHolder(commonParamsProvider);
            viewHolder.bindViews(context, convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder.bindData(item, position);
        return convertView;
    }

    private static boolean isItemReused(View view) {
        // == is enough because an autoboxed true is always the shared Boolean.TRUE instance; a tag
        // that is null, false or of another type gives false.
        return view != null && view.getTag(R.id.item_reuse_tag) == Boolean.TRUE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    protected int getItemCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list give null instead of an exception; getItemOrNull below does
        // the same check.
        return (position < 0 || position >= items.size()) ? null : items.get(position);
    }

    public Object getItemOrNull(int position) {
        return (position < 0 || position >= items.size()) ? null : items.get(position);
    }

    public void onAttach() {
    }

    /**
     * Stops impression recording and releases the shared video player with false.
     */
    public void stopLoading() {
        stopRecording();
        VideoPlayerManager.getInstance().release(false);
    }

    public void setScrolling(boolean isScrolling) {
        // Acts only when the flag actually changes. When scrolling stops, each visible row whose
        // holder is a FeedViewContract flagged empty has its content cleared and the flag reset.
        if (scrolling.get() != isScrolling) {
            scrolling.set(isScrolling);
            if (!isScrolling) {
                ListView lv = null;
                // listView is a reference whose get() may return null, so both the field and its
                // referent are checked.
                if (listView != null) {
                    lv = listView.get();
                }
                if (lv != null) {
                    int count = lv.getChildCount();
                    for (int i = 0; i < count; ++i) {
                        Object tag = lv.getChildAt(i).getTag();
                        if (tag instanceof FeedViewContract) {
                            FeedViewContract viewHolder = (FeedViewContract) tag;
                            if (viewHolder.isEmpty()) {
                                viewHolder.clearContent();
                                viewHolder.setEmpty(false);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected int getItemTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    protected int getItemType(int position) {
        // Must agree with getView's switch: each cellType bound there gets its own type here, and
        // any other cellType maps to 0.
        CellRef item = items.get(position);
        switch (item.cellType) {
            case 0:
                return ITEM_VIEW_TYPE_ARTICLE;
            case -1:
                return ITEM_VIEW_TYPE_LASTREADNOTIFY;
            case 5:
                return ITEM_VIEW_TYPE_AD;
            case 1001:
                return ITEM_VIEW_TYPE_CARDHEADER;
            case 1002:
                return ITEM_VIEW_TYPE_CARDFOOTER;
            case 4:
                return ITEM_VIEW_TYPE_CELL4;
            default:
                return 0;
        }
    }

    @Override
    protected boolean isItemEnabled(int position) {
        return true;
    }

    public int getItemIndex(CellRef item) {
        // Relies on CellRef equality; returns -1 when the cell is not in the list.
        int pos = items.indexOf(item);
        return pos;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setItems(List<CellRef> newItems) {
        // newItems must not be null. Example: cellTypes 0, 0, -1 put the marker at i = 2, so
        // lastReadAnchor becomes items[1]. With the marker at index 0 or 1, or with no marker,
        // lastReadAnchor is left as it was.
        items.clear();
        items.addAll(newItems);
        lastReadItem = null;
        int i = 0;
        for (; i < items.size(); ++i) {
            CellRef item = items.get(i);
            if (item.cellType == -1) {
                lastReadItem = item;
                break;
            }
        }
        if (lastReadItem != null && i > 1) {
            lastReadAnchor = items.get(i - 1);
        }
        notifyDataSetChanged();
    }

    private void loadDisplaySettings() {
        // Read at construction and again on each onResume, so changed settings take effect once
        // the screen resumes.
        fontSizeSetting = settings.getPreloadCountMax();
        imageQualitySetting = settings.getPreloadCountNormal();
        cardStyleSetting = settings.getPreloadCountMin();
    }

    /**
     * Groups consecutive items by the local calendar day of sortKey (milliseconds), keyed in
     * seconds. year and yearDay start at 0, so the first item always opens a section. Example: days A, A, B give
     * addSection(2, first A secs) and addSection(1, B secs). Same-day items that are not adjacent
     * form separate sections, and each section is keyed by its first item's seconds.
     */
    @Override
    protected void generateSections() {
        // Nothing is added when sections are off or the list is empty.
        if (sectionEnabled && items != null && items.size() != 0) {
            long start = System.currentTimeMillis();
            int year = 0;
            int yearDay = 0;

            int sectionStartPos = -1;

            long secs = -1;
            int i = 0;
            Calendar calendar = Calendar.getInstance();
            for (CellRef item : items) {
                // sortKey is cut to whole seconds before the day is computed, and those seconds
                // become the section key.
                long itemSecs = item.sortKey / 1000;
                calendar.setTimeInMillis(itemSecs * 1000);
                int itemYear = calendar.get(Calendar.YEAR);
                int itemYearDay = calendar.get(Calendar.DAY_OF_YEAR);

                if (year != itemYear || yearDay != itemYearDay) {
                    if (sectionStartPos >= 0) {
                        addSection(i - sectionStartPos, secs);
                    }
                    sectionStartPos = i;
                    secs = itemSecs;

                    year = itemYear;
                    yearDay = itemYearDay;
                }

                ++i;
            }
            // Closes the final run, because the loop only closes a run when the next day begins.
            if (sectionStartPos >= 0) {
                int count = i - sectionStartPos;
                addSection(count, secs);
            }
            long end = System.currentTimeMillis();
            Logger.info(TAG, "gen section " + items.size() + " in " + (end - start) + " ms");
        }
    }

    public void addViewImpression(View view, ViewImpression impression) {
        // The map holds each view until removeViewImpression is called for it.
        viewImpressions.put(view, impression);
    }

    public void removeViewImpression(View view) {
        viewImpressions.remove(view);
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // Called as a row goes to the recycler: its impression is invalidated, and a holder that
        // is a FeedRefreshListener gets onRefresh.
        super.onMovedToScrapHeap(view);

        // invalidate view's impression
        ViewImpression impression = viewImpressions.get(view);
        if (impression != null) {
            impression.invalidate();
        }

        Object tag = view.getTag();
        if (tag instanceof FeedRefreshListener) {
            ((FeedRefreshListener) tag).onRefresh();
        }
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    private void applyThemeToSection(boolean night, FeedCardViewHolder holder) {
        Resources resources = context.getResources();
        // The background and divider follow the night flag, and the title and subtitle share one
        // themed section text color.
        ViewUtils.setBackgroundResource(holder.container, ThemeColors.getThemedResource(R.drawable.bg_date, night));
        int bg_color = ThemeColors.getThemedResource(R.color.divider, night);
        holder.divider.setBackgroundColor(resources.getColor(bg_color));
        int color = ThemeColors.getThemedResource(R.color.list_section_text_color, night);
        holder.subtitle.setTextColor(resources.getColor(color));
        holder.title.setTextColor(resources.getColor(color));
    }

    @Override
    public void onResume() {
        // Reloads settings, re-enables impressions and resumes every loader still present, then
        // reapplies the network image policy. Recording starts only when there are items.
        loadDisplaySettings();

        impressionEnabled = true;
        if (loaderPool != null) {
            loaderPool.resume();
        }
        if (largeImageLoader != null) {
            largeImageLoader.resume();
        }
        if (mediumImageLoader != null) {
            mediumImageLoader.resume();
        }
        if (progressImageLoader != null) {
            progressImageLoader.resume();
        }
        if (userAvatarLoader != null) {
            userAvatarLoader.resume();
        }
        if (avatarLoader != null) {
            avatarLoader.resume();
        }
        updateImageLoadPolicy();
        if (!items.isEmpty()) {
            startRecording();
        }
    }

    @Override
    public void onPause() {
        // Recording stops before impressions are disabled.
        stopRecording();
        impressionEnabled = false;
    }

    @Override
    public void onStop() {
        // Pauses only the image loaders and avatar configs; loaderPool keeps running until
        // onDestroy.
        if (largeImageLoader != null) {
            largeImageLoader.pause();
        }
        if (mediumImageLoader != null) {
            mediumImageLoader.pause();
        }
        if (progressImageLoader != null) {
            progressImageLoader.pause();
        }
        if (userAvatarLoader != null) {
            userAvatarLoader.pause();
        }
        if (avatarLoader != null) {
            avatarLoader.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Each loader is nulled after it is destroyed, and the null checks in onResume, onStop,
        // updateImageLoadPolicy and bindArticleItem then skip it.
        destroyed = true;
        if (imageLoader != null) {
            imageLoader.release();
        }
        if (loaderPool != null) {
            loaderPool.stop();
        }
        if (largeImageLoader != null) {
            largeImageLoader.destroy();
        }
        if (mediumImageLoader != null) {
            mediumImageLoader.destroy();
        }
        if (progressImageLoader != null) {
            progressImageLoader.destroy();
        }
        if (userAvatarLoader != null) {
            userAvatarLoader.destroy();
        }
        if (avatarLoader != null) {
            avatarLoader.destroy();
        }
        loaderPool = null;
        largeImageLoader = null;
        mediumImageLoader = null;
        progressImageLoader = null;
        userAvatarLoader = null;
        avatarLoader = null;
        if (dividerHelper != null) {
            dividerHelper.dismiss();
        }
    }

    @Override
    protected View createSectionView(Context context, ViewGroup parent) {
        // Caches the section's four views in a FeedCardViewHolder on the view's tag for
        // bindSectionView.
        View v = inflater.inflate(R.layout.list_item_section, parent, false);
        FeedCardViewHolder holder = new FeedCardViewHolder();
        holder.container = v.findViewById(R.id.section_bg);
        holder.title = (TextView) v.findViewById(R.id.section_text);
        holder.subtitle = (TextView) v.findViewById(R.id.section_day);
        holder.divider = (View) v.findViewById(R.id.section_divider);

        v.setTag(holder);
        return v;
    }

    @Override
    protected void bindSectionView(boolean isSection, int position, View v, Long item) {
        FeedCardViewHolder viewHolder = (FeedCardViewHolder) v.getTag();
        // item is a section key in seconds from generateSections, turned back into milliseconds
        // here.
        long time = item * 1000;
        calendar.setTimeInMillis(time);
        // Builds year.MM.dd with zero-padded month and day, then a full-width space and the
        // weekday name when the index is in range. For example, month index 2 becomes 03.
        StringBuilder sb = new StringBuilder();
        sb.append(calendar.get(Calendar.YEAR)).append(".");
        int data = calendar.get(Calendar.MONTH) + 1;
        if (data < 10) {
            sb.append("0");
        }
        sb.append(data).append(".");
        data = calendar.get(Calendar.DAY_OF_MONTH);
        if (data < 10) {
            sb.append("0");
        }
        sb.append(data);
        data = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekdayNames != null && data >= 0 && data < weekdayNames.length) {
            sb.append("　").append(weekdayNames[data]);
        }
        // The title is set only when it differs from the text already shown.
        if (!sb.toString().equals(viewHolder.title.getText())) {
            viewHolder.title.setText(sb.toString());
        }
        int itemYear = calendar.get(Calendar.YEAR);
        int itemYearDay = calendar.get(Calendar.DAY_OF_YEAR);
        int resInt = 0;

        long currentTime = System.currentTimeMillis();
        // moreTime is now minus the section key time. Labels are considered only when it lies
        // between one day in the future and three days in the past, both bounds excluded. The int
        // products stay below Integer.MAX_VALUE; three days is 259,200,000 ms.
        long moreTime = currentTime - time;
        // in 3 days
        if (moreTime < 3600000 * 24 * 3 && moreTime > -3600000 * 24) {
            // More than 48 h old: labelled day_before only if it falls on the calendar day of now
            // minus 48 h. Example: a key 50 h old on the same day as now minus 48 h gets
            // day_before, and one dated a day earlier gets no label.
            if (moreTime > 3600000 * 48) {
                calendar.setTimeInMillis(currentTime - 3600000 * 48);
                int year2 = calendar.get(Calendar.YEAR);
                int yearDay2 = calendar.get(Calendar.DAY_OF_YEAR);
                if (itemYear == year2 && itemYearDay == yearDay2) {
                    resInt = R.string.day_before;
                }
            } else {
                // Up to 48 h old, or in the future: today is tried first, then the calendar day of
                // now minus 24 h for yesterday.
                calendar.setTimeInMillis(currentTime);
                int year2 = calendar.get(Calendar.YEAR);
                int yearDay2 = calendar.get(Calendar.DAY_OF_YEAR);
                if (itemYear == year2 && itemYearDay == yearDay2) {
                    resInt = R.string.day_today;
                } else {
                    calendar.setTimeInMillis(currentTime - 3600000 * 24);
                    year2 = calendar.get(Calendar.YEAR);
                    yearDay2 = calendar.get(Calendar.DAY_OF_YEAR);
                    if (itemYear == year2 && itemYearDay == yearDay2) {
                        resInt = R.string.day_yesterday;
                    }
                }
            }
        }

        // Resource ids are positive, so 0 stands for no label and clears the subtitle.
        if (resInt > 0) {
            viewHolder.subtitle.setText(resInt);
        } else {
            viewHolder.subtitle.setText("");
        }

        // expanded holds the night-mode value last applied to this holder, so colors are reapplied
        // only when the theme has changed since then.
        if (viewHolder.expanded != ThemeManager.getInstance().nightMode) {
            viewHolder.expanded = ThemeManager.getInstance().nightMode;
            applyThemeToSection(ThemeManager.getInstance().nightMode, viewHolder);
        }
    }

    private void updateImageLoadPolicy() {
        // Image loading is turned off only on a connection that is neither NONE nor WIFI while
        // image mode is 2; with no network the policy stays ALWAYS. The user avatar config is
        // switched the same way, but avatarLoader is left alone. Nothing happens without a
        // networkMonitor.
        if (networkMonitor != null) {
            NetworkType activeNetwork = networkMonitor.getNetworkType();
            int downloadMode = settings.getImageMode();
            NetworkMode policy = NetworkMode.ALWAYS;
            if (activeNetwork != NetworkType.NONE && activeNetwork != NetworkType.WIFI &&
                    downloadMode == 2) {
                // Mobile download
                policy = NetworkMode.NEVER;
            }
            if (largeImageLoader != null) {
                largeImageLoader.setLoadPolicy(policy);
            }
            if (mediumImageLoader != null) {
                mediumImageLoader.setLoadPolicy(policy);
            }
            if (progressImageLoader != null) {
                progressImageLoader.setLoadPolicy(policy);
            }
            if (userAvatarLoader != null) {
                userAvatarLoader.setEnabled(policy != NetworkMode.NEVER);
            }
        }
    }

    boolean hasArticleDetail(Article article) {
        // Returns true only when a full article with a non-empty source is found, first in the
        // local database and, failing that, through ArticleQueryTask. Any Throwable is logged and
        // counts as no detail.
        if (article == null) {
            return false;
        }
        boolean hasDetail = true;
        DetailPageInfo fullArticle = null;

        try {
            ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(context);
            if (dbHelper != null) {
                fullArticle = dbHelper.queryFullArticle(article, false);
            }
            if (fullArticle == null || StringUtils.isEmpty(fullArticle.source)) {
                // dbHelper may be null here and is passed on as it is.
                fullArticle = ArticleQueryTask.fetchArticleDetail(dbHelper, article.groupId, article.itemId, article.aggrType, false, null);
            }
        } catch (Throwable t) {
            Logger.warn(TAG, "get article detail exception: " + t);
        }

        if (fullArticle == null || StringUtils.isEmpty(fullArticle.source)) {
            hasDetail = false;
        }
        return hasDetail;
    }

    void markArticle(Article article, boolean hidden) {
        // Only ever sets hidden to true; passing false leaves the article unchanged.
        if (hidden && article != null) {
            article.hidden = true;
        }
    }

    @Override
    public boolean isImpressionAllowed(int pos, ImpressionItem impressionItem) {
        // Gives the same answer as isImpressionEnabled; the position and item are not consulted.
        if (!impressionEnabled) {
            return false;
        }

        return isImpressionEnabled();
    }

    @Override
    public boolean isImpressionEnabled() {
        // Needs the flag set by onResume and cleared by onPause, plus an interactive provider;
        // with no provider the adapter counts as interactive.
        if (!impressionEnabled) {
            return false;
        }

        return commonParamsProvider != null ? commonParamsProvider.isInteractive() : true;
    }

    @Override
    public ImpressionRecorder getRecorder() {
        // Created from categoryName on first call and cached in recorder; while recorder stays
        // set, a later setCategoryName does not change it.
        if (recorder == null) {
            recorder = ImpressionTracker.getInstance().getCachedRecorder(context, 1, categoryName);
        }
        return recorder;
    }

    public void setSectionEnabled(boolean enable) {
        sectionEnabled = enable;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    private View.OnClickListener lastReadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // itemClickListener is read at click time, so a listener set after rows were bound
            // still receives last-read clicks.
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        }
    };

    AppData settings = AppData.getInstance();
    SpipeData appConfig = SpipeData.getInstance();

    View.OnClickListener itemClickListener;

    /**
     * Passed to DetailActionManager and to every PanelThread; because it wraps this adapter, the
     * messages it delivers come back through handleMsg.
     */
    protected MessageHandler messageHandler = new MessageHandler(this);

    private void refreshPanel(final CellRef cellRef) {
        PanelData info = cellRef.essayExtra;
        // Rebinds, with the final flag true, the first visible panel row whose cell is cell4 and
        // has the same widgetId as cellRef, then stops. Invalid panel data or a missing list view
        // means nothing happens.
        if (!PanelData.isValid(info)) {
            return;
        }
        ListView listView = getListView();
        if (listView == null) {
            return;
        }

        JSONObject extra = commonParamsProvider == null ? null : commonParamsProvider.getExtras();
        extra = AppUtils.mergeJson(extra, info.toJson());
        extra = AppUtils.mergeJson(extra, cellRef.logExtra);
        Logger.warn(TAG, "refreshPanel");
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            if (view == null) {
                continue;
            }
            Object tag = view.getTag();
            if (!(tag instanceof PanelViewHolder)) {
                continue;
            }
            PanelViewHolder holder = (PanelViewHolder) tag;
            CellRef holderPanel = holder.panelItem;
            if (holderPanel != null && holderPanel.isCell4()) {
                PanelData data = holderPanel.essayExtra;
                if (PanelData.isValid(info) && data.widgetId == info.widgetId) {
                    Logger.warn(TAG, "refreshPanel, find cell");
                    holder.bindCellRef(holderPanel, holder.position, extra, true);
                    break;
                }
            }
        }

    }

    private View getPanelView(int position, final CellRef cellRef, View convertView, ViewGroup parent) {
        // A convertView tagged with anything but a PanelViewHolder is discarded. New rows get
        // refreshPanelView once, and reused rows have their holder released before binding.
        // Exceptions from refreshPanelView and bindCellRef are logged and do not stop the row from
        // being returned.
        if (convertView != null) {
            if (!(convertView.getTag() instanceof PanelViewHolder)) {
                convertView = null;
            }
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_panel_item, parent, false);
            final PanelViewHolder holder = new PanelViewHolder(context);
            holder.initView(convertView);
            convertView.setTag(holder);

            try {
                holder.refreshPanelView(cellRef);
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            PanelViewHolder holder = (PanelViewHolder) convertView.getTag();
            holder.release();
        }

        // Panel cells must carry a non-null essayExtra, since toJson is called on it below.
        Object log = cellRef.essayExtra;
        PanelData info = (PanelData) log;
        JSONObject extra = commonParamsProvider != null ? commonParamsProvider.getExtras() : null;
        extra = AppUtils.mergeJson(extra, info.toJson());
        extra = AppUtils.mergeJson(extra, cellRef.logExtra);
        PanelViewHolder viewHolder = (PanelViewHolder) convertView.getTag();
        viewHolder.setupWithExtraJson(1, cellRef.cellId, extra.toString());

        if (isImpressionEnabled()) {
            resumeItem(viewHolder);
        }
        try {
            viewHolder.bindCellRef(cellRef, position, extra, false);
        } catch (Exception e) {
            Logger.logException(e);
        }

        // Each bind that finds an empty template or a refresh due starts a new PanelThread,
        // handing it messageHandler so its messages reach handleMsg.
        if (info.templateEmpty || info.shouldRefresh()) {
            PanelThread thread = new PanelThread(context, cellRef, messageHandler, info.templateEmpty);
            thread.start();
        }

        return convertView;
    }

    @Override
    public void handleMsg(Message msg) {
        // Drops messages until stateProvider reports its view ready; only a cell4 CellRef with
        // what 10 leads to refreshPanel.
        if (stateProvider != null && stateProvider.isViewReady()) {
            int msgType = msg.what;
            if (msg.obj instanceof CellRef) {
                final CellRef cellRef = (CellRef) msg.obj;
                if (cellRef.isCell4()) {
                    switch (msgType) {
                        case 10: // refresh panel
                            refreshPanel(cellRef);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Like settings, this is assigned by a field initializer before the constructor body runs, so
     * loaderPool can take it at construction.
     */
    LoaderCallbacks<String, Article, Void, Void, Boolean> loaderCallback = new ArticleLoaderCallbacks(this);

}
