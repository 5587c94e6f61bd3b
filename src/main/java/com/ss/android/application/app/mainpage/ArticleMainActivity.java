/*
 * Runs the main feed screen: a ViewPager of category pages under a category tab strip, a title bar
 * with search, refresh and avatar buttons, and a left navigation drawer. onCreate reads launch
 * flags from the intent, then initServices sets up the shared singletons and initViews wires the
 * views and registers for category callbacks, which rebuild mCategories through refreshChannels.
 * Pager positions are used as indexes into mCategories. Each page switch goes through
 * onPageChanged, which reports stay time and a "Stream Enter" event from mPreCategory,
 * mCurCategory and mCurCategoryStartTime. onResume replays work deferred while inactive, including
 * category and tab refreshes, theme changes, a pending intent and the drawer or search requests.
 */
package com.ss.android.application.app.mainpage;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.app.browser.BrowserFragment;
import com.ss.android.application.app.browser.BrowserFragmentListener;
import com.ss.android.application.app.browser.SubscribeBrowserFragment;
import com.ss.android.application.app.mine.LeftDrawerPresenter;
import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.application.app.search.SearchActivity;
import com.ss.android.application.app.splash.SplashAdActivity;
import com.ss.android.application.article.category.CategoryExpandFragment;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryListener;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.category.CategoryTabStrip;
import com.ss.android.application.article.category.TabViewHolder;
import com.ss.android.application.article.category.ThemeMode;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.application.article.detail.ArticleCommentView;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.article.feed.FeedPageView;
import com.ss.android.application.article.feed.WebArticlePreloadHelper;
import com.ss.android.application.article.video.VideoPlayerManager;
import com.ss.android.application.social.LoginCallback;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.common.DataHelper;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.cache.ImageConfig;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.framework.cache.LargeImageLoader;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.framework.location.LocationUploadHelper;
import com.ss.android.network.connection.NetworkStateMonitor;
import com.ss.android.uilib.popup.PopupTip;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.activity.ActivityTracker;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ListenerList;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 主界面
 */
public abstract class ArticleMainActivity extends BaseActivity implements BrowserFragmentListener, MainPageCallback, CategoryListener, ArticleCommentView,
        LoginCallback, MessageCallback, ScrollOffsetListener {

    /**
     * True until the first onResume finishes. It is passed to refreshIfNeeded, and it makes that
     * first resume apply the theme and send the initial "Stream Enter" event once.
     */
    private boolean mFirstResume = true;
    /**
     * The expand fragment last opened from the category logo. It is kept so a tap while it is
     * still added does nothing.
     */
    CategoryExpandFragment mChannelsHelper;
    /**
     * Created lazily on the first scroll offset change, then reused for every later one.
     */
    private PopupTip mOverlayHelper;

    /**
     * Picks which of the two title progress bars updateProgressBars shows. The other bar is always
     * set invisible.
     */
    boolean mUseNightProgress = false;

    /**
     * Messages sent through this handler come back to handleMsg. onResume also uses it to post
     * delayed runnables.
     */
    final Handler mHandler = new MessageHandler(this);

    private SSCoordinatorLayout mMainLayout;
    public ViewGroup rootView;

    private MainPagerAdapter mPagerAdapter;
    /**
     * Ordered category list that tab and pager positions index into (onPageChanged, reportTabRead,
     * handleMsg). refreshChannels rebuilds it in place. Because it is final, code holding the
     * reference sees the new contents.
     */
    final List<CategoryItem> mCategories = new ArrayList<CategoryItem>();
    /**
     * Set by setPendingCategory. The next refreshChannels selects it with source 3 and then clears
     * it.
     */
    private CategoryItem mPendingCategory;

    private View mAppbarLayout;
    protected ViewPager mContentPages;
    private View mTitleLayout;
    protected ImageView mTopHead;
    protected ImageView mRecent;

    private ColorFilter mNightModeFilter;

    protected ImageView mRefresh;
    protected ImageView mSearch;
    protected ProgressBar mProgressBar;
    protected ProgressBar mPgNightModeBar;

    protected LeftDrawerPresenter mLeftHelper;

    /**
     * Set when onCategoryChanged arrives while the activity is not active. onResume then calls
     * refreshChannels, which clears it.
     */
    boolean mPendingRefresh = false;
    /**
     * Set when onLoadStart arrives while inactive. onResume refreshes the tabs and clears it.
     */
    boolean mPendingTabRefresh = false;

    /**
     * Feed pages collected in onFragmentDeselected. onRefreshRequested reloads each one, and
     * showCategoryTip walks them.
     */
    ListenerList<FeedPageView> mFeedPages = new ListenerList<FeedPageView>();
    /**
     * Subscribe tabs registered through addSubscribeTab. Each gets applyNightMode on a refresh
     * request.
     */
    ListenerList<SubscribeBrowserFragment> mSubscribeTabs = new ListenerList<SubscribeBrowserFragment>();

    protected View mCategoryTab;
    protected ImageView mCategoryLogo;
    protected ImageView mCategoryShadow;

    // 视图相关对象
    protected CategoryTabStrip mCategoryPageIndicator; // 分类标签
    protected DrawerLayout mDrawerLayout;

    boolean mIsDrawerOpened = false;

    protected LargeImageLoader mLargeImageLoader;
    protected ImageConfig mAvatarLoader;
    protected DataHelper mPerformanceMonitor;

    NetworkStateMonitor mNetworkStateMonitor;

    WebArticlePreloadHelper mFeedPageController;

    /**
     * Back presses go here before finish(). onDestroy tells it first and then drops the reference.
     */
    protected AppExitManager mFeedController;

    protected AppData mAppData;
    protected SpipeData mSpipeData;

    CategoryManager mCategoryManager;

    /**
     * Channel name from AppContext. The value "volt" switches the tab strip style and the
     * lightning backgrounds. "newsfeed" switches only the category bar background in initViews.
     */
    private String mChannelType;

    /**
     * Night mode last applied to the views. onResume and onRefreshRequested compare it with
     * ThemeManager so that applyTheme runs only when the mode has changed.
     */
    boolean mNightMode = false;
    /**
     * Set from the "view_update" extra. When it is still set in onResume, search opens once.
     */
    private boolean mHasOpenUpdate = false;
    /**
     * Set from the "view_category" extra. It wins over view_update: when both are true, only this
     * one stays set.
     */
    private boolean mForceOpenDrawer = false;
    /**
     * Intent kept only when neither launch flag is set. handlePendingIntent uses it to open a
     * category once enough categories exist.
     */
    private Intent mPendingIntent = null;
    /**
     * Set from the "from_notification" extra. onResume passes it once to SplashAdActivity.start
     * and then clears it.
     */
    private boolean mFromNotification = false;

    private boolean mForbidLeftDrawer = false; // 强制禁止从左侧边缘唤起侧除导航栏

    /**
     * Origin of the last page switch. It starts at 1, a tap on an unselected tab sets 2,
     * refreshChannels passes 3 for a pending category, and selectCategory stores whatever its
     * caller gives.
     */
    int mSource = 1;

    /**
     * Category shown before the current one. getSourceParams reads it for the "Source" keys of
     * analytics events.
     */
    String mPreCategory = null;
    String mCurCategory = null;
    /**
     * Start time in milliseconds of the current category's stay. A value of 0 means no stay is
     * being timed, so reportCategoryStay sends nothing.
     */
    long mCurCategoryStartTime = 0;
    // 从category来的要获取状态
    boolean mFromCategory = false;
    /**
     * App bar height saved by setAppBarVisible(false) and restored by setAppBarVisible(true).
     */
    private int mHeadHeight = 0;

    /**
     * One-shot flag: when set, the next onPause leaves video playing and clears the flag.
     */
    public boolean mSkipPauseVideo = false;
    /**
     * Click handler for the category logo. It opens the category expand dialog and passes the
     * current channel's "Source" JSON as its argument.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns while an expand fragment is still added, so taps cannot stack a second
            // one; a dismissed one is removed and the next tap opens a new one. Nothing opens
            // without a current category.
            if (mChannelsHelper != null && mChannelsHelper.isAdded()) {
                return;
            }
            if (StringUtils.isEmpty(mCurCategory))
                return;
            mChannelsHelper = CategoryExpandFragment.newInstance(true, getChannelParams(false).toString());
            mChannelsHelper.show(getSupportFragmentManager(), "category_expand");
        }
    };

    /**
     * Intent flags are read before the views are built, because initViews and onPostCreate depend
     * on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.fade_animation);
        // Created before initServices and initViews because initViews hands it to
        // WebArticlePreloadHelper.
        mNetworkStateMonitor = new NetworkStateMonitor(this);
        // Must run before initViews: initViews reads mChannelType, and the SSO step below uses
        // mSpipeData, both set here.
        initServices();

        // 解析启动参数
        Intent i = getIntent();
        if (i != null) {
            // Flag precedence: for example, view_update=true and view_category=true leave
            // mForceOpenDrawer true and mHasOpenUpdate false, and no pending intent is stored.
            // Only an intent with neither flag becomes mPendingIntent.
            boolean hasVersion = i.getBooleanExtra("view_update", false);
            mHasOpenUpdate = hasVersion;
            mForceOpenDrawer = i.getBooleanExtra("view_category", false);
            if (mForceOpenDrawer)
                mHasOpenUpdate = false;
            if (!mHasOpenUpdate && !mForceOpenDrawer) {
                mPendingIntent = i;
            }
            if (i.getBooleanExtra("from_notification", false)) {
                mFromNotification = true;
            }
        }


        // The layout has to be inflated before any findViewById call below.
        setContentView(R.layout.activity_main);

        mMainLayout = (SSCoordinatorLayout) findViewById(R.id.main_layout);
        StatusBarUtils.setStatusBarColor(this,R.color.main_statusbar_color);
        rootView = (ViewGroup)findViewById(R.id.root_view);

        // Assigned before initViews, which registers this activity as a category listener on it.
        mCategoryManager = CategoryManager.getInstance(this);

        // 界面相关
        initViews();

        // 登录分享回调
        if (i != null) {
            // A positive platform id starts that platform's SSO intent. The default of 0, or a
            // null intent from SpipeData, does nothing.
            int platformId = i.getIntExtra("sso_auth_ext_value", 0);
            if (platformId > 0) {
                Intent switchIntent = mSpipeData.getSsoAuthIntent(this, platformId);
                if (switchIntent != null) {
                    startActivity(switchIntent);
                }
            }
        }

        // The video player is attached to this activity; onResume, onPause and onBackPressed later
        // forward to the same manager.
        VideoPlayerManager.getInstance().attachActivity(this);
    }

    /**
     * Gets the AppData and SpipeData singletons, registers for login callbacks and with AppData,
     * and creates the exit manager and the avatar image config. It ends by caching the channel
     * name that initViews and applyTheme read.
     */
    protected void initServices() {
        mAppData = AppData.getInstance();
        mSpipeData = SpipeData.getInstance();
        mSpipeData.addListener((LoginCallback) this);
        mAppData.register(this);
        mFeedController = new AppExitManager(this);
        mFeedController.exitIfIdle();
        mPerformanceMonitor = new DataHelper();

        final Resources resource = this.getResources();
        // Size and radius both read the head_size dimension, so the radius equals the size.
        int mHeadSize = resource.getDimensionPixelSize(R.dimen.head_size);
        int mHeadRadius = resource.getDimensionPixelSize(R.dimen.head_size);
        mAvatarLoader = new ImageConfig(R.drawable.default_user_dynamic, mPerformanceMonitor, new ImageManager(this), mHeadSize, false, mHeadRadius, true);

        updateTopAvatar();// 更新用户头像

        mAppData.initData(this);

        mChannelType = AppContext.getChannel();

    }

    /**
     * Looks up and wires the title bar, tab strip, pager and drawer. It creates the pager adapter,
     * registers for category callbacks and picks the start page from the "category" extra.
     */
    protected void initViews() {

        mNightModeFilter = AppData.getNightColorFilter();

        final View topLayout = mMainLayout;
        // The preload helper is registered for lifecycle callbacks and returned by
        // getFeedController.
        mFeedPageController = new WebArticlePreloadHelper(this, mNetworkStateMonitor);
        registerLifeCycleMonitor(mFeedPageController);

        // 顶部区域布局相关对象
        mAppbarLayout = findViewById(R.id.main_app_bar_layout);
        mTitleLayout = topLayout.findViewById(R.id.title_bar);
        mCategoryTab = topLayout.findViewById(R.id.category_layout);

        mCategoryPageIndicator = (CategoryTabStrip) topLayout.findViewById(R.id.category_strip);

        mSearch = (ImageView) mTitleLayout.findViewById(R.id.top_more);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        mTopHead = (ImageView) mTitleLayout.findViewById(R.id.top_head);
        mTopHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });

        // 推荐按钮
        mRecent = (ImageView) mTitleLayout.findViewById(R.id.title_recent);
        // A tap anywhere on the title click area calls refreshFeed, which passes false to the
        // primary page's setRefreshEnabled.
        mTitleLayout.findViewById(R.id.title_click_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFeed();
            }
        });
        mRefresh = (ImageView) mTitleLayout.findViewById(R.id.top_refresh);

        {
            // For the "volt" and "newsfeed" channels, the category bar gets the lightning
            // background.
            if (!StringUtils.isEmpty(mChannelType)) {
                if ("volt".equals(mChannelType)|| "newsfeed".equals(mChannelType)) {
                    mCategoryTab.setBackgroundResource(R.drawable.bg_category_bar_lightning);
                }
            }
        }
        // Both progress bars start hidden. updateProgressBars later shows one of them while a feed
        // refreshes.
        mProgressBar = (ProgressBar) mTitleLayout.findViewById(R.id.top_progress);
        mProgressBar.setVisibility(View.GONE);
        mPgNightModeBar = (ProgressBar) mTitleLayout.findViewById(R.id.top_progress_night);
        mPgNightModeBar.setVisibility(View.GONE);
        mCategoryLogo = (ImageView) topLayout.findViewById(R.id.icon_category);
        mCategoryShadow = (ImageView) topLayout.findViewById(R.id.icon_category_shadow);

        mContentPages = (ViewPager) topLayout.findViewById(R.id.view_pager);

        mTitleLayout.setVisibility(View.VISIBLE);

        // 分类页快捷打开部分
        int size = getResources().getDimensionPixelSize(R.dimen.top_category_height);
        mCategoryTab.getLayoutParams().height = size;


        // Light is the default style. Only the "volt" channel switches the strip to VOLT.
        mCategoryPageIndicator.setStyle(ThemeMode.Light);
        if (!StringUtils.isEmpty(mChannelType)) {
            if ("volt".equals(mChannelType)) {
                mCategoryPageIndicator.setStyle(ThemeMode.VOLT);
            }
        }
        mCategoryLogo.setImageResource(R.mipmap.add_channel_textpage);

        // The adapter is set before category callbacks are registered, so refreshChannels always
        // finds mPagerAdapter to notify.
        mPagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        mContentPages.setAdapter(mPagerAdapter);

        // Registers as a listener and asks the manager to announce its categories.
        // onCategoryChanged then rebuilds mCategories, or sets mPendingRefresh if the activity is
        // not active yet.
        mCategoryManager.addListener((CategoryListener) this);
        mCategoryManager.notifyCategoryChanged();
        int targetPage = 0;

        final Intent intent = getIntent();
        if (intent != null) {
            // The "category" extra picks the start page. An unknown category, or one not yet in
            // mCategories, falls back to page 0.
            String category = intent.getStringExtra("category");

            CategoryItem item = mCategoryManager.getCategory(category);
            if (item != null) {
                targetPage = mCategories.indexOf(item);
                if (targetPage < 0) {
                    targetPage = 0;
                }
            }
        }

        // Only a page past 0 moves the pager and sets mFromCategory, so the first onResume does
        // not send the pager back to page 0.
        if (targetPage > 0) {
            mContentPages.setCurrentItem(targetPage);
            mFromCategory = true;
        }

        mCategoryLogo.setOnClickListener(mOnClickListener);
        // visible means the tapped tab is the one already shown.
        mCategoryPageIndicator.setOnTabClickListener(new CategoryTabStrip.OnCategoryTabClickListener() {

            @Override
            public void onClick(int position, boolean visible) {
                if (visible) {
                    reportTabRead(position);
                    // A tap on the tab already shown refreshes its feed.
                    setFeedRefreshing(true);
                } else {
                    // Another tab's page is shown at once, marked as opened from a tab.
                    mSource = 2;
                    mContentPages.setCurrentItem(position, false);
                }
            }
        });

        // The strip is bound to the pager, and its page-selected events are the only route into
        // onPageChanged.
        mCategoryPageIndicator.setViewPager(mContentPages);
        mCategoryPageIndicator.setOnPageChangeListener(new CategoryTabStrip.OnCategoryPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // This scroll handling runs only below Lollipop. onSpringBack saves the last fully visible
        // tab index minus one as the manager's last visible position.
        mMainLayout.setSSCoordinatorScrollListener(new SSCoordinatorLayout.SSCoordinatorScrollListener() {
            @Override
            public void onSpringBack() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    mCategoryManager.setLastVisiblePosition(mCategoryPageIndicator.getLastFullVisibleChildPosition() - 1);
                }
            }

            @Override
            public void onScrollChanged(int currY, int oldY) {
                if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.LOLLIPOP) {
                    // Cancels a downward scroll of the layout. With a strip height of 40, height
                    // is 41. For currY 30 and oldY 20, deltaY is -10. For currY -30 and oldY -35,
                    // deltaY is -(currY+41) = -11. The strip and the layout are both scrolled by
                    // deltaY.
                    int height = mCategoryPageIndicator.getHeight() + 1;
                    if (currY - oldY > 0 && currY + height > 0) {
                        float deltaY = -1 * (oldY > 0 ? currY - oldY : currY + height);
                        mMainLayout.stopNestedScroll();
                        mCategoryPageIndicator.scrollBy(0, (int) deltaY);
                        mMainLayout.scrollBy(0, (int) deltaY);
                    }
                }
            }
        });

        // 初始化左侧导航栏
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer's NavigationView is handed to LeftDrawerPresenter, which owns its content and
        // gets the resume, stop, destroy and theme calls from this activity.
        NavigationView mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mLeftHelper = new LeftDrawerPresenter(this);
        mLeftHelper.onDrawerAttached(mNavigationView);
    }

    /**
     * Clears a tab's new-content dot. It does so only when the tab's holder shows a visible dot
     * view: it dismisses that category's tip and tells the manager loading started. position must
     * be a valid index into mCategories.
     */
    private void reportTabRead(int position) {
        if (mCategoryPageIndicator != null) {
            View tabView = mCategoryPageIndicator.getTabView(position);
            if (tabView != null && (tabView.getTag() instanceof TabViewHolder)) {
                if (((TabViewHolder) tabView.getTag()).dotView.getVisibility() == View.VISIBLE) {
                    CategoryItem item = mCategories.get(position);
                    mCategoryManager.dismissTip(item.id);
                    mCategoryManager.notifyCategoryLoading();
                }
            }
        }
    }

    /**
     * Returns true here, so onPageChanged and onResume always track the current category unless a
     * subclass overrides it.
     */
    @Override
    public boolean canRefresh() {
        return true;
    }

    /**
     * Builds "Source" analytics data from mPreCategory: "Source"="Channel", "Source Channel" when
     * the category is non-empty, and "Source Channel Parameter" set to the item's extra. An
     * unknown item gives "". A known item with a null extra omits the key. Any exception returns
     * null.
     */
    public JSONObject getSourceParams() {
        JSONObject data = null;
        try {
            data = new JSONObject();
            String triggerType = "Channel";
            data.put("Source", triggerType);
            String category = mPreCategory;
            if (!StringUtils.isEmpty(category)) {
                String categoryKey = "Source Channel";
                data.put(categoryKey, category);
            }
            CategoryManager mgr = CategoryManager.getInstance(this);
            CategoryItem item = mgr.getCategory(category);
            String details = item != null ? item.extra : "";
            if (details != null) {
                String paramsKey = "Source Channel Parameter";
                data.put(paramsKey, details);
            }
        } catch (Exception e) {
            data = null;
        }
        return data;
    }

    /**
     * Same as getSourceParams but for mCurCategory. curParam picks the key prefix. For example,
     * true with category "5" gives {"View":"Channel","View Channel":"5","View Channel
     * Parameter":extra}, and false gives the "Source" keys. Any exception returns null.
     */
    public JSONObject getChannelParams(boolean curParam) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            String triggerType = "Channel";
            data.put(curParam ? "View" : "Source", triggerType);
            String category = mCurCategory;
            if (!StringUtils.isEmpty(category)) {
                String categoryKey = curParam ? "View Channel" : "Source Channel";
                data.put(categoryKey, category);
            }
            CategoryManager mgr = CategoryManager.getInstance(this);
            CategoryItem item = mgr.getCategory(mCurCategory);
            String details = item != null ? item.extra : "";
            if (details != null) {
                String paramsKey = curParam ? "View Channel Parameter" : "Source Channel Parameter";
                data.put(paramsKey, details);
            }
        } catch (Exception e) {
            data = null;
        }
        return data;
    }

    /**
     * Reports time spent on the current category, both as an "article"/"stay_category" event in
     * milliseconds and as "Stream Stay" in seconds. For example, 12500 ms sends Stay Time 12.5. A
     * negative span from a clock change is sent as 0. The start time is always reset, so one stay
     * is never reported twice.
     */
    void reportCategoryStay() {
        if (mCurCategoryStartTime > 0 && !StringUtils.isEmpty(mCurCategory)) {
            long now = System.currentTimeMillis();
            long stay = now - mCurCategoryStartTime;
            if (stay < 0) {
                stay = 0;
            }

            AppContext.onEvent(this, "article", "stay_category", mCurCategory, stay, 0);
            try {
                JSONObject json = AppUtils.mergeJson(getSourceParams(), getChannelParams(true));
                json.put("Stay Time", ((double) stay) / 1000);
                AnalyticsManager.trackEvent(getApplicationContext(), "Stream Stay", json);
            } catch (Exception e) {

            }
        }
        mCurCategoryStartTime = 0;
    }

    /**
     * Order matters: the old category's stay is reported first, then the current category becomes
     * mPreCategory and the new one starts timing. "Stream Enter" merges source data from the
     * previous category with view data from the new one.
     */
    void onPageChanged(int position) {
        Logger.e("ArticleMainActivity", "onPageChanged " + position);
        reportCategoryStay();

        mPreCategory = mCurCategory;

        CategoryItem category = mCategories.get(position);
        if (canRefresh()) {
            mCurCategory = category.id;
            mCurCategoryStartTime = System.currentTimeMillis();
        } else {
            mCurCategory = null;
            mCurCategoryStartTime = 0;
        }
        {
            try {
                JSONObject json = AppUtils.mergeJson(getSourceParams(), getChannelParams(true));
                AnalyticsManager.trackEvent(getApplicationContext(), "Stream Enter", json);
            } catch (Exception e) {
            }
        }
        // The adapter learns the new position, and the page at the pager's current item is told it
        // is shown: list pages through onReady, browser pages through onPageShown.
        if (mPagerAdapter != null) {
            mPagerAdapter.setCurrentPosition(position);
            if (mContentPages != null) {
                Fragment f =  mPagerAdapter.getFragment(mContentPages.getCurrentItem());
                if (f instanceof ArticleListFragment) {
                    ((ArticleListFragment)f).onReady();
                } else if (f instanceof BrowserFragment) {
                    ((BrowserFragment)f).onPageShown();
                }
            }
        }
        this.reportTabRead(position);
    }

    /**
     * Turns the launch flags into "SlidingActivityHelper" keys in the state bundle before super
     * runs. A drawer request sets open, and an update request sets open plus secondary. Both flags
     * are cleared here, so the branches in onResume act only on flags set later by onNewIntent.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        boolean open = false;
        boolean secondary = false;
        if (mForceOpenDrawer) {
            mForceOpenDrawer = false;
            mHasOpenUpdate = false;
            open = true;
        }

        if (mHasOpenUpdate) {
            mHasOpenUpdate = false;
            open = true;
            secondary = true;
        }

        if (open) {
            // A bundle is created when there is no saved state, so the keys can still reach super.
            if (savedInstanceState == null) {
                savedInstanceState = new Bundle();
            }

            savedInstanceState.putBoolean("SlidingActivityHelper.open", open);
            savedInstanceState.putBoolean("SlidingActivityHelper.secondary", secondary);
        }

        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        VideoPlayerManager.getInstance().onActivityResume();

        // A splash schema is cleared before it is opened, so it opens on one resume only.
        String fromSplashSchema = mAppData.getSplashSchema();
        if (!StringUtils.isEmpty(fromSplashSchema)) {
            mAppData.setSplashSchema("");
            AdsAppActivity.openUrl(this, fromSplashSchema);
        }

        mNetworkStateMonitor.refresh();
        mCategoryManager.refreshIfNeeded(mFirstResume);
        // Replays work deferred while the activity was inactive: the category rebuild first, then
        // the tab refresh.
        if (mPendingRefresh) {
            refreshChannels();
        }
        if (mPendingTabRefresh) {
            mCategoryPageIndicator.refreshTabs();
            mPendingTabRefresh = false;
        }

        boolean tmp = ThemeManager.getInstance().nightMode;
        if (mNightMode != tmp) {
            mNightMode = tmp;
            applyTheme();
        }

        if (mHasOpenUpdate) {
            openSearch();
            mHasOpenUpdate = false;
            mForceOpenDrawer = false;
        }
        if (mForceOpenDrawer) {
            openDrawer();
            mForceOpenDrawer = false;
        }

        handlePendingIntent();
        if (mLargeImageLoader != null) {
           mLargeImageLoader.resume();
        }

        // Idle reset. A refresh interval of 0 or less becomes 24 h, and one under 2 h is raised to
        // 2 h. For example, an interval of 30 min becomes 2 h, and a last-active time 3 h ago then
        // moves the pager to page 0. The reset is skipped when mFromCategory is set.
        long resumeTime = mAppData.getLastActiveTime();
        if (!mFromCategory && resumeTime > 0) {
            long now = System.currentTimeMillis();
            long del = now - resumeTime;
            long intervalMills = mAppData.getRefreshInterval();
            if (intervalMills <= 0) {
                intervalMills = 24 * 60 * 60 * 1000;
            } else if (intervalMills < 2 * 60 * 60 * 1000) {
                intervalMills = 2 * 60 * 60 * 1000;
            }
            if (del > intervalMills) {
                mContentPages.setCurrentItem(0);
            }
        }
        mFromCategory = false;

        SplashAdActivity.start(this, mFromNotification);
        mFromNotification = false;

        if (mAvatarLoader != null) {
            mAvatarLoader.resume();
        }

        updateTopAvatar();

        // The current category is re-taken from the pager with bounds checks, because mCategories
        // can be empty before categories arrive. Out of range, tracking stops until the next page
        // change.
        int position = mContentPages.getCurrentItem();
        if (canRefresh() && position >= 0 && position < mCategories.size()) {
            mCurCategory = mCategories.get(position).id;
            mCurCategoryStartTime = System.currentTimeMillis();
        } else {
            mCurCategory = null;
            mPreCategory = null;
            mCurCategoryStartTime = 0;
        }

        // On the first resume, mPreCategory is set equal to mCurCategory, so the first "Stream
        // Enter" has the same source and view channel.
        if (mFirstResume) {
            mFirstResume = false;
            applyTheme();
            mPreCategory = mCurCategory;
            try {
                JSONObject json = AppUtils.mergeJson(getSourceParams(), getChannelParams(true));
                AnalyticsManager.trackEvent(getApplicationContext(), "Stream Enter", json);
            } catch (Exception e) {
            }
        }

        // Posted on every resume: location upload after 3 s, and config refresh plus ad request
        // after 2 s.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocationUploadHelper.getInstance(ArticleMainActivity.this).tryStartUpload();
            }
        }, 3000);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                com.ss.android.framework.appconfig.AppConfigManager.getInstance(ArticleMainActivity.this).refreshConfig();
                com.ss.android.application.article.ad.AdManager2.getInstance(ArticleMainActivity.this).tryRequestAds();
            }
        }, 2000);

        if (mLeftHelper != null) {
            mLeftHelper.onResume();
        }
    }

    /**
     * Opens the pending intent's category only when mCategories holds more than one item.
     * Otherwise mIsPendingIntent is set, and the end of refreshChannels retries. A "from" extra
     * also posts MSG_UPDATE_UC_TEXT after 500 ms to refresh the recent page's adapter.
     */
    private void handlePendingIntent() {
        if (mPendingIntent != null) {
            if (mCategories.size() > 1) {
                mIsPendingIntent = false;
                openCategoryFromIntent(mPendingIntent);
                if (mPendingIntent.hasExtra("from")) {
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_UC_TEXT,500);
                    String name = mPendingIntent.getStringExtra("from");
                    if (!StringUtils.isEmpty(name)) {
                    }
                }
                mPendingIntent = null;
            } else {
                mIsPendingIntent = true;
            }
        }
    }

    /**
     * 切后台时调用
     */
    @Override
    protected void onPause() {
        // The stay is reported and the last fully visible tab index minus one is saved before the
        // video is handled. When finishing, the player is released as well as paused.
        super.onPause();

        reportCategoryStay();
        mCategoryManager.setLastVisiblePosition(mCategoryPageIndicator.getLastFullVisibleChildPosition() - 1);

        if (getCurrentFragement() instanceof SubscribeBrowserFragment) {
            ((SubscribeBrowserFragment) getCurrentFragement()).onPause();
        }

        // 切换到后台后关闭所有列表内视频
        if (!mSkipPauseVideo) {
            VideoPlayerManager.getInstance().onActivityPause();
        } else {
            mSkipPauseVideo = false;
        }

        if (isFinishing()) {
            VideoPlayerManager.getInstance().release(false);
        }
    }

    /**
     * Set when handlePendingIntent had too few categories, so that refreshChannels retries it.
     */
    private boolean mIsPendingIntent = false;


    /**
     * 切后台后调用
     */
    @Override
    protected void onStop() {
        // Pauses the large-image loader and stops the avatar loader. The shown page reschedules
        // its tip if it is a recent page, or is told to stop if it is a subscribe tab.
        super.onStop();

        if (mLargeImageLoader != null) {
            mLargeImageLoader.pause();
        }
        if (mAvatarLoader != null) {
            mAvatarLoader.stop();
        }
        if (getCurrentFragement() instanceof ArticleRecentFragment) {
            ((ArticleRecentFragment) getCurrentFragement()).rescheduleTip();
        } else if (getCurrentFragement() instanceof SubscribeBrowserFragment) {
            ((SubscribeBrowserFragment) getCurrentFragement()).onStop();
        }
        if (mLeftHelper != null) {
            mLeftHelper.onStop();
        }
    }

    /**
     * 销毁前调用
     */
    @Override
    protected void onDestroy() {
        // Releases the network monitor, performance helper and image loaders, removes the login
        // listener, and stops location upload before the exit manager and drawer presenter are
        // destroyed and dropped.
        ActivityTracker.onActivityDestroy(this);
        super.onDestroy();

        if (mNetworkStateMonitor != null) {
            mNetworkStateMonitor.unregister();
        }

        if (mPerformanceMonitor != null) {
            mPerformanceMonitor.release();
        }

        if (mLargeImageLoader != null) {
            mLargeImageLoader.release();
        }
        if (mAvatarLoader != null) {
            mAvatarLoader.destroy();
        }

        if (mSpipeData != null) {
            mSpipeData.removeListener((LoginCallback) this);
        }

        LocationUploadHelper.getInstance(this).stop();

        if (mFeedController != null) {
            mFeedController.onDestroy();
        }

        mFeedController = null;

        if( mLeftHelper!= null) {
            mLeftHelper.onDestroy();
            mLeftHelper = null;
        }
    }

    /**
     * Applies the same flag rules as onCreate. Both flags are reassigned, so a new intent without
     * them clears any earlier request. The results are acted on in the following onResume.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        if (intent != null) {
            mHasOpenUpdate = intent.getBooleanExtra("view_update", false);
            mForceOpenDrawer = intent.getBooleanExtra("view_category", false);

            if (mForceOpenDrawer)
                mHasOpenUpdate = false;

            if (!mHasOpenUpdate && !mForceOpenDrawer) {
                mPendingIntent = intent;
            }
            if (intent.getBooleanExtra("from_notification", false)) {
                mFromNotification = true;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from any activity result counts as coming from a category, so the next
        // onResume skips the idle reset to page 0. Request code 110 does not reach super.
        mFromCategory = true;
        switch (requestCode) {
            case 110: {
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The avatar is refreshed whether login succeeded or not, unless the activity is already
     * destroyed.
     */
    @Override
    public void onLoginDone(boolean success, int platform) {
        if (!isActivityDestroyed()) {
            updateTopAvatar();
        }
    }

    /**
     * Refreshes the tabs now when active. Otherwise mPendingTabRefresh defers the refresh to
     * onResume.
     */
    @Override
    public void onLoadStart() {
        if (!isViewValid()) {
            return;
        }

        if (isActive()) {
            mCategoryPageIndicator.refreshTabs();
            mPendingTabRefresh = false;
        } else {
            mPendingTabRefresh = true;
        }
    }

    /**
     * Rebuilds now when active. Otherwise mPendingRefresh defers the rebuild to onResume.
     */
    @Override
    public void onCategoryChanged() {
        if (!isViewValid()) {
            return;
        }
        if (isActive()) {
            refreshChannels();
        } else {
            mPendingRefresh = true;
        }
    }

    /**
     * Rebuilds mCategories from the manager's subscribed categories and notifies the strip and
     * adapter. Before the rebuild it compares the old item after the current position with the new
     * item at that position. For example, old [A,B,C] at position 1 gives C, and new [A,C] gives C
     * at position 1: the page now shows another category, so it is reloaded when active.
     */
    void refreshChannels() {
        if (!isViewValid() || mCategoryManager == null) {
            return;
        }

        List<CategoryItem> tmpCache = new ArrayList<CategoryItem>();
        tmpCache.addAll(mCategoryManager.subscribeCategories.values());

        int curItemPosition = mContentPages.getCurrentItem();
        CategoryItem curNext;
        if (curItemPosition + 1 >= 0 && curItemPosition + 1 < mCategories.size()) {
            curNext = mCategories.get(curItemPosition + 1);
        } else {
            curNext = null;
        }
        int nextItemPosition = mContentPages.getCurrentItem();
        CategoryItem nexCur;
        if (nextItemPosition >= 0 && nextItemPosition < tmpCache.size()) {
            nexCur = tmpCache.get(nextItemPosition);
        } else {
            nexCur = null;
        }
        mCategories.clear();

        mCategories.addAll(tmpCache);

        // When no item has id "0", the manager's allCategory, if any, is put at index 0. That
        // insert comes after nexCur was taken from tmpCache.
        boolean hasAll = false;
        for (CategoryItem item : mCategories) {
            if ("0".equals(item.id)) {
                hasAll = true;
                break;
            }
        }
        if (!hasAll && mCategoryManager.allCategory != null) {
            mCategories.add(0, mCategoryManager.allCategory);
        }

        mCategoryPageIndicator.notifyDataSetChanged();
        mPagerAdapter.notifyDataSetChanged();

        mPendingRefresh = false;

        // A pending category wins over the reload check. The pending intent is retried last, after
        // the list is final.
        if (mPendingCategory != null) {
            selectCategory(mPendingCategory, 3);
            mPendingCategory = null;
        } else if (curNext != null && nexCur != null && StringUtils.equal(curNext.id, nexCur.id)){
            if (isActive()) {
                Fragment f = mPagerAdapter.getFragment(mContentPages.getCurrentItem());
                if (f instanceof FeedPageView) {
                    ((FeedPageView)f).reload();
                }
            }
        }

        if (mIsPendingIntent) {
            handlePendingIntent();
        }
    }

    /**
     * Opens the category named by "open_category_name". A category missing from mCategories is
     * added to the manager and announced. The second lookup finds it only if that announcement
     * rebuilt mCategories before returning; otherwise the pager stays where it is.
     */
    private void openCategoryFromIntent(Intent intent) {
        final String target = intent.getStringExtra("open_category_name");
        if (!StringUtils.isEmpty(target)) {
            CategoryManager mgr = CategoryManager.getInstance(this);
            CategoryItem item = mgr.getCategory(target);
            int idx = mCategories.indexOf(item);
            if (idx < 0) {
                mgr.addCategory(item, false);
                mgr.notifyCategoryChanged();
            }

            idx = mCategories.indexOf(item);
            if (idx >= 0) {
                mContentPages.setCurrentItem(idx, false);
            }
        }
    }

    /**
     * Back handling runs in order: an open drawer closes; otherwise video leaves fullscreen; only
     * when neither happens does the exit manager get the press, or the activity finishes if the
     * manager is gone.
     */
    @Override
    public void onBackPressed() {
        if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawers();
        }
        else if(!VideoPlayerManager.getInstance().exitFullscreen()) {
            if (mFeedController != null) {
                mFeedController.handleBackPressed();
            } else {
                finish();
            }
        }
    }


    /**
     * Works only while active and not destroyed. The theme is re-applied if night mode changed,
     * every collected feed page reloads, and every subscribe tab applies night mode.
     */
    @Override
    public void onRefreshRequested() {
        if (isActive() && !isActivityDestroyed()) {
            {
                boolean tmp = ThemeManager.getInstance().nightMode;
                if (mNightMode != tmp) {
                    mNightMode = tmp;
                    applyTheme();
                }
            }

            for (FeedPageView fp : mFeedPages) {
                if (fp != null) {
                    fp.reload();
                }
            }

            for (SubscribeBrowserFragment sbf : mSubscribeTabs) {
                if (sbf != null) {
                    sbf.applyNightMode();
                }
            }
        }
    }

    /**
     * Sets the themed status bar, backgrounds, icons and tab indicator for the current
     * ThemeManager mode. Lightning resources apply only to the "volt" channel; a 0 resource id
     * leaves those backgrounds unchanged. The avatar icon is replaced only when logged out, and
     * the night filter applies only when logged in in night mode.
     */
    public void applyTheme() {
        Resources resources = getResources();
        boolean nightMode = ThemeManager.getInstance().nightMode;
        StatusBarUtils.setStatusBarColor(this, ThemeColors.getThemedResource(R.color.main_statusbar_color,nightMode));

        int titleBackgroud = 0;
        int categoryBackground = 0;
        if (!StringUtils.isEmpty(mChannelType)) {
            if ("volt".equals(mChannelType)) {
                titleBackgroud = R.drawable.bg_titlebar_main_lightning;
                categoryBackground = R.drawable.bg_category_bar_lightning;
            }
        }

        if (titleBackgroud > 0) {
            ViewUtils.setBackground(mTitleLayout, ThemeColors.getThemedResource(titleBackgroud, nightMode));
        }

        // 未登录时才更改头像图标
        if (!mSpipeData.isLoggedIn()) {
            mTopHead.setImageResource(ThemeColors.getThemedResource(R.drawable.btn_category_normal,nightMode));
        }
        mAppbarLayout.setBackgroundResource(ThemeColors.getThemedResource(R.drawable.main_title_category_bg,nightMode));
        mTopHead.setColorFilter(mSpipeData.isLoggedIn() && nightMode ? mNightModeFilter : null);

        mMainLayout.setBackgroundResource(ThemeColors.getThemedResource(R.color.activity_bg_color, nightMode));

        if (categoryBackground > 0) {
            ViewUtils.setBackground(mCategoryTab, ThemeColors.getThemedResource(categoryBackground, nightMode));
        }
        mCategoryLogo.setImageResource(ThemeColors.getThemedResource(R.mipmap.add_channel_textpage,nightMode));
        mCategoryShadow.setBackgroundResource( ThemeColors.getThemedResource(R.drawable.shadow_channel_textpage,nightMode) );
        mCategoryPageIndicator.setIndicatorColor(ThemeColors.getThemedColor(ArticleMainActivity.this, R.color.category_tab_indicator,nightMode));
        mCategoryPageIndicator.setNightMode(nightMode);
        if (!StringUtils.isEmpty(mChannelType)) {
            if ("volt".equals(mChannelType)) {
                mCategoryPageIndicator.setIndicatorColor(ThemeColors.getThemedColor(ArticleMainActivity.this, R.color.category_tab_highlight_text_lightning,nightMode));
            }
        }


        mRecent.setImageResource(ThemeColors.getThemedResource(R.drawable.title,nightMode));
        mRefresh.setImageResource(ThemeColors.getThemedResource(R.drawable.refreshicon_titlebar,nightMode));
        mSearch.setImageResource(ThemeColors.getThemedResource(R.drawable.right_search,nightMode));

        if (mLeftHelper != null) {
            mLeftHelper.applyTheme();
        }

    }

    /**
     * Records the source and closes the drawer before the adapter check, so both happen even
     * without an adapter. The pager switches without animation only when the category is in the
     * list and is not already shown.
     */
    public void selectCategory(CategoryItem category, int from) {
        mSource = from;
        mDrawerLayout.closeDrawers();
        if (mPagerAdapter == null) {
            return;
        }

        int index = mCategories.indexOf(category);
        if (index >= 0) {
            if (index != mContentPages.getCurrentItem()) {
                mContentPages.setCurrentItem(index, false);
            }
        }
    }

    public void setPendingCategory(CategoryItem category) {
        mPendingCategory = category;
    }

    public void openDrawer() {
        mIsDrawerOpened = true;
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * Search gets the current channel's "Source" JSON as its "search_source" extra.
     */
    public void openSearch() {
        Intent searchintent = new Intent();
        searchintent.putExtra("search_source", getChannelParams(false).toString());
        searchintent.setClass(this, SearchActivity.class);
        startActivity(searchintent);
    }

    @Override
    public WebArticlePreloadHelper getFeedController() {
        return mFeedPageController;
    }

    @Override
    public boolean isFragmentSelected(FeedPageView articleFragment) {
         // False when there is no adapter, otherwise the adapter's primary-fragment test.
         return mPagerAdapter != null && mPagerAdapter.isPrimaryFragment(articleFragment);
    }

    /**
     * The refresh icon hides while a feed refreshes, and the chosen bar shows. For example,
     * refreshing in day mode makes mRefresh INVISIBLE, mProgressBar VISIBLE and mPgNightModeBar
     * INVISIBLE. Not refreshing shows mRefresh and hides both bars.
     */
    private void updateProgressBars(boolean isFeedRefreshing) {
        ProgressBar shown = mUseNightProgress ? mPgNightModeBar : mProgressBar;
        ProgressBar hidden = mUseNightProgress ? mProgressBar : mPgNightModeBar;

        int refreshShow = isFeedRefreshing ? View.INVISIBLE : View.VISIBLE;
        int show = isFeedRefreshing ? View.VISIBLE : View.INVISIBLE;
        int hide=View.INVISIBLE;
        if (mRefresh != null) {
            mRefresh.setVisibility(refreshShow);
        }
        if (shown != null) {
            shown.setVisibility(show);
        }
        if (hidden != null) {
            hidden.setVisibility(hide);
        }
    }

    /**
     * Only the adapter's primary page updates the bars, and that page's isVisibleToUser() is used
     * as the refreshing state.
     */
    @Override
    public void onFragmentSelected(FeedPageView source) {
        if (source == null || !isViewValid() || !isFragmentSelected(source)) {
            return;
        }

        boolean isFeedRefreshing = source.isVisibleToUser();

        updateProgressBars(isFeedRefreshing);
    }

    @Override
    public void onFragmentDeselected(FeedPageView source) {
        // Deselected pages are collected, so later refresh requests and category tips reach them.
        if (source != null ) {
            mFeedPages.add(source);
        }
    }

    private static final int MSG_UPDATE_LOGIN_TIME = 10;
    private static final int MSG_UPDATE_UC_TEXT = 12;
    /**
     * MSG_UPDATE_LOGIN_TIME reposts itself every 30 s while the activity is active and updates
     * AppData with the recent page's category. Once inactive, it is not reposted.
     * MSG_UPDATE_UC_TEXT refreshes the recent page's adapter.
     */
    @Override
    public void handleMsg(Message msg) {
        if (!isViewValid()) {
            return;
        }
        switch (msg.what) {
            case MSG_UPDATE_LOGIN_TIME: {
                if (isActive() && mPagerAdapter != null && mContentPages != null && mAppData != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LOGIN_TIME, 30 * 1000);
                    Fragment f = mPagerAdapter.getFragment(mContentPages.getCurrentItem());
                    if (f instanceof ArticleRecentFragment) {
                        ArticleRecentFragment recent = (ArticleRecentFragment) f;
                        String category = recent.getCurrentCategory();
                        mAppData.updateRecentCategory(category, true, true);
                    }
                }
                break;
            }
            case MSG_UPDATE_UC_TEXT: {
                int item = mContentPages.getCurrentItem();
                Fragment fg = mPagerAdapter.getFragment(item);
                if (fg instanceof ArticleRecentFragment) {
                    ArticleRecentFragment recent = ((ArticleRecentFragment) fg);
                    recent.refreshAdapter();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Passes the tip to every collected recent page. Nothing is sent when category is empty.
     * content is not forwarded.
     */
    public void showCategoryTip(String category, String newsTip, String content) {

        for (FeedPageView feed : mFeedPages) {
            if (!StringUtils.isEmpty(category)) {
                if (feed instanceof ArticleRecentFragment) {
                    ((ArticleRecentFragment) feed).showCategoryTip(category, newsTip);
                }
            }
        }
    }

    final void refreshFeed() {
        setFeedRefreshing(false);
    }

    /**
     * Forwards the flag to the primary page's setRefreshEnabled. With no adapter or no primary
     * page, nothing happens.
     */
    final void setFeedRefreshing(boolean isRefreshing) {
        FeedPageView pf = mPagerAdapter != null ? mPagerAdapter.getPrimaryFragment() : null;
        if (pf != null) {
            pf.setRefreshEnabled(isRefreshing);
        }
    }

    /**
     * Logged in: loads the avatar URL into mTopHead, with the night filter only in night mode.
     * Logged out: shows the themed default icon without a filter. Returns early until both the
     * loader and the view exist.
     */
    private void updateTopAvatar() {
        if (mAvatarLoader == null || mTopHead == null) {
            return;
        }

        final ColorFilter filter = AppData.getNightColorFilter();
        final boolean nightMode = ThemeManager.getInstance().nightMode;

        if (mSpipeData.isLoggedIn()) {

            final String avatar = mSpipeData.getAvatarUrl();
            mTopHead.setColorFilter(!nightMode ? null : filter);
            mAvatarLoader.display(mTopHead, avatar);
        } else {
            mTopHead.setColorFilter(null);
            mTopHead.setImageResource(ThemeColors.getThemedResource(R.drawable.btn_category_normal,nightMode));
        }
    }

    @Override
    public void onOffsetChanged(int collapseOffset, int offsetRange) {
        if (mOverlayHelper == null) {
            mOverlayHelper = new PopupTip(this);
        }
        mOverlayHelper.show(mMainLayout, collapseOffset, offsetRange);
    }

    /**
     * Returns the negation of mForbidLeftDrawer.
     */
    @Override
    public boolean isRefreshing() {
        return !mForbidLeftDrawer;
    }

    /**
     * Null when the adapter or the pager is missing, otherwise the page at the current pager item.
     */
    public Fragment getCurrentFragement() {
        return mPagerAdapter != null && mContentPages != null ? mPagerAdapter.getFragment(mContentPages.getCurrentItem()) : null;
    }

    @Override
    public void onCommentClicked(Comment c) {

    }

    @Override
    public void onDataChanged() {

    }

    /**
     * Does not restore views from state. When a state bundle exists, it broadcasts the local exit
     * action and starts the package's launch intent. Exceptions from starting it are only printed.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Intent intent;
            intent = new Intent("com.ss.android.common.app.action.exit_app");

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            try {
                startActivity(this.getPackageManager().getLaunchIntentForPackage(this.getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addSubscribeTab(SubscribeBrowserFragment sbf) {
        if (sbf != null)
            mSubscribeTabs.add(sbf);
    }

    /**
     * Hiding saves the current app bar height and sets it to 0. Showing restores the saved height.
     * Before any hide, mHeadHeight is 0, so showing also sets height 0.
     */
    public void setAppBarVisible(boolean visible) {
        if (visible) {
            ViewUtils.updateLayout(mAppbarLayout, -3, mHeadHeight);
            mAppbarLayout.requestLayout();
        } else {
            mHeadHeight = mAppbarLayout.getHeight();
            ViewUtils.updateLayout(mAppbarLayout, -3,0);
            mAppbarLayout.requestLayout();
        }
    }

}
