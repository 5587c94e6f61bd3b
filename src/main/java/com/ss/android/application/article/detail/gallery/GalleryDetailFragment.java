/*
 * Shows a picture-gallery article as a detail page. It has a ViewPager of images with a caption,
 * and a sliding comment layer whose list carries detail headers with related articles, an ad, and
 * follow, digg and bury controls. The host ArticleDetailView must be set through setDetailView
 * before onCreateView, which builds the page in a fixed order. On the first resume,
 * bindArticleData fills the pager and starts a background CachedLoader; onArticleInfoLoaded merges
 * that result into the shared Article, the info cache and the header panel. Comments flow through
 * CommentPresenter and CommentAdapter, and user actions go through DiggBuryPresenter and
 * DetailActionManager. Lifecycle callbacks pause, resume and release the loaders and report stay
 * times as analytics events built by logEvent.
 */
package com.ss.android.application.article.detail.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleDbHelper;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.app.batchaction.ActionRecord;
import com.ss.android.application.app.batchaction.ActionResultListener;
import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.app.splash.SplashAdActivity;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.application.article.cell.ArticleListUtils;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.cell.CellType;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.application.article.comment.CommentActionListener;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentDeleteManager;
import com.ss.android.application.article.comment.CommentList;
import com.ss.android.application.article.comment.CommentPresenter;
import com.ss.android.application.article.comment.CommentResult;
import com.ss.android.application.article.comment.OnDiggAnimationListener;
import com.ss.android.application.article.detail.ArticleCommentView;
import com.ss.android.application.article.detail.ArticleDetailView;
import com.ss.android.application.article.detail.ArticleItemViewHolder;
import com.ss.android.application.article.detail.DetailActionManager;
import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.application.article.detail.DetailContentFragment;
import com.ss.android.application.article.detail.DetailDataProvider;
import com.ss.android.application.article.detail.DetailItemView;
import com.ss.android.application.article.detail.DetailMoreDialog;
import com.ss.android.application.article.detail.DetailPageInfo;
import com.ss.android.application.article.detail.ArticleDetailPanel;
import com.ss.android.application.article.detail.DetailSource;
import com.ss.android.application.article.detail.ImageItem;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.NewVideoDetailActivity;
import com.ss.android.application.article.detail.PermissionDialog;
import com.ss.android.application.article.detail.RelatedArticle;
import com.ss.android.application.article.favor.FavoriteFragment;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.feed.FeedListState;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.CommentSubmitter;
import com.ss.android.application.article.subscribe.SubscribeListener;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.social.PlatformBinder;
import com.ss.android.application.social.PlatformItem;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.activity.BaseFragment;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.cache.ImageConfig;
import com.ss.android.framework.cache.ImageLoader;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.framework.cache.LargeImageLoader;
import com.ss.android.framework.cache.LoadCallback;
import com.ss.android.framework.common.DataHelper;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.async.loader.CachedLoader;
import com.ss.android.framework.async.loader.LoaderCallbacks;
import com.ss.android.framework.download.ProgressListener;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.connection.NetworkStateMonitor;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.popup.PopupTip;
import com.ss.android.uilib.popup.PopupTipHost;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import reactive.BaseSubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GalleryDetailFragment extends BaseFragment implements EventCallback, CommentActionListener, ArticleCommentView,
        DetailContentFragment, DetailDataProvider, SubscribeListener,
        MessageCallback, LoadCallback, ProgressListener<String>, PopupTipHost {

    /**
     * True when DetailActionManager uses the toolbar menu; only then do onPrepareOptionsMenu and
     * onOptionsItemSelected handle the menu items here.
     */
    static final boolean DEBUG = DetailActionManager.useToolbarMenu;

    // info related fields
    Article article;
    /**
     * Passed as the ad id to the detail query and to digg, bury, favorite and share actions, and
     * returned by getPosition.
     */
    long groupIdCache;
    /**
     * Category from the arguments, handed to the detail-info query in queryDetailInfo.
     */
    String category;

    protected SpipeData spipeData;
    protected DataHelper dataHelper;
    private DataHelper viewsDataHelper;
    protected ImageManager imageManager;
    protected Context context;
    protected LayoutInflater inflater;
    ImageManager avatarManager;
    LargeImageLoader largeImageLoader;
    int imageMaxWidth;
    int imageHeight;
    int adWidth;
    int adHeight;
    public ArticleShareHelper articleActionHelper;
    /**
     * Weak so the fragment does not keep the host alive. setDetailView must run before
     * onCreateView, because readArguments reads the article and page info from the host.
     */
    private WeakReference<ArticleDetailView> hostRef;
    ImageLoader bigImageLoader;
    ImageLoader thumbImageLoader;
    float density;
    /**
     * Detail data keyed by group id. onArticleInfoLoaded stamps each entry with loadTime so that
     * loadDetailInfo can treat entries older than ten minutes as stale.
     */
    LruMap2<DetailArticleData> infoCache;
    boolean commentEnabled;
    int bgColorRes;
    String deletedArticleText;
    /**
     * Runs queryDetailInfo off the main thread and hands results to onArticleInfoLoaded. It is
     * paused in onStop, resumed in onResume and stopped in onDestroy.
     */
    CachedLoader<String, Article, String, Void, DetailArticleData> detailLoader;
    DetailItemView viewHolder;
    DetailActionManager actionHandler;
    private ImageConfig imageConfig;
    private ImageLoader bannerImageLoader;
    private int contentWidth;
    private NetworkStateMonitor networkMonitor;
    /**
     * Created in initAdapters for the current article. It owns the comment list the adapter shows
     * and performs loads, prepends, reply inserts and removals.
     */
    CommentPresenter commentManager;
    boolean viewSingleId;
    String logExtra;
    /**
     * groupId, itemId, aggrType and detailType are copied from the host article in readArguments.
     * The log JSON builders use them as fallbacks when the article has no log JSON.
     */
    long groupId;
    long itemId;
    int aggrType;
    int detailType;
    DetailPageInfo pageInfo;
    String resultCategory;
    AppData userSettings;
    Resources resources;
    ArticleDbHelper articleDbHelper;
    View rootView;
    PopupTip popupTip;
    DiggBuryPresenter batchActionManager;
    CommentSubmitter commentSubmitter;
    final long cacheExpireMillis = 10 * 60 * 1000;
    final long loadTimeoutMillis = 3000;
    /**
     * Start of the current stay stretch in ms. It is set on later resumes and in
     * loadArticleContent, and read by reportStayTime in onPause; zero means nothing is reported.
     */
    long lastResumeTime = 0;
    boolean hasLoadedInfo = false;
    /**
     * Last non-empty related list from detail data. buildItemIds turns it into a saved feed state
     * when a related item is tapped.
     */
    List<RelatedArticle> relatedItems = new ArrayList<RelatedArticle>();
    int pageCounter = 0;

    // view related fields
    boolean nightMode = false;
    /**
     * Makes the first onResume bind the article and log the enter event; later resumes only
     * restart the stay timer.
     */
    boolean firstResume = true;
    protected boolean jumpToComment = false;
    protected String detailSource = null;
    /**
     * Read from the stay_tt argument. Zero makes exitToPreviousTask try to return to the task
     * given by previousTaskId and previousTaskIntent instead of starting the launcher.
     */
    protected int stayTimeMode = 1;
    long lastActionTime = 0;
    protected long commentGroupId = 0;
    protected long commentItemId = 0;
    /**
     * Ensures the automatic scroll to comments happens at most once per fragment.
     */
    boolean commentJumped = false;
    boolean infoShown = false;
    protected boolean fromNotification = false;
    protected boolean noHwAcceleration = false;
    protected int previousTaskId = -1;
    protected String previousTaskIntent = null;
    protected WeakReference<Dialog> dialogRef = null;
    /**
     * Set when a platform bind fails with a repeat error. The next onResume then shows the bind
     * dialog instead of starting the splash ad.
     */
    private boolean loginResultPending = false;
    /**
     * True when opened from a notification. The next onResume passes it to SplashAdActivity.start
     * and then clears it.
     */
    private boolean showSplash = false;
    boolean allowHtmlVideo = true;
    private final MessageHandler messageHandler = new MessageHandler(this);
    private long natantStartTime = 0;
    private long natantStayTotal = 0;
    private GalleryPagerAdapter pagerAdapter = null;
    /**
     * Page stay info read in onPause, which logs each entry in debug builds and picks the entry
     * for page index 0.
     */
    private final Map<String, PageImageInfo> pendingStayMap = new HashMap<>();
    String pendingKey = null;
    /**
     * Comment being replied to, set by onReply. onCommentClicked inserts the next posted comment
     * as a reply to it and then clears it. A null value makes the post a new top-level comment.
     */
    private Comment replyComment = null;
    String deletedArticleHtml = "";

    /**
     * loadInBackground runs off the main thread. onLoaded delivers the result to
     * onArticleInfoLoaded.
     */
    LoaderCallbacks<String, Article, String, Void, DetailArticleData> loaderCallbacks =
            new LoaderCallbacks<String, Article, String, Void, DetailArticleData>() {
                @Override
                public DetailArticleData loadInBackground(String key, Article param, String source) {
                    return queryDetailInfo(key, param, source);
                }

                @Override
                public void onLoaded(String key, Article param, String source, Void extra, DetailArticleData info) {
                    onArticleInfoLoaded(info, param);
                }
            };

    final View.OnClickListener relatedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            // Rows carry an ArticleItemViewHolder tag; clicks on other views, or before bindViews
            // has set viewHolder, are ignored.
            if (tag instanceof ArticleItemViewHolder && viewHolder != null) {
                RelatedArticle related = ((ArticleItemViewHolder) tag).article;
                if (related != null) {
                    // The row's index in the related list becomes firstVisible of the saved feed
                    // state, and the returned record key is sent as related_key.
                    String relatedKey = buildItemIds(viewHolder.pageViews.relatedNewsList.indexOfChild(view));
                    openDetail(context, related.groupId, related.itemId, related.aggrType, related.detailType,
                            related.logExtra, null, relatedKey);
                }
            }
        }
    };

    final View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            refreshComments();
        }
    };

    final View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.back) {
                toggleCommentLayer();
            } else if (id == R.id.write_comment_layout) {
                writeComment();
            }
        }
    };

    /** A tap on a picture shows or hides the host's bars and the caption. */
    final View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ArticleDetailView host = getDetailView();
            if (host != null) {
                host.refreshView();
            }
            if (viewHolder != null) {
                ViewUtils.setVisibility(viewHolder.descriptionView,
                        viewHolder.descriptionView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }
    };

    /**
     * Last known visibility of each related item, keyed by record key. recordVisibility seeds each
     * key with false and updateRelatedVisibility flips it, so a change is detected only against a
     * stored value.
     */
    private Map<String, Boolean> commentVisibleMap = new HashMap<String, Boolean>();
    /**
     * Per-item stay tracking for related articles. In each TaggedIds, itemId holds the time the
     * item became visible (0 while hidden), groupId holds the accumulated visible ms, and payload
     * holds the row tag used for reporting.
     */
    private Map<String, TaggedIds> stayTimeMap = new HashMap<String, TaggedIds>();
    private boolean menuTipShown = false;

    @Override
    public ArticleBase getArticle() {
        return getArticle2();
    }

    /**
     * Starts a detail activity for a related article; video detail types switch to
     * NewVideoDetailActivity. The category argument is stored as related_key, which
     * relatedClickListener fills with the record key under which buildItemIds saved the related
     * feed state; list_type 3 matches the list type used there.
     */
    public static void openDetail(Context context, long groupId, long itemId, int aggrType, int detailType, String logExt, String detailSource, String category) {
        Intent i = new Intent(context, NewDetailActivity.class);
        i.putExtra("group_id", groupId);
        i.putExtra("item_id", itemId);
        i.putExtra("aggr_type", aggrType);
        i.putExtra("detail_type", detailType);
        i.putExtra("related_key", category);
        i.putExtra("list_type", 3);
        if (ArticleListUtils.isVideoArticleType(detailType)) {
            i.setClass(context, NewVideoDetailActivity.class);
        }
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Optional extras are added only when non-empty, so the receiving activity sees them as
        // absent rather than blank.
        if (!StringUtils.isEmpty(logExt)) {
            i.putExtra("log_extra", logExt);
        }
        if (!StringUtils.isEmpty(detailSource)) {
            i.putExtra("detail_source", detailSource);
        }
        context.startActivity(i);
    }

    @Override
    public boolean interceptBack() {
        return handleBack();
    }

    @Override
    public boolean handleExitTask() {
        return exitToPreviousTask();
    }

    @Override
    public void onScrollStart() {

    }

    @Override
    public void onScrollEnd() {

    }

    @Override
    public void onMoreClick() {
        showMenu();
    }

    @Override
    public void onWriteCommentClick() {
        // toggleCommentLayer flips the layer, so a layer that is already visible slides out while
        // the composer opens.
        toggleCommentLayer();
        writeComment();
    }

    @Override
    public void onCommentClick() {
        onCommentIconClicked();
    }

    @Override
    public void onFavorClick() {
        toggleFavorite();
        // Runs after toggleFavorite has flipped hasVideo. The login prompt of type 2 (favorites)
        // therefore appears only right after a save, and only when login dialogs are not disabled.
        if (!userSettings.isLoginDialogDisabled() && article != null && article.hasVideo) {
            showLoginPrompt(context, 2);
        }
    }

    @Override
    public void onShareClick() {
        repost();
    }

    @Override
    public void setDetailView(ArticleDetailView host) {
        hostRef = new WeakReference<>(host);
    }

    @Override
    public boolean onBackPressed() {
        return handleBack();
    }

    @Override
    public void onHostActivityResult(int requestCode, int resultCode, Intent data) {
        if (actionHandler != null) {
            actionHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public ArticleDetailView getDetailView() {
        if (hostRef != null)
            return hostRef.get();
        return null;
    }

    @Override
    public void onProgress(int subscribeMessageType, String additionalInfo) {
    }

    @Override
    public void onImageLoaded(String url, Object key) {
        // Image loads can finish after the view is gone; this check keeps late callbacks from
        // touching the pager.
        if (isViewReady() && pagerAdapter != null) {
            pagerAdapter.setImageForUrl(url, key);
        }
    }

    @Override
    public void onSubscribeChanged(long sourceId) {
        DetailItemView holder = this.viewHolder;
        if (holder != null) {
            DetailArticleData detailData = holder.pageViews.detailData;
            if (detailData != null && detailData.subscribeSource != null) {
                // Re-reads the state from SubscribeManager for the shown source instead of using
                // sourceId, so a change to any source refreshes this button from the manager's
                // current answer.
                detailData.subscribed = SubscribeManager.getInstance().isSubscribed(detailData.subscribeSource.getSourceId());
                updateFollowButton(detailData.subscribed);
            }
        }
    }

    /**
     * Styles the follow button for the given state. It sets the selected flag, the label and a
     * theme-aware text color, and shows the follow icon with 8 dp padding only while not
     * following.
     */
    private void updateFollowButton(boolean isSubscribe) {
        DetailItemView viewHolder = this.viewHolder;
        if (viewHolder == null) {
            return;
        }
        ArticleDetailPanel pageViews = viewHolder.pageViews;
        pageViews.subscribeFollow.setSelected(isSubscribe);
        pageViews.subscribeFollow.setText(isSubscribe ? R.string.subscribe_following : R.string.subscribe_follow);
        pageViews.subscribeFollow.setTextColor(ThemeColors.getColor(context,
                isSubscribe ? R.color.ssxinzi8 : R.color.ssxinzi6, nightMode));
        pageViews.subscribeFollow.setCompoundDrawablesWithIntrinsicBounds(
                isSubscribe ? 0 : ThemeColors.getResId(R.drawable.button_fllow, nightMode),
                0, 0, 0);
        pageViews.subscribeFollow.setCompoundDrawablePadding(
                isSubscribe ? 0 : ((int) ViewUtils.dip2Px(context, 8.0F)));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps run in a fixed order. readArguments needs the host set by setDetailView,
        // contentWidth must exist before initViews builds the banner loader, initViews creates the
        // commentSubmitter that ArticleShareHelper receives, and initAdapters sets the inflater
        // that bindViews uses.
        rootView = layoutInflater.inflate(R.layout.gallery_detail_fragment, container, false);
        userSettings = AppData.getInstance();
        context = getActivity();
        networkMonitor = new NetworkStateMonitor(context);
        batchActionManager = new DiggBuryPresenter(context, userSettings, null, null);
        actionHandler = new DetailActionManager((BaseActivity) getActivity(), CellType.ARTICLE, messageHandler,
                batchActionManager, this, this);
        resources = context.getResources();
        spipeData = SpipeData.getInstance();
        nightMode = false;
        firstResume = true;
        articleDbHelper = ArticleDbHelper.getInstance(context);
        // Without arguments or a host article there is nothing to show, so the activity is closed
        // and no view is returned.
        if (!readArguments()) {
            getActivity().finish();
            return null;
        }
        // A disabling argument wins; otherwise the user setting decides whether hardware
        // acceleration is off.
        if (!noHwAcceleration) {
            noHwAcceleration = userSettings.isHwAccelerationDisabled();
        }
        if (fromNotification) {
            showSplash = true;
        }
        // Screen width minus the left and right ad margins. For example, 1080 px minus two 30 px
        // margins gives 1020 px for banner images and the header panel.
        contentWidth = getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_left)
                - getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_right);
        initViews();
        initAdapters();
        bindViews(rootView);
        articleActionHelper = new ArticleShareHelper((BaseActivity) getActivity(), batchActionManager,
                commentSubmitter, actionHandler, 200);
        articleActionHelper.setEventListener(this);
        // Removed again in onDestroy; until then onSubscribeChanged keeps the follow button in
        // step with subscription changes.
        SubscribeManager.getInstance().addListener(this);
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Any exception during menu preparation is caught, so a menu failure cannot crash the
        // page.
        try {
            super.onPrepareOptionsMenu(menu);
            if (DEBUG && actionHandler != null) {
                Article current = getArticle2();
                if (current != null && current.commentBanned) {
                }
                onDataChanged();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Without the toolbar menu, every item goes to the default handler. With it, the known ids
        // are handled here and report true.
        if (!DEBUG) {
            handled = super.onOptionsItemSelected(item);
        } else {
            int itemId = item.getItemId();
            if (itemId == R.id.menu_write) {
                if (actionHandler != null) {
                    // A null text with reply id 0 opens the comment composer for the article
                    // itself.
                    actionHandler.bindArticle(null, 0L, true);
                }
            } else if (itemId == R.id.menu_comment) {
                onCommentIconClicked();
            } else if (itemId == R.id.menu_repost) {
                repost();
            } else if (itemId == R.id.menu_dislike) {
                if (actionHandler != null) {
                    actionHandler.toggleDislike();
                }
            } else if (itemId == R.id.menu_report) {
                openReport();
            } else if (itemId == R.id.menu_garbage) {
                if (actionHandler != null) {
                    actionHandler.reportArticle();
                }
            } else if (itemId == R.id.menu_favor) {
                toggleFavorite();
            } else {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }

    /**
     * load arguments from bundle
     *
     * @return true if the host provides an article
     */
    boolean readArguments() {
        // Requires both a bundle and a host that has an article. The article, page info and the
        // copied ids come from the host, while the flags come from the bundle.
        Bundle args = getArguments();
        if (args != null) {
            ArticleDetailView host = getDetailView();
            if (host == null || host.getArticle() == null) {
                return false;
            }
            article = host.getArticle();
            pageInfo = host.getPageInfo();
            noHwAcceleration = args.getBoolean("bundle_no_hw_acceleration", false);
            fromNotification = args.getBoolean("from_notification", false);
            category = args.getString("category");
            boolean cmtAdded = args.getBoolean("view_comments", false);
            jumpToComment = args.getBoolean("is_jump_comment", false);
            // stay_tt is read only when present, so the default mode 1 stays otherwise; the
            // previous task id and intent are read only for mode 0.
            if (args.containsKey("stay_tt")) {
                stayTimeMode = args.getInt("stay_tt");
                if (stayTimeMode == 0) {
                    previousTaskId = args.getInt("previous_task_id");
                    previousTaskIntent = args.getString("previous_task_intent");
                }
            }
            logExtra = args.getString("log_extra");
            viewSingleId = args.getBoolean("view_single_id", false);
            groupId = article.groupId;
            itemId = article.itemId;
            aggrType = article.aggrType;
            detailType = article.detailType;
            // When the page is opened to view comments, the article's group id and the id of its
            // attached comment are kept, so bindArticleData can scroll to comments once.
            if (cmtAdded && article != null) {
                commentGroupId = article.groupId;
                if (article.comment != null) {
                    commentItemId = article.comment.id;
                }
            }

            if (args.containsKey("detail_source")) {
                detailSource = args.getString("detail_source");
            }
            return true;
        }
        return false;
    }

    protected void initViews() {
        hasLoadedInfo = false;
        actionHandler.setListener(this);
        commentSubmitter = new CommentSubmitter(context, this, userSettings, false);
        pageCounter++;
        allowHtmlVideo = userSettings.isAllowHtmlVideo();

        boolean isNightMode = ThemeManager.getInstance().nightMode;
        rootView.setBackgroundResource(ThemeColors.getResId(R.color.activity_bg_color, isNightMode));

        Resources res = getResources();
        int pageImgSize = res.getDimensionPixelSize(R.dimen.detail_ad_banner_img_size);
        int pageImgCorner = res.getDimensionPixelSize(R.dimen.detail_ad_banner_img_corner);
        dataHelper = new DataHelper();
        viewsDataHelper = dataHelper;
        imageManager = new ImageManager(context);
        imageConfig = new ImageConfig(R.drawable.detail_ad_banner_img_bg, dataHelper,
                imageManager, pageImgSize, false, pageImgCorner, false);
        bannerImageLoader = new ImageLoader(context, dataHelper,
                4, 8, 2, imageManager, contentWidth, 2000, R.drawable.clip_progress_listpage);

        int maxWidth = res.getDimensionPixelSize(R.dimen.item_image_max_width);
        int imgHeight = res.getDimensionPixelSize(R.dimen.item_image_height);
        int imgWidth = res.getDimensionPixelSize(R.dimen.item_image_width);
        int screenWidth = res.getDisplayMetrics().widthPixels;
        int itemPadding = res.getDimensionPixelOffset(R.dimen.item_image_total_padding);
        int adPadding = res.getDimensionPixelOffset(R.dimen.item_ad_total_padding);

        // Thumbnail width is a third of the screen minus padding, clamped between the item image
        // width and the maximum, and the height keeps the item aspect ratio. For example, with
        // screen 1080, padding 60, item width 300, item height 200 and maximum 400: (1080 - 60) /
        // 3 = 340, and the height is 340 * 200 / 300 = 226 in integer math.
        int width = (screenWidth - itemPadding) / 3;
        if (width < imgWidth) {
            width = imgWidth;
        }
        if (width > maxWidth) {
            width = maxWidth;
        }
        imageMaxWidth = width;
        imageHeight = imageMaxWidth * imgHeight / imgWidth;
        // Large images are square, at the full screen width minus the ad padding.
        adWidth = screenWidth - adPadding;
        adHeight = adWidth;
        thumbImageLoader = new ImageLoader(context, dataHelper,
                16, 20, 2, imageManager, imageMaxWidth, imageHeight);
        bigImageLoader = new ImageLoader(context, dataHelper,
                4, 8, 2, imageManager, adWidth, adHeight, R.drawable.clip_progress_listpage);
    }

    public Article getArticle2() {
        return article;
    }

    /**
     * handle back press event
     *
     * @return true if the event was consumed
     */
    public boolean handleBack() {
        // Back first closes an open comment layer; only when none is open does it try to leave to
        // a previous task. Returning false lets the host handle back normally.
        return hideCommentLayout() || exitToPreviousTask();
    }

    public boolean hideCommentLayout() {
        // Only special-detail articles close the comment layer on back.
        if (viewHolder != null && article != null && article.isSpecialDetail()
                && viewHolder.commentLayout.getVisibility() == View.VISIBLE) {
            toggleCommentLayer();
            return true;
        }
        return false;
    }

    /**
     * exit to previous task if needed
     *
     * @return true if the previous task or the launcher activity was started
     */
    public boolean exitToPreviousTask() {
        // Only pages opened for a single id leave specially. With a stay mode other than 0 and
        // this activity at the task root, the app's launch intent is started with quick_launch, so
        // leaving lands in the app instead of closing it.
        if (viewSingleId) {
            boolean manualRole = stayTimeMode == 0;
            Intent launchIntent = null;
            if (getActivity().isTaskRoot() && !manualRole) {
                launchIntent = AppUtils.getLaunchIntentForPackage(context, context.getPackageName());
            }
            if (launchIntent != null) {
                getActivity().finish();
                if (userSettings != null) {
                    userSettings.setQuickLaunchTime(System.currentTimeMillis());
                }
                launchIntent.putExtra("quick_launch", true);
                startActivity(launchIntent);
                return true;
            } else if (manualRole && previousTaskId > 0 &&
                    !StringUtils.isEmpty(previousTaskIntent)) {
                // go back only if the previous task is the last recent one
                boolean ret = false;
                boolean match = false;
                try {
                    // getRecentTasks returns the most recent task first, so index 1 is the task
                    // used before this one. Only when its id equals previousTaskId is this
                    // activity finished and the saved intent, parsed with flag 1
                    // (Intent.URI_INTENT_SCHEME), started.
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RecentTaskInfo> taskList = activityManager.getRecentTasks(2, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                    ActivityManager.RecentTaskInfo lastTask = null;
                    if (taskList != null && taskList.size() > 1) {
                        lastTask = taskList.get(1);
                    }
                    if (lastTask != null && lastTask.id == previousTaskId) {
                        match = true;
                        getActivity().finish();

                        Intent intent = Intent.parseUri(previousTaskIntent, 1);
                        startActivity(intent);
                        ret = true;
                    }
                } catch (Exception e) {
                    // ignore
                }
                // After a match, the result tells whether the saved intent was started. Without a
                // match, the method falls through to false.
                if (match) {
                    return ret;
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A repeat bind error is not shown now but flagged for the next onResume. Request code
        // 1003 reopens the comment panel through actionHandler.
        if (PlatformBinder.isRepeatBindError(requestCode, resultCode, data)) {
            loginResultPending = true;
        } else if (requestCode == 1003) {
            actionHandler.toggleCommentPanel();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        if (networkMonitor != null) {
            networkMonitor.refresh();
        }

        DetailItemView viewHolder = this.viewHolder;
        super.onResume();

        // The first resume binds the article and logs the enter event. Later resumes restart the
        // stay timer and drop the related feed state that buildItemIds saved when a related
        // article was opened.
        if (firstResume) {
            firstResume = false;
            logEvent("Article Detail Enter", null, null, true);
            bindArticleData();
        } else {
            lastResumeTime = System.currentTimeMillis();
            // The saved state is cleared only when it has items, using the same list type 3 and
            // record key that buildItemIds wrote.
            if (!userSettings.getFeedListState(3, article.getRecordKey()).items.isEmpty()) {
                userSettings.clearFeedListState(3, article.getRecordKey());
            }
        }

        // Picks up a theme change made while the page was in the background.
        refreshNightMode();

        if (detailLoader != null) {
            detailLoader.resume();
        }

        if (largeImageLoader != null) {
            largeImageLoader.resume();
        }
        if (thumbImageLoader != null) {
            thumbImageLoader.resume();
        }
        if (bigImageLoader != null) {
            bigImageLoader.resume();
        }

        if (viewHolder != null) {
            viewHolder.commentAdapter.onResume();
        }

        if (bannerImageLoader != null) {
            bannerImageLoader.resume();
        }

        // Hands the current article to the host, so its toolbar redraws from fields changed while
        // the page was paused.
        Article article = this.article;
        if (article != null) {
            setArticleInfo(article);
        }

        // The bind dialog takes the place of the splash ad. showSplash is cleared after its single
        // use, so only one resume passes true.
        if (loginResultPending) {
            SpipeData.showBindDialog(getActivity(), true, true);
        } else {
            SplashAdActivity.start(getActivity(), showSplash);
            showSplash = false;
        }
        loginResultPending = false;

        if (imageConfig != null) {
            imageConfig.resume();
        }
    }

    @Override
    public void onPause() {
        DetailItemView viewHolder = this.viewHolder;
        Article article = this.article;

        // User settings are saved before anything else in pause.
        userSettings.saveData();

        if (article != null) {
            PageImageInfo first = null;
            for (PageImageInfo info : pendingStayMap.values()) {
                if (info.pageIndex == 0) {
                    first = info;
                }
                if (Logger.isDebug()) {
                    Logger.d("DetailActivity", "== " + info.pageIndex + " " + info.url + " " + info.percentage +
                            " " + info.screenCount);
                }
            }
            if (first != null && first.url != null && !first.url.startsWith("file:///android_asset/article/")) {
                if (first.url.equals(article.articleUrl)) {

                }
            }
        }

        if (viewHolder != null) {
            viewHolder.commentAdapter.onPause();
        }

        super.onPause();

        if (popupTip != null) {
            popupTip.dismiss();
        }

        // report stay times
        reportStayTime();
        // reportNatantStay and reportPendingStays reset their own totals and maps, so a later
        // pause does not report the same time again.
        reportNatantStay();
        reportPendingStays();
    }

    /**
     * Reports the ms since lastResumeTime in seconds, for example 12,345 ms as 12.345. A
     * lastResumeTime of 0 means no stretch was started and nothing is sent.
     */
    private void reportStayTime() {
        if (lastResumeTime > 0) {
            long cost = System.currentTimeMillis() - lastResumeTime;
            if (cost > 0) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("Stay Time", cost / 1000.0);
                logEvent("Article Detail Stay", params, null, true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pauses the image config, the comment adapter, the detail loader and every image loader
        // so no work runs while the page is hidden; onResume resumes them.
        if (imageConfig != null) {
            imageConfig.pause();
        }

        if (viewHolder != null && viewHolder.commentAdapter != null) {
            viewHolder.commentAdapter.onStop();
        }

        if (detailLoader != null) {
            detailLoader.pause();
        }

        if (largeImageLoader != null) {
            largeImageLoader.pause();
        }
        if (bannerImageLoader != null) {
            bannerImageLoader.pause();
        }
        if (thumbImageLoader != null) {
            thumbImageLoader.pause();
        }
        if (bigImageLoader != null) {
            bigImageLoader.pause();
        }

        // refresh categories after subscription changes
        if (SubscribeManager.getInstance().hasSubscriptionChanged()) {
            CategoryManager.getInstance(getContext()).requestCategories(false);
        }
    }

    /**
     * Closes an open stretch into natantStayTotal, reports the total in seconds and resets it to
     * 0.
     */
    private void reportNatantStay() {
        if (natantStartTime > 0) {
            natantStayTotal += (System.currentTimeMillis() - natantStartTime);
            natantStartTime = 0;
        }
        if (natantStayTotal > 0) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("Stay Time", natantStayTotal / 1000.0);
            logEvent("Article Detail Natant Stay", params, null, true);
            natantStayTotal = 0;
        }
    }

    /**
     * Only keys that Article.isRecordKey accepts are reported. Both maps are then cleared, so
     * visibility and stay tracking start over on the next scroll.
     */
    private void reportPendingStays() {
        if (!stayTimeMap.isEmpty()) {
            for (String key : stayTimeMap.keySet()) {
                if (Article.isRecordKey(key)) {
                    reportRelatedStay(key);
                }
            }
            stayTimeMap.clear();
            commentVisibleMap.clear();
        }
    }

    /**
     * Closes a stretch that is still open (itemId > 0) before reporting. For example, 3,500 ms
     * accumulated is sent as 3.5 seconds. The related article's own log extra is parsed as the
     * event extra; a missing one adds nothing, and a malformed one skips the event.
     */
    private void reportRelatedStay(String key) {
        TaggedIds ids = stayTimeMap.get(key);
        if (ids.itemId > 0) {
            ids.groupId += System.currentTimeMillis() - ids.itemId;
            ids.itemId = 0;
        }
        ArticleItemViewHolder holder = null;
        if (ids.payload instanceof ArticleItemViewHolder) {
            holder = (ArticleItemViewHolder) ids.payload;
        }
        if (holder != null && ids.groupId > 0 && holder != null) {
            try {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("Stay Time", ids.groupId / 1000.0);
                params.put("View Section", "Related");
                params.put("Group ID", holder.article.groupId);
                params.put("Item ID", holder.article.itemId);
                params.put("Aggr Type", holder.article.aggrType);
                logEvent("Article Stay", params, StringUtils.isEmpty(holder.article.logExtra) ? null
                        : new JSONObject(holder.article.logExtra), false);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the popup, network monitor, image config, both data helpers, comment adapter,
        // loaders and header panel; the SubscribeManager listener is removed last.
        if (popupTip != null) {
            popupTip.dismiss();
        }

        if (networkMonitor != null) {
            networkMonitor.unregister();
        }

        if (imageConfig != null) {
            imageConfig.destroy();
        }

        if (dataHelper != null) {
            dataHelper.release();
        }
        // After initAdapters the two fields hold different helpers, so both are released; the
        // identity check keeps one instance from being released twice.
        if (viewsDataHelper != null && viewsDataHelper != dataHelper) {
            viewsDataHelper.release();
        }

        DetailItemView viewHolder = this.viewHolder;
        if (viewHolder != null) {
            viewHolder.commentAdapter.onDestroy();
        }

        if (detailLoader != null) {
            detailLoader.stop();
        }
        if (thumbImageLoader != null) {
            thumbImageLoader.destroy();
        }
        if (bigImageLoader != null) {
            bigImageLoader.destroy();
        }
        if (largeImageLoader != null) {
            largeImageLoader.release();
        }
        if (bannerImageLoader != null) {
            bannerImageLoader.destroy();
        }

        if (this.viewHolder != null && this.viewHolder.pageViews != null) {
            this.viewHolder.pageViews.destroy();
        }

        super.onDestroy();
        SubscribeManager.getInstance().removeListener(this);
    }

    void refreshNightMode() {
        // Skipped while the fragment is inactive, and onResume calls it again. Views are rethemed
        // only when the global theme differs from the cached nightMode.
        if (!isActive()) {
            return;
        }
        boolean newMode = ThemeManager.getInstance().nightMode;
        if (newMode != nightMode) {
            nightMode = newMode;
            actionHandler.refreshMenus();

            rootView.setBackgroundResource(ThemeColors.getResId(R.color.activity_bg_color, newMode));

            setNightModeViews(newMode);

            ArticleDetailView host = getDetailView();
            if (host != null) {
                host.onNightModeChanged();
            }
        }
    }

    void setNightModeViews(boolean nightMode) {
        DetailItemView viewHolder = this.viewHolder;
        if (viewHolder != null) {
            Article info = article;
            applyNightMode(viewHolder, nightMode);
            viewHolder.commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Themes the comment layer background, back arrow, write-comment button, header panel, related
     * section and footer dividers. The dividers may be absent, hence their null checks.
     */
    void applyNightMode(DetailItemView viewHolder, boolean nightMode) {
        if (viewHolder == null) {
            return;
        }

        viewHolder.nightMode = nightMode;
        int bg = ThemeColors.getResId(R.color.activity_bg_color, nightMode);
        ViewUtils.setBackgroundColorRes(viewHolder.commentLayout, getResources(), bg);
        viewHolder.backView.setCompoundDrawablesWithIntrinsicBounds(
                ThemeColors.getResId(R.drawable.btn_back, nightMode), 0, 0, 0);
        ViewUtils.setBackgroundResource(viewHolder.writeCommentLayout, nightMode ?
                R.drawable.gallery_bg_detail_comment_night_btn : R.drawable.bg_detail_comment_btn);

        ArticleDetailPanel pageViews = viewHolder.pageViews;
        pageViews.applyTheme();
        pageViews.relatedSection.nightMode = nightMode;

        DetailBottomHolder bottomHolder = viewHolder.bottomHolder;
        bottomHolder.applyNightMode(nightMode);

        int lineColor = ThemeColors.getResId(R.color.comment_line, nightMode);
        if (bottomHolder.footerTopDivider != null) {
            bottomHolder.footerTopDivider.setBackgroundResource(lineColor);
        }
        if (bottomHolder.footerBottomDivider != null) {
            bottomHolder.footerBottomDivider.setBackgroundResource(lineColor);
        }
    }

    /**
     * Parses detailSource as a JSON object; an empty or malformed value yields an empty object,
     * never null.
     */
    public JSONObject getDetailInfoJson() {
        JSONObject extras = null;
        try {
            if (!StringUtils.isEmpty(detailSource)) {
                extras = new JSONObject(detailSource);
            }
        } catch (Exception e) {
            // ignore
        }
        return extras != null ? extras : new JSONObject();
    }

    /**
     * Starts from the article's log JSON, or from the group, item and aggr ids (the ids as
     * strings) when there is none, then merges logExtra. Any failure gives an empty object.
     */
    private JSONObject buildBaseJson() {
        JSONObject json;
        try {
            json = article == null ? null : article.toLogJson();
            if (json == null) {
                json = new JSONObject();
                json.put("Group ID", String.valueOf(groupId));
                json.put("Item ID", String.valueOf(itemId));
                json.put("Aggr Type", aggrType);
            }
            if (!StringUtils.isEmpty(logExtra)) {
                json = AppUtils.mergeJson(json, logExtra);
            }
        } catch (Exception e) {
            json = new JSONObject();
        }
        return json;
    }

    /**
     * Tags the event with View or Source set to Detail and merges it with the base JSON through
     * ArticleDetailFragment.mergeJson. It returns null if building fails.
     */
    public JSONObject buildCommentJson(boolean view) {
        JSONObject comments = null;
        try {
            JSONObject source = new JSONObject();
            source.put(view ? "View" : "Source", "Detail");
            comments = ArticleDetailFragment.mergeJson(source, buildBaseJson(), view);
        } catch (Exception e) {
            // ignore
        }
        return comments;
    }

    /**
     * Combines the detail source, comment and base JSON into the comment adapter's log extra;
     * returns null on failure.
     */
    private JSONObject buildAllJson() {
        JSONObject all = null;
        try {
            all = AppUtils.mergeJson(AppUtils.mergeJson(getDetailInfoJson(), buildCommentJson(true)), buildBaseJson());
        } catch (Exception e) {
            // ignore
        }
        return all;
    }

    /**
     * Like buildBaseJson but with numeric ids and without logExtra, which logEvent merges
     * separately when asked.
     */
    private JSONObject buildArticleJson() {
        JSONObject json;
        try {
            json = article == null ? null : article.toLogJson();
            if (json == null) {
                json = new JSONObject();
                json.put("Group ID", groupId);
                json.put("Item ID", itemId);
                json.put("Aggr Type", aggrType);
            }
        } catch (Exception e) {
            json = new JSONObject();
        }
        return json;
    }

    @Override
    public void onEvent(String tag, Map<String, Object> params) {
        logEvent(tag, params, null, true);
    }

    /**
     * Builds the payload from the detail source, comment and article JSON and copies it through a
     * string round trip, so changes stay local. It then writes params over matching keys, merges
     * extra, and merges logExtra when asked. An empty tag or any failure sends nothing.
     */
    void logEvent(String tag, Map<String, Object> params,
                          JSONObject extra, boolean addLogExtra) {
        if (StringUtils.isEmpty(tag)) {
            return;
        }
        JSONObject json = AppUtils.mergeJson(AppUtils.mergeJson(getDetailInfoJson(), buildCommentJson(true)), buildArticleJson());
        if (json == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json.toString());
            if (params != null) {
                for (Map.Entry<String, Object> kv : params.entrySet()) {
                    obj.put(kv.getKey(), kv.getValue());
                }
            }
            if (extra != null) {
                obj = AppUtils.mergeJson(obj, extra);
            }
            if (addLogExtra && !StringUtils.isEmpty(logExtra)) {
                obj = AppUtils.mergeJson(obj, logExtra);
            }
            AnalyticsManager.trackEvent(context, tag, obj);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Asks the host to redraw its toolbar from the article; a null article is ignored.
     */
    void setArticleInfo(Article article) {
        if (article != null) {
            ArticleDetailView host = getDetailView();
            if (host != null) {
                host.onArticleUpdated(article);
            }
        }
    }

    /**
     * Logs the click with the comment count when that count is not negative, then toggles the
     * layer. It also opens the composer when an article that is not deleted has no comments.
     */
    public void onCommentIconClicked() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        if (article != null && article.commentCount >= 0) {
            params.put("Article Comment Count", article.commentCount);
        }
        logEvent("Article Comment Icon Click", params, null, true);

        toggleCommentLayer();

        if (article.commentCount == 0 && !article.isDeleted) {
            writeComment();
        }
    }

    public void openReport() {
        Article article = getArticle2();
        if (actionHandler != null) {
            actionHandler.openReport(article, null);
        }
    }

    @Override
    public void showPopupTip(int iconId, int messageId) {
        // A dismissed popup is replaced and a live one is reused. Nothing shows once the fragment
        // is destroyed or when it has no root view.
        if (!isDestroyed()) {
            if (popupTip == null || popupTip.isDismissed()) {
                popupTip = new PopupTip(context);
            }

            if (rootView != null) {
                popupTip.show(rootView, iconId, messageId);
            }
        }
    }

    /**
     * Runs after initViews and before bindViews. It sets the inflater, density and info cache,
     * builds the detail loader and the large image loader, prepares the deleted-article HTML and
     * creates the comment presenter for the current article.
     */
    void initAdapters() {
        Context context = this.context;
        inflater = LayoutInflater.from(context);
        density = context.getResources().getDisplayMetrics().density;
        bgColorRes = R.color.activity_bg_color;

        infoCache = new LruMap2<DetailArticleData>(8, 8);
        detailLoader = new CachedLoader<String, Article, String, Void, DetailArticleData>(
                4, 1, loaderCallbacks);
        avatarManager = new ImageManager(this.context);
        // This replaces the DataHelper created in initViews. The image loaders built there keep
        // the earlier instance; this one serves largeImageLoader. onDestroy releases both.
        dataHelper = new DataHelper();
        largeImageLoader = new LargeImageLoader(this.context, dataHelper, avatarManager, this, this);

        deletedArticleText = this.context.getString(R.string.info_article_deleted);
        StringBuilder sb = new StringBuilder();
        // Wraps the deleted-article text in a centered paragraph, built once when the fragment is
        // set up.
        sb.append("<p style=\"text-align: center\">").append(deletedArticleText).append("</p>");
        deletedArticleHtml = sb.toString();

        commentEnabled = userSettings.isCommentEnabled();

        commentManager = new CommentPresenter(context, article);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void bindViews(View view) {
        // Builds a DetailItemView from the layout and wires all listeners. It is stored in
        // this.viewHolder only at the end, so callbacks that check viewHolder for null see nothing
        // until binding is complete.
        final DetailItemView viewHolder = new DetailItemView();

        viewHolder.viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewHolder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change refreshes the index and caption below the pager.
                updatePageIndicatorText(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pagerAdapter = new GalleryPagerAdapter(this, context);
        viewHolder.viewPager.setAdapter(pagerAdapter);

        viewHolder.descriptionView = (TextView) view.findViewById(R.id.description_txt);
        viewHolder.descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());

        viewHolder.commentLayout = view.findViewById(R.id.comment_layout);
        ViewUtils.setVisibility(viewHolder.commentLayout, View.GONE);
        viewHolder.commentTitleBar = view.findViewById(R.id.gallery_comment_title_bar);
        // don't touch through to the views below
        viewHolder.commentTitleBar.setClickable(true);
        viewHolder.commentTitleBar.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.backView = (TextView) viewHolder.commentTitleBar.findViewById(R.id.back);
        viewHolder.backView.setOnClickListener(commentClickListener);
        viewHolder.commentToolBar = view.findViewById(R.id.gallery_comment_tool_bar);
        // Like the title bar, the tool bar is made clickable so touches do not reach the pager
        // beneath it.
        viewHolder.commentToolBar.setClickable(true);
        viewHolder.commentToolBar.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.writeCommentLayout = viewHolder.commentToolBar.findViewById(R.id.write_comment_layout);
        viewHolder.writeCommentLayout.setOnClickListener(commentClickListener);
        viewHolder.bottomListView = (ListView) view.findViewById(R.id.bottom_listview);

        // The root view carries the holder as its tag.
        view.setTag(viewHolder);

        // Every result from batchActionManager, success or not, makes the host redraw from the
        // article.
        batchActionManager.setListener(new ActionResultListener() {
            @Override
            public void onActionResult(boolean success, ActionRecord record) {
                setArticleInfo(article);
            }
        });

        OnDiggAnimationListener animationListener = OnDiggAnimationListener.create((ViewGroup) rootView);
        viewHolder.commentAdapter = new CommentAdapter(context, animationListener, this);
        viewHolder.commentAdapter.setArticle(getArticle2());
        // The log extra is computed again in onArticleInfoLoaded once detail data arrives.
        viewHolder.commentAdapter.setLogExtra(buildAllJson());
        viewHolder.commentAdapter.setListView(viewHolder.bottomListView);

        // add footer to comment list
        View bottomView = inflater.inflate(R.layout.ss_new_comment_footer,
                viewHolder.bottomListView, false);
        View footer = bottomView.findViewById(R.id.ss_footer_content);
        viewHolder.bottomHolder = new DetailBottomHolder(this, footer);
        // The footer starts hidden; refreshComments shows its loading state and the comment load
        // listener hides it again.
        viewHolder.bottomHolder.hide();
        viewHolder.bottomListView.addFooterView(bottomView, null, false);

        // add detail headers to list
        View firstHeader = inflater.inflate(R.layout.detail_info_first_header,
                viewHolder.bottomListView, false);

        View secondHeader = inflater.inflate(R.layout.detail_info_second_header,
                viewHolder.bottomListView, false);

        // The panel fills both headers and receives the shared image loaders and the sizes
        // computed in initViews and onCreateView.
        viewHolder.pageViews = new ArticleDetailPanel(getActivity(), networkMonitor, inflater,
                firstHeader, secondHeader, imageConfig, bannerImageLoader, thumbImageLoader,
                bigImageLoader, imageMaxWidth, imageHeight, adWidth, adHeight, contentWidth, false);

        // Updates the button at once and disables it until changeSubscribe re-enables it, then
        // flips the subscription for the source. Taps do nothing while there is no detail data or
        // source.
        viewHolder.pageViews.subscribeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailArticleData detailData = viewHolder.pageViews.detailData;
                if (detailData == null || detailData.subscribeSource == null) {
                    return;
                }
                viewHolder.pageViews.subscribeFollow.setEnabled(false);
                boolean subscribe = !detailData.subscribed;
                updateFollowButton(subscribe);
                changeSubscribe(true, subscribe, "Article Headline");
            }
        });

        viewHolder.pageViews.subscribeFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The follow button shares the layout's click handler.
                viewHolder.pageViews.subscribeLayout.performClick();
            }
        });

        viewHolder.pageViews.digView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailArticleData detailData = viewHolder.pageViews.detailData;
                if (detailData == null) {
                    return;
                }
                // Each tap flips the current state; applyDigg and applyBury keep the two states
                // exclusive.
                applyDigg(!detailData.userDigg);
            }
        });

        viewHolder.pageViews.buryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailArticleData detailData = viewHolder.pageViews.detailData;
                if (detailData == null) {
                    return;
                }
                applyBury(!detailData.userBury);
            }
        });

        viewHolder.pageViews.facebookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repost();
            }
        });

        viewHolder.pageViews.twitterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repost();
            }
        });

        // Taps on the empty-comments prompt open the composer.
        View.OnClickListener sofaClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writeComment();
            }
        };

        viewHolder.pageViews.sofaText.setOnClickListener(sofaClickListener);
        viewHolder.pageViews.sofaImage.setOnClickListener(sofaClickListener);

        // Headers and the footer are added before setAdapter, which older ListView versions
        // require.
        viewHolder.bottomListView.addHeaderView(firstHeader, null, false);
        viewHolder.bottomListView.addHeaderView(secondHeader, null, false);

        viewHolder.bottomListView.setAdapter(viewHolder.commentAdapter);

        viewHolder.bottomListView.setRecyclerListener(viewHolder.commentAdapter);

        // Every scroll checks again which related items are visible and whether the ad has come
        // into view.
        viewHolder.bottomListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                checkHeaderState(viewHolder);
                updateRelatedVisibility(viewHolder);
                checkAdVisibility(viewHolder);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        this.viewHolder = viewHolder;
    }

    /**
     * Re-enables the button, then either applies the change through SubscribeManager and stores it
     * in detailData, or, when the change did not come from a click, restores the button to the
     * opposite state. A follow or unfollow event with the source id and section is logged either
     * way.
     */
    private void changeSubscribe(boolean changeByClick, boolean isSubscribe, String viewFrom) {
        DetailItemView viewHolder = this.viewHolder;
        if (viewHolder == null) {
            return;
        }
        DetailArticleData detailData = viewHolder.pageViews.detailData;
        if (detailData == null || detailData.subscribeSource == null) {
            return;
        }
        viewHolder.pageViews.subscribeFollow.setEnabled(true);
        if (changeByClick) {
            SubscribeManager manager = SubscribeManager.getInstance();
            if (isSubscribe) {
                manager.addSubscription(detailData.subscribeSource);
            } else {
                manager.removeSubscription(detailData.subscribeSource.getSourceId());
            }
            detailData.subscribed = isSubscribe;
        } else {
            // revert the button state
            updateFollowButton(!isSubscribe);
        }

        Map<String, Object> logParams = new HashMap<>();
        logParams.put("Subscribe Source ID", String.valueOf(detailData.subscribeSource.getSourceId()));
        logParams.put("View Section", viewFrom);
        String action = isSubscribe ? "Subscribe Source Follow" : "Subscribe Source Unfollow";
        onEvent(action, logParams);
    }

    /**
     * Burying first clears an active digg (its count goes down and an undigg is sent), then moves
     * the bury count and sends the bury action. For example, with diggCount 5 and digg on, a bury
     * leaves diggCount 4, raises buryCount by 1 and sends action 21 then 2.
     */
    private void applyBury(boolean bury) {
        DetailItemView viewHolder = this.viewHolder;
        if (viewHolder == null) {
            return;
        }
        DetailArticleData detailData = viewHolder.pageViews.detailData;
        Article target = viewHolder.pageViews.currentArticle;
        if (target == null || detailData == null) {
            return;
        }
        if (bury && target.userDigg) {
            target.userDigg = false;
            detailData.userDigg = false;
            // Math.max(0, --x) decrements and then clamps, so a count of 0 stays 0.
            target.diggCount = Math.max(0, --target.diggCount);
            detailData.diggCount = Math.max(0, --detailData.diggCount);
            sendDiggAction(true, target, groupIdCache, false);
        }
        if (bury) {
            target.buryCount++;
            detailData.buryCount++;
        } else {
            detailData.buryCount = Math.max(0, --detailData.buryCount);
            target.buryCount = Math.max(0, --target.buryCount);
        }
        target.userBury = bury;
        detailData.userBury = bury;
        sendDiggAction(false, target, groupIdCache, bury);
        viewHolder.pageViews.updateActionCounts();
        logEvent(bury ? "Article Bury" : "Article Unbury", null, null, true);
    }

    /**
     * Mirrors applyBury. Digging first removes an active bury (sending 22), then moves the digg
     * count and sends 1 or 21. The article and the detail data are kept in step before the panel
     * counts refresh.
     */
    final void applyDigg(boolean digg) {
        DetailItemView viewHolder = this.viewHolder;
        if (viewHolder == null) {
            return;
        }
        DetailArticleData detailData = viewHolder.pageViews.detailData;
        Article target = viewHolder.pageViews.currentArticle;
        if (target == null || detailData == null) {
            return;
        }
        if (digg && target.userBury) {
            target.userBury = false;
            detailData.userBury = false;
            target.buryCount = Math.max(0, --target.buryCount);
            detailData.buryCount = Math.max(0, --detailData.buryCount);
            sendDiggAction(false, target, groupIdCache, false);
        }
        if (digg) {
            detailData.diggCount++;
            target.diggCount++;
        } else {
            detailData.diggCount = Math.max(0, --detailData.diggCount);
            target.diggCount = Math.max(0, --target.diggCount);
        }
        target.userDigg = digg;
        detailData.userDigg = digg;
        sendDiggAction(true, target, groupIdCache, digg);
        viewHolder.pageViews.updateActionCounts();
        logEvent(digg ? "Article Digg" : "Article Undigg", null, null, true);
    }

    /**
     * Maps the pair to an action code: digg on 1, digg off 21, bury on 2, bury off 22. Nothing is
     * sent for a null article.
     */
    void sendDiggAction(boolean digg, Article target, long adId, boolean enable) {
        if (target != null) {
            int action;
            if (digg) {
                action = enable ? 1 : 21;
            } else {
                action = enable ? 2 : 22;
            }
            if (action > -1) {
                batchActionManager.sendAction(action, target, adId);
            }
        }
    }

    /**
     * Resets the holder's per-article flags, clears the comment list, binds the article to the
     * panel and keys the adapter by group id, falling back to the groupId field. When the article
     * matches commentGroupId, a one-time scroll to comments is marked; content then loads and the
     * theme and comment mode are applied.
     */
    private void bindArticleData() {
        if (this.viewHolder != null) {
            DetailItemView viewHolder = this.viewHolder;
            viewHolder.headerCollapsed = false;
            viewHolder.headerShown = false;
            viewHolder.commentRequested = false;
            viewHolder.scrollToComment = false;
            viewHolder.commentAdapter.setCommentList((CommentList) null);
            viewHolder.commentAdapter.notifyDataSetChanged();
            Article info = article;
            long gid = groupId;
            viewHolder.pageViews.setArticle(info);
            if (info != null) {
                gid = info.groupId;
            }
            if (gid > 0) {
                viewHolder.commentAdapter.setKey(String.valueOf(gid));
            }
            if (info != null && info.groupId == commentGroupId && commentGroupId > 0 && !commentJumped) {
                commentJumped = true;
                viewHolder.scrollToComment = true;
            }
            loadArticleContent(viewHolder, info, gid, false, false);
            applyNightMode(viewHolder, ThemeManager.getInstance().nightMode);
            updateCommentState();
        }
    }

    /**
     * Returns the article's toolbar type, or 0 without an article. Type 0 shows comments, types 1
     * and 2 hide them, and type 2 also blocks the comment layer.
     */
    @Override
    public int getMenuState() {
        Article current = getArticle2();
        return current == null ? 0 : current.getToolbarType();
    }

    /**
     * A null article shows the host's load error. A comment-banned article shows the deleted
     * state. Otherwise the pager is filled from pageInfo.imageItems and the indicator set for page
     * 0, or a load error shows when there are no images. These branches return early only when a
     * host is present.
     */
    void loadArticleContent(DetailItemView viewHolder, Article info, long gid,
                            boolean force, boolean refresh) {
        if (viewHolder == null) {
            return;
        }
        ArticleDetailView host = getDetailView();
        if (info == null) {
            if (host != null) {
                host.showLoadError();
            }
            return;
        }
        if (info.commentBanned) {
            if (host != null) {
                host.showDeleted();
                return;
            }
        } else if (pageInfo != null && pageInfo.imageItems != null) {
            pagerAdapter.setItems(pageInfo.imageItems);
            pagerAdapter.notifyDataSetChanged();
            updatePageIndicatorText(0);
        } else if (host != null) {
            host.showLoadError();
            return;
        }
        long now = System.currentTimeMillis();
        // viewCount holds a millisecond time. markRead stores the current time there and queues a
        // read timestamp, but only when the stored time is less than 60,000 ms before now.
        if (info != null && now - info.viewCount < 60000L) {
            markRead(info);
        }
        // Starts the stay stretch that reportStayTime measures.
        lastResumeTime = now;
        loadDetailInfo(info);
        loadComments(info);
    }

    /**
     * Requests fresh detail data only when the cache has no entry for the group or the entry is
     * older than 600,000 ms (10 minutes), and only with a network. A notification launch passes
     * apn as the source.
     */
    void loadDetailInfo(Article info) {
        if (info != null) {
            DetailArticleData cached = infoCache.get(info.groupId);
            long now = System.currentTimeMillis();
            boolean expired = cached == null || now - cached.loadTime > 600000L;
            if (expired && NetworkUtils.isNetworkAvailable(context)) {
                detailLoader.load(info.getRecordKey(), info, fromNotification ? "apn" : detailSource, null);
            }
        }
    }

    void markRead(Article info) {
        if (info != null) {
            info.viewCount = System.currentTimeMillis();
            ArticleDbHelper helper = ArticleDbHelper.getInstance(context);
            if (helper != null) {
                helper.enqueueReadTimestamp(info);
            }
        }
    }

    /**
     * Runs on the loader's background thread. Any Throwable yields null, which onArticleInfoLoaded
     * treats as a failed load.
     */
    DetailArticleData queryDetailInfo(String key, Article info, String source) {
        DetailArticleData data;
        if (info == null) {
            data = null;
        } else {
            String currentCategory = category;
            data = null;
            try {
                long adId = this.groupIdCache;
                data = ArticleQueryTask.fetchArticleDetailInfo(articleDbHelper, info, adId, currentCategory, 0, source);
            } catch (Throwable e) {
                // ignore
            }
        }
        return data;
    }

    /**
     * Receives a posted comment. With no pending reply it is prepended, the count rises, the sofa
     * prompt hides and the list selects position 1; with a pending reply it is inserted as a
     * reply. Empty text or a missing article or view are ignored.
     */
    @Override
    public void onCommentClicked(Comment data) {
        if (isDestroyed()) {
            return;
        }

        DetailItemView viewHolder = this.viewHolder;
        if (viewHolder == null) {
            return;
        }

        Article info = this.article;
        if (info == null || data == null || StringUtils.isEmpty(data.text)) {
            return;
        }

        if (replyComment == null) {
            commentManager.prependComment(data);
            info.commentCount++;

            viewHolder.pageViews.setSofaVisible(false);
            viewHolder.commentAdapter.notifyDataSetChanged();

            setArticleInfo(info);
            setSelectedPosition(1);
        } else {
            commentManager.insertReply(replyComment, data);
            info.commentCount++;
            viewHolder.pageViews.setSofaVisible(false);
            viewHolder.commentAdapter.notifyDataSetChanged();
            setArticleInfo(info);
        }
        replyComment = null;
    }

    @Override
    public void onDataChanged() {
        if (actionHandler != null) {
            actionHandler.refreshMenus();
        }
    }

    /**
     * Ignores results for any article other than the current one, compared by reference. Loaded
     * values are copied onto the shared article only when valid (counts of at least 0, non-empty
     * strings) and different, and infoChanged then triggers saving the stats.
     */
    void onArticleInfoLoaded(DetailArticleData data, Article request) {
        if (isDestroyed()) {
            return;
        }

        Article currentArticle = article;
        if (request == null || request != currentArticle) {
            // ignore if article has changed.
            return;
        }

        boolean infoChanged = false;

        if (data == null) {
            long gid = request != null ? request.groupId : 0;
            if (Logger.isDebug()) {
                ViewUtils.showToast(context, "load info failed: " + gid);
            }
        } else {
            if (Logger.isDebug()) {
                Logger.v("DetailActivity", "onArticleInfoLoaded " + data.groupId);
            }
            ArticleDetailView host = getDetailView();
            // insert to cache when we load a new one
            data.loadTime = System.currentTimeMillis();
            this.infoCache.put(data.groupId, data);

            DetailItemView viewHolder = this.viewHolder;

            // update current info object
            if (data.diggCount >= 0 && request.diggCount != data.diggCount) {
                request.diggCount = data.diggCount;
                infoChanged = true;
            }
            if (data.buryCount >= 0
                    && request.buryCount != data.buryCount) {
                request.buryCount = data.buryCount;
                infoChanged = true;
            }
            data.repostCount = -1;
            if (data.likeCount >= 0 && request.likeCount != data.likeCount) {
                request.likeCount = data.likeCount;
                infoChanged = true;
            }
            if (data.commentCount >= 0) {
                request.commentCount = data.commentCount;
            }

            if (request.userDigg != data.userDigg) {
                request.userDigg = data.userDigg;
                infoChanged = true;
            }
            if (request.userBury != data.userBury) {
                request.userBury = data.userBury;
                infoChanged = true;
            }

            // check updated share info
            if (!StringUtils.isEmpty(data.shareUrl)
                    && !data.shareUrl.equals(request.shareUrl)) {
                request.shareUrl = data.shareUrl;
                infoChanged = true;
            } else {
                // Unchanged share URL, display URL and title are nulled in the loaded data, so the
                // object passed to enqueueArticleStats holds only the changed strings.
                data.shareUrl = null;
            }

            if (!StringUtils.isEmpty(data.displayUrl)
                    && !data.displayUrl.equals(request.displayUrl)) {
                request.displayUrl = data.displayUrl;
                infoChanged = true;
            } else {
                data.displayUrl = null;
            }

            if (!StringUtils.isEmpty(data.displayTitle)
                    && !data.displayTitle.equals(request.displayTitle)) {
                request.displayTitle = data.displayTitle;
                infoChanged = true;
            } else {
                data.displayTitle = null;
            }

            // A comment ban forces the count to 0 and, after binding, shows the deleted state.
            if (data.commentBanned) {
                request.commentBanned = true;
                request.commentCount = 0;
            }

            if (data.deleted && !request.isDeleted) {
                request.isDeleted = true;
                infoChanged = true;
            }

            if (!data.deleted && request.isDeleted) {
                request.isDeleted = false;
                infoChanged = true;
            }

            // check toolbar type
            if (data.toolbarType != request.toolbarType) {
                // A new toolbar type switches the comment mode at once.
                request.toolbarType = data.toolbarType;
                updateCommentState();
                infoChanged = true;
            }

            // Stats are saved only when something changed and comments are not banned.
            if (infoChanged && !data.commentBanned) {
                ArticleDbHelper.getInstance(context).enqueueArticleStats(data);
            }

            setArticleInfo(request);

            // The view is bound only while this request is still the current article. A banned
            // article with a host shows the deleted state and stops here.
            if (viewHolder != null && article == request) {
                if (request.commentBanned) {
                    data.relatedArticles.clear();
                    viewHolder.pageViews.setSofaVisible(false);
                    if (host != null) {
                        host.showDeleted();
                        return;
                    }
                }
                viewHolder.pageViews.bind(data, relatedClickListener, this);
                // must be called after detail data is bound to ui.
                viewHolder.pageViews.refreshAd();
                viewHolder.pageViews.bindSubscribe(data.subscribeType > 0, data.subscribeSource);

                updateRelatedList(data);
            }
            this.viewHolder.commentAdapter.setArticle(this.article);
            this.viewHolder.commentAdapter.setLogExtra(buildAllJson());
        }
    }

    /**
     * Applies the comment mode from the toolbar type. Type 0 shows the comment wrapper and loads
     * comments when none are loaded or loading; types 1 and 2 hide the footer and wrapper and
     * clear the list. The host is then told the mode.
     */
    private void updateCommentState() {
        if (getArticle2() != null) {
            if (viewHolder == null) {
                return;
            }
            switch (getMenuState()) {
                case 0:
                    viewHolder.pageViews.setCommentWrapperVisibility(View.VISIBLE);
                    if (!commentManager.isLoading() && commentManager.isEmpty()) {
                        loadComments(article);
                    }
                    break;
                case 1:
                    viewHolder.bottomHolder.hide();
                    viewHolder.pageViews.setCommentWrapperVisibility(View.GONE);
                    viewHolder.commentAdapter.setCommentList((CommentList) null);
                    viewHolder.commentAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    viewHolder.pageViews.setCommentWrapperVisibility(View.GONE);
                    viewHolder.bottomHolder.hide();
                    viewHolder.commentAdapter.setCommentList((CommentList) null);
                    viewHolder.commentAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            ArticleDetailView host = getDetailView();
            if (host != null) {
                host.onCommentModeChanged(getMenuState());
            }
        }
    }

    private boolean isCommentDisabled() {
        return getMenuState() == 2;
    }

    private boolean isCommentHidden() {
        int menuState = getMenuState();
        return menuState == 1 || menuState == 2;
    }

    /**
     * An empty related list keeps the previous items, so a result without related articles does
     * not clear what later taps will save.
     */
    private void updateRelatedList(DetailArticleData data) {
        if (data != null) {
            List<RelatedArticle> list = data.relatedArticles;
            if (!list.isEmpty()) {
                relatedItems.clear();
                relatedItems.addAll(list);
            }
        }
    }

    /**
     * Saves the related articles as a feed state for list type 3 under the current article's
     * record key, with firstVisible set to the tapped index, and returns that key. It returns null
     * without an article or related items, or for an index below 0, as when the view is not a
     * child of the list.
     */
    private String buildItemIds(int curr) {
        String key = null;

        if (article == null || relatedItems.isEmpty() || curr < 0) {
            return key;
        }

        Article info = article;
        key = info.getRecordKey();

        List<CellRef> items = new ArrayList<CellRef>();
        for (RelatedArticle item : relatedItems) {
            items.add(new CellRef(null, 0L, item));
        }

        FeedListState state = new FeedListState();
        state.items = items;
        state.firstVisible = curr;

        userSettings.putFeedListState(state, 3, key);

        return key;
    }

    void replyToPendingComment() {
        if (viewHolder == null || article == null) {
            return;
        }
        Comment cmt = replyComment;
        Article info = article;

        // A pending reply that belongs to a different article is dropped.
        if (cmt == null || info.groupId != cmt.groupId) {
            replyComment = null;
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Comment ID", cmt.id);
        logEvent("Article Comment Click Reply", params, null, true);

        if (actionHandler != null) {
            actionHandler.setCommentVisible(true);
            String prev = "";
            // Replying to a reply pre-fills the composer with that comment's formatted text;
            // otherwise the composer starts empty.
            if (cmt.replyToCommentId > 0) {
                prev = cmt.formatText(spipeData);
            }
            actionHandler.bindArticle(prev, cmt.id, false);
        }
    }

    /**
     * Footer retry. It shows the loading footer, loads comments and tags the visible rows as
     * reused. It does nothing while comments are hidden, and only hides the footer when there is
     * no article.
     */
    final void refreshComments() {
        DetailItemView viewHolder = this.viewHolder;
        if (viewHolder == null) {
            return;
        }

        if (isCommentHidden()) {
            return;
        }

        Article info = article;
        if (info == null) {
            DetailBottomHolder holder = viewHolder.bottomHolder;
            holder.hide();
            return;
        }

        viewHolder.bottomHolder.showLoading();
        commentManager.loadComments().subscribe(loadCommentListener());

        if (!viewHolder.commentRequested) {
            viewHolder.commentRequested = true;
        }

        markItemsReused();
    }

    /**
     * Called when a comment load starts and when it finishes, so each row on screen carries
     * item_reuse_tag.
     */
    public void markItemsReused() {
        if (viewHolder == null || viewHolder.bottomListView == null) {
            return;
        }
        int count = viewHolder.bottomListView.getChildCount();
        for (int i = 0; i < count; ++i) {
            viewHolder.bottomListView.getChildAt(i).setTag(R.id.item_reuse_tag, Boolean.TRUE);
        }
    }

    private void checkHeaderState(DetailItemView viewHolder) {
        if (viewHolder != null && viewHolder.pageViews != null && !viewHolder.headerCollapsed && article == null) {
        }
    }

    /**
     * Track which related items are visible inside the host's visible range.
     */
    private void updateRelatedVisibility(DetailItemView viewHolder) {
        if (article != null && infoCache != null && infoCache.get(article.groupId) != null) {
            ArticleDetailView host = getDetailView();

            if (host == null) {
                return;
            }

            try {
                DetailArticleData data = infoCache.get(article.groupId);
                int count = viewHolder.pageViews.relatedNewsList.getChildCount();
                int[] location = new int[2];

                for (int i = 0; i < count; i++) {
                    // check host visible range
                    int[] hostLocation = host.getLocation();
                    int position = hostLocation[1] + hostLocation[2];
                    int height = host.getToolbarLocation()[1];

                    View child = viewHolder.pageViews.relatedNewsList.getChildAt(i);
                    child.getLocationOnScreen(location);

                    // Rows are matched to related articles by index. A mismatch throws, and the
                    // catch ends the pass.
                    String itemKey = data.relatedArticles.get(i).getRecordKey();
                    recordVisibility(itemKey, false);

                    if (!StringUtils.isEmpty(itemKey)) {
                        // An item counts as visible when its top is above the toolbar's top and
                        // below the host bound minus its height. For example, with bound 300,
                        // toolbar 1800 and a row 200 high, it is visible when 100 < top < 1800.
                        boolean visible = (location[1] < height)
                                && location[1] > position - child.getHeight();

                        // Only a change in visibility starts or stops stay tracking.
                        if (visible != commentVisibleMap.get(itemKey).booleanValue()) {
                            commentVisibleMap.remove(itemKey);
                            commentVisibleMap.put(itemKey, visible);

                            trackStay(itemKey, child.getTag(), visible);
                        }
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Shows the ad once it overlaps the host's visible range with a non-zero height. The show
     * event is sent and adShown set only when the ad is ready, so later scrolls retry until then.
     */
    private void checkAdVisibility(DetailItemView viewHolder) {
        if (viewHolder.pageViews != null && !viewHolder.adShown) {
            ArticleDetailView host = getDetailView();

            if (host == null) {
                return;
            }

            int[] hostLocation = host.getLocation();
            int top = hostLocation[1];
            int position = hostLocation[2] + top;
            int height = host.getToolbarLocation()[1];

            ArticleDetailPanel pageViews = viewHolder.pageViews;
            View child = viewHolder.pageViews.adHolder;

            int[] location = new int[2];
            child.getLocationOnScreen(location);

            boolean isVisible = location[1] < height
                    && location[1] + child.getHeight() > position;

            if (isVisible && child.getHeight() > 0) {
                if (!pageViews.isAdShown()) {
                    pageViews.showAdView();
                }
                if (pageViews.isAdReady()) {
                    pageViews.sendAdShowEvent();
                    viewHolder.adShown = true;
                }
            }
        }
    }

    /**
     * Becoming visible stores the start time; becoming hidden adds the elapsed ms. For example, an
     * item shown at 2,000 ms and hidden at 9,000 ms adds 7,000 to its total.
     */
    private void trackStay(String itemId, Object payload, boolean isVisible) {
        if (isVisible) {
            if (stayTimeMap.containsKey(itemId)) {
                stayTimeMap.get(itemId).itemId = System.currentTimeMillis();
            } else {
                TaggedIds ids = new TaggedIds();
                ids.itemId = System.currentTimeMillis();
                ids.groupId = 0;
                ids.payload = payload;

                stayTimeMap.put(itemId, ids);
            }
        } else if (stayTimeMap.containsKey(itemId)) {
            TaggedIds ids = stayTimeMap.get(itemId);
            ids.groupId += (System.currentTimeMillis() - ids.itemId);
            ids.itemId = 0;
        }
    }

    /**
     * Seeds a key as not visible only once, so later calls never reset a stored state.
     */
    private void recordVisibility(String itemId, boolean isVisible) {
        if (!TextUtils.isEmpty(itemId) && !commentVisibleMap.containsKey(itemId)) {
            commentVisibleMap.put(itemId, isVisible);
        }
    }

    /**
     * After a comment load, the footer is hidden, the list redrawn and the new rows tagged.
     */
    private BaseSubscriber<CommentResult> loadCommentListener() {
        return new BaseSubscriber<CommentResult>() {
            @Override
            public void onNext(CommentResult result) {
                if (viewHolder == null) {
                    return;
                }
                viewHolder.bottomHolder.hide();
                viewHolder.commentAdapter.notifyDataSetChanged();
                markItemsReused();
            }
        };
    }

    /**
     * Redraws the list after more replies load.
     */
    private BaseSubscriber<CommentResult> replyCommentListener() {
        return new BaseSubscriber<CommentResult>() {
            @Override
            public void onNext(CommentResult result) {
                if (viewHolder != null) {
                    viewHolder.commentAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * load comment list
     *
     * @param info article whose comments are loaded
     */
    void loadComments(Article info) {
        // Skipped when there is no article or when the comment mode hides comments.
        if (info != null && !isCommentHidden()) {
            commentManager.loadComments().subscribe(loadCommentListener());
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages are ignored without a ready view. actionHandler gets the first chance; the two
        // report results it does not handle show a success or failure tip.
        if (!isViewReady()) {
            return;
        }
        if (actionHandler != null && actionHandler.handleMessage(msg)) {
            return;
        }
        boolean isNightMode = ThemeManager.getInstance().nightMode;
        switch (msg.what) {
            case 10001:
                showPopupTip(ThemeColors.getResId(R.drawable.ic_toast_post_ok, isNightMode), R.string.toast_report_ok);
                break;
            case 10002:
                showPopupTip(ThemeColors.getResId(R.drawable.ic_toast_post_fail, isNightMode), R.string.toast_report_fail);
                break;
            default:
                break;
        }
    }

    public void setNightMode(boolean nightMode) {
        userSettings.setNightMode(nightMode);
        refreshNightMode();
    }

    void setSelectedPosition(int position) {
        DetailItemView viewHolder = this.viewHolder;
        if (viewHolder != null) {
            viewHolder.bottomListView.setSelection(position);
        }
    }

    /**
     * show/hide comment layer
     */
    void toggleCommentLayer() {
        // The adapter is disabled while the 300 ms slide runs and re-enabled when it ends. Showing
        // slides in from one width to the right; hiding slides out the same way and sets GONE only
        // after the animation. Nothing happens when comments are disabled (mode 2).
        if (isDestroyed()) {
            return;
        }

        final DetailItemView viewHolder = this.viewHolder;
        if (viewHolder == null) {
            return;
        }

        if (isCommentDisabled()) {
            // do not toggle if comments are disabled for the current article
            return;
        }

        if (viewHolder.commentAdapter.enabled) {
            viewHolder.commentAdapter.enabled = false;
        }

        if (viewHolder.commentLayout.getVisibility() != View.VISIBLE) {
            ViewUtils.setVisibility(viewHolder.commentLayout, View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    viewHolder.commentAdapter.enabled = true;
                }

            });
            viewHolder.commentLayout.startAnimation(animation);
        } else {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    ViewUtils.setVisibility(viewHolder.commentLayout, View.GONE);
                    viewHolder.commentAdapter.enabled = true;
                }
            });
            viewHolder.commentLayout.startAnimation(animation);
        }
    }

    @Override
    public long getPosition() {
        return groupIdCache;
    }

    public void showReplyEditor() {
        if (actionHandler != null) {
            actionHandler.toggleDislike();
        }
    }

    public void report() {
        Article current = getArticle2();

        if (current != null) {
            logEvent("Article Report", null, null, true);
            openReport();
        }
    }

    @Override
    public void refreshUi() {
        Article a = getArticle2();
        if (!menuTipShown) {
            menuTipShown = true;
            String toast = "";
            switch (a.getToolbarType()) {
                case 1:
                    toast = "no_comments_mode";
                    break;
                default:
                    break;
            }
            if (StringUtils.isEmpty(toast)) {
            }
        }
    }

    /**
     * toggle favorite state
     */
    public void toggleFavorite() {
        // Flips article.hasVideo, which this method and onFavorClick use as the saved state, and
        // adjusts repostCount as the saved count, never below 0. It then sets
        // FavoriteFragment.fromDetail and sends action 4 to save or 5 to unsave; a save passes the
        // bound platforms, or null when none are bound.
        List<PlatformItem> noPlatforms = null;
        Article article = this.article;
        if (article != null) {
            long adId = this.groupIdCache;
            article.hasVideo = !article.hasVideo;
            setArticleInfo(article);
            boolean isNightMode = ThemeManager.getInstance().nightMode;
            int type;
            if (article.hasVideo) {
                showPopupTip(ThemeColors.getResId(R.drawable.doneicon_popup_textpage, isNightMode),
                        R.string.action_forall_saved);
                article.repostCount++;
                type = 4;
                FavoriteFragment.fromDetail = true;
                logEvent("Article Favorite", null, null, true);
            } else {
                article.repostCount--;
                if (article.repostCount < 0) {
                    article.repostCount = 0;
                }
                FavoriteFragment.fromDetail = false;
                logEvent("Article Unfavorite", null, null, true);
                type = 5;
            }
            userSettings.setFavoriteTime(System.currentTimeMillis());

            List<PlatformItem> platformItems = spipeData.getBoundPlatforms();

            if (article.hasVideo) {
                batchActionManager.sendAction(type, article, adId, !platformItems.isEmpty() ? platformItems : noPlatforms);
            } else {
                batchActionManager.sendAction(type, article, adId);
            }
        }
    }

    public void writeComment() {
        logEvent("Article Write Comment", null, null, true);

        // The event is logged even when no composer can open.
        if (getArticle2() != null && actionHandler != null) {
            actionHandler.bindArticle("", 0L, true);
        }
    }

    /**
     * The dismiss listener clears dialogRef only when it points at the dialog being dismissed.
     */
    public void showMenu() {
        if (isViewReady()) {
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dlg) {
                    if (dialogRef != null && dlg == dialogRef.get()) {
                        dialogRef.clear();
                    }
                }
            };
            DetailMoreDialog menuDlg = new DetailMoreDialog(getActivity(), new GalleryDetailFragment$11(this),
                    DetailSource.DETAIL_MENU, null);
            menuDlg.setOnDismissListener(dismissListener);
            menuDlg.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            menuDlg.show();
        }
    }

    @Override
    public void onReply(Comment comment) {
        if (isViewReady() && comment != null) {
            this.replyComment = comment;
            replyToPendingComment();
        }
    }

    @Override
    public void onDelete(final Comment comment) {
        // Only the current user's own comments can be deleted, and only after confirmation.
        if (comment != null && userSettings.isCurrentUser(comment.userId)) {
            CommentDeleteManager.getInstance(context).showDeleteConfirm(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteComment(comment);
                }
            });
        }
    }

    @Override
    public void onViewMore(Comment comment) {
        // More replies load only for comments that are replies (replyToCommentId > 0).
        if (comment != null && comment.replyToCommentId > 0) {
            commentManager.loadReplies(article.groupId, article.itemId, comment.replyToCommentId)
                    .subscribe(replyCommentListener());
        }
    }

    /**
     * Removes the comment locally and lowers the count, showing the sofa prompt at 0 or below. It
     * then updates the host and passes the comment id to CommentDeleteManager.
     */
    private void deleteComment(Comment comment) {
        if (comment == null) {
            return;
        }
        DetailItemView viewHolder = this.viewHolder;
        if (viewHolder == null) {
            return;
        }
        if (commentManager.removeComment(comment)) {
            viewHolder.commentAdapter.notifyDataSetChanged();
        }
        Article info = getArticle2();
        if (info != null) {
            info.commentCount--;
            if (this.viewHolder != null && info.commentCount <= 0) {
                this.viewHolder.pageViews.setSofaVisible(true);
            }
        }
        ArticleDetailView host = getDetailView();
        if (host != null) {
            host.onArticleUpdated(info);
        }
        CommentDeleteManager.getInstance(context).deleteComment(comment.id);
    }

    /**
     * Type 1 (comment) and type 2 (favorite) each show a permission dialog only when the user is
     * logged out and its own rate key (5 and 4) allows it. The time is then recorded and the key
     * marked as shown.
     */
    private void showLoginPrompt(final Context context, int type) {
        if (type == 1) {
            if (!spipeData.isLoggedIn() && userSettings.canShowLoginDialog(5)) {
                showPermissionDialog(context, type, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SpipeData.showBindDialog(getActivity(), true, true);
                    }
                });
                userSettings.setLastLoginDialogTime(System.currentTimeMillis());
                userSettings.markLoginDialogShown(5);
            }
        } else if (type == 2 && !spipeData.isLoggedIn() && userSettings.canShowLoginDialog(4)) {
            showPermissionDialog(context, type, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context instanceof Activity) {
                        SpipeData.showBindDialog((Activity) context, true, true);
                    }
                }
            });
            userSettings.setLastLoginDialogTime(System.currentTimeMillis());
            userSettings.markLoginDialogShown(4);
        }
    }

    /**
     * Builds the dialog content for the type; unknown types show nothing, and the view is checked
     * again just before showing.
     */
    private void showPermissionDialog(Context context, int type, View.OnClickListener listener) {
        if (!isViewReady()) {
            return;
        }
        PermissionDialog dialog = null;
        if (type == 1) {
            dialog = new PermissionDialog(context);
            dialog.setContent(R.drawable.comments_picture_android, R.string.permision_login_dlg_title_comment,
                    R.string.permision_login_dlg_text_comment);
            dialog.setButton(R.string.permision_login_dlg_positive_btn_comment, listener);
        } else if (type == 2) {
            dialog = new PermissionDialog(context);
            dialog.setContent(R.drawable.collection_picture_android, R.string.permision_login_dlg_title_faver,
                    R.string.permision_login_dlg_text_faver);
            dialog.setButton(R.string.permision_login_dlg_positive_btn, listener);
        }
        if (dialog != null && context != null && isViewReady()) {
            dialog.show();
        }
    }

    private void repost() {
        Article current = getArticle2();
        if (articleActionHelper != null && current != null) {
            articleActionHelper.showDetailShareDialog(current, groupIdCache, true);
        }
    }

    /**
     * Shows "n/total" followed by the page caption, with the part from "/" to the end at 14 sp.
     * For example, position 2 of 10 gives "3/10" with "/10" resized. The caption's scroll is reset
     * to the top.
     */
    private void updatePageIndicatorText(int position) {
        if (viewHolder != null && viewHolder.viewPager != null && pagerAdapter != null) {
            ImageItem page = pagerAdapter.getItem(position);
            int total = pagerAdapter.getCount();
            String indicator = String.valueOf(position + 1) + "/" + String.valueOf(total);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            int start = indicator.indexOf("/");
            int end = indicator.length();
            builder.append(indicator);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0F, getResources().getDisplayMetrics());
            builder.setSpan(new AbsoluteSizeSpan(size, false), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ").append(page.description);
            viewHolder.descriptionView.setScrollY(0);
            viewHolder.descriptionView.setText(builder, TextView.BufferType.SPANNABLE);
        }
    }
}
