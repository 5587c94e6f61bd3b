/*
 * Shows a video article inside a host ArticleDetailView as one ListView: its headers hold the
 * video player area and two article info panels, and its rows are comments. onCreateView reads the
 * article from the host, then builds loaders and views in the order initView, initData,
 * initDetailViews; the first onResume binds the article, picks a player delegate, starts playback
 * and loads detail info and comments. Detail info from the server is merged into the shared
 * Article in onArticleInfoLoaded, while digg, bury, favorite, comment and subscribe actions change
 * it locally and send requests. Three stay timers (page, natant and per related item) are flushed
 * as analytics events on pause and when switchToArticle replaces the current article.
 */
package com.ss.android.application.article.detail.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleDbHelper;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.app.splash.SplashAdActivity;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.ArticleListUtils;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.cell.CellType;
import com.ss.android.application.article.cell.CountFormatter;
import com.ss.android.application.article.cell.ItemKey;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.application.article.comment.CommentActionListener;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentDeleteManager;
import com.ss.android.application.article.comment.OnDiggAnimationListener;
import com.ss.android.application.article.comment.CommentList;
import com.ss.android.application.article.comment.CommentPresenter;
import com.ss.android.application.article.comment.CommentResult;
import com.ss.android.application.article.detail.ArticleCommentView;
import com.ss.android.application.article.detail.ArticleDetailPanel;
import com.ss.android.application.article.detail.ArticleDetailView;
import com.ss.android.application.article.detail.ArticleItemViewHolder;
import com.ss.android.application.article.detail.DetailActionManager;
import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.application.article.detail.DetailContentFragment;
import com.ss.android.application.article.detail.DetailDataProvider;
import com.ss.android.application.article.detail.DetailPageInfo;
import com.ss.android.application.article.detail.DetailViewState;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.NewVideoDetailActivity;
import com.ss.android.application.article.detail.PermissionDialog;
import com.ss.android.application.article.detail.RelatedArticle;
import com.ss.android.application.article.detail.VideoCardViewHolder;
import com.ss.android.application.article.favor.FavoriteFragment;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.feed.FeedListState;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.CommentSubmitter;
import com.ss.android.application.article.subscribe.SubscribeListener;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.video.FullscreenListener;
import com.ss.android.application.article.video.VideoPlayerManager;
import com.ss.android.application.article.video.YouTubeVideoController;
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
import com.ss.android.framework.common.DataHelper;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.async.loader.CachedLoader;
import com.ss.android.framework.async.loader.LoaderCallbacks;
import com.ss.android.framework.impression.ImpressionListAdapter;
import com.ss.android.framework.impression.ImpressionRecorder;
import com.ss.android.framework.impression.ImpressionTracker;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.connection.NetworkStateMonitor;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.base.SwipeOverlayFrameLayout;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.popup.PopupTip;
import com.ss.android.uilib.popup.PopupTipHost;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.compat.WebViewCompat;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import rx.Subscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailFragment extends BaseFragment implements EventCallback, CommentActionListener, DetailContentFragment, ArticleCommentView, DetailDataProvider, FullscreenListener, SubscribeListener, MessageCallback, PopupTipHost {
    /**
     * Mirrors DetailActionManager.useToolbarMenu; when true, onOptionsItemSelected routes the menu
     * items here and onPrepareOptionsMenu refreshes the menus.
     */
    static final boolean DEBUG_MODE = DetailActionManager.useToolbarMenu;
    protected SpipeData appConfig;
    FrameLayout customViewLayout;
    protected DataHelper bitmapCache;
    protected ImageManager imageCache;
    String mSessionId;
    protected Context mContext;
    protected LayoutInflater mInflater;
    ImageManager imageManager;
    LargeImageLoader largeImageLoader;
    int mImageWidth;
    public ArticleShareHelper mArticleHelper;
    int mVideoHeight;
    CommentPresenter mCommentManager;
    private SwipeOverlayFrameLayout mSwipeOverlay;
    /**
     * Held weakly so the fragment never keeps the host view alive; getDetailView returns null once
     * it is cleared, and most callers check for that before using it.
     */
    private WeakReference<ArticleDetailView> mHostRef;
    VideoPlayerManager mVideoController;
    int imageHeight;
    int listWidth;
    int listHeight;
    ImageLoader detailImageLoader;
    ImageLoader listImageLoader;
    int mDisplayMode;
    float mDensity;
    /**
     * Detail info keyed by group id; loadArticleInfoIfNeeded uses each entry's loadTime to decide
     * whether to fetch again, and checkRelatedVisibility reads the related article keys from it.
     */
    LruMap2<DetailArticleData> mDetailCache;
    boolean mShowAuthor;
    int mBgColorRes;

    String mDeletedHtml;
    String mDeletedTitle;
    protected boolean adEnabled;
    CachedLoader<String, Article, String, Void, DetailArticleData> mArticleLoader;
    LoaderCallbacks<String, Article, String, Void, DetailArticleData> mArticleLoaderListener;
    final View.OnClickListener mOnClickListener;
    final Map<String, DetailLoadState> mPlugins;
    DetailViewState mDetailViews;
    private final MessageHandler mDetailListener;
    DetailActionManager mDetailActions;
    private ImageConfig mAdBannerLoader;
    private ImageLoader mProgressLoader;

    private int contentWidth;
    private NetworkStateMonitor mNetworkMonitor;
    /**
     * Natant stay timer: mStayStart is the start in ms, or 0 when not timing, and mStayAccum sums
     * the finished intervals until sendNatantStayEvent reports and zeroes it.
     */
    private long mStayStart;
    private long mStayAccum;
    /**
     * Last known on-screen state per related item key; only a change from this value calls
     * updateRelatedStay, so a scroll that keeps an item visible does not restart its timer.
     */
    private Map<String, Boolean> mLineVisibility;
    /**
     * Per related item key, startTime is when it last became visible (0 while hidden) and endTime
     * is the total visible ms so far, not a timestamp.
     */
    private Map<String, DetailCacheEntry> mStayMap;
    private boolean mDeletedShown;
    final long mMaxStayMillis;
    /**
     * Page stay timer: mStartTime of 0 means not running; mStaySession records which group the
     * time belongs to, so onPause only reports it when that group is still the current article's.
     */
    long mStartTime;
    ItemKey mStaySession;
    long mStayOffset;
    boolean mViewSingleId;
    boolean mIsLoading;
    long mAggregateId;
    String mLogExtra;
    long mGroupId;
    long mItemId;
    int mAggrType;
    int mDetailType;
    DetailPageInfo mDetailExtra;
    Article mArticle;
    List<RelatedArticle> mRelatedItems;
    int mLoadCount;
    boolean mNightMode;
    String mCategory;
    AppData mSettings;
    Resources mResources;
    ArticleDbHelper mAppCache;
    View mRootView;
    PopupTip mToast;
    DiggBuryPresenter mBatchAction;
    CommentSubmitter mRelatedLoader;
    protected int mVideoPlayTime;
    protected boolean mVideoContinue;
    boolean mFirstResume;
    protected boolean mJumpToComment;
    protected String mSourceJson;
    /**
     * Read from the "stay_tt" argument; a value of 0 makes tryGoBack return to the task that
     * opened this page instead of starting the app's launch intent.
     */
    protected int mStayTt;
    protected long mCommentGroupId;
    protected long mCommentItemId;
    /**
     * Latch so the jump to comments requested by arguments happens on the first matching bind
     * only.
     */
    boolean commentJumped;
    boolean paused;
    boolean loginPending;
    protected boolean mFromNotification;
    protected boolean mHwAcceleration;
    protected int mPreviousTaskId;
    protected String mPreviousTaskIntent;
    boolean mShowAdBanner;
    /**
     * Set by onActivityResult on a repeat bind error; the next onResume then shows the bind dialog
     * instead of starting SplashAdActivity, and clears it.
     */
    private boolean authResult;
    /**
     * True only when opened from a notification; onResume passes it to SplashAdActivity.start once
     * and then clears it, so later resumes pass false.
     */
    private boolean showSplashAdFlag;
    /**
     * Comment being replied to; onCommentClicked inserts the next submitted comment under it and
     * clears it, and replyToPendingComment drops it when it belongs to another group.
     */
    private Comment mPendingReply;


    /**
     * Only plain defaults and listener objects are set here; everything that needs a Context or
     * views is created in onCreateView, because the fragment has no activity yet.
     */
    public VideoDetailFragment()
    {
        mMaxStayMillis = 600000L;
        mStartTime = 0L;
        mStayOffset = 0L;
        mIsLoading = false;
        mRelatedItems = new ArrayList();
        mLoadCount = 0;
        mNightMode = false;
        mVideoPlayTime = 0;
        mVideoContinue = false;
        mFirstResume = true;
        mJumpToComment = false;
        mSourceJson = null;
        mStayTt = 1;
        mCommentGroupId = 0L;
        mCommentItemId = 0L;
        commentJumped = false;
        paused = false;
        mFromNotification = false;
        mHwAcceleration = false;
        mPreviousTaskId = -1;
        mPreviousTaskIntent = null;
        authResult = false;
        showSplashAdFlag = false;
        mShowAdBanner = true;
        mDetailListener = new MessageHandler(this);
        mStayStart = 0L;
        mStayAccum = 0L;
        mPendingReply = null;
        mDeletedHtml = "";
        mArticleLoaderListener = new VideoDetailFragment$1(this);
        mOnClickListener = new VideoDetailFragment$12(this);
        mLineVisibility = new HashMap<>();
        mStayMap = new HashMap<>();
        mDeletedShown = false;
        mPlugins = new HashMap<>();
    }

    public ItemKey getItem() {
        return getArticle();
    }

    /**
     * Builds the detail intent: NewDetailActivity by default, switched to NewVideoDetailActivity
     * when the detail type is a video type. Log extra and detail source are added only when
     * non-empty, so receivers see them as absent rather than blank.
     */
    public static void openDetail(Context context, long groupId, long itemId, int aggrType, int detailType,
            String logExtra, String detailSource, String relatedKey) {
        Intent intent = new Intent(context, NewDetailActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("item_id", itemId);
        intent.putExtra("aggr_type", aggrType);
        intent.putExtra("detail_type", detailType);
        intent.putExtra("related_key", relatedKey);
        intent.putExtra("list_type", 3);
        if (ArticleListUtils.isVideoArticleType(detailType)) {
            intent.setClass(context, NewVideoDetailActivity.class);
        }
        if (!(context instanceof Activity)) {
            // A new task is required when starting an activity from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!StringUtils.isEmpty(logExtra)) {
            intent.putExtra("log_extra", logExtra);
        }
        if (!StringUtils.isEmpty(detailSource)) {
            intent.putExtra("detail_source", detailSource);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean interceptBack() {
        return false;
    }

    @Override
    public boolean handleExitTask() {
        return false;
    }

    public void onFontSizeChanged() {}

    @Override
    public void onScrollStart() {}

    @Override
    public void onScrollEnd() {}

    @Override
    public void onWriteCommentClick() {
        writeComment();
    }

    @Override
    public void onCommentClick() {
        showComments();
    }

    @Override
    public void onFavorClick() {
        toggleFavor();
        // Checked after toggleFavor, so hasVideo here is the new state: the login prompt of type 2
        // appears only when the article has just been marked, not when unmarked.
        if (!mSettings.isLoginDialogDisabled() && mArticle != null && mArticle.hasVideo) {
            showLoginDialogIfNeeded(mContext, 2);
        }
    }

    @Override
    public void onShareClick() {
        share();
    }

    @Override
    public void setDetailView(ArticleDetailView detailView) {
        mHostRef = new WeakReference<>(detailView);
    }

    @Override
    public boolean onBackPressed() {
        return handleBackPressed();
    }

    @Override
    public void onHostActivityResult(int requestCode, int resultCode, Intent data) {
        if (mDetailActions != null) {
            mDetailActions.onActivityResult(requestCode, resultCode, data);
        }
    }

    public ArticleDetailView getDetailView() {
        return mHostRef != null ? mHostRef.get() : null;
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        updateToolbarForFullscreen(fullscreen);
    }

    /**
     * The host must have called setDetailView with an article-bearing view before this runs, or
     * parseArguments fails and the activity is finished with no view returned. contentWidth is
     * computed before initView because mProgressLoader uses it; initView also creates
     * mRelatedLoader, which ArticleShareHelper needs below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        mRootView = inflater.inflate(R.layout.video_detail_fragment, group, false);
        mSettings = AppData.getInstance();
        mContext = getActivity();
        mVideoController = VideoPlayerManager.getInstance();
        mNetworkMonitor = new NetworkStateMonitor(mContext);
        mBatchAction = new DiggBuryPresenter(mContext, mSettings, null, null);
        mDetailActions = new DetailActionManager((BaseActivity) getActivity(), CellType.ARTICLE, mDetailListener,
                mBatchAction, this, this);
        mResources = mContext.getResources();
        appConfig = SpipeData.getInstance();
        // Starting from false means the first checkNightMode in onResume applies the night theme
        // if the app is already in night mode.
        mNightMode = false;
        mFirstResume = true;
        mAppCache = ArticleDbHelper.getInstance(mContext);
        View view;
        if (!parseArguments()) {
            getActivity().finish();
            view = null;
        } else {
            if (!mHwAcceleration) {
                mHwAcceleration = mSettings.isHwAccelerationDisabled();
            }
            if (mFromNotification) {
                showSplashAdFlag = true;
            }
            contentWidth = getResources().getDisplayMetrics().widthPixels
                    - getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_left)
                    - getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_right);
            initView();
            initData();
            initDetailViews(mRootView);
            mArticleHelper = new ArticleShareHelper((BaseActivity) getActivity(), mBatchAction, mRelatedLoader,
                    mDetailActions, 200);
            mArticleHelper.setEventListener(this);
            SubscribeManager.getInstance().addListener(this);
            view = mRootView;
        }
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        try {
            super.onPrepareOptionsMenu(menu);
            if (DEBUG_MODE && mDetailActions != null) {
                Article article = getArticle();
                // Any exception while refreshing the menu is swallowed so menu preparation never
                // fails.
                if (article != null && article.isDeleted) {}
                onDataChanged();
            }
        } catch (Exception e) {}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (!DEBUG_MODE) {
            handled = super.onOptionsItemSelected(item);
        } else {
            int itemId = item.getItemId();
            if (itemId == R.id.menu_write) {
                if (mDetailActions != null) {
                    mDetailActions.bindArticle(null, 0L, true);
                }
            } else if (itemId == R.id.menu_comment) {
                showComments();
            } else if (itemId == R.id.menu_repost) {
                share();
            } else if (itemId == R.id.menu_dislike) {
                if (mDetailActions != null) {
                    mDetailActions.toggleDislike();
                }
            } else if (itemId == R.id.menu_report) {
                report();
            } else if (itemId == R.id.menu_garbage) {
                if (mDetailActions != null) {
                    mDetailActions.reportArticle();
                }
            } else if (itemId == R.id.menu_favor) {
                toggleFavor();
            } else {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }

    /**
     * Returns false when there are no arguments or the host gives no article, which makes
     * onCreateView finish the activity. Ids and types come from the host's Article, not from
     * arguments; arguments only add flags, log extra, source json, video resume state and, when
     * "stay_tt" is 0, the previous task to return to.
     */
    boolean parseArguments() {
        boolean parsed = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArticleDetailView detailView = getDetailView();
            if (detailView != null && detailView.getArticle() != null) {
                mArticle = detailView.getArticle();
                mDetailExtra = detailView.getPageInfo();
                mHwAcceleration = arguments.getBoolean("bundle_no_hw_acceleration", false);
                mFromNotification = arguments.getBoolean("from_notification", false);
                mCategory = arguments.getString("category");
                boolean viewComments = arguments.getBoolean("view_comments", false);
                mJumpToComment = arguments.getBoolean("is_jump_comment", false);
                if (arguments.containsKey("stay_tt")) {
                    mStayTt = arguments.getInt("stay_tt");
                    if (mStayTt == 0) {
                        mPreviousTaskId = arguments.getInt("previous_task_id");
                        mPreviousTaskIntent = arguments.getString("previous_task_intent");
                    }
                }
                mLogExtra = arguments.getString("log_extra");
                mViewSingleId = arguments.getBoolean("view_single_id", false);
                mGroupId = mArticle.groupId;
                mItemId = mArticle.itemId;
                mAggrType = mArticle.aggrType;
                mDetailType = mArticle.detailType;
                // Runs after mDetailType is copied so it can override it with 6 when the article
                // is a YouTube video and the player reports itself unavailable.
                checkDetailType();
                // "view_comments" records the article's group and its comment id, which
                // bindArticle later matches to jump to the comment list once.
                if (viewComments && mArticle != null) {
                    mCommentGroupId = mArticle.groupId;
                    if (mArticle.comment != null) {
                        mCommentItemId = mArticle.comment.id;
                    }
                }
                if (arguments.containsKey("detail_source")) {
                    mSourceJson = arguments.getString("detail_source");
                }
                mVideoPlayTime = arguments.getInt("video_play_time");
                mVideoContinue = arguments.getBoolean("video_continue", false);
                parsed = true;
            }
        }
        return parsed;
    }

    /**
     * computeVideoHeight needs mContext, set earlier in onCreateView. The row image width is a
     * third of the screen minus padding, raised to the item width and capped at the max width; for
     * example a 1080 px screen with 60 px padding gives 340 px, and the height keeps the
     * item_image_height to item_image_width ratio.
     */
    protected void initView() {
        computeVideoHeight(mArticle);
        mIsLoading = false;
        mDetailActions.setListener(this);
        mRelatedLoader = new CommentSubmitter(mContext, this, mSettings, false);
        mLoadCount++;
        mShowAdBanner = mSettings.isShowAdBanner();
        boolean nightMode = ThemeManager.getInstance().nightMode;
        customViewLayout = (FrameLayout) mRootView.findViewById(R.id.customview_layout);
        mSwipeOverlay = (SwipeOverlayFrameLayout) mRootView.findViewById(R.id.swipe_overlay);
        mSwipeOverlay.setOnSwipeListener(new VideoDetailFragment$17(this));
        mRootView.setBackgroundResource(ThemeColors.getThemedResource(R.color.activity_bg_color, nightMode));
        Resources resources = getResources();
        int bannerSize = resources.getDimensionPixelSize(R.dimen.detail_ad_banner_img_size);
        int bannerCorner = resources.getDimensionPixelSize(R.dimen.detail_ad_banner_img_corner);
        bitmapCache = new DataHelper();
        imageCache = new ImageManager(mContext);
        mAdBannerLoader = new ImageConfig(R.drawable.detail_ad_banner_img_bg, bitmapCache, imageCache, bannerSize, false,
                bannerCorner, false);
        mProgressLoader = new ImageLoader(mContext, bitmapCache, 4, 8, 2, imageCache, contentWidth, 2000,
                R.drawable.clip_progress_listpage);
        int maxImageWidth = resources.getDimensionPixelSize(R.dimen.item_image_max_width);
        int itemImageHeight = resources.getDimensionPixelSize(R.dimen.item_image_height);
        int itemImageWidth = resources.getDimensionPixelSize(R.dimen.item_image_width);
        int widthPixels = resources.getDisplayMetrics().widthPixels;
        int imagePadding = resources.getDimensionPixelOffset(R.dimen.item_image_total_padding);
        int adPadding = resources.getDimensionPixelOffset(R.dimen.item_ad_total_padding);
        int width = (widthPixels - imagePadding) / 3;
        if (width < itemImageWidth) {
            width = itemImageWidth;
        }
        mImageWidth = width <= maxImageWidth ? width : maxImageWidth;
        imageHeight = mImageWidth * itemImageHeight / itemImageWidth;
        listWidth = widthPixels - adPadding;
        // Detail images use a square box as wide as the screen minus the ad padding.
        listHeight = listWidth;
        listImageLoader = new ImageLoader(mContext, bitmapCache, 16, 20, 2, imageCache, mImageWidth, imageHeight);
        detailImageLoader = new ImageLoader(mContext, bitmapCache, 4, 8, 2, imageCache, listWidth, listHeight,
                R.drawable.clip_progress_listpage);
    }

    public Article getArticle() {
        return mArticle;
    }

    public boolean handleBackPressed() {
        return tryGoBack();
    }

    /**
     * Leaving fullscreen video takes priority over any navigation. Only single-id pages do more:
     * as task root with stay_tt not 0 they restart the app's launch intent with "quick_launch";
     * with stay_tt 0 they restart the saved previous task intent. Returning false lets the host
     * perform the normal back action.
     */
    public boolean tryGoBack() {
        if (mVideoController.exitFullscreen()) {
            return true;
        }
        boolean handled = false;
        if (mViewSingleId) {
            boolean backToPreviousTask = mStayTt == 0;
            Intent intent;
            if (getActivity().isTaskRoot() && !backToPreviousTask) {
                intent = AppUtils.getLaunchIntentForPackage(mContext, mContext.getPackageName());
            } else {
                intent = null;
            }
            if (intent != null) {
                getActivity().finish();
                if (mSettings != null) {
                    mSettings.setQuickLaunchTime(System.currentTimeMillis());
                }
                intent.putExtra("quick_launch", true);
                startActivity(intent);
                handled = true;
            } else if (backToPreviousTask && mPreviousTaskId > 0 && !StringUtils.isEmpty(mPreviousTaskIntent)) {
                try {
                    // Any failure to read recent tasks or parse the saved intent is swallowed and
                    // the method returns false.
                    List<ActivityManager.RecentTaskInfo> recentTasks = ((ActivityManager) mContext
                            .getSystemService(Context.ACTIVITY_SERVICE)).getRecentTasks(2, 2);
                    ActivityManager.RecentTaskInfo info;
                    if (recentTasks != null && recentTasks.size() > 1) {
                        info = recentTasks.get(1);
                    } else {
                        info = null;
                    }
                    // Only go back when the task right below is the one that opened this page
                    if (info != null && info.id == mPreviousTaskId) {
                        getActivity().finish();
                        try {
                            startActivity(Intent.parseUri(mPreviousTaskIntent, 1));
                            handled = true;
                        } catch (Exception e) {}
                    }
                } catch (Exception e) {}
            }
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1003 toggles the comment panel; other results go to the base fragment.
        if (PlatformBinder.isRepeatBindError(requestCode, resultCode, data)) {
            authResult = true;
        } else if (requestCode == 1003) {
            mDetailActions.toggleCommentPanel();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The detail views are captured before super.onResume. Only the first resume sends the enter
     * event and binds the article; later resumes clear the related feed state that saveRelatedFeed
     * stored under list type 3 and this article's record key.
     */
    @Override
    public void onResume() {
        if (mNetworkMonitor != null) {
            mNetworkMonitor.refresh();
        }
        DetailViewState detailViews = mDetailViews;
        super.onResume();
        mSessionId = mSettings.getSessionId();
        if (mFirstResume) {
            mFirstResume = false;
            sendEvent("Article Detail Enter", null, null, true);
            bindArticle();
        } else if (!mSettings.getFeedListState(3, mArticle.getRecordKey()).items.isEmpty()) {
            mSettings.clearFeedListState(3, mArticle.getRecordKey());
        }
        checkNightMode();
        mDisplayMode = mSettings.getImageMode();
        if (mArticleLoader != null) {
            mArticleLoader.resume();
        }
        if (largeImageLoader != null) {
            largeImageLoader.resume();
        }
        if (listImageLoader != null) {
            listImageLoader.resume();
        }
        if (detailImageLoader != null) {
            detailImageLoader.resume();
        }
        if (detailViews != null) {
            detailViews.commentAdapter.onResume();
        }
        if (mProgressLoader != null) {
            mProgressLoader.resume();
        }
        Article article = mArticle;
        long aggregateId = mAggregateId;
        // The page stay timer restarts only when the video header has been shown (visible), tying
        // the time to the current article's group and mAggregateId.
        if (article != null && detailViews != null && detailViews.visible) {
            mStartTime = System.currentTimeMillis();
            mStaySession = new ItemKey(article.groupId, article.itemId, article.aggrType);
            mStayOffset = aggregateId;
        } else {
            mStartTime = 0L;
            mStaySession = null;
            mStayOffset = 0L;
        }
        if (article != null) {
            refreshArticleViews(article);
        }
        if (authResult) {
            SpipeData.showBindDialog(getActivity(), true, true);
        } else {
            SplashAdActivity.start(getActivity(), showSplashAdFlag);
            showSplashAdFlag = false;
        }
        authResult = false;
        if (mAdBannerLoader != null) {
            mAdBannerLoader.resume();
        }
        if (mVideoController != null) {
            mVideoController.onActivityResume();
        }
    }

    /**
     * Video is paused first and fully released when the activity is finishing. The page stay is
     * sent only if the running session still matches the current group, then the timer is reset,
     * so a resume starts counting from zero.
     */
    @Override
    public void onPause() {
        if (mVideoController != null) {
            mVideoController.onActivityPause();
            if (getActivity().isFinishing()) {
                mVideoController.release(false);
            }
        }
        DetailViewState detailViews = mDetailViews;
        Article article = mArticle;
        if (detailViews != null && article != null && detailViews.visible && mStaySession != null
                && article.groupId == mStaySession.groupId) {
            sendStayEvent();
        }
        mStartTime = 0L;
        mStaySession = null;
        mStayOffset = 0L;
        mSettings.saveData();
        if (detailViews != null) {
            detailViews.commentAdapter.onPause();
            if (!getActivity().isFinishing()) {
                // Message 10011 is posted with a two-minute delay only while the activity stays
                // alive; handleMsg offers it to mDetailActions first.
                mDetailListener.sendEmptyMessageDelayed(10011, 120000L);
            }
        }
        super.onPause();
        if (mToast != null) {
            mToast.dismiss();
        }
        // Both flushes run on every pause, so natant and related stay times are reported per
        // visible session rather than per article.
        sendNatantStayEvent();
        sendRelatedStayEvents();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAdBannerLoader != null) {
            mAdBannerLoader.stop();
        }
        if (mDetailViews != null && mDetailViews.commentAdapter != null) {
            mDetailViews.commentAdapter.onStop();
        }
        if (mArticleLoader != null) {
            mArticleLoader.stop();
        }
        if (largeImageLoader != null) {
            largeImageLoader.pause();
        }
        if (mProgressLoader != null) {
            mProgressLoader.stop();
        }
        if (listImageLoader != null) {
            listImageLoader.stop();
        }
        if (detailImageLoader != null) {
            detailImageLoader.stop();
        }
        // When subscriptions changed while this page was shown, categories are requested again.
        if (SubscribeManager.getInstance().hasSubscriptionChanged()) {
            CategoryManager.getInstance(getContext()).requestCategories(false);
        }
    }

    /**
     * Closes an open interval before reporting; for example a start at 5,000 ms and a pause at
     * 12,500 ms adds 7,500 ms, sent as a "Stay Time" of 7.5 seconds. Nothing is sent when no time
     * accumulated.
     */
    private void sendNatantStayEvent() {
        if (mStayStart > 0L) {
            mStayAccum += System.currentTimeMillis() - mStayStart;
            mStayStart = 0L;
        }
        if (mStayAccum > 0L) {
            Map<String, Object> params = new HashMap<>();
            params.put("Stay Time", mStayAccum / 1000.0);
            sendEvent("Article Detail Natant Stay", params, null, true);
            mStayAccum = 0L;
        }
    }

    /**
     * Only keys that Article.isRecordKey accepts are reported; afterwards both maps are cleared,
     * so visibility tracking starts over and every related item counts as hidden again.
     */
    private void sendRelatedStayEvents() {
        if (!mStayMap.isEmpty()) {
            for (String key : mStayMap.keySet()) {
                if (Article.isRecordKey(key)) {
                    sendRelatedStayEvent(key);
                }
            }
            mStayMap.clear();
            mLineVisibility.clear();
        }
    }

    /**
     * Closes the open interval as updateRelatedStay does, then reports the total visible time with
     * the related article's ids. The payload is the view tag captured when the item first became
     * visible and must be an ArticleItemViewHolder; the article's own log extra is passed as the
     * extra json and the page's mLogExtra is not added.
     */
    private void sendRelatedStayEvent(String key) {
        DetailCacheEntry entry = mStayMap.get(key);
        if (entry.startTime > 0L) {
            entry.endTime += System.currentTimeMillis() - entry.startTime;
            entry.startTime = 0L;
        }
        ArticleItemViewHolder holder;
        if (entry.payload instanceof ArticleItemViewHolder) {
            holder = (ArticleItemViewHolder) entry.payload;
        } else {
            holder = null;
        }
        if (holder != null && entry.endTime > 0L && holder != null) {
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("Stay Time", entry.endTime / 1000.0);
                params.put("View Section", "Related");
                params.put("Group ID", holder.article.groupId);
                params.put("Item ID", holder.article.itemId);
                params.put("Aggr Type", holder.article.aggrType);
                sendEvent("Article Stay", params, StringUtils.isEmpty(holder.article.logExtra) ? null
                        : new JSONObject(holder.article.logExtra), false);
            } catch (Exception e) {}
        }
    }

    /**
     * Impressions are reported before loaders and panels are torn down; the subscription listener
     * added in onCreateView is removed last.
     */
    @Override
    public void onDestroy() {
        flushImpressions();
        if (mToast != null) {
            mToast.dismiss();
        }
        if (mNetworkMonitor != null) {
            mNetworkMonitor.unregister();
        }
        if (mAdBannerLoader != null) {
            mAdBannerLoader.destroy();
        }
        if (bitmapCache != null) {
            bitmapCache.release();
        }
        DetailViewState detailViews = mDetailViews;
        if (detailViews != null) {
            detailViews.commentAdapter.onDestroy();
        }
        if (mArticleLoader != null) {
            mArticleLoader.stop();
        }
        if (listImageLoader != null) {
            listImageLoader.destroy();
        }
        if (detailImageLoader != null) {
            detailImageLoader.destroy();
        }
        if (largeImageLoader != null) {
            largeImageLoader.release();
        }
        if (mProgressLoader != null) {
            mProgressLoader.destroy();
        }
        if (mDetailViews != null && mDetailViews.detailPanel != null) {
            mDetailViews.detailPanel.destroy();
        }
        super.onDestroy();
        SubscribeManager.getInstance().removeListener(this);
    }

    /**
     * When the current article is a different group from the running session, the old session's
     * stay is sent first and the timer is reset. An already running timer for the same group keeps
     * its start time.
     */
    void startStayTimer(DetailViewState state) {
        if (state != null) {
            Article article = mArticle;
            if (isViewValid() && article != null) {
                if (mStaySession == null || mStaySession.groupId != article.groupId) {
                    sendStayEvent();
                    mStartTime = 0L;
                    mStaySession = new ItemKey(article.groupId, article.itemId, article.aggrType);
                }
                mStayOffset = mAggregateId;
                if (mStartTime <= 0L) {
                    mStartTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Negative durations, possible if the clock moves back, are clamped to 0; for example a start
     * at 10,000 ms and now 25,500 ms reports 15.5 seconds. Nothing is sent without a session, a
     * positive group id or a running timer.
     */
    void sendStayEvent() {
        if (mStaySession != null && mStaySession.groupId > 0L && mStartTime > 0L) {
            long duration = System.currentTimeMillis() - mStartTime;
            long stayTime = duration >= 0L ? duration : 0L;
            Map<String, Object> params = new HashMap<>();
            params.put("Stay Time", stayTime / 1000.0);
            sendEvent("Article Detail Stay", params, null, true);
        }
    }

    /**
     * Only acts when the theme differs from mNightMode, so repeated resumes in the same theme do
     * no work.
     */
    void checkNightMode() {
        if (isViewValid()) {
            getResources();
            boolean nightMode = ThemeManager.getInstance().nightMode;
            if (nightMode != mNightMode) {
                mNightMode = nightMode;
                mDetailActions.applyNotifyColors();
                mRootView.setBackgroundResource(ThemeColors.getThemedResource(R.color.activity_bg_color, nightMode));
                refreshTheme(nightMode);
                ArticleDetailView detailView = getDetailView();
                if (detailView != null) {
                    detailView.onNightModeChanged();
                }
            }
        }
    }

    void refreshTheme(boolean nightMode) {
        DetailViewState detailViews = mDetailViews;
        if (detailViews != null) {
            applyTheme(detailViews, nightMode);
            updateNightOverlay();
            detailViews.commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In day mode the overlay is hidden. In night mode it shows only with no article, or for a web
     * article without restricted flags; showVideoHeader sets it to GONE when the video header
     * appears.
     */
    void updateNightOverlay() {
        DetailViewState detailViews = mDetailViews;
        if (detailViews != null && detailViews.nightOverlay != null) {
            if (!detailViews.nightMode) {
                detailViews.nightOverlay.setVisibility(View.INVISIBLE);
            } else {
                boolean visible = true;
                Article article = mArticle;
                if (article != null && (!article.isWebArticle() || article.hasRestrictedFlags())) {
                    visible = false;
                }
                detailViews.nightOverlay.setVisibility(visible ? 0 : 4);
            }
        }
    }

    void applyTheme(DetailViewState state, boolean nightMode) {
        if (state != null) {
            state.nightMode = nightMode;
            state.detailPanel.applyTheme();
            state.statusView.applyNightMode(nightMode);
            int lineRes = ThemeColors.getThemedResource(R.color.comment_line, nightMode);
            if (state.statusView.footerTopDivider != null) {
                state.statusView.footerTopDivider.setBackgroundResource(lineRes);
            }
            if (state.statusView.footerBottomDivider != null) {
                state.statusView.footerBottomDivider.setBackgroundResource(lineRes);
            }
            if (state.videoCardViewHolder != null) {
                state.videoCardViewHolder.applyTheme();
            }
        }
    }

    /**
     * An empty or unparsable mSourceJson yields an empty object, never null.
     */
    public JSONObject getSourceJson() {
        JSONObject json = null;
        try {
            if (!StringUtils.isEmpty(mSourceJson)) {
                json = new JSONObject(mSourceJson);
            } else {
                json = null;
            }
        } catch (Exception e) {}
        return json == null ? new JSONObject() : json;
    }

    /**
     * Falls back to the stored ids as strings when the article gives no log json, then merges
     * mLogExtra; any JSON error yields an empty object.
     */
    private JSONObject getLogParams() {
        JSONObject json;
        try {
            if (mArticle == null) {
                json = null;
            } else {
                json = mArticle.toLogJson();
            }
            if (json == null) {
                json = new JSONObject();
                json.put("Group ID", String.valueOf(mGroupId));
                json.put("Item ID", String.valueOf(mItemId));
                json.put("Aggr Type", mAggrType);
            }
            if (!StringUtils.isEmpty(mLogExtra)) {
                json = AppUtils.mergeJson(json, mLogExtra);
            }
        } catch (Exception e) {
            json = new JSONObject();
        }
        return json;
    }

    /**
     * Tags the page as "View" or "Source" "Detail" and adds the log params under the same prefix,
     * for example "Group ID" becomes "View Group ID". Returns null if building fails.
     */
    public JSONObject getViewSourceParams(boolean view) {
        JSONObject json = null;
        try {
            JSONObject params = new JSONObject();
            params.put(view ? "View" : "Source", "Detail");
            json = mergePrefixedParams(params, getLogParams(), view);
        } catch (Exception e) {}
        return json;
    }

    final JSONObject getEventParams() {
        JSONObject json = null;
        try {
            json = AppUtils.mergeJson(AppUtils.mergeJson(getSourceJson(), getViewSourceParams(true)), getLogParams());
        } catch (Exception e) {}
        return json;
    }

    /**
     * Like getLogParams, but the fallback ids stay numeric and mLogExtra is not merged; sendEvent
     * adds that itself when asked.
     */
    private JSONObject getItemParams() {
        JSONObject json;
        try {
            if (mArticle == null) {
                json = null;
            } else {
                json = mArticle.toLogJson();
            }
            if (json == null) {
                json = new JSONObject();
                json.put("Group ID", mGroupId);
                json.put("Item ID", mItemId);
                json.put("Aggr Type", mAggrType);
            }
        } catch (Exception e) {
            json = new JSONObject();
        }
        return json;
    }

    @Override
    public void onEvent(String event, Map<String, Object> params) {
        sendEvent(event, params, null, true);
    }

    /**
     * Events with an empty name are dropped. The base is source json, view params and item params;
     * then each params entry is put, the extra json merged, and mLogExtra merged only when
     * withLogExtra is true. Any JSON failure drops the event silently.
     */
    void sendEvent(String event, Map<String, Object> params, JSONObject extra, boolean withLogExtra) {
        if (!StringUtils.isEmpty(event)) {
            JSONObject base = AppUtils.mergeJson(AppUtils.mergeJson(getSourceJson(), getViewSourceParams(true)),
                    getItemParams());
            if (base != null) {
                try {
                    JSONObject json = new JSONObject(base.toString());
                    if (params != null) {
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            json.put(entry.getKey(), entry.getValue());
                        }
                    }
                    if (extra != null) {
                        json = AppUtils.mergeJson(json, extra);
                    }
                    JSONObject eventJson = withLogExtra && !StringUtils.isEmpty(mLogExtra)
                            ? AppUtils.mergeJson(json, mLogExtra) : json;
                    AnalyticsManager.trackEvent(mContext, event, eventJson);
                } catch (Exception e) {}
            }
        }
    }

    /**
     * The view count text is shown only when viewCount2 is positive; the host is always told so
     * its toolbar counts follow the article.
     */
    void refreshArticleViews(Article article) {
        if (article != null) {
            if (article.viewCount2 > 0L && mDetailViews != null && mDetailViews.videoCardViewHolder != null) {
                String format = mContext.getString(R.string.view_count);
                String count = CountFormatter.formatCount(mContext, article.viewCount2);
                mDetailViews.videoCardViewHolder.viewCountView.setText(String.format(format, count));
            }
            ArticleDetailView detailView = getDetailView();
            if (detailView != null) {
                detailView.onArticleUpdated(article);
            }
        }
    }

    /**
     * After scrolling to the comments, an article with no comments that allows them opens the
     * write-comment panel directly.
     */
    public void showComments() {
        Map<String, Object> params = new HashMap<>();
        if (mArticle != null && mArticle.commentCount >= 0) {
            params.put("Article Comment Count", mArticle.commentCount);
        }
        sendEvent("Article Comment Icon Click", params, null, true);
        scrollToComment(false, 1, false);
        if (mArticle.commentCount == 0 && !mArticle.commentBanned) {
            writeComment();
        }
    }

    public void report() {
        Article article = getArticle();
        if (mDetailActions != null) {
            mDetailActions.openReport(article, null);
        }
    }

    /**
     * A tip still showing is reused; a new PopupTip is made only when none exists or the last one
     * was dismissed.
     */
    @Override
    public void showPopupTip(int iconRes, int textRes) {
        if (!isDestroyed()) {
            if (mToast == null || mToast.isDismissed()) {
                mToast = new PopupTip(mContext);
            }
            View rootView = mRootView;
            if (rootView != null) {
                mToast.show(rootView, iconRes, textRes);
            }
        }
    }

    /**
     * Runs after initView, which has already created bitmapCache on this path, so that instance is
     * kept. The deleted-article HTML is a centered paragraph holding the localized title.
     * mCommentManager is bound to the current article; switchToArticle replaces it.
     */
    void initData() {
        Context context = mContext;
        mInflater = LayoutInflater.from(context);
        mDisplayMode = mSettings.getImageMode();
        mDensity = context.getResources().getDisplayMetrics().density;
        mBgColorRes = R.color.activity_bg_color;
        mDetailCache = new LruMap2<>(8, 8);
        mArticleLoader = new CachedLoader<>(4, 1, mArticleLoaderListener);
        imageManager = new ImageManager(mContext);
        if (bitmapCache == null) {
            bitmapCache = new DataHelper();
        }
        mDeletedTitle = mContext.getString(R.string.info_article_deleted);
        StringBuilder builder = new StringBuilder();
        builder.append("<p style=\"text-align: center\">").append(mDeletedTitle).append("</p>");
        mDeletedHtml = builder.toString();
        mShowAuthor = mSettings.isShowAuthor();
        mCommentManager = new CommentPresenter(context, mArticle);
    }

    /**
     * Headers are added in order video, first info, second info, then the adapter is set; on older
     * platform levels ListView needs headers and footers added before setAdapter. The footer holds
     * the comment loading status. The root view is tagged with the state object, which becomes
     * mDetailViews at the end.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initDetailViews(View view) {
        DetailViewState state = new DetailViewState();
        state.listView = (ListView) view.findViewById(R.id.bottom_listview);
        state.nightOverlay = view.findViewById(R.id.night_mode_overlay);
        state.containerView = (ViewGroup) mRootView.findViewById(R.id.top_video_holder);
        if (mSettings.isWebViewDebugEnabled()) {
            WebViewCompat.setWebContentsDebuggingEnabled(true);
        }
        mSessionId = mSettings.getSessionId();
        view.setTag(state);
        mBatchAction.setListener(new VideoDetailFragment$18(this));
        OnDiggAnimationListener diggAnimator = OnDiggAnimationListener.create((ViewGroup) mRootView);
        state.commentAdapter = new CommentAdapter(mContext, diggAnimator, this);
        state.commentAdapter.setArticle(getArticle());
        state.commentAdapter.setLogExtra(getEventParams());
        state.commentAdapter.setListView(state.listView);
        View footer = mInflater.inflate(R.layout.ss_new_comment_footer, state.listView, false);
        View footerContent = footer.findViewById(R.id.ss_footer_content);
        state.statusView = new DetailScrollHolder(this, footerContent);
        state.statusView.hide();
        state.listView.addFooterView(footer, null, false);
        View videoHeader = mInflater.inflate(R.layout.detail_video_layout, state.listView, false);
        View firstHeader = mInflater.inflate(R.layout.detail_info_first_header, state.listView, false);
        View secondHeader = mInflater.inflate(R.layout.detail_info_second_header, state.listView, false);
        state.detailPanel = new ArticleDetailPanel(getActivity(), mNetworkMonitor, mInflater, firstHeader, secondHeader,
                mAdBannerLoader, mProgressLoader, listImageLoader, detailImageLoader, mImageWidth, imageHeight,
                listWidth, listHeight, contentWidth, adEnabled);
        state.detailPanel.subscribeLayout.setOnClickListener(new VideoDetailFragment$19(this));
        state.detailPanel.subscribeFollow.setOnClickListener(new VideoDetailFragment$20(this));
        state.detailPanel.digView.setOnClickListener(new VideoDetailFragment$21(this));
        state.detailPanel.buryView.setOnClickListener(new VideoDetailFragment$22(this));
        state.detailPanel.facebookView.setOnClickListener(new VideoDetailFragment$23(this));
        state.detailPanel.twitterView.setOnClickListener(new VideoDetailFragment$2(this));
        VideoDetailFragment$3 moreListener = new VideoDetailFragment$3(this);
        state.detailPanel.sofaImage.setOnClickListener(moreListener);
        state.detailPanel.sofaText.setOnClickListener(moreListener);
        state.listView.addHeaderView(videoHeader, null, false);
        state.videoCardViewHolder = new VideoCardViewHolder(mContext, videoHeader);
        state.listView.addHeaderView(firstHeader, null, false);
        state.listView.addHeaderView(secondHeader, null, false);
        state.listView.setAdapter(state.commentAdapter);
        state.listView.setRecyclerListener(state.commentAdapter);
        state.listView.setOnScrollListener(new VideoDetailFragment$4(this));
        mDetailViews = state;
    }

    /**
     * When the change took effect, the shared SubscribeManager and info.subscribed are updated;
     * otherwise the button is set back to !subscribed. A follow or unfollow event is sent in both
     * cases, with the source id as a string and the given section.
     */
    void onSubscribeResult(boolean changed, boolean subscribed, String section) {
        DetailViewState detailViews = mDetailViews;
        if (detailViews != null) {
            DetailArticleData info = detailViews.detailPanel.detailData;
            if (info != null && info.subscribeSource != null) {
                detailViews.detailPanel.subscribeFollow.setEnabled(true);
                if (changed) {
                    SubscribeManager manager = SubscribeManager.getInstance();
                    if (subscribed) {
                        manager.addSubscription(info.subscribeSource);
                    } else {
                        manager.removeSubscription(info.subscribeSource.getSourceId());
                    }
                    info.subscribed = subscribed;
                } else {
                    updateSubscribeButton(!subscribed);
                }
                Map<String, Object> params = new HashMap<>();
                params.put("Subscribe Source ID", String.valueOf(info.subscribeSource.getSourceId()));
                params.put("View Section", section);
                onEvent(subscribed ? "Subscribe Source Follow" : "Subscribe Source Unfollow", params);
            }
        }
    }

    /**
     * Visibility 8 is View.GONE; a hidden list is not scrolled.
     */
    void scrollToTop() {
        if (mDetailViews != null && mDetailViews.listView != null && mDetailViews.listView.getVisibility() != 8) {
            mDetailViews.listView.setSelection(0);
        }
    }

    /**
     * Resets the per-article flags and empties the comment list before binding, so stale comments
     * never show. The adapter key is the group id, from the article when present. The jump to
     * comments is requested only for the group named by the arguments, and only once.
     */
    private void bindArticle() {
        if (mDetailViews != null) {
            DetailViewState detailViews = mDetailViews;
            detailViews.headerScrolled = false;
            detailViews.contentLoaded = false;
            detailViews.commentsLoaded = false;
            detailViews.visible = false;
            detailViews.jumpToComment = false;
            detailViews.commentAdapter.setCommentList((CommentList) null);
            detailViews.commentAdapter.notifyDataSetChanged();
            Article article = mArticle;
            long groupId = mGroupId;
            detailViews.detailPanel.setArticle(article);
            if (article != null) {
                groupId = article.groupId;
            }
            if (groupId > 0L) {
                detailViews.commentAdapter.setKey(String.valueOf(groupId));
            }
            if (article != null && article.groupId == mCommentGroupId && mCommentGroupId > 0L && !commentJumped) {
                commentJumped = true;
                detailViews.jumpToComment = true;
            }
            bindDetail(detailViews, article, groupId, false, false);
            applyTheme(detailViews, ThemeManager.getInstance().nightMode);
            updateNightOverlay();
            applyCommentMode();
        }
    }

    @Override
    public int getMenuState() {
        Article article = getArticle();
        return article == null ? 0 : article.getToolbarType();
    }

    /**
     * A deleted article with a host makes the host show the deleted page and stops here, skipping
     * info and comment loading. Otherwise showVideoHeader marks the state visible, so the read
     * timestamp and page stay timer are handled below.
     */
    void bindDetail(DetailViewState state, Article article, long groupId, boolean refresh, boolean fromCache) {
        if (state != null) {
            long itemId = 0L;
            int aggrType = 0;
            if (article != null) {
                groupId = article.groupId;
                itemId = article.itemId;
                aggrType = article.aggrType;
            }
            ArticleDetailView detailView = getDetailView();
            if (article != null && article.isDeleted) {
                if (detailView != null) {
                    detailView.showDeleted();
                    return;
                }
            } else {
                showVideoHeader(state, article);
            }
            if (state.visible) {
                long currentTimeMillis = System.currentTimeMillis();
                // The read timestamp is refreshed only when the stored read time is less than a
                // minute older than now.
                if (article != null && currentTimeMillis - article.viewCount < 60000L) {
                    updateReadTimestamp(article);
                }
                if (mStartTime <= 0L) {
                    mStartTime = currentTimeMillis;
                    mStaySession = new ItemKey(groupId, itemId, aggrType);
                }
            }
            state.detailPanel.setArticle(article);
            loadArticleInfoIfNeeded(article);
            loadComments(article);
        }
    }

    void loadArticleInfoIfNeeded(Article article) {
        if (article != null) {
            DetailArticleData info = mDetailCache.get(article.groupId);
            long currentTimeMillis = System.currentTimeMillis();
            // Cached info older than ten minutes is loaded again
            if ((info == null || currentTimeMillis - info.loadTime > 600000L)
                    && NetworkUtils.isNetworkAvailable(mContext)) {
                // The loader key is the article's record key; the source passed along is "apn" for
                // pages opened from a notification, otherwise the source json.
                mArticleLoader.load(article.getRecordKey(), article, mFromNotification ? "apn" : mSourceJson, null);
            }
        }
    }

    void updateReadTimestamp(Article article) {
        if (article != null) {
            // ArticleBase.viewCount holds the read time, as ArticleDbHelper stores it; viewCount2 is the view count.
            article.viewCount = System.currentTimeMillis();
            ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(mContext);
            if (dbHelper != null) {
                dbHelper.enqueueReadTimestamp(article);
            }
        }
    }

    /**
     * Any Throwable from the query is swallowed and yields null, which onArticleInfoLoaded treats
     * as a failed load.
     */
    DetailArticleData queryArticleInfo(String key, Article article, String source) {
        DetailArticleData info;
        if (article == null) {
            info = null;
        } else {
            String category = mCategory;
            info = null;
            try {
                long aggregateId = mAggregateId;
                info = ArticleQueryTask.fetchArticleDetailInfo(mAppCache, article, aggregateId, category, 0, source);
            } catch (Throwable e) {}
        }
        return info;
    }

    /**
     * Takes a newly submitted comment with text. With no pending reply it is prepended and the
     * list scrolls to the comments; with one it is inserted as a reply under it without scrolling.
     * Both paths add one to the comment count, hide the sofa and clear the pending reply.
     */
    @Override
    public void onCommentClicked(Comment comment) {
        if (!isDestroyed()) {
            DetailViewState detailViews = mDetailViews;
            if (detailViews != null) {
                Article article = mArticle;
                if (article != null && comment != null && !StringUtils.isEmpty(comment.text)) {
                    if (mPendingReply == null) {
                        mCommentManager.prependComment(comment);
                        article.commentCount++;
                        detailViews.detailPanel.setSofaVisible(false);
                        detailViews.commentAdapter.notifyDataSetChanged();
                        refreshArticleViews(article);
                        scrollToComment(true, 1, true);
                    } else {
                        mCommentManager.insertReply(mPendingReply, comment);
                        article.commentCount++;
                        detailViews.detailPanel.setSofaVisible(false);
                        detailViews.commentAdapter.notifyDataSetChanged();
                        refreshArticleViews(article);
                    }
                    mPendingReply = null;
                }
            }
        }
    }

    @Override
    public void onMoreClick() {
        if (mArticleHelper != null) {
            mArticleHelper.setArticle(mArticle);
            mArticleHelper.showShareDialog();
        }
    }

    /**
     * Ignored unless the fragment is alive and the article is still the current one, so a late
     * result for an article left by switchToArticle changes nothing. Counts below 0 mean "not
     * given" and leave the article alone.
     */
    void onArticleInfoLoaded(DetailArticleData info, Article article) {
        if (!isDestroyed() && article != null && article == mArticle) {
            if (info == null) {
                long groupId = 0L;
                if (article != null) {
                    groupId = article.groupId;
                }
                if (Logger.isDebug()) {
                    ViewUtils.showToast(mContext, "load info failed: " + groupId);
                }
            } else {
                if (Logger.isDebug()) {
                    Logger.debug("DetailActivity", "onArticleInfoLoaded " + info.groupId);
                }
                ArticleDetailView detailView = getDetailView();
                info.loadTime = System.currentTimeMillis();
                mDetailCache.put(info.groupId, info);
                DetailViewState detailViews = mDetailViews;
                boolean changed;
                if (info.diggCount >= 0 && article.diggCount != info.diggCount) {
                    article.diggCount = info.diggCount;
                    changed = true;
                } else {
                    changed = false;
                }
                if (info.buryCount >= 0 && article.buryCount != info.buryCount) {
                    article.buryCount = info.buryCount;
                    changed = true;
                }
                if (info.viewCount >= 0 && article.viewCount2 != info.viewCount) {
                    article.viewCount2 = info.viewCount;
                    changed = true;
                } else {
                    // Unchanged view count, share url, display url and title are cleared in info,
                    // so the stats queued below hold only values that changed.
                    info.viewCount = -1;
                }
                if (info.likeCount >= 0 && article.likeCount != info.likeCount) {
                    article.likeCount = info.likeCount;
                    changed = true;
                }
                // The comment count is taken whenever given but does not by itself mark the
                // article changed.
                if (info.commentCount >= 0) {
                    article.commentCount = info.commentCount;
                }
                if (article.userDigg != info.userDigg) {
                    article.userDigg = info.userDigg;
                    changed = true;
                }
                if (article.userBury != info.userBury) {
                    article.userBury = info.userBury;
                    changed = true;
                }
                if (!StringUtils.isEmpty(info.shareUrl) && !info.shareUrl.equals(article.shareUrl)) {
                    article.shareUrl = info.shareUrl;
                    changed = true;
                } else {
                    info.shareUrl = null;
                }
                if (!StringUtils.isEmpty(info.displayUrl) && !info.displayUrl.equals(article.displayUrl)) {
                    article.displayUrl = info.displayUrl;
                    changed = true;
                } else {
                    info.displayUrl = null;
                }
                if (!StringUtils.isEmpty(info.displayTitle) && !info.displayTitle.equals(article.displayTitle)) {
                    article.displayTitle = info.displayTitle;
                    changed = true;
                } else {
                    info.displayTitle = null;
                }
                // A deleted article drops its comment count to 0; its stats are never queued, and
                // the video is released and the header hidden.
                if (info.deleted) {
                    article.isDeleted = true;
                    article.commentCount = 0;
                }
                if (info.commentBanned && !article.commentBanned) {
                    article.commentBanned = true;
                    changed = true;
                }
                if (!info.commentBanned && article.commentBanned) {
                    article.commentBanned = false;
                    changed = true;
                }
                if (info.toolbarType != article.toolbarType) {
                    article.toolbarType = info.toolbarType;
                    applyCommentMode();
                    changed = true;
                }
                if (changed && !info.deleted) {
                    ArticleDbHelper.getInstance(mContext).enqueueArticleStats(info);
                }
                refreshArticleViews(article);
                if (detailViews != null && mArticle == article) {
                    if (article.isDeleted) {
                        hideVideoHeader(detailViews);
                    }
                    if (article.isDeleted) {
                        info.relatedArticles.clear();
                        detailViews.detailPanel.setSofaVisible(false);
                        // With a host present, a deleted article shows the deleted page and
                        // returns before the panel binds and before the comment adapter below is
                        // updated.
                        if (detailView != null) {
                            detailView.showDeleted();
                            return;
                        }
                    }
                    detailViews.detailPanel.bind(info, mOnClickListener, this);
                    detailViews.detailPanel.refreshAd();
                    detailViews.detailPanel.bindSubscribe(info.subscribeType > 0, info.subscribeSource);
                    updateRelatedItems(info);
                }
                mDetailViews.commentAdapter.setArticle(mArticle);
                mDetailViews.commentAdapter.setLogExtra(getEventParams());
            }
        }
    }

    /**
     * Menu state 0 shows content and comments and loads more comments if none are loading and more
     * exist; 1 keeps the content but hides and empties comments; 2 hides both. The host is told
     * the state in every case.
     */
    private void applyCommentMode() {
        if (getArticle() != null && mDetailViews != null) {
            switch (getMenuState()) {
                case 0:
                    mDetailViews.detailPanel.setContentWrapperVisibility(0);
                    mDetailViews.detailPanel.setCommentWrapperVisibility(0);
                    if (!mCommentManager.isLoading() && mCommentManager.hasMore()) {
                        loadComments(mArticle);
                    }
                    break;
                case 1:
                    mDetailViews.statusView.hide();
                    mDetailViews.detailPanel.setContentWrapperVisibility(0);
                    mDetailViews.detailPanel.setCommentWrapperVisibility(8);
                    mDetailViews.commentAdapter.setCommentList((CommentList) null);
                    mDetailViews.commentAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    mDetailViews.detailPanel.setContentWrapperVisibility(8);
                    mDetailViews.detailPanel.setCommentWrapperVisibility(8);
                    mDetailViews.statusView.hide();
                    mDetailViews.commentAdapter.setCommentList((CommentList) null);
                    mDetailViews.commentAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            ArticleDetailView detailView = getDetailView();
            if (detailView != null) {
                detailView.onCommentModeChanged(getMenuState());
            }
        }
    }

    private boolean isCommentDisabled() {
        int mode = getMenuState();
        return mode == 1 || mode == 2;
    }

    /**
     * An empty related list from the server keeps the previous items rather than clearing them.
     */
    private void updateRelatedItems(DetailArticleData info) {
        if (info != null && !info.relatedArticles.isEmpty()) {
            mRelatedItems.clear();
            mRelatedItems.addAll(info.relatedArticles);
        }
    }

    /**
     * Stores the related items as a feed list state of list type 3 under this article's record
     * key, with the tapped position as first visible, and returns that key. Returns null with no
     * article, no related items or a negative position.
     */
    String saveRelatedFeed(int position) {
        String key;
        if (mArticle != null && !mRelatedItems.isEmpty() && position >= 0) {
            key = mArticle.getRecordKey();
            List<CellRef> cells = new ArrayList<>();
            for (RelatedArticle related : mRelatedItems) {
                cells.add(new CellRef(null, 0L, related));
            }
            FeedListState state = new FeedListState();
            state.items = cells;
            state.firstVisible = position;
            mSettings.putFeedListState(state, 3, key);
        } else {
            key = null;
        }
        return key;
    }

    /**
     * Action codes sent: digg on 1, digg off 21, bury on 2, bury off 22.
     */
    void sendDiggBuryAction(boolean digg, Article article, long aggregateId, boolean enabled) {
        if (article != null) {
            int action;
            if (digg) {
                if (enabled) {
                    action = 1;
                } else {
                    action = 21;
                }
            } else if (enabled) {
                action = 2;
            } else {
                action = 22;
            }
            if (action > -1) {
                mBatchAction.sendAction(action, article, aggregateId);
            }
        }
    }

    /**
     * Opens the comment panel for the pending reply's comment id; when that comment is itself a
     * reply, its formatted text is passed, otherwise an empty string.
     */
    void replyToPendingComment() {
        if (mDetailViews != null && mArticle != null) {
            Comment pendingReply = mPendingReply;
            if (pendingReply != null && mArticle.groupId == pendingReply.groupId) {
                Map<String, Object> params = new HashMap<>();
                params.put("Comment ID", pendingReply.id);
                sendEvent("Article Comment Click Reply", params, null, true);
                if (mDetailActions != null) {
                    mDetailActions.setCommentVisible(true);
                    mDetailActions.bindArticle(pendingReply.replyToCommentId > 0L ? pendingReply.formatText(appConfig) : "",
                            pendingReply.id, false);
                }
            } else {
                mPendingReply = null;
            }
        }
    }

    final void loadMoreComments() {
        DetailViewState detailViews = mDetailViews;
        if (detailViews != null && !isCommentDisabled()) {
            if (mArticle == null) {
                detailViews.statusView.hide();
            } else {
                detailViews.statusView.showLoading();
                // Unlike loadComments, this also shows the loading footer, marks comments loaded
                // and tags the visible rows for reuse.
                mCommentManager.loadComments().subscribe(createCommentSubscriber());
                if (!detailViews.commentsLoaded) {
                    detailViews.commentsLoaded = true;
                }
                markChildrenReusable();
            }
        }
    }

    /**
     * Sets item_reuse_tag to TRUE on every child view currently attached to the list.
     */
    public void markChildrenReusable() {
        if (mDetailViews != null && mDetailViews.listView != null) {
            int childCount = mDetailViews.listView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                mDetailViews.listView.getChildAt(i).setTag(R.id.item_reuse_tag, Boolean.TRUE);
            }
        }
    }

    void updateCommentHeaderOffset(DetailViewState state) {
        if (state != null && state.listView != null && state.commentAdapter != null) {
            state.commentAdapter.updateVisibleStates(mVideoHeight);
        }
    }

    /**
     * Latches headerScrolled once the video height exceeds the header height of the detail panel.
     */
    void checkHeaderScrolled(DetailViewState state) {
        if (state != null && state.detailPanel != null && !state.headerScrolled && mArticle != null
                && mVideoHeight > state.detailPanel.getHeaderHeight()) {
            state.headerScrolled = true;
        }
    }

    /**
     * Times the natant while the video area has height and the view is valid; otherwise the open
     * interval is added to the total and the start cleared, as in sendNatantStayEvent.
     */
    void updateNatantStay(DetailViewState state) {
        if (state != null && state.detailPanel != null && mArticle != null) {
            if (mVideoHeight > 0 && isViewValid()) {
                if (mStayStart <= 0L) {
                    mStayStart = System.currentTimeMillis();
                }
            } else if (mStayStart > 0L) {
                mStayAccum += System.currentTimeMillis() - mStayStart;
                mStayStart = 0L;
            }
        }
    }

    @Override
    public void onSubscribeChanged(long sourceId) {
        DetailViewState detailViews = mDetailViews;
        if (detailViews != null) {
            DetailArticleData info = detailViews.detailPanel.detailData;
            if (info != null && info.subscribeSource != null) {
                updateSubscribeButton(info.subscribed = SubscribeManager.getInstance().isSubscribed(info.subscribeSource.getSourceId()));
            }
        }
    }

    void updateSubscribeButton(boolean subscribed) {
        DetailViewState detailViews = mDetailViews;
        if (detailViews != null) {
            detailViews.detailPanel.subscribeFollow.setSelected(subscribed);
            detailViews.detailPanel.subscribeFollow.setText(subscribed ? R.string.subscribe_following : R.string.subscribe_follow);
            detailViews.detailPanel.subscribeFollow.setTextColor(ThemeColors.getThemedColor(mContext,
                    subscribed ? R.color.ssxinzi8 : R.color.ssxinzi6, mNightMode));
            detailViews.detailPanel.subscribeFollow.setCompoundDrawablesWithIntrinsicBounds(subscribed ? 0
                    : ThemeColors.getThemedResource(R.drawable.button_fllow, mNightMode), 0, 0, 0);
            detailViews.detailPanel.subscribeFollow.setCompoundDrawablePadding(
                    !subscribed ? (int) ViewUtils.dip2Px(mContext, 8.0F) : 0);
        }
    }

    /**
     * Child i of the related list is paired with relatedArticles entry i. An item counts as
     * visible when its top lies above the toolbar and below the video bottom minus its height; for
     * example with the video bottom at 600, a 100 px item and the toolbar at 1800, a top of 550 is
     * visible. Exceptions stop the scan silently.
     */
    void checkRelatedVisibility(DetailViewState state) {
        if (mArticle != null && mDetailCache != null && mDetailCache.get(mArticle.groupId) != null) {
            ArticleDetailView detailView = getDetailView();
            if (detailView != null) {
                try {
                    DetailArticleData info = mDetailCache.get(mArticle.groupId);
                    int childCount = state.detailPanel.relatedNewsList.getChildCount();
                    int[] childLocation = new int[2];
                    int[] location = new int[2];
                    for (int i = 0; i < childCount; i++) {
                        state.containerView.getLocationOnScreen(location);
                        int videoTop = location[1];
                        int videoBottom = state.containerView.getHeight() + videoTop;
                        location = detailView.getToolbarLocation();
                        int toolbarTop = location[1];
                        View child = state.detailPanel.relatedNewsList.getChildAt(i);
                        child.getLocationOnScreen(childLocation);
                        String key = info.relatedArticles.get(i).getKey();
                        initLineVisibility(key, false);
                        if (!StringUtils.isEmpty(key)) {
                            // Visible between the bottom of the video and the top of the toolbar
                            boolean visible;
                            if (childLocation[1] < toolbarTop && childLocation[1] > videoBottom - child.getHeight()) {
                                visible = true;
                            } else {
                                visible = false;
                            }
                            if (visible != mLineVisibility.get(key).booleanValue()) {
                                mLineVisibility.remove(key);
                                mLineVisibility.put(key, visible);
                                updateRelatedStay(key, child.getTag(), visible);
                            }
                        }
                    }
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Reports the ad show event at most once per state: the ad must be ready, have height, and
     * overlap the band between the video bottom and the toolbar top.
     */
    void checkAdVisibility(DetailViewState state) {
        if (state.detailPanel != null && !state.adLoaded) {
            ArticleDetailView detailView = getDetailView();
            if (detailView != null) {
                int[] location = new int[2];
                state.containerView.getLocationOnScreen(location);
                int videoBottom = location[1] + state.containerView.getHeight();
                int toolbarTop = detailView.getToolbarLocation()[1];
                View adView = state.detailPanel.adHolder;
                int[] adLocation = new int[2];
                adView.getLocationOnScreen(adLocation);
                if (adLocation[1] < toolbarTop && adLocation[1] + adView.getHeight() > videoBottom
                        && adView.getHeight() > 0 && state.detailPanel.isAdReady()) {
                    state.detailPanel.sendAdShowEvent();
                    state.adLoaded = true;
                }
            }
        }
    }

    /**
     * Becoming visible starts or restarts the interval while keeping the earlier total. For
     * example visible at 1,000 ms and hidden at 4,000 ms gives 3,000; visible again at 10,000 and
     * flushed at 12,000 gives 5,000. Hiding a key with no entry does nothing.
     */
    private void updateRelatedStay(String key, Object tag, boolean visible) {
        if (visible) {
            if (mStayMap.containsKey(key)) {
                mStayMap.get(key).startTime = System.currentTimeMillis();
            } else {
                DetailCacheEntry entry = new DetailCacheEntry();
                entry.startTime = System.currentTimeMillis();
                entry.endTime = 0L;
                entry.payload = tag;
                mStayMap.put(key, entry);
            }
        } else if (mStayMap.containsKey(key)) {
            DetailCacheEntry entry = mStayMap.get(key);
            entry.endTime += System.currentTimeMillis() - entry.startTime;
            entry.startTime = 0L;
        }
    }

    /**
     * New keys start as not visible so that the first visible check counts as a change; empty keys
     * are never stored.
     */
    private void initLineVisibility(String key, boolean visible) {
        if (!TextUtils.isEmpty(key) && !mLineVisibility.containsKey(key)) {
            mLineVisibility.put(key, visible);
        }
    }

    private Subscriber<CommentResult> createCommentSubscriber() {
        return new VideoDetailFragment$5(this);
    }

    private Subscriber<CommentResult> createReplySubscriber() {
        return new VideoDetailFragment$6(this);
    }

    /**
     * Does nothing while comments are disabled by menu state 1 or 2.
     */
    void loadComments(Article article) {
        if (article != null && !isCommentDisabled()) {
            mCommentManager.loadComments().subscribe(createCommentSubscriber());
        }
    }

    /**
     * Only while active; messages mDetailActions handles are not seen here. 10001 and 10002 show
     * the report success or failure tip with icons for the current theme.
     */
    @Override
    public void handleMsg(Message message) {
        if (isActive() && (mDetailActions == null || !mDetailActions.handleMessage(message))) {
            boolean nightMode = ThemeManager.getInstance().nightMode;
            switch (message.what) {
                case 10001:
                    showPopupTip(ThemeColors.getThemedResource(R.drawable.ic_toast_post_ok, nightMode), R.string.toast_report_ok);
                    break;
                case 10002:
                    showPopupTip(ThemeColors.getThemedResource(R.drawable.ic_toast_post_fail, nightMode), R.string.toast_report_fail);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The list has three headers, so target 1 selects the last header (position 2), as does target
     * 4; other targets use the header count, the first comment row. If the list is already
     * scrolled with that position visible and target is 1, it scrolls back to the top. Text-detail
     * articles always use target 1 after posting.
     */
    private void scrollToComment(boolean animate, int target, boolean posted) {
        if (!isDestroyed()) {
            DetailViewState detailViews = mDetailViews;
            if (detailViews != null) {
                int position = detailViews.listView.getHeaderViewsCount();
                Article article = getArticle();
                if (article != null && article.isTextDetail() && posted) {
                    target = 1;
                }
                switch (target) {
                    case 1:
                        position = detailViews.listView.getHeaderViewsCount() - 1;
                        break;
                    case 4:
                        position = 2;
                        break;
                    default:
                        break;
                }
                int selection = detailViews.listView.getFirstVisiblePosition() > 0
                        && detailViews.listView.getLastVisiblePosition() >= position && target == 1 ? 0 : position;
                try {
                    detailViews.listView.post(new VideoDetailFragment$7(this, selection));
                } catch (Exception e) {}
                // commentAdapter.enabled ends false on either branch.
                if (detailViews.commentAdapter.enabled) {
                    detailViews.commentAdapter.enabled = false;
                } else {
                    resetCommentJump();
                }
            }
        }
    }

    void resetCommentJump() {
        if (!isDestroyed()) {
            DetailViewState detailViews = mDetailViews;
            if (detailViews != null && detailViews.commentAdapter.enabled) {
                detailViews.commentAdapter.enabled = false;
            }
        }
    }

    @Override
    public long getPosition() {
        return mAggregateId;
    }

    public void onDataChanged() {
        if (mDetailActions != null) {
            mDetailActions.refreshMenus();
        }
    }

    @Override
    public void refreshUi() {
        Article article = getArticle();
        // Runs once per fragment; mDeletedShown latches after the first call.
        if (!mDeletedShown) {
            mDeletedShown = true;
            String mode = "";
            switch (article.getToolbarType()) {
                case 1:
                    mode = "no_comments_mode";
                    break;
                default:
                    break;
            }
            if (StringUtils.isEmpty(mode)) {}
        }
    }

    /**
     * Flips hasVideo and updates repostCount, clamped at 0 on removal. Action 4 is sent when
     * marked, with the bound platforms or null when none; action 5 when unmarked.
     * FavoriteFragment.fromDetail is set to match the new state.
     */
    public void toggleFavor() {
        List<PlatformItem> noPlatforms = null;
        Article article = mArticle;
        if (article != null) {
            long aggregateId = mAggregateId;
            article.hasVideo = !article.hasVideo;
            refreshArticleViews(article);
            boolean nightMode = ThemeManager.getInstance().nightMode;
            int action;
            if (article.hasVideo) {
                showPopupTip(ThemeColors.getThemedResource(R.drawable.doneicon_popup_textpage, nightMode), R.string.action_forall_saved);
                article.repostCount++;
                action = 4;
                FavoriteFragment.fromDetail = true;
                sendEvent("Article Favorite", null, null, true);
            } else {
                article.repostCount--;
                if (article.repostCount < 0) {
                    article.repostCount = 0;
                }
                FavoriteFragment.fromDetail = false;
                sendEvent("Article Unfavorite", null, null, true);
                action = 5;
            }
            mSettings.setFavoriteTime(System.currentTimeMillis());
            List<PlatformItem> platforms = appConfig.getBoundPlatforms();
            if (article.hasVideo) {
                mBatchAction.sendAction(action, article, aggregateId, !platforms.isEmpty() ? platforms : noPlatforms);
            } else {
                mBatchAction.sendAction(action, article, aggregateId);
            }
        }
    }

    void writeComment() {
        sendEvent("Article Write Comment", null, null, true);
        if (getArticle() != null && mDetailActions != null) {
            mDetailActions.bindArticle("", 0L, true);
        }
    }

    @Override
    public void onReply(Comment comment) {
        if (isActive() && comment != null) {
            this.mPendingReply = comment;
            replyToPendingComment();
        }
    }

    @Override
    public void onDelete(Comment comment) {
        // Only the current user's comments can be deleted, and only after confirmation.
        if (comment != null && mSettings.isCurrentUser(comment.userId)) {
            CommentDeleteManager.getInstance(mContext).showDeleteConfirm(mContext, new VideoDetailFragment$8(this, comment));
        }
    }

    @Override
    public void onViewMore(Comment comment) {
        if (comment != null && comment.replyToCommentId > 0L) {
            mCommentManager.loadReplies(mArticle.groupId, mArticle.itemId, comment.replyToCommentId).subscribe(createReplySubscriber());
        }
    }

    /**
     * The list updates only if the presenter removed the comment, but the count still drops and
     * the delete request is still sent. The sofa shows again once the count reaches 0 or below.
     */
    void onCommentDeleted(Comment comment) {
        if (comment != null) {
            DetailViewState detailViews = mDetailViews;
            if (detailViews != null) {
                if (mCommentManager.removeComment(comment)) {
                    detailViews.commentAdapter.notifyDataSetChanged();
                }
                Article article = getArticle();
                if (article != null) {
                    article.commentCount--;
                    if (mDetailViews != null && article.commentCount <= 0) {
                        mDetailViews.detailPanel.setSofaVisible(true);
                    }
                }
                ArticleDetailView detailView = getDetailView();
                if (detailView != null) {
                    detailView.onArticleUpdated(article);
                }
                CommentDeleteManager.getInstance(mContext).deleteComment(comment.id);
            }
        }
    }

    /**
     * Reports impression recorders only for entries with a non-negative position and a loader.
     */
    void flushImpressions() {
        for (Map.Entry<String, DetailLoadState> entry : mPlugins.entrySet()) {
            DetailLoadState value = entry.getValue();
            if (value != null && value.position >= 0) {
                ImpressionListAdapter adapter = value.loader;
                if (adapter != null) {
                    ImpressionTracker.getInstance().reportRecorder(adapter.recorder, adapter.adapterName);
                }
            }
        }
    }

    /**
     * Type 1 and type 2 use separate quotas, keys 5 and 4; showing one records the time and marks
     * its key as used, so canShowLoginDialog can limit later prompts.
     */
    private void showLoginDialogIfNeeded(Context context, int type) {
        if (type == 1) {
            if (!appConfig.isLoggedIn() && mSettings.canShowLoginDialog(5)) {
                showLoginDialog(context, type, new VideoDetailFragment$9(this));
                mSettings.setLastLoginDialogTime(System.currentTimeMillis());
                mSettings.markLoginDialogShown(5);
            }
        } else if (type == 2 && !appConfig.isLoggedIn() && mSettings.canShowLoginDialog(4)) {
            showLoginDialog(context, type, new VideoDetailFragment$10(this, context));
            mSettings.setLastLoginDialogTime(System.currentTimeMillis());
            mSettings.markLoginDialogShown(4);
        }
    }

    /**
     * Activity state is checked again just before show, as the dialog is built first.
     */
    private void showLoginDialog(Context context, int type, View.OnClickListener listener) {
        if (isActive()) {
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
            if (dialog != null && context != null && isActive()) {
                dialog.show();
            }
        }
    }

    final void share() {
        Article article = getArticle();
        if (mArticleHelper != null && article != null) {
            mArticleHelper.showDetailShareDialog(article, mAggregateId, true);
        }
    }

    /**
     * Burying a digged article first undoes the digg (count down, action 21). Counts go down with
     * Math.max(0, --x), so 0 becomes -1 and is clamped back to 0. Article and panel data are kept
     * in step before the counts are redrawn.
     */
    void onBury(boolean buried) {
        DetailViewState detailViews = mDetailViews;
        if (detailViews != null) {
            DetailArticleData info = detailViews.detailPanel.detailData;
            Article article = detailViews.detailPanel.currentArticle;
            if (article != null && info != null) {
                if (buried && article.userDigg) {
                    article.userDigg = false;
                    info.userDigg = false;
                    article.diggCount = Math.max(0, --article.diggCount);
                    info.diggCount = Math.max(0, --info.diggCount);
                    sendDiggBuryAction(true, article, mAggregateId, false);
                }
                if (buried) {
                    article.buryCount++;
                    info.buryCount++;
                } else {
                    info.buryCount = Math.max(0, --info.buryCount);
                    article.buryCount = Math.max(0, --article.buryCount);
                }
                article.userBury = buried;
                info.userBury = buried;
                sendDiggBuryAction(false, article, mAggregateId, buried);
                detailViews.detailPanel.updateActionCounts();
                sendEvent(buried ? "Article Bury" : "Article Unbury", null, null, true);
            }
        }
    }

    /**
     * The mirror of onBury: digging a buried article first undoes the bury and sends action 22,
     * then the digg count moves and action 1 or 21 follows.
     */
    void onDigg(boolean digged) {
        DetailViewState detailViews = mDetailViews;
        if (detailViews != null) {
            DetailArticleData info = detailViews.detailPanel.detailData;
            Article article = detailViews.detailPanel.currentArticle;
            if (article != null && info != null) {
                if (digged && article.userBury) {
                    article.userBury = false;
                    info.userBury = false;
                    article.buryCount = Math.max(0, --article.buryCount);
                    info.buryCount = Math.max(0, --info.buryCount);
                    sendDiggBuryAction(false, article, mAggregateId, false);
                }
                if (digged) {
                    info.diggCount++;
                    article.diggCount++;
                } else {
                    info.diggCount = Math.max(0, --info.diggCount);
                    article.diggCount = Math.max(0, --article.diggCount);
                }
                article.userDigg = digged;
                info.userDigg = digged;
                sendDiggBuryAction(true, article, mAggregateId, digged);
                detailViews.detailPanel.updateActionCounts();
                sendEvent(digged ? "Article Digg" : "Article Undigg", null, null, true);
            }
        }
    }

    /**
     * The container is sized to full width by mVideoHeight before the player attaches, so
     * loadVideo gets the same height.
     */
    private void tryPlayVideo(Article article) {
        Logger.debug(YouTubeVideoController.TAG, "tryPlayVideo: " + article + " " + mDetailViews);
        if (article != null && mDetailViews != null) {
            mDetailViews.containerView.setLayoutParams(new RelativeLayout.LayoutParams(-1, mVideoHeight));
            mVideoController.attachPlayer(getActivity(), mDetailViews.containerView, customViewLayout, 0, article.videoId,
                    new VideoDetailFragment$11(this), new VideoDetailFragment$13(this), getEventParams());
            mVideoController.reportArticle(this);
            mVideoController.loadVideo(article, ViewUtils.getScreenWidth(mContext), mVideoHeight, true,
                    new VideoDetailFragment$14(this, article));
        }
    }

    /**
     * Type 6 makes isVideoDetail false, so the H5 delegate is used instead of the YouTube one.
     */
    private void checkDetailType() {
        if (mArticle.isYoutube() && VideoPlayerManager.isUnavailable(mContext)) {
            mDetailType = 6;
        }
    }

    private boolean isVideoDetail() {
        return mDetailType == 5;
    }

    /**
     * Delegate choice for type 5: YouTube, then YouTube PS (SDK), then native, Facebook or leech
     * (MP4, skipped when continuing playback), then GIF; any other kind selects no delegate here.
     * Other types use H5. A continuing video is not reloaded; the flag is cleared, so only the
     * first showing continues.
     */
    private void showVideoHeader(DetailViewState state, Article article) {
        if (state != null && isActive()) {
            state.visible = true;
            ViewUtils.setVisibility(state.nightOverlay, 8);
            state.videoCardViewHolder.bind(article);
            state.listView.post(new VideoDetailFragment$15(this));
            if (isVideoDetail()) {
                if (mArticle.isYoutube()) {
                    mVideoController.useYoutubeDelegate();
                } else if (mArticle.isYoutubePs()) {
                    mVideoController.useSdkDelegate();
                } else if (!mArticle.isNativeVideo() && !mArticle.isFacebook() && !mArticle.isYoutubeLeech()) {
                    if (mArticle.isGif()) {
                        mVideoController.useGifDelegate();
                    }
                } else if (!mVideoContinue) {
                    mVideoController.useMp4Delegate();
                }
            } else {
                mVideoController.useH5Delegate();
            }
            if (!mVideoContinue) {
                tryPlayVideo(mArticle);
            } else {
                mVideoContinue = false;
                mDetailViews.containerView.setLayoutParams(new RelativeLayout.LayoutParams(-1, mVideoHeight));
                mDetailViews.containerView.post(new VideoDetailFragment$16(this));
            }
            ArticleDetailView detailView = getDetailView();
            if (detailView != null) {
                detailView.setBottomBarVisible(false);
            }
        }
    }

    /**
     * Releases the player, hides the video container and pads the list by the status bar height so
     * its content starts below it.
     */
    private void hideVideoHeader(DetailViewState state) {
        if (state != null) {
            if (mVideoController != null) {
                mVideoController.release(false);
            }
            ViewUtils.setVisibility(state.containerView, 8);
            state.listView.setPadding(0, ViewUtils.getStatusBarHeight(mContext), 0, 0);
            if (state.videoCardViewHolder != null) {
                state.videoCardViewHolder.hide();
            }
        }
    }

    /**
     * Old article stays are flushed before mArticle changes, because sendEvent reads ids from
     * mArticle. updateSourceForRelated also runs first, so the new page's source json carries the
     * old article's fields under "Source" plus "Source Section" "Related". Unlike showVideoHeader,
     * MP4 articles always get the MP4 delegate and playback always starts.
     */
    void switchToArticle(Article article) {
        if (article != null && mDetailViews != null) {
            computeVideoHeight(article);
            if (article.isYoutube() && VideoPlayerManager.isUnavailable(mContext)) {
                article.detailType = 6;
            }
            if (mStaySession != null) {
                sendStayEvent();
            }
            if (mVideoController != null) {
                mVideoController.stop2();
            }
            sendNatantStayEvent();
            sendRelatedStayEvents();
            mStartTime = 0L;
            updateSourceForRelated();
            mArticle = article;
            mDetailType = article.detailType;
            if (mDetailViews.commentAdapter != null) {
                mDetailViews.commentAdapter.setArticle(getArticle());
            }
            if (isVideoDetail()) {
                if (mArticle.isYoutube()) {
                    mVideoController.useYoutubeDelegate();
                } else if (mArticle.isYoutubePs()) {
                    mVideoController.useSdkDelegate();
                } else if (!mArticle.isNativeVideo() && !mArticle.isFacebook() && !mArticle.isYoutubeLeech()) {
                    if (mArticle.isGif()) {
                        mVideoController.useGifDelegate();
                    }
                } else {
                    mVideoController.useMp4Delegate();
                }
            } else {
                mVideoController.useH5Delegate();
            }
            tryPlayVideo(mArticle);
            sendEvent("Article Detail Enter", null, null, true);
            mDetailViews.relatedLoaded = false;
            mDetailViews.videoCardViewHolder.bind(article);
            startStayTimer(mDetailViews);
            loadArticleInfoIfNeeded(article);
            resetComments(article);
        }
    }

    /**
     * A new presenter is made so paging state from the previous article is not reused.
     */
    private void resetComments(Article article) {
        mCommentManager = new CommentPresenter(mContext, article);
        loadComments(article);
    }

    private void updateSourceForRelated() {
        try {
            JSONObject params = getViewSourceParams(false);
            params.put("Source Section", "Related");
            mSourceJson = params.toString();
            if (mDetailActions != null) {
                mDetailActions.setListener(this);
            }
            if (mDetailViews != null && mDetailViews.commentAdapter != null) {
                mDetailViews.commentAdapter.setLogExtra(getEventParams());
            }
        } catch (JSONException e) {}
    }

    // Copies the keys of source into target under a "View " or "Source " prefix
    private JSONObject mergePrefixedParams(JSONObject target, JSONObject source, boolean view) {
        // First pass copies plain keys with the prefix; second pass copies "View" keys as they
        // are, or renames them to "Source" keys when view is false. Keys already starting with
        // "Source" are never copied. Example with view false: "Group ID" becomes "Source Group ID"
        // and "View Section" becomes "Source Section". A failure returns null.
        if (source != null) {
            try {
                if (target == null) {
                    target = new JSONObject();
                }
                Iterator<String> keys = source.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!StringUtils.isEmpty(key) && !key.startsWith("View") && !key.startsWith("Source")) {
                        target.put(new StringBuilder().append(view ? "View" : "Source").append(" ").append(key).toString(),
                                source.opt(key));
                    }
                }
                Iterator<String> viewKeys = source.keys();
                while (viewKeys.hasNext()) {
                    String key = viewKeys.next();
                    if (view && key.startsWith("View")) {
                        target.put(key, source.opt(key));
                        continue;
                    }
                    if (!view && key.startsWith("View")) {
                        target.put(key.replace("View", "Source"), source.opt(key));
                    }
                }
            } catch (Exception e) {
                target = null;
            }
        }
        return target;
    }

    void updateToolbarForFullscreen(boolean fullscreen) {
        getDetailView().setToolbarVisible(!fullscreen);
    }

    /**
     * Integer math multiplies before dividing: a 1080 px screen with a 640x360 video gives 1080 *
     * 360 / 640 = 607. A missing width or height falls back to 16:9, also 607 here.
     */
    private void computeVideoHeight(Article article) {
        int screenWidth = ViewUtils.getScreenWidth(mContext);
        if (article != null && article.videoHeight != 0 && article.videoWidth != 0) {
            mVideoHeight = screenWidth * article.videoHeight / article.videoWidth;
        } else {
            mVideoHeight = screenWidth * 9 / 16;
        }
    }
}
