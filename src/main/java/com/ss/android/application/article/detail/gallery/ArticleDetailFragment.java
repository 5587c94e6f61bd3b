/*
 * Shows one text or picture article inside a detail host. onCreateView reads the article and page
 * info from the host, builds the presenters, loaders and image loaders, and stacks the web view,
 * two info headers and a comment footer in one ListView whose adapter lists the comments. The
 * first resume loads or renders the body, loads the info panel data and the comments; later
 * resumes may reopen the comment panel. Content and info come through two CachedLoaders that
 * follow the lifecycle, and info data is also reused from a cache for ten minutes. The host is
 * held weakly and told about article changes, progress, errors and theme changes.
 */
package com.ss.android.application.article.detail.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleDbHelper;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.app.browser.CacheWebViewClient;
import com.ss.android.application.app.browser.DetailChromeClient;
import com.ss.android.application.app.schema.SchemaWebHandler;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.cell.CellType;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.application.article.comment.CommentActionListener;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentDeleteManager;
import com.ss.android.application.article.comment.CommentPresenter;
import com.ss.android.application.article.comment.OnDiggAnimationListener;
import com.ss.android.application.article.detail.ArticleCommentView;
import com.ss.android.application.article.detail.ArticleDetailPanel;
import com.ss.android.application.article.detail.ArticleDetailView;
import com.ss.android.application.article.detail.DetailActionManager;
import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.application.article.detail.DetailContentFragment;
import com.ss.android.application.article.detail.DetailDataProvider;
import com.ss.android.application.article.detail.DetailMoreDialog;
import com.ss.android.application.article.detail.DetailPageInfo;
import com.ss.android.application.article.detail.DetailSource;
import com.ss.android.application.article.detail.DetailViewHolder;
import com.ss.android.application.article.detail.ImageLoadListener;
import com.ss.android.application.article.detail.ImageProvider;
import com.ss.android.application.article.detail.RelatedArticle;
import com.ss.android.application.article.detail.ScrollWebView;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.feed.FeedListState;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.CommentSubmitter;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.activity.BaseFragment;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.async.loader.CachedLoader;
import com.ss.android.framework.cache.ImageConfig;
import com.ss.android.framework.cache.ImageInfo;
import com.ss.android.framework.cache.ImageLoader;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.framework.common.DataHelper;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.hybird.BaseJsBridge;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.NetworkResponse;
import com.ss.android.network.connection.NetworkStateMonitor;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.popup.PopupTip;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Detail page of a text or picture article: the body in a web view (with its JS bridge and images
 * served by ImageProvider), then the info panel (actions, source card, related news, ad) and the
 * comments, all in one list.
 */
public class ArticleDetailFragment extends BaseFragment implements DetailContentFragment, DetailWebCallback,
        ArticleCommentView, DetailDataProvider, EventCallback, CommentActionListener, MessageCallback,
        ImageLoadListener {

    /**
     * Base URL for rendered content; onScrollStart also uses it to tell the rendered page from a
     * live one, and getCurrentPage falls back to it.
     */
    static final String BASE_URL = "file:///android_asset/article/";
    // Web text zoom for the font sizes 0 (normal), 1 (small), 2 (large) and 3 (extra large).
    static final int[] TEXT_ZOOM = {100, 85, 115, 130};
    /**
     * Names sent to the page script, indexed like TEXT_ZOOM.
     */
    static final String[] FONT_NAMES = {"m", "s", "l", "xl"};

    Context context;
    AppData appSettings;
    Article currentArticle;
    DetailPageInfo pageInfo;
    DetailViewHolder detailViews;
    CommentPresenter commentManager;
    /**
     * List index scrolled to for comments: the last header, which sits right above them.
     */
    int commentPosition;
    DiggBuryPresenter batchAction;
    ArticleShareHelper detailController;
    DetailActionManager detailPresenter;
    /** Set before a login or comment started from the page; the next resume reopens the comment. */
    boolean loginPending;
    String category;
    String detailSource;
    String logExtra;
    boolean fromNotification;
    private View rootView;
    private WeakReference<ArticleDetailView> hostRef;
    private final MessageHandler handler = new MessageHandler(this);
    private NetworkStateMonitor networkMonitor;
    private DataHelper dataHelper;
    private ImageConfig imageConfig;
    private ImageLoader bannerLoader;
    private ImageLoader thumbLoader;
    private ImageLoader bigLoader;
    private SchemaWebHandler jsBridge;
    private CachedLoader<String, Article, ArticleBase, Void, DetailPageInfo> contentLoader;
    private CachedLoader<String, Article, String, Void, DetailArticleData> infoLoader;
    /**
     * Info data keyed by group id; loadInfo reuses an entry for ten minutes.
     */
    LruMap2<DetailArticleData> infoCache;
    private ArticleDetailFragment$11 pageListener;
    private final List<RelatedArticle> relatedItems = new ArrayList<>();
    /**
     * Filled while scrolling and reported with the stay time when the page stops.
     */
    private final ReadProgress readProgress = new ReadProgress();
    private boolean firstResume = true;
    /**
     * True while the web view shows a live URL rather than the rendered content; it stops image
     * updates and theme re-rendering, and disables sharing when a page starts.
     */
    private boolean showingOriginal = false;
    /**
     * Set on each resume, so the reported stay time covers only the latest visible stretch.
     */
    private long resumeTime;
    /**
     * Full-screen view given by the chrome client; while it is set, back presses close it first.
     */
    private View customView;
    private PopupTip popupTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        appSettings = AppData.getInstance();
        rootView = inflater.inflate(R.layout.article_detail_fragment, container, false);
        // With no host, article or arguments the activity finishes and no view is returned; the
        // later fields stay null, which onResume, onPause, onStop and onDestroy allow for by
        // checking detailViews.
        if (!readArguments()) {
            getActivity().finish();
            return null;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        networkMonitor = new NetworkStateMonitor(context);
        batchAction = new DiggBuryPresenter(context, appSettings, null, null);
        batchAction.setListener(new ArticleDetailFragment$2(this));
        detailPresenter = new DetailActionManager(activity, CellType.ARTICLE, handler, batchAction, this, this);
        detailPresenter.setListener(this);
        detailPresenter.setNotifyView(rootView.findViewById(R.id.notify_view));
        detailController = new ArticleShareHelper(activity, batchAction,
                new CommentSubmitter(context, activity, appSettings, false), detailPresenter, 200);
        // The share helper starts with the current article; notifyArticleChanged gives it each
        // updated one.
        detailController.setEventListener(this);
        detailController.setArticle(currentArticle);
        commentManager = new CommentPresenter(context, currentArticle);
        infoCache = new LruMap2<>(8, 8);
        // Both loaders are resumed in onResume, paused in onStop and stopped in onDestroy.
        contentLoader = new CachedLoader<>(4, 1, new ArticleDetailFragment$1(this));
        infoLoader = new CachedLoader<>(4, 1, new ArticleDetailFragment$12(this));
        ImageManager imageManager = new ImageManager(context);
        dataHelper = new DataHelper();
        int width = getResources().getDisplayMetrics().widthPixels;
        int thumbWidth = getResources().getDimensionPixelSize(R.dimen.item_image_width);
        int thumbHeight = getResources().getDimensionPixelSize(R.dimen.item_image_height);
        imageConfig = new ImageConfig(R.drawable.detail_ad_banner_img_bg, dataHelper, imageManager,
                getResources().getDimensionPixelSize(R.dimen.detail_ad_banner_img_size), false,
                getResources().getDimensionPixelSize(R.dimen.detail_ad_banner_img_corner), false);
        bannerLoader = new ImageLoader(context, dataHelper, 4, 8, 2, imageManager, width, 2000, R.drawable.clip_progress_listpage);
        thumbLoader = new ImageLoader(context, dataHelper, 16, 20, 2, imageManager, thumbWidth, thumbHeight);
        bigLoader = new ImageLoader(context, dataHelper, 4, 8, 2, imageManager, width, width, R.drawable.clip_progress_listpage);
        // Binding uses the loaders and the image config built above, so it must come after them.
        bindViews(inflater, width, thumbWidth, thumbHeight);
        // Registered so finished image downloads reach onImageLoaded; onDestroy removes it.
        ImageProvider.addListener(this);
        setHasOptionsMenu(true);
        return rootView;
    }

    boolean readArguments() {
        ArticleDetailView host = getDetailView();
        Bundle args = getArguments();
        // The article and page info come from the host, not the bundle; the bundle only gives the
        // category and logging fields, and the notification flag defaults to false.
        if (host == null || host.getArticle() == null || args == null) {
            return false;
        }
        currentArticle = host.getArticle();
        pageInfo = host.getPageInfo();
        category = args.getString("category");
        logExtra = args.getString("log_extra");
        detailSource = args.getString("detail_source");
        fromNotification = args.getBoolean("from_notification", false);
        return true;
    }

    private void bindViews(LayoutInflater inflater, int width, int thumbWidth, int thumbHeight) {
        DetailViewHolder holder = new DetailViewHolder();
        holder.listView = (ListView) rootView.findViewById(R.id.bottom_listview);
        // The web view becomes the list's first header, so the article body scrolls together with
        // the panel and the comments.
        holder.webView = new ScrollWebView(context);
        holder.webView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.webView.setOnScrollChangeListener(new ArticleDetailFragment$27(this));
        WebSettings settings = holder.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The text zoom follows the saved font size; values out of range fall back to normal.
        settings.setTextZoom(TEXT_ZOOM[fontSize()]);
        appSettings.setupWebView(holder.webView);
        CacheWebViewClient client = new CacheWebViewClient(this, 0);
        client.setCacheUrl(currentArticle.articleUrl);
        holder.webView.setWebViewClient(client);
        holder.webView.setWebChromeClient(new DetailChromeClient(this));
        // The bridge gets the article's view-prefixed log fields as they are at this moment.
        jsBridge = new SchemaWebHandler(context, holder.webView, getViewSourceJson(true));
        jsBridge.setListener(new ArticleDetailFragment$28(this));

        // Headers and footer are inflated against the list so the list's layout params apply to
        // them.
        holder.headerView = inflater.inflate(R.layout.detail_info_first_header, holder.listView, false);
        View secondHeader = inflater.inflate(R.layout.detail_info_second_header, holder.listView, false);
        holder.bottomView = inflater.inflate(R.layout.ss_new_comment_footer, holder.listView, false);
        holder.toolbar = new BottomLoadHolder(this, holder.bottomView.findViewById(R.id.ss_footer_content));
        // The footer's loading state starts hidden; refreshComments shows it.
        holder.toolbar.hide();
        // Large panel images use a 16:9 box: a 1080 px wide screen gives a height of 1080 * 9 / 16
        // = 607.
        holder.pageLoader = new ArticleDetailPanel(getActivity(), networkMonitor, inflater, holder.headerView, secondHeader,
                imageConfig, bannerLoader, thumbLoader, bigLoader, width, width * 9 / 16, thumbWidth, thumbHeight, width, false);
        holder.pageLoader.digView.setOnClickListener(new ArticleDetailFragment$5(this));
        holder.pageLoader.buryView.setOnClickListener(new ArticleDetailFragment$6(this));
        holder.pageLoader.facebookView.setOnClickListener(new ArticleDetailFragment$7(this));
        holder.pageLoader.twitterView.setOnClickListener(new ArticleDetailFragment$8(this));
        holder.pageLoader.subscribeLayout.setOnClickListener(new ArticleDetailFragment$3(this));
        holder.pageLoader.subscribeFollow.setOnClickListener(new ArticleDetailFragment$4(this));
        holder.pageLoader.sofaText.setOnClickListener(new ArticleDetailFragment$20(this));
        holder.pageLoader.sofaImage.setOnClickListener(new ArticleDetailFragment$9(this));
        holder.pageLoader.commentTitleText.setOnClickListener(new ArticleDetailFragment$13(this));

        // Comment digg animations are drawn in the fragment's root view.
        holder.commentView = new CommentAdapter(context, OnDiggAnimationListener.create((ViewGroup) rootView), this);
        holder.commentView.setArticle(currentArticle);
        holder.commentView.setListView(holder.listView);
        // The add order fixes the indexes: web view 0, first info header 1, second header 2, so
        // getHeaderViewsCount() - 1 is the header scrollToComments targets. None of these rows can
        // be selected.
        holder.listView.addHeaderView(holder.webView, null, false);
        holder.listView.addHeaderView(holder.headerView, null, false);
        holder.listView.addHeaderView(secondHeader, null, false);
        holder.listView.addFooterView(holder.bottomView, null, false);
        holder.listView.setAdapter(holder.commentView);
        holder.listView.setRecyclerListener(holder.commentView);
        holder.listView.setOnScrollListener(new ArticleDetailFragment$10(this));
        rootView.setTag(holder);
        pageListener = new ArticleDetailFragment$11(this, holder);
        detailViews = holder;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The network monitor is refreshed even when the views were never built.
        if (networkMonitor != null) {
            networkMonitor.refresh();
        }
        // No views means readArguments failed and nothing else was set up.
        if (detailViews == null) {
            return;
        }
        contentLoader.resume();
        infoLoader.resume();
        detailViews.commentView.onResume();
        resumeTime = System.currentTimeMillis();
        // On the first resume, stored content with a source is shown at once and fetched again
        // only if expired; without it the content is fetched, or the original URL is shown when
        // offline.
        if (firstResume) {
            firstResume = false;
            logEvent("Article Detail Enter", null, null, true);
            if (pageInfo == null || StringUtils.isEmpty(pageInfo.source)) {
                loadContent();
            } else {
                updateContent("");
                refreshContentIfExpired();
            }
            loadInfo(currentArticle);
            refreshComments();
        } else if (loginPending) {
            loginPending = false;
            detailPresenter.toggleCommentPanel();
        }
        pageListener.onPageStart();
    }

    @Override
    public void onPause() {
        if (detailViews != null) {
            detailViews.commentView.onPause();
            pageListener.onPageStop();
        }
        appSettings.saveData();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (detailViews != null) {
            detailViews.commentView.onStop();
            // Loaders pause in onStop, the counterpart of the resume calls in onResume.
            contentLoader.pause();
            infoLoader.pause();
        }
    }

    @Override
    public void onDestroy() {
        ImageProvider.removeListener(this);
        if (popupTip != null) {
            popupTip.dismiss();
        }
        if (detailViews != null) {
            detailViews.commentView.onDestroy();
            detailViews.pageLoader.destroy();
            contentLoader.stop();
            infoLoader.stop();
            detailViews.webView.destroy();
        }
        if (networkMonitor != null) {
            networkMonitor.unregister();
        }
        if (dataHelper != null) {
            dataHelper.release();
        }
        super.onDestroy();
    }

    View getRootView() {
        return rootView;
    }

    public ArticleDetailView getDetailView() {
        return hostRef != null ? hostRef.get() : null;
    }

    // ---- content

    private int fontSize() {
        int size = appSettings.getFontSize();
        // Guards the array index: a stored 7 or -1 becomes 0, the normal size.
        return size < 0 || size >= TEXT_ZOOM.length ? 0 : size;
    }

    /**
     * Shows the page's content in the web view; an empty argument rebuilds it from the current
     * page info. Without content the article's own URL is loaded.
     */
    void updateContent(String html) {
        DetailViewHolder holder = detailViews;
        if (holder == null || currentArticle == null) {
            return;
        }
        // An empty argument rebuilds from pageInfo; with no source the article's URL is loaded in
        // original mode, and with no URL either nothing happens.
        if (TextUtils.isEmpty(html)) {
            if (pageInfo == null || StringUtils.isEmpty(pageInfo.source)) {
                if (!StringUtils.isEmpty(currentArticle.articleUrl)) {
                    showingOriginal = true;
                    holder.webView.loadUrl(currentArticle.articleUrl);
                }
                return;
            }
            html = buildHtml(holder, currentArticle, pageInfo);
        }
        showingOriginal = false;
        holder.htmlContent = html;
        holder.webView.setBackgroundColor(getResources().getColor(ThemeColors.getThemedResId(R.color.activity_bg_color, ThemeManager.getInstance().nightMode)));
        // Loaded against the asset base URL, so relative references in the page resolve inside the
        // app's article folder.
        holder.webView.loadDataWithBaseURL(BASE_URL, html, "text/html", "utf-8", null);
    }

    /**
     * The article page: title, source and the content, whose images are pointed at ImageProvider
     * so they come from the image cache or are downloaded for the page.
     */
    String buildHtml(DetailViewHolder holder, Article article, DetailPageInfo info) {
        String content = info.source;
        // Each image's src is swapped by an exact text match on src="url" in double quotes; an
        // image written any other way keeps its URL. Thumbs are paired by index and may be fewer
        // than the images.
        if (info.images != null) {
            for (int i = 0; i < info.images.size(); i++) {
                ImageInfo image = info.images.get(i);
                ImageInfo thumb = info.thumbImages != null && i < info.thumbImages.size() ? info.thumbImages.get(i) : null;
                // Image mode 2 asks for type "none", any other mode for "origin"; onImageLoaded
                // ignores "none" results.
                Uri uri = ImageProvider.buildImageUri(appSettings.getImageMode() == 2 ? "none" : "origin", image, thumb, article.groupId, i, image.key);
                if (uri != null) {
                    content = content.replace("src=\"" + image.url + "\"", "src=\"" + uri + "\"");
                }
            }
        }
        boolean night = ThemeManager.getInstance().nightMode;
        StringBuilder sb = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head>");
        // Night mode uses the holder's body markup instead of a plain body tag. The title and
        // source are HTML-escaped, but the content goes in as it is.
        sb.append(night ? holder.bodyHtml : "<body>").append("<h2>").append(TextUtils.htmlEncode(StringUtils.isEmpty(article.title) ? "" : article.title)).append("</h2>");
        if (!StringUtils.isEmpty(article.source)) {
            sb.append("<p>").append(TextUtils.htmlEncode(article.source)).append("</p>");
        }
        return sb.append(content).append("</body></html>").toString();
    }

    /** The stored content is fetched again (with its ETag) once its max-age has run out. */
    void refreshContentIfExpired() {
        DetailPageInfo info = pageInfo;
        // Example: expireSeconds 300 and an update 6 minutes ago gives 360000 > 300000 ms, so the
        // content is fetched again.
        if (info != null && System.currentTimeMillis() - info.updateTime > info.expireSeconds * 1000) {
            loadContent();
        }
    }

    /** Without a network the article's own page is shown instead. */
    void loadContent() {
        // Offline, the rendered or original page is shown from what is already there.
        if (NetworkUtils.isNetworkAvailable(context)) {
            contentLoader.load(currentArticle.getKey(), currentArticle, currentArticle, null);
        } else {
            updateContent("");
        }
    }

    /**
     * Runs on the loader's thread. The stored content's ETag goes with the request; a 304 (or a
     * failure) gives null, and the stored row, whose time the 304 refreshed, is returned instead.
     */
    DetailPageInfo buildDetailPageInfo(ArticleBase article, boolean fullArticle) {
        if (article == null) {
            return null;
        }
        ArticleDbHelper db = ArticleDbHelper.getInstance(context);
        // The stored row, if any, supplies the ETag for the request.
        DetailPageInfo stored = db.queryFullArticle(article, false);
        try {
            DetailPageInfo fresh = ArticleQueryTask.fetchArticleDetail(db, article.groupId, article.itemId,
                    article.aggrType, fullArticle, stored != null ? stored.etag : null);
            if (fresh != null) {
                return fresh;
            }
        } catch (Throwable e) {
            // the stored row stays
        }
        // A second query rather than the earlier object, so changes the fetch made to the row are
        // seen; it is null when nothing was ever stored.
        return db.queryFullArticle(article, false);
    }

    void onDetailLoaded(String key, Article article, DetailPageInfo info) {
        // Results that arrive after destruction, or for an article other than the current one, are
        // dropped.
        if (isDestroyed() || article != currentArticle) {
            return;
        }
        // A null result matters only when nothing is shown yet; then the original URL is tried.
        if (info == null) {
            if (pageInfo == null || StringUtils.isEmpty(pageInfo.source)) {
                updateContent("");
            }
            return;
        }
        ArticleDetailView host = getDetailView();
        // A result flagged isRead makes the host show its deleted state and leaves pageInfo
        // unchanged.
        if (info.isRead) {
            if (host != null) {
                host.showDeleted();
            }
            return;
        }
        // changed is computed before pageInfo is replaced. The page is rendered again only when
        // the source differs and is not empty, so a refetch with the same source leaves the page
        // as it is.
        boolean changed = pageInfo == null || !TextUtils.equals(pageInfo.source, info.source);
        // A result without an article object keeps the previous one.
        if (pageInfo != null && info.article == null) {
            info.article = pageInfo.article;
        }
        pageInfo = info;
        if (changed && !StringUtils.isEmpty(info.source)) {
            new ArticleDetailFragment$16(this).run();
        }
    }

    // ---- article info (counts, related, source card, ad), cached ten minutes

    void loadInfo(Article article) {
        // A cache entry younger than 600000 ms (ten minutes) is applied at once; otherwise a fetch
        // starts only when online, so offline with a stale entry nothing happens.
        DetailArticleData cached = infoCache.get(article.groupId);
        if (cached != null && System.currentTimeMillis() - cached.loadTime <= 600000L) {
            onArticleDataLoaded(cached, article);
        } else if (NetworkUtils.isNetworkAvailable(context)) {
            // Pages opened from a notification send "apn" as the source instead of detailSource.
            infoLoader.load(article.getRecordKey(), article, fromNotification ? "apn" : detailSource, null);
        }
    }

    DetailArticleData loadArticleData(String key, Article article, String source) {
        try {
            // Any failure gives null, which onArticleDataLoaded ignores.
            return ArticleQueryTask.fetchArticleDetailInfo(ArticleDbHelper.getInstance(context), article, 0, category, 0, source);
        } catch (Throwable e) {
            return null;
        }
    }

    void onArticleDataLoaded(DetailArticleData data, Article article) {
        if (isDestroyed() || data == null || article != currentArticle || detailViews == null) {
            return;
        }
        // A loadTime of 0 marks new network data: it is stamped, cached and queued for stats once.
        // Cache hits already have a time and skip this.
        if (data.loadTime <= 0) {
            data.loadTime = System.currentTimeMillis();
            infoCache.put(data.groupId, data);
            ArticleDbHelper.getInstance(context).enqueueArticleStats(data);
        }
        // Negative counts become 0, while a negative comment count leaves the article's old count.
        article.diggCount = Math.max(data.diggCount, 0);
        article.buryCount = Math.max(data.buryCount, 0);
        article.userDigg = data.userDigg;
        article.userBury = data.userBury;
        if (data.commentCount >= 0) {
            article.commentCount = data.commentCount;
        }
        if (!StringUtils.isEmpty(data.shareUrl)) {
            article.shareUrl = data.shareUrl;
        }
        // The comment ban can only be turned on here, never off.
        if (data.commentBanned) {
            article.commentBanned = true;
        }
        ArticleDetailView host = getDetailView();
        // A deleted article stops here, before the panel is bound.
        if (data.deleted && host != null) {
            host.showDeleted();
            return;
        }
        notifyArticleChanged(article);
        ArticleDetailPanel panel = detailViews.pageLoader;
        panel.bind(data, new ArticleDetailFragment$22(this), this);
        panel.refreshAd();
        panel.bindSubscribe(data.subscribeType > 0, data.subscribeSource);
        // The sofa prompt shows only with no comments and comments allowed.
        panel.setSofaVisible(article.commentCount <= 0 && !article.commentBanned);
        panel.setRelatedTextSize(fontSize());
        relatedItems.clear();
        // Kept so that buildItemIds can save the related list.
        relatedItems.addAll(data.relatedArticles);
    }

    void notifyArticleChanged(Article article) {
        ArticleDetailView host = getDetailView();
        if (host != null) {
            host.onArticleUpdated(article);
        }
        detailController.setArticle(article);
    }

    /** Saves the related list as list type 3 under this article's key, opened at position. */
    String buildItemIds(int position) {
        // No article, no related items or a negative position gives null and saves nothing.
        if (currentArticle == null || relatedItems.isEmpty() || position < 0) {
            return null;
        }
        List<CellRef> items = new ArrayList<>();
        for (RelatedArticle item : relatedItems) {
            // Each related article is wrapped in its own CellRef in the saved list.
            items.add(new CellRef(null, 0L, item));
        }
        FeedListState state = new FeedListState();
        state.items = items;
        state.firstVisible = position;
        String key = currentArticle.getRecordKey();
        appSettings.putFeedListState(state, 3, key);
        return key;
    }

    public static void openDetail(Context context, long groupId, long itemId, int aggrType, int detailType,
                                  String logExtra, String detailSource, String relatedKey) {
        // Passes the same arguments straight to the gallery fragment's opener.
        GalleryDetailFragment.openDetail(context, groupId, itemId, aggrType, detailType, logExtra, detailSource, relatedKey);
    }

    // ---- digg, bury, favorite, follow

    void applyDigg(boolean digg) {
        DetailArticleData data = detailViews.pageLoader.detailData;
        Article article = currentArticle;
        // Digg and bury exclude each other: a digg while buried first undoes the bury. Only
        // turning one on cancels the other, so the mutual calls stop after one step.
        if (digg && article.userBury) {
            applyBury(false);
        }
        article.userDigg = data.userDigg = digg;
        // The count moves by one on both the article and the panel data, never below 0: an undigg
        // at 0 stays 0.
        article.diggCount = data.diggCount = Math.max(0, data.diggCount + (digg ? 1 : -1));
        batchAction.sendAction(digg ? 1 : 21, article, 0);
        detailViews.pageLoader.updateActionCounts();
        logEvent(digg ? "Article Digg" : "Article Undigg", null, null, true);
    }

    void applyBury(boolean bury) {
        DetailArticleData data = detailViews.pageLoader.detailData;
        Article article = currentArticle;
        // Mirrors applyDigg: a bury while dugg first undoes the digg.
        if (bury && article.userDigg) {
            applyDigg(false);
        }
        article.userBury = data.userBury = bury;
        article.buryCount = data.buryCount = Math.max(0, data.buryCount + (bury ? 1 : -1));
        batchAction.sendAction(bury ? 2 : 22, article, 0);
        detailViews.pageLoader.updateActionCounts();
        logEvent(bury ? "Article Bury" : "Article Unbury", null, null, true);
    }

    /** Favorite is kept in hasVideo (the stored user_repin) and counted in repostCount. */
    void toggleFavorite() {
        Article article = currentArticle;
        // Example: a repost count of 3 becomes 4 on save; an unsave at 0 stays 0.
        article.hasVideo = !article.hasVideo;
        article.repostCount = Math.max(0, article.repostCount + (article.hasVideo ? 1 : -1));
        boolean night = ThemeManager.getInstance().nightMode;
        if (article.hasVideo) {
            // The popup tip shows only on save, not on unsave.
            showPopupTip(ThemeColors.getThemedResId(R.drawable.doneicon_popup_textpage, night), R.string.action_forall_saved);
        }
        appSettings.setFavoriteTime(System.currentTimeMillis());
        batchAction.sendAction(article.hasVideo ? 4 : 5, article, 0);
        notifyArticleChanged(article);
        logEvent(article.hasVideo ? "Article Favorite" : "Article Unfavorite", null, null, true);
    }

    /** The follow button shows the requested state at once; the card's data waits for the result. */
    void requestSubscribe(boolean follow) {
        TextView button = detailViews.pageLoader.subscribeFollow;
        // Only the button changes here; onSubscribeResult later sets the card from the stored
        // state.
        button.setSelected(follow);
        button.setText(follow ? R.string.subscribe_following : R.string.subscribe_follow);
    }

    /**
     * The result of a follow sent from the card or from the page's script: a success stores the
     * new state, a failure turns the button back.
     */
    void onSubscribeResult(boolean success, boolean follow, String from) {
        ArticleDetailPanel panel = detailViews.pageLoader;
        DetailArticleData data = panel.detailData;
        // The button is enabled again whatever the result.
        panel.subscribeFollow.setEnabled(true);
        if (success) {
            data.subscribed = follow;
            if (follow) {
                SubscribeManager.getInstance().addSubscription(data.subscribeSource);
            } else {
                // Follow adds the whole source, while unfollow removes it by source id.
                SubscribeManager.getInstance().removeSubscription(data.subscribeSource.getSourceId());
            }
        }
        // Rebinding from the stored data also turns the button back after a failure, since
        // data.subscribed is then unchanged.
        panel.bindSubscribe(true, data.subscribeSource);
        Map<String, Object> params = new HashMap<>();
        params.put("Subscribe Source ID", String.valueOf(data.subscribeSource.getSourceId()));
        // from says where the follow came from and is logged as the View Section.
        params.put("View Section", from);
        logEvent(follow ? "Subscribe Source Follow" : "Subscribe Source Unfollow", params, null, true);
    }

    // ---- more menu, options menu, report

    void setFontSize(int size) {
        // Sizes out of range are ignored; the zoom, the related-text size and the page script all
        // get the same index.
        if (detailViews != null && size >= 0 && size < TEXT_ZOOM.length) {
            detailViews.webView.getSettings().setTextZoom(TEXT_ZOOM[size]);
            detailViews.pageLoader.setRelatedTextSize(size);
            jsBridge.notifyFontChanged(FONT_NAMES[size]);
        }
    }

    void setNightMode(boolean nightMode) {
        appSettings.setNightMode(nightMode);
        if (detailViews != null) {
            detailViews.pageLoader.applyTheme();
            detailViews.commentView.notifyDataSetChanged();
            // The script gets "0" for night and "1" for day.
            jsBridge.notifyThemeChanged(nightMode ? "0" : "1");
            // The rendered page is rebuilt to pick up the night body markup; a live URL is left
            // alone.
            if (!showingOriginal) {
                updateContent("");
            }
        }
        // The menus and the host are updated even when the views were never built.
        detailPresenter.refreshMenus();
        ArticleDetailView host = getDetailView();
        if (host != null) {
            host.onNightModeChanged();
        }
    }

    void reportArticle() {
        logEvent("Article Report", null, null, true);
        detailPresenter.openReport(currentArticle, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.detail_menu, menu);
        detailPresenter.setMenu(menu);
        detailPresenter.refreshMenus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other id goes to the superclass.
        int id = item.getItemId();
        if (id == R.id.menu_write) {
            onWriteCommentClick();
        } else if (id == R.id.menu_comment) {
            onCommentClick();
        } else if (id == R.id.menu_repost) {
            onShareClick();
        } else if (id == R.id.menu_favor) {
            onFavorClick();
        } else if (id == R.id.menu_dislike) {
            // The menus are refreshed so the dislike item shows its new state.
            detailPresenter.toggleDislike();
            detailPresenter.refreshMenus();
        } else if (id == R.id.menu_report) {
            reportArticle();
        } else if (id == R.id.menu_garbage) {
            detailPresenter.reportArticle();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showPopupTip(int iconRes, int textRes) {
        if (!isDestroyed() && rootView != null) {
            // A dismissed tip is replaced with a new one; a live one is reused.
            if (popupTip == null || popupTip.isDismissed()) {
                popupTip = new PopupTip(context);
            }
            popupTip.show(rootView, iconRes, textRes);
        }
    }

    // ---- comments

    void refreshComments() {
        DetailViewHolder holder = detailViews;
        // Comments load only for toolbar type 0.
        if (holder == null || currentArticle == null || currentArticle.getToolbarType() != 0) {
            return;
        }
        holder.toolbar.showLoading();
        commentManager.loadComments().subscribe(new ArticleDetailFragment$14(this));
    }

    void scrollToComments(boolean jump) {
        DetailViewHolder holder = detailViews;
        if (holder != null && jump) {
            // With three headers this is index 2, the second info header right above the first
            // comment.
            commentPosition = holder.listView.getHeaderViewsCount() - 1;
            // Posted to the list's queue so it runs after the current work, for example after
            // notifyDataSetChanged in onCommentClicked.
            holder.listView.post(new ArticleDetailFragment$17(this, commentPosition));
        }
    }

    void deleteComment(Comment comment) {
        // The count drops even when the comment was not in the list, never below 0.
        if (commentManager.removeComment(comment)) {
            detailViews.commentView.notifyDataSetChanged();
        }
        currentArticle.commentCount = Math.max(0, currentArticle.commentCount - 1);
        // The sofa prompt returns when the count reaches 0.
        detailViews.pageLoader.setSofaVisible(currentArticle.commentCount == 0);
        notifyArticleChanged(currentArticle);
        // The server delete is requested whatever happened to the local list.
        CommentDeleteManager.getInstance(context).deleteComment(comment.id);
    }

    @Override
    public void onViewMore(Comment comment) {
        // Replies load only for a comment that points at another comment.
        if (comment != null && comment.replyToCommentId > 0) {
            commentManager.loadReplies(currentArticle.groupId, currentArticle.itemId, comment.replyToCommentId)
                    .subscribe(new ArticleDetailFragment$15(this));
        }
    }

    @Override
    public void onReply(Comment comment) {
        if (isViewReady() && comment != null) {
            detailPresenter.setCommentVisible(true);
            // A comment with a positive replyToCommentId passes its formatted text, any other
            // passes an empty string; its id goes with it either way.
            detailPresenter.bindArticle(comment.replyToCommentId > 0 ? comment.formatText(SpipeData.getInstance()) : "", comment.id, false);
        }
    }

    @Override
    public void onDelete(Comment comment) {
        // Only the current user's own comments can be deleted, after confirmation.
        if (comment != null && appSettings.isCurrentUser(comment.userId)) {
            CommentDeleteManager.getInstance(context).showDeleteConfirm(context, new ArticleDetailFragment$19(this, comment));
        }
    }

    @Override
    public void onCommentClicked(Comment comment) {
        if (isDestroyed() || comment == null || detailViews == null) {
            return;
        }
        // A new comment goes to the top, the count grows by one, the sofa hides and the list
        // scrolls to the comments.
        commentManager.prependComment(comment);
        currentArticle.commentCount++;
        detailViews.pageLoader.setSofaVisible(false);
        detailViews.commentView.notifyDataSetChanged();
        notifyArticleChanged(currentArticle);
        scrollToComments(true);
    }

    @Override
    public void onDataChanged() {
        detailPresenter.refreshMenus();
    }

    // ---- list scroll tracking

    /** The info panel is loaded when it first scrolls into view, if it was not loaded yet. */
    void prepareHeader(DetailViewHolder holder) {
        // contentShown makes this run once; the header counts as in view once it has a parent in
        // the list.
        if (!holder.contentShown && holder.headerView.getParent() != null) {
            holder.contentShown = true;
            if (holder.pageLoader.detailData == null) {
                loadInfo(currentArticle);
            }
        }
    }

    void trackAdVisibility(DetailViewHolder holder) {
        ArticleDetailPanel panel = holder.pageLoader;
        // Shows the ad once, when its holder is attached, laid out with height, not yet shown and
        // ready.
        if (panel.adHolder != null && panel.adHolder.getParent() != null && panel.adHolder.getHeight() > 0
                && !panel.isAdShown() && panel.isAdReady()) {
            panel.showAdView();
            panel.sendAdShowEvent();
        }
    }

    void trackCommentsShown(DetailViewHolder holder) {
        // Logged once, when the last visible position reaches past the headers, that is when a
        // comment or the footer is on screen.
        if (!holder.pageVisible && holder.listView.getLastVisiblePosition() >= holder.listView.getHeaderViewsCount()) {
            holder.pageVisible = true;
            logEvent("Article Comment Show", null, null, true);
        }
    }

    void trackCommentImpressions(DetailViewHolder holder) {
        ArticleDetailView host = getDetailView();
        if (host != null) {
            // The host toolbar's y position is the cut-off for which comments count as visible.
            holder.commentView.updateVisibleStates(host.getToolbarLocation()[1]);
        }
    }

    void trackReadProgress(DetailViewHolder holder) {
        // The web view's top goes negative as it scrolls away, so its negation is the distance
        // scrolled.
        onScrollProgress(-holder.webView.getTop());
    }

    void onScrollProgress(int position) {
        int height = detailViews != null ? detailViews.webView.getContentHeight() : 0;
        if (height > 0 && position >= 0) {
            // The percentage is (scrolled + list height) / content height, capped at 1: 500
            // scrolled with a 1000 tall list over 3000 of content gives 0.5. maxScrollHeight keeps
            // the farthest point reached.
            readProgress.percentage = Math.min(1f, (float) (position + detailViews.listView.getHeight()) / height);
            readProgress.maxScrollHeight = Math.max(readProgress.maxScrollHeight, position);
        }
    }

    ReadProgress getCurrentPage() {
        // With no views or no URL yet, BASE_URL is reported.
        readProgress.url = detailViews != null && detailViews.webView.getUrl() != null ? detailViews.webView.getUrl() : BASE_URL;
        return readProgress;
    }

    /** Page start: the bars and the panel follow the article's current state. */
    void updateViews(DetailViewHolder holder) {
        holder.pageLoader.setArticle(currentArticle);
        holder.pageLoader.applyTheme();
        notifyArticleChanged(currentArticle);
    }

    /** Page stop: the time on the page and how far it was read are reported. */
    void reportStay(DetailViewHolder holder) {
        long cost = System.currentTimeMillis() - resumeTime;
        // Reported only after a resume time exists and time has passed; the stay time is sent in
        // seconds, so 12500 ms becomes 12.5.
        if (resumeTime > 0 && cost > 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("Stay Time", cost / 1000.0);
            params.put("Read Percentage", getCurrentPage().percentage);
            logEvent("Article Detail Stay", params, null, true);
        }
    }

    // ---- the bar buttons (DetailContentFragment)

    @Override
    public void setDetailView(ArticleDetailView detailView) {
        // A weak reference, so the fragment does not keep the host alive.
        hostRef = new WeakReference<>(detailView);
    }

    @Override
    public void onHostActivityResult(int requestCode, int resultCode, Intent data) {
        if (detailPresenter != null) {
            detailPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back order: close a custom view first, then go back in web history, and otherwise return
        // false so the host handles it.
        if (customView != null) {
            release();
            return true;
        }
        if (detailViews != null && detailViews.webView.canGoBack()) {
            detailViews.webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean interceptBack() {
        return onBackPressed();
    }

    @Override
    public boolean handleExitTask() {
        // Always false, so the host finishes.
        return false;
    }

    @Override
    public void onScrollStart() {
        if (!isViewReady()) {
            return;
        }
        Dialog dialog = new Dialog(getActivity());
        EditText editText = new EditText(getActivity());
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_GO);
        // The edit box shows the current live URL, or the article URL while the rendered page, or
        // no page, is shown.
        editText.setText(detailViews.webView.getUrl() != null && !detailViews.webView.getUrl().startsWith(BASE_URL)
                ? detailViews.webView.getUrl() : currentArticle.articleUrl);
        editText.setOnEditorActionListener(new ArticleDetailFragment$24(this, editText, dialog));
        editText.setOnLongClickListener(null);
        dialog.setContentView(editText);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onScrollEnd() {
        // Switches between rendered content and the original page: while the original shows, or
        // with no article URL, the content is rendered again; otherwise the article URL loads.
        if (showingOriginal || StringUtils.isEmpty(currentArticle.articleUrl)) {
            updateContent("");
        } else {
            loadUrl(currentArticle.articleUrl, false);
        }
    }

    void loadUrl(String url, boolean fromUser) {
        if (detailViews != null && !StringUtils.isEmpty(url)) {
            // Any URL loaded here switches to original mode.
            showingOriginal = true;
            detailViews.webView.loadUrl(url);
            if (fromUser) {
                logEvent("Article Detail Open Url", null, null, true);
            }
        }
    }

    @Override
    public void onMoreClick() {
        if (isViewReady()) {
            new DetailMoreDialog(getActivity(), new ArticleDetailFragment$18(this), DetailSource.DETAIL_MENU, null).show();
        }
    }

    @Override
    public void onWriteCommentClick() {
        logEvent("Article Write Comment", null, null, true);
        // Runs the click handler built for the sofa image, passing no view.
        new ArticleDetailFragment$9(this).onClick(null);
    }

    @Override
    public void onCommentClick() {
        logEvent("Article Comment Icon Click", null, null, true);
        scrollToComments(true);
    }

    @Override
    public void onFavorClick() {
        if (currentArticle != null) {
            toggleFavorite();
        }
    }

    @Override
    public void onShareClick() {
        if (currentArticle != null) {
            detailController.showDetailShareDialog(currentArticle, currentArticle.groupId, false);
        }
    }

    // ---- DetailDataProvider, events, messages

    @Override
    public ArticleBase getArticle() {
        return currentArticle;
    }

    @Override
    public long getPosition() {
        // Always position 0 for this page.
        return 0;
    }

    @Override
    public int getMenuState() {
        // The menu state is the toolbar type, or 0 without an article.
        return currentArticle == null ? 0 : currentArticle.getToolbarType();
    }

    @Override
    public void refreshUi() {
    }

    @Override
    public void onEvent(String event, Map<String, Object> params) {
        logEvent(event, params, null, true);
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages are dropped when the view is not ready or there is no presenter.
        if (isViewReady() && detailPresenter != null) {
            detailPresenter.handleMessage(msg);
        }
    }

    /** "View" (or "Source") plus the article's log fields, each with that prefix. */
    JSONObject getViewSourceJson(boolean isView) {
        try {
            JSONObject params = new JSONObject();
            // Any JSON error returns null, and logEvent then drops the event.
            params.put(isView ? "View" : "Source", "Detail");
            JSONObject article = currentArticle != null ? currentArticle.toLogJson() : null;
            return mergeJson(params, article != null ? article : new JSONObject(), isView);
        } catch (Exception e) {
            return null;
        }
    }

    void logEvent(String event, Map<String, Object> params, JSONObject extra, boolean addLogExtra) {
        try {
            // Each event starts from the view-prefixed article fields; params overwrite keys of
            // the same name, then extra and logExtra are merged on top.
            JSONObject json = getViewSourceJson(true);
            if (json == null) {
                return;
            }
            if (params != null) {
                for (Map.Entry<String, Object> kv : params.entrySet()) {
                    json.put(kv.getKey(), kv.getValue());
                }
            }
            if (extra != null) {
                json = AppUtils.mergeJson(json, extra);
            }
            // logExtra is merged only when asked for and only when not empty.
            if (addLogExtra && !StringUtils.isEmpty(logExtra)) {
                json = AppUtils.mergeJson(json, logExtra);
            }
            AnalyticsManager.trackEvent(context, event, json);
        } catch (Exception e) {
            // the event is dropped
        }
    }

    /**
     * Copies the keys of comment into source under a "View " or "Source " prefix, chosen by flag.
     * For example, with flag true the key "Group ID" becomes "View Group ID". Keys that already
     * start with "View" are copied as they are when flag is true, or renamed with "Source" in
     * place of every "View" when flag is false ("View Section" becomes "Source Section"). Keys
     * that start with "Source" are never copied. A null comment returns source unchanged, and any
     * JSON error returns null.
     */
    public static JSONObject mergeJson(JSONObject source, JSONObject comment, boolean flag) {
        JSONObject merged = source;
        if (comment != null) {
            try {
                // A non-null source is filled in place and returned; a null source with a comment
                // gets a new object.
                if (merged == null) {
                    merged = new JSONObject();
                }
                // The first pass writes prefixed copies, e.g. "Group ID" becomes "View Group ID".
                Iterator<String> names = comment.keys();
                String name = null;
                while (names.hasNext()) {
                    name = names.next();
                    // This first pass prefixes ordinary keys only. The second pass handles keys
                    // that already carry a "View" prefix.
                    if (!StringUtils.isEmpty(name) && !name.startsWith("View") &&
                            !name.startsWith("Source")) {
                        merged.put((flag ? "View" : "Source") + " " + name, comment.opt(name));
                    }
                }
                // Runs after the first pass, so if comment also holds "View Group ID" with flag
                // true, its value replaces the prefixed copy.
                names = comment.keys();
                while (names.hasNext()) {
                    name = names.next();
                    if (flag && name.startsWith("View")) {
                        merged.put(name, comment.opt(name));
                    } else if (!flag && name.startsWith("View")) {
                        merged.put(name.replace("View", "Source"), comment.opt(name));
                    }
                }
            } catch (Exception e) {
                merged = null;
            }
        }
        return merged;
    }

    // ---- images served by ImageProvider

    /** A finished download of this page's image index is shown through its cache URI. */
    @Override
    public void onImageLoaded(String key, Map<String, Object> extras, long downloadId) {
        // Applies only to downloads whose id equals this article's group id, not of type "none",
        // and only while the rendered page is shown.
        if (detailViews == null || currentArticle == null || downloadId != currentArticle.groupId
                || "none".equals(extras.get("type")) || showingOriginal) {
            return;
        }
        // Sets the src of the img at that document index, if there is one, without reloading the
        // page.
        detailViews.webView.loadUrl("javascript:(function(){var i=document.getElementsByTagName('img')["
                + extras.get("index") + "];if(i){i.src='" + extras.get("url") + "';}})()");
    }

    // ---- DetailWebCallback

    @Override
    public BaseJsBridge getHybridBridge() {
        return jsBridge;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /** Leaves a full-screen custom view (HTML5 video). */
    @Override
    public void release() {
        if (customView != null) {
            ((ViewGroup) rootView).removeView(customView);
            customView = null;
        }
    }

    /** The article URL is answered from the stored content while the page shows it transcoded. */
    @Override
    public NetworkResponse createWebRequest(String url) {
        // With no stored source or no views, null is returned and no local answer is given.
        if (pageInfo == null || StringUtils.isEmpty(pageInfo.source) || detailViews == null) {
            return null;
        }
        NetworkResponse response = new NetworkResponse(url);
        response.statusCode = 200;
        response.contentType = "text/html; charset=utf-8";
        // The answer is the same page buildHtml renders, sent with status 200.
        response.data = buildHtml(detailViews, currentArticle, pageInfo).getBytes();
        return response;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Any earlier custom view is removed first, so at most one is shown.
        release();
        customView = view;
        ((ViewGroup) rootView).addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        ArticleDetailView host = getDetailView();
        if (host != null) {
            // The load progress goes to the host through setTabIndex.
            host.setTabIndex(progress);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl, int index) {
        ArticleDetailView host = getDetailView();
        if (host != null) {
            host.showError();
        }
    }

    /** With history to go back to, the host shows its close-all button. */
    @Override
    public void onPageStarted(WebView webView, String url, boolean reload, boolean first) {
        ArticleDetailView host = getDetailView();
        if (host != null) {
            // The host shows loading only for a page with no back history and hides it otherwise.
            if (webView.canGoBack()) {
                host.hideLoading();
            } else {
                host.showLoading();
            }
            // Sharing is enabled only while the rendered content is shown.
            host.setShareEnabled(!showingOriginal);
        }
    }

    @Override
    public boolean shouldOverrideUrl(WebView webView, String url, int index) {
        Uri uri = Uri.parse(url);
        // Bridge URIs go to the script bridge and are consumed.
        if (jsBridge.isBridgeUri(uri)) {
            jsBridge.handleUri(uri);
            return true;
        }
        // Web links load in the same view and switch to original mode.
        if (AppUtils.isHttpUrl(url)) {
            showingOriginal = true;
            return false;
        }
        // Any other scheme is handed to another app; if none handles it, the URL is still
        // consumed.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            // nothing handles it
        }
        return true;
    }

    @Override
    public void onPageLoadProgress(WebView webView, String url, int index) {
        if (detailViews != null) {
            // The bridge is told 1 for a live page and 0 for rendered content.
            detailViews.jsBridge.onPageStart(webView, url, showingOriginal ? 1 : 0);
        }
    }

    /** The page finished: the bar's progress goes and the page gets the font size and theme. */
    @Override
    public void onReceivedTitle(WebView webView, String url, int index) {
        ArticleDetailView host = getDetailView();
        if (host != null) {
            host.showError();
        }
        // The font and theme are sent on every title, so pages reached by navigation match the
        // current settings.
        jsBridge.notifyFontChanged(FONT_NAMES[fontSize()]);
        jsBridge.notifyThemeChanged(ThemeManager.getInstance().nightMode ? "0" : "1");
    }
}
