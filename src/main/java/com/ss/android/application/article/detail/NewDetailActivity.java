/*
 * Hosts an article detail screen that reads the launching intent to pick one article, either a
 * single item given by group and item id or the first visible cell of a cached feed list. It then
 * asks a DetailLoader for the detail data and installs a content fragment chosen by the article's
 * kind. readArguments must run before loadArticle, because loadArticle relies on the ids, article
 * and detailType it sets. Loader results reach handleDetailData through onFeedLoaded, and through
 * onArticleLoaded when no further feed request is made; handleDetailData then shows the retry
 * view, the delete view, or the bound bars and the fragment. Bar clicks, scrolls, back presses and
 * activity results are forwarded to the fragment kept in contentFragment, which reads state back
 * through getArticle and getPageInfo.
 */
package com.ss.android.application.article.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.detail.gallery.ArticleDetailFragment;
import com.ss.android.application.article.detail.gallery.GalleryDetailFragment;
import com.ss.android.application.article.detail.gallery.VideoDetailFragment;
import com.ss.android.application.article.feed.FeedListState;
import com.ss.android.application.article.video.VideoPlayerManager;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity2;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.base.SwipeListener;
import com.ss.android.uilib.base.SwipeOverlayFrameLayout;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class NewDetailActivity extends BaseActivity2 implements ArticleDetailView, DetailLoaderListener, RetryListener, DetailPageCallback, DetailStateListener {

    private DetailToolbarView toolbar;
    /**
     * When true, trackRetryShow also merges pushExtra into the retry event.
     */
    protected boolean fromNotification = false;
    protected String pushExtra;
    protected String detailSource;
    /**
     * Set from the "view_single_id" extra; it selects between loading by ids and taking the
     * article from a cached feed list.
     */
    private boolean singleItemMode;
    /**
     * Only the values 5 and 6 are tested here; isMinimalDetail is true for either, and 5 can be
     * lowered to 6 by downgradeDetailTypeIfOffline.
     */
    private int detailType;
    private int aggrType;
    private long groupId;
    private long itemId;
    private DetailTitlebarView titleBar2;
    private SwipeOverlayFrameLayout swipeLayout;
    private DetailStatusView statusView;
    private DeleteView deleteView;
    private Article article;
    private String category;
    private String deletedTip;
    private DetailLoader presenter;
    private AppData articleManager;
    private int listType;
    private String relatedKey;
    /**
     * Set only in showContentFragment; every forwarding method checks it for null, because it
     * stays null until a fragment has been chosen.
     */
    private DetailContentFragment contentFragment;
    private int stayTime;
    private View rootView4;
    /**
     * Last non-null data passed to handleDetailData, returned by getPageInfo.
     */
    private DetailPageInfo detailData;

    @Override
    protected void initViews() {
        super.initViews();

        setStatusBarColor(R.color.ssxinmian3);

        // articleManager must be assigned before readArguments, which reads cached articles and
        // feed list state from it.
        articleManager = AppData.getInstance();

        // The views are looked up before the arguments are read, because the style branches below
        // and loadArticle use titleBar2, toolbar, rootView4 and statusView.
        initViews2();

        // A false result means no usable article could be identified, so the screen closes without
        // loading.
        if (!readArguments()) {
            finish();
            return;
        }

        // deletedTip must be set before any load, since prepareDeletedArticle writes it into the
        // article title.
        deletedTip = getString(R.string.info_article_deleted);
        presenter = new DetailLoader(this, this);

        // Styling is applied up front only when an article is already known from the cache;
        // otherwise handleDetailData repeats these choices after loading.
        if (article != null && article.isVideoLike()) {
            titleBar2.setVisibility(View.GONE);
        } else if (article != null && article.isSpecialDetail()) {
            rootView4.setBackgroundColor(Color.parseColor("#1b1b1b"));
            titleBar2.setStyle(1);
            toolbar.setStyle(1);
        } else if (article != null && (article.isWebArticle() || article.isImageDetail())) {
            onCommentModeChanged(article.getToolbarType());
        }

        loadArticle();

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.new_detail_activity;
    }

    /**
     * Called from initViews and again from onRetry.
     */
    private void loadArticle() {
        // Outside single-item mode, a type 5 or 6 article is shown at once from the cached article
        // with no request; any other case shows loading and asks the loader.
        if (singleItemMode || (!isMinimalDetail())) {
            statusView.showLoading();
        } else {
            showContentFragment(article);
            return;
        }
        if (singleItemMode) {
            // In single-item mode a fresh Article built from the ids is sent, and null is passed
            // as the second argument, so the loader works from the ids alone.
            String key = Article.buildId(groupId, itemId);
            Article article = new Article(groupId, itemId, aggrType);
            presenter.loadArticle(key, null, article);
        } else {
            presenter.loadArticle(article.getKey(), article, article);
        }
    }

    private void initViews2() {
        boolean isNightMode = ThemeManager.getInstance().nightMode;
        rootView4 = findViewById(R.id.root);
        rootView4.setBackgroundResource(ThemeColors.getColorRes(R.color.activity_bg_color, isNightMode));


        toolbar = (DetailToolbarView) findViewById(R.id.tool_bar);
        toolbar.setClickCallback(this);

        titleBar2 = (DetailTitlebarView) findViewById(R.id.title_bar);
        titleBar2.setClickCallback(this);

        deleteView = (DeleteView) findViewById(R.id.delete_layout);
        deleteView.hide();

        statusView = (DetailStatusView) findViewById(R.id.detail_error_view);
        statusView.setStatusViewCallback(this);
        statusView.hide();

        swipeLayout = (SwipeOverlayFrameLayout) findViewById(R.id.swipe_overlay_activity);
        swipeLayout.setOnSwipeListener(new SwipeListener() {
            @Override
            public boolean onSwipeForward() {
                return false;
            }

            @Override
            public boolean onSwipeBack() {
                onBackPressed();
                return true;
            }
        });
    }

    /**
     * Fills the id, type, category and article fields from the intent extras and returns whether
     * the screen has something to show; a missing intent or extras bundle fails at once.
     */
    boolean readArguments() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }

        this.category = bundle.getString("category");
        this.relatedKey = bundle.getString("related_key");
        this.fromNotification = bundle.getBoolean("from_notification", false);
        this.pushExtra = bundle.getString("message_push_extra");
        // The value is read but not stored.
        bundle.getBoolean("view_comments", false);

        if (bundle.containsKey("stay_tt")) {
            stayTime = bundle.getInt("stay_tt");
        }

        if (bundle.containsKey("detail_source")) {
            this.detailSource = bundle.getString("detail_source");
        }

        singleItemMode = bundle.getBoolean("view_single_id", false);
        if (singleItemMode) {
            groupId = bundle.getLong("group_id", 0);
            itemId = bundle.getLong("item_id", 0);
            aggrType = bundle.getInt("aggr_type", 0);
            // A group id of zero or less cannot identify an article, so the screen gives up.
            if (groupId <= 0) {
                return false;
            }

            // The type defaults to 5 when the extra is absent, and may then drop to 6.
            detailType = bundle.getInt("detail_type", 5);
            downgradeDetailTypeIfOffline();

            String key = Article.buildId(groupId, itemId);
            // The cached article is looked up only for a positive item id; otherwise article stays
            // null and is filled in later from the loaded data.
            if (itemId > 0) {
                article = articleManager.getArticleByKey(key);
            }
        } else {
            listType = bundle.getInt("list_type", 0);
            // List type 1 needs a category, 3 needs a related key, 2 needs neither, and any other
            // value fails.
            switch (listType) {
                case 1:
                    if (StringUtils.isEmpty(category)) {
                        return false;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (StringUtils.isEmpty(relatedKey)) {
                        return false;
                    }
                    break;
                default:
                    return false;
            }
            // The feed list is keyed by the related key for list type 3 and by the category for
            // types 1 and 2.
            FeedListState listState = articleManager.getFeedListState(listType, listType == 3 ? relatedKey : category);

            if (listState == null) {
                return false;
            }

            List<CellRef> items = listState.items;

            if (items == null || items.isEmpty()) {
                return false;
            }

            int index = listState.firstVisible;

            // Only the first visible cell is used; for example, a firstVisible of -1 or one past
            // the end leaves article null, and the check below returns false.
            if (index >= 0 && index < items.size()) {
                CellRef item = items.get(index);
                // Cells that are not article cells, or have no article, also leave article null.
                if (item != null && item.isArticleCell() && item.article != null) {
                    article = item.article;
                    groupId = article.groupId;
                    itemId = article.itemId;
                    aggrType = article.aggrType;
                    detailType = article.detailType;
                    downgradeDetailTypeIfOffline();
                }
            }

            if (article == null) {
                return false;
            }

        }
        return true;
    }

    // Falls back to the offline detail type when the single-item type is not available.
    private void downgradeDetailTypeIfOffline() {
        if (detailType == 5) {
            if (VideoPlayerManager.isUnavailable(this)) {
                detailType = 6;
            }
        }
    }

    @Override
    public void onFeedLoaded(String key, Article feedArticle, DetailPageInfo detailData) {
        if (isActivityDestroyed()) {
            return;
        }
        handleDetailData(detailData);
    }

    @Override
    public void onArticleLoaded(Article article, ArticleBase itemInfo, DetailPageInfo detailData) {
        if (isActivityDestroyed()) {
            return;
        }

        if (detailData != null) {
            String detailSource = detailData.source;
            Article articleFromDb = detailData.article;

            // A read result turns the passed article into a deleted placeholder before it is
            // handled further.
            if (detailData.isRead) {
                String errorMsg = deletedTip;
                if (article != null) {
                    prepareDeletedArticle(article);
                }
            } else if (article == null && detailData != null && detailData.article != null && detailData.article.articleType == 1) {
                String articleUrl = detailData.article.articleUrl;
            }
        }
        // When content is still missing and the network is available, a second request is made
        // through loadFeed keyed by itemInfo; otherwise the data is handled as it is, which shows
        // the retry view if content is still missing.
        if( isDetailReady(article, detailData)
                && NetworkUtils.isNetworkAvailable(this)) {
            presenter.loadFeed(itemInfo.getKey(), article, itemInfo);
        } else {
            handleDetailData(detailData);
        }
    }

    // Returns true when the article or the content it needs is still missing.
    private boolean isDetailReady(Article article, DetailPageInfo detailData) {
        String articleUrl = null;
        String detailSource = null;
        if (detailData != null) {
            detailSource = detailData.source;
            if (article == null && detailData.article != null) {
                article = detailData.article;
            }
            if (article != null) {
                articleUrl = article.articleUrl;
            }
        }

        // Example: an image detail with a URL but an empty detailSource returns true, as does a
        // special detail whose detailData is null or has no imageItems.
        return article == null
                || (article.isTextDetail() && StringUtils.isEmpty(articleUrl))
                || (article.isImageDetail()
                && (StringUtils.isEmpty(detailSource) || StringUtils.isEmpty(articleUrl)))
                || (article.isSpecialDetail() && (detailData == null || detailData.imageItems == null));
    }

    /**
     * Accepts a null argument; the decision then rests on the article field alone.
     */
    void handleDetailData(DetailPageInfo _detailData) {

        if (_detailData != null) {
            // This is kept for getPageInfo, even when it carries no article.
            detailData = _detailData;
            String detailSource = _detailData.source;
            // An article already chosen from the intent or cache wins over the loaded one.
            if (article == null && _detailData.article != null) {
                article = _detailData.article;
            }

            if (article != null) {
                // detailType is recomputed from the article, so the fragment choice in
                // showContentFragment follows the loaded article's type.
                detailType = article.detailType;
                downgradeDetailTypeIfOffline();
            }

            // A read result shows the delete view and returns before the readiness check, so no
            // fragment is installed.
            if (article != null && _detailData.isRead) {
                prepareDeletedArticle(article);
                statusView.hide();
                deleteView.show();
                return;
            }
        }

        if (isDetailReady(article, _detailData)) {
            statusView.showRetry();
            trackRetryShow();
        } else {
            statusView.hide();
            refreshTitleViews(article);

            // article cannot be null here: isDetailReady returns true for a null article, and a
            // loaded article was already copied into the field above.
            if (article.isVideoLike() ) {
                titleBar2.setVisibility(View.GONE);
            } else if (article.isWebArticle() || article.isImageDetail()) {
                onCommentModeChanged(article.getToolbarType());
            }
            showContentFragment(article);
        }


    }

    /**
     * Builds one JSON object by merging, in order, the parsed detailSource, the view source params
     * and the log extra, then the push extra for notification launches.
     */
    private void trackRetryShow() {
        try {
            // A missing detailSource adds nothing. If detailSource or pushExtra is not valid
            // JSON, the exception is swallowed and no event is sent.
            JSONObject obj = AppUtils.mergeJson(AppUtils.mergeJson(AppUtils.mergeJson(new JSONObject(), StringUtils.isEmpty(detailSource) ? new JSONObject() : new JSONObject(detailSource)), buildSourceParams(true)), buildLogExtra());
            AnalyticsManager.trackEvent(this, "Article Detail Retry Show", fromNotification && !StringUtils.isEmpty(pushExtra) ? AppUtils.mergeJson(obj, new JSONObject(pushExtra)) : obj);
        } catch (Exception e) {
            //ignored
        }
    }

    /**
     * Uses the article's own log JSON when it gives one; otherwise it falls back to the group id,
     * item id and aggregation type, and to an empty object if building fails.
     */
    private JSONObject buildLogExtra() {
        JSONObject extra = null;
        try {
            extra = article == null ? null : article.toLogJson();
            if (extra == null) {
                extra = new JSONObject();
                extra.put("Group ID", String.valueOf(groupId));
                extra.put("Item ID", String.valueOf(itemId));
                extra.put("Aggr Type", aggrType);
            }
        } catch (Exception e) {
            extra = new JSONObject();
        }
        return extra;
    }

    /**
     * isView picks the key, "View" or "Source", under which "Detail" is written; the result is
     * null if the merge throws.
     */
    public JSONObject buildSourceParams(boolean isView) {
        JSONObject obj = null;
        try {
            JSONObject params = new JSONObject();
            if (isView) {
                params.put("View", "Detail");
            } else {
                params.put("Source", "Detail");
            }
            obj = ArticleDetailFragment.mergeJson(params, buildLogExtra(), isView);
        } catch (Exception exception) {
            //ignored
        }
        return obj;
    }

    /**
     * Does nothing when article is null.
     */
    private void showContentFragment(Article article) {
        int titleBgColor = 0;
        if (article != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame);
            // An existing content fragment in the frame is reused with its own arguments; a new
            // one is created only when the frame holds none.
            if (fragment == null || !(fragment instanceof DetailContentFragment)) {
                boolean mediaMode = false;
                // Text and image details use ArticleDetailFragment; other kinds use the video
                // fragment for types 5 and 6, the gallery for special details, and otherwise close
                // the screen.
                if (article.isTextDetail() || article.isImageDetail()) {
                    fragment = new ArticleDetailFragment();
                } else {
                    if (isMinimalDetail()) {
                        titleBgColor = R.color.black;
                        fragment = new VideoDetailFragment();
                        mediaMode = true;
                    } else if (article.isSpecialDetail()) {
                        titleBgColor = R.color.black;
                        rootView4.setBackgroundColor(Color.parseColor("#1b1b1b"));
                        titleBar2.setStyle(1);
                        toolbar.setStyle(1);
                        mediaMode = true;
                        // The gallery gets the full-size swipe area and the dark title styling set
                        // just above.
                        resetSwipeLayoutRules();
                        fragment = new GalleryDetailFragment();
                    } else {
                        finish();
                        return;
                    }
                }

                // Swipe-back is turned off for the video and gallery fragments.
                if (mediaMode) {
                    swipeLayout.setSwipeEnabled(false);
                }

                Intent intent = getIntent();

                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    // The fragment receives the same extras the activity was started with.
                    fragment.setArguments(bundle);
                }
            }

            // Resource ids are positive, so 0 means no status bar color was picked and the one set
            // in initViews stays.
            if (titleBgColor > 0) {
                boolean isNightMode = ThemeManager.getInstance().nightMode;
                setStatusBarColor(ThemeColors.getColorRes(titleBgColor, isNightMode));
            }

            contentFragment = (DetailContentFragment) fragment;
            contentFragment.setDetailView(this);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame, fragment);
            // commitAllowingStateLoss lets the transaction run even after the activity state is
            // saved, which can happen when a load answers late, instead of throwing.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Changes the given article in place: comments are banned, the title becomes deletedTip, and
     * the abstract and comment count are cleared.
     */
    void prepareDeletedArticle(Article articleFromDb) {
        if (articleFromDb != null) {
            articleFromDb.commentBanned = true;
            articleFromDb.title = deletedTip;
            articleFromDb.abstractText = "";
            articleFromDb.commentCount = 0;
        }
    }

    private void refreshTitleViews(Article article) {
        if (article != null) {
            titleBar2.bindArticle(article);
            toolbar.bindArticle(article);
        }
    }

    private boolean isOfflineType() {
        return detailType == 6;
    }

    private boolean isMinimalDetail() {
        return isSingleItemType() || isOfflineType();
    }

    private boolean isSingleItemType() {
        return detailType == 5;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the bars on return so changes made to the article while away are shown.
        if (article != null) {
            refreshTitleViews(article);
        }
    }

    @Override
    public void onShow() {
        // Closes with RESULT_OK unless the fragment's interceptBack returns true.
        if (contentFragment == null || !contentFragment.interceptBack()) {
            finishWithResult();
        }
    }

    @Override
    public void onRefreshRequested() {
        // Closes with RESULT_OK unless the fragment's handleExitTask returns true.
        if (contentFragment == null || !contentFragment.handleExitTask()) {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onScrollStart() {
        if (contentFragment != null) {
            contentFragment.onScrollStart();
        }
    }

    @Override
    public void onScrollEnd() {
        if (contentFragment != null) {
            contentFragment.onScrollEnd();
        }
    }

    @Override
    public void onMoreClick() {
        if (contentFragment != null) {
            contentFragment.onMoreClick();
        }
    }

    /**
     * With a fragment present, a deleted article shows the comment-banned toast and anything else
     * opens the write-comment action.
     */
    @Override
    public void onLikeClicked() {
        if (contentFragment != null) {
            boolean isDeleted = article != null && article.isDeleted;
            if (isDeleted) {
                showToast(getString(R.string.comment_banned));
            } else {
                contentFragment.onWriteCommentClick();
            }
        }
    }

    @Override
    public void onBuryClicked() {
        // Forwards to the fragment's onCommentClick.
        if (contentFragment != null) {
            contentFragment.onCommentClick();
        }
    }

    @Override
    public void onShareClicked() {
        // Forwards to the fragment's onFavorClick.
        if (contentFragment != null) {
            contentFragment.onFavorClick();
        }
    }

    @Override
    public void onSubscribeClicked() {
        // Forwards to the fragment's onShareClick.
        if (contentFragment != null) {
            contentFragment.onShareClick();
        }
    }

    // statusView callback.
    @Override
    public void onRetry() {
        loadArticle();
    }

    @Override
    public int[] getLocation() {
        int[] res = new int[3];

        if (titleBar2.getVisibility() != View.VISIBLE) {
            res[0] = 0;
            res[1] = 0;
            res[2] = 0;
        } else {
            int[] location = new int[2];
            titleBar2.getLocationOnScreen(location);

            res[0] = location[0];
            res[1] = location[1];
            res[2] = titleBar2.getHeight();
        }
        return res;
    }

    @Override
    public int[] getToolbarLocation() {
        int[] res = new int[3];

        if (toolbar.getVisibility() != View.VISIBLE) {
            res[0] = 0;
            res[1] = 0;
            res[2] = 0;
        } else {
            int[] location = new int[2];
            toolbar.getLocationOnScreen(location);
            res[0] = location[0];
            res[1] = location[1];
            res[2] = toolbar.getHeight();
        }
        return res;
    }

    @Override
    public void showLoading() {
        if (titleBar2 != null) {
            titleBar2.hideCloseButton();
        }
    }

    @Override
    public void hideLoading() {
        if (titleBar2 != null) {
            titleBar2.showCloseButton();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press only while it is added. Otherwise, for example after
        // showDeleted or showLoadError removed it, back goes to exitToLauncher.
        if (contentFragment != null && (!(contentFragment instanceof Fragment) || ((Fragment) contentFragment).isAdded())) {
            boolean handled = contentFragment.onBackPressed();
            if (!handled) {
                finishWithResult();
            }
        } else {
            exitToLauncher();
        }
    }

    /**
     * When this activity is the root of its task and a launch intent exists, the app's launcher
     * activity is started with a "quick_launch" extra and the quick launch time is recorded, so
     * back does not leave the app entirely.
     */
    private void exitToLauncher() {
        Intent intent = null;
        if (isTaskRoot()) {
            intent = AppUtils.getLaunchIntentForPackage(this, getPackageName());
        }
        if (intent != null) {
            finishWithResult();
            if (articleManager != null) {
                articleManager.setQuickLaunchTime(System.currentTimeMillis());
            }
            intent.putExtra("quick_launch", true);
            startActivity(intent);
        } else {
            finishWithResult();
        }
    }

    @Override
    public void showError() {
        titleBar2.hideProgress();
    }

    @Override
    public void setTabIndex(int index) {
        titleBar2.setProgress(index);
    }

    @Override
    public Article getArticle() {
        return article;
    }

    @Override
    public DetailPageInfo getPageInfo() {
        return detailData;
    }

    @Override
    public void showDeleted() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            deleteView.show();
        }
    }

    @Override
    public void showLoadError() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            statusView.showRetry();
            trackRetryShow();
        }
    }

    @Override
    public void onNightModeChanged() {
        titleBar2.applyTheme();
        toolbar.applyTheme();
        if (article != null) {
            // Video-like and special details keep a black status bar; others use the regular
            // color, both resolved for the current night mode.
            setStatusBarColor(ThemeColors.getColorRes(article.isVideoLike() || article.isSpecialDetail() ? R.color.black : R.color.ssxinmian3, ThemeManager.getInstance().nightMode));
        }
    }

    @Override
    public void hideComments() {
        statusView.hide();
    }

    @Override
    public void setToolbarVisible(boolean isVisible) {
        ViewUtils.setVisibility(toolbar, isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBottomBarVisible(boolean isVisible) {
        ViewUtils.setVisibility(titleBar2, isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshView() {
        if (titleBar2.getVisibility() == View.VISIBLE) {
            setToolbarVisible(false);
            setBottomBarVisible(false);
        } else {
            setToolbarVisible(true);
            setBottomBarVisible(true);
        }
    }

    /**
     * A rule value of 0 removes the BELOW and ABOVE anchors, so the swipe area is no longer placed
     * between the views it was anchored to.
     */
    public void resetSwipeLayoutRules() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, 0);
        layoutParams.addRule(RelativeLayout.ABOVE, 0);
        swipeLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onArticleUpdated(Article article) {
        refreshTitleViews(article);
    }

    @Override
    public void setShareEnabled(boolean isEnabled) {
        if (titleBar2 != null) {
            titleBar2.setSmartSelected(isEnabled);
        }
    }

    @Override
    public void onCommentModeChanged(int howMuch) {
        toolbar.setToolbarType(howMuch);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contentFragment != null) {
            contentFragment.onHostActivityResult(requestCode, resultCode, data);
        }
    }
}
