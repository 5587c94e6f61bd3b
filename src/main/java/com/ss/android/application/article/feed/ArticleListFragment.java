/*
 * Runs an abstract pull-to-refresh feed of CellRef rows. onCreateView builds the list, the notify
 * bar, the NotifyViewHelper header and the load-more footer. onActivityCreated then resets state
 * and registers with the AppData singleton for article and group changes, which onDestroy undoes.
 * Adapter callbacks open articles, show dislike and share dialogs, toggle digg and bury, and start
 * video or GIF playback through the VideoPlayerManager singleton. filterAndRefresh prunes the
 * shared items list before handing it to the adapter, and most row actions first store their row
 * in selectedItem, which dismissItem, toggleFavorite and sendLog read afterwards.
 */
package com.ss.android.application.article.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import android.animation.Animator;
import android.animation.ValueAnimator;
import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleChangeListener;
import com.ss.android.application.app.appdata.ArticleDbHelper;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.app.appdata.GroupChangeListener;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.app.mainpage.ArticleMainActivity;
import com.ss.android.application.app.mainpage.MainPageCallback;
import com.ss.android.application.app.schema.AppSchemaBaseActivity;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.CommentSubmitter;
import com.ss.android.application.article.dislike.DislikeDialog;
import com.ss.android.application.article.dislike.DislikeDialogCallback;
import com.ss.android.application.article.dislike.DislikeDialogListener;
import com.ss.android.application.article.dislike.DislikeDialogManager;
import com.ss.android.application.article.dislike.DislikePopupHolder;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.panel.PanelData;
import com.ss.android.application.article.video.FullscreenListener;
import com.ss.android.application.article.video.LeechListener;
import com.ss.android.application.article.video.ListScrollTracker;
import com.ss.android.application.article.video.PlayerControlListener;
import com.ss.android.application.article.video.SlideListener;
import com.ss.android.application.article.video.VideoPlayerManager;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.activity.BaseFragment;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.connection.NetworkStateMonitor;
import com.ss.android.network.connection.NetworkType;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.pulltorefresh.PinnedHeaderListView;
import com.ss.android.pulltorefresh.handmark.OnViewScrollListener;
import com.ss.android.pulltorefresh.handmark.PullToRefreshListView;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.popup.PopupTip;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment implements every listener interface itself, so it registers directly as the list's
 * scroll listener, as the AppData article and group listener, as the share helper's event listener
 * and as the callback of its own MessageHandler.
 */
public abstract class ArticleListFragment extends BaseFragment
        implements AbsListView.OnScrollListener, ArticleChangeListener,
        GroupChangeListener, EventCallback, FeedItemListener, SlideListener,
        MessageCallback, OnViewScrollListener {
    /**
     * Log tag for the debug messages written when opening a flagged link or an open_url fails.
     */
    private static final String TAG = "ArticleListFragment";

    /**
     * Notify tag whose pending tip is dropped when the notify text is clicked.
     */
    private static final int TIP_REFRESH = 1;
    /**
     * Holds the cellId of the focused row. When filterAndRefresh removes that row, the key moves
     * to the next surviving row, or stays null if none follows.
     */
    protected String focusedItemKey;
    protected long timestamp;

   /*====================================================================*/
    /*                         Data Variables                             */

    /*====================================================================*/

    /**
     * Activity context.
     */
    protected Context context;
    /**
     * Backing list for the adapter, cleared in onActivityCreated. filterAndRefresh removes entries
     * from it in place and then passes the same list to adapter.setItems, so row positions in the
     * adapter follow this list after each refresh.
     */
    protected final List<CellRef> items = new ArrayList<>();
    /**
     * Adapter position of the row whose action button was last tapped, set together with
     * selectedItem in onItemAction.
     */
    protected int selectedPosition = 0;
    /**
     * The item the current dislike, share or playback action applies to.
     */
    protected CellRef selectedItem = null;
    protected CellRef pendingItem = null;
    public boolean paused = false;
    protected boolean hasLoaded = false;
    protected boolean nightMode = false;
    /**
     * Wall-clock milliseconds of the last refresh as recorded by markRefreshTime, or 0 when it was
     * called with false.
     */
    protected long lastActionTime = 0L;
    /**
     * Used to display news
     */
    protected ArticleListAdapter adapter;

    /*====================================================================*/
    /*                            Ui Variables                            */
    /*====================================================================*/

    protected ListView listView;
    /**
     * Wraps the footer's content view; it is hidden right after creation in onCreateView.
     */
    protected FeedLoadMoreHolder footerHolder;
    protected PullToRefreshListView refreshListView;
    protected AppData dataManager = null;
    protected WindowManager windowManager;

    /**
     * Held weakly, so a dismissed popup is not kept alive by the fragment; popupDismissListener
     * dismisses it only if it still exists and the view is ready.
     */
    protected WeakReference<PopupWindow> popupRef;
    protected WeakReference<DislikePopupHolder> dislikeViewRef;
    /**
     * Supplies the list header view and animates the notify bar's bounce and dismissal. It also
     * receives pull-scroll updates, and its animator is cancelled in onDestroy.
     */
    protected NotifyViewHelper headerHolder;
    protected View notifyView, notifyCancelLayout, notifyCancel, notifyDivider;
    protected TextView notifyText;
    protected PopupTip viewAnimator;
    protected TextView footerText;
    protected TextView footerMore;
    /**
     * Cleared by resetTip when the user taps a notify bar shown with the TIP_REFRESH tag.
     */
    protected AdCard pendingTip;
    /**
     * Pixel size of R.dimen.section_height, read in onActivityCreated and used by scrollToItem as
     * the top offset when jumping to a row.
     */
    protected int sectionHeight = 0;
    protected DislikeDialogManager dislikeManager;
    protected NetworkStateMonitor networkMonitor;

    /*====================================================================*/
    /*                        General Helpers                             */
    /*====================================================================*/

    protected DiggBuryPresenter batchAction;
    protected CommentSubmitter actionHelper;
    protected SpipeData appConfig;
    private final int pageSize = 200;

    /**
     * Bound to the main looper so hideNotifyTask runs on the UI thread. onDestroy removes every
     * pending callback and message so the task cannot touch views after destruction.
     */
    protected MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);
    /**
     * Its firstVisible value is the start position that change listeners pass to filterAndRefresh.
     * It is reset in onActivityCreated together with items.
     */
    protected final FeedListState itemsState = new FeedListState();
    /**
     * First condition of isFeedEnabled, which decides whether filterAndRefresh keeps the last-read
     * marker in step with removed rows.
     */
    protected boolean recommendEnabled;

    /**
     * Base analytics payload for click, favorite, hide and log events. It returns null here, so
     * openItem and toggleFavorite send no event until a subclass supplies an object.
     */
    @Override
    public JSONObject getExtras() {
        return null;
    }

    /**
     * Anchor view for the dislike dialog, stored by onItemAction and cleared by dislikeCallback
     * once the dialog has been positioned at it.
     */
    View clickedView = null;
    /**
     * Receives every onScroll call of the list; it is built with this fragment as its listener.
     */
    private ListScrollTracker scrollHandler = new ListScrollTracker(this);

    /**
     * Messages sent to handler are ignored; the fragment only posts Runnables such as
     * hideNotifyTask to it.
     */
    @Override
    public void handleMsg(Message msg) {

    }

    /**
     * Reads the tag that showNotifyBar stored as a boxed int on the notify view. It falls back to
     * 0 when the view is missing or the tag is not an Integer.
     */
    protected int getNotifyTag() {
        Object tag = notifyView != null ? notifyView.getTag() : null;
        return tag instanceof Integer ? ((Integer) tag).intValue() : 0;
    }


    /**
     * The inflated layout must contain notify_view with its text, cancel layout, divider and
     * cancel children, plus a listview that is a PullToRefreshListView, because onCreateView casts
     * and dereferences them without checks.
     */
    protected abstract int getLayoutId();

    /**
     * Last step of openItem, reached only when neither the in-app browser nor an open_url scheme
     * handled the article. fromLongClick arrives as false whenever the article's toolbar type is
     * non-zero.
     */
    protected abstract void openArticle(int position, CellRef item, View view, boolean fromLongClick);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as the fragment framework adds the returned
        // view itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        notifyView = rootView.findViewById(R.id.notify_view);
        notifyText = (TextView) notifyView.findViewById(R.id.notify_view_text);
        notifyCancelLayout = notifyView.findViewById(R.id.notify_view_cancel_layout);
        notifyDivider = notifyView.findViewById(R.id.notify_view_divider);
        notifyCancel = notifyView.findViewById(R.id.notify_view_cancel);
        // The close button only hides the bar and leaves any pending tip in place.
        notifyCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View result) {
                if (notifyView != null) {
                    int tag = getNotifyTag();
                    hideNotify(tag);
                }
            }
        });
        // Tapping the text both hides the bar and lets resetTip clear the pending tip matching the
        // bar's tag.
        notifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notifyView != null) {
                    int tag = getNotifyTag();
                    hideNotify(tag);
                    resetTip(tag);
                }
            }
        });

        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        // Lets the user keep scrolling the rows while a pull refresh is still loading.
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        listView = refreshListView.getRefreshableView();
        // Nested scrolling exists on the list only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setNestedScrollingEnabled(true);
        }
        headerHolder = new NotifyViewHelper(rootView.getContext());
        // Added as a header view, so every conversion between adapter positions and list positions
        // in scrollToItem, dismissItem and preloadVisibleItem adds or subtracts
        // getHeaderViewsCount.
        listView.addHeaderView(headerHolder.getNotifyView());

        refreshListView.setOnScrollListener(this);
        refreshListView.setOnViewScrollListener(this);
        refreshListView.getLoadingLayoutProxy().setRefreshingLabel(
                getString(R.string.loading_article_label));
        refreshListView.getLoadingLayoutProxy().setPullLabel(
                getString(R.string.label_pull_to_refresh_pull));
        refreshListView.getLoadingLayoutProxy().setReleaseLabel(
                getString(R.string.label_pull_to_refresh_release));

        View footerView = inflater.inflate(R.layout.list_footer, listView, false);
        footerText = (TextView) footerView.findViewById(R.id.ss_text);
        footerMore = (TextView) footerView.findViewById(R.id.ss_more);
        footerMore.setText(R.string.label_load_more_article);
        View footerContentView = footerView.findViewById(R.id.ss_footer_content);
        footerHolder = new FeedLoadMoreHolder(this, footerContentView);
        // Added with isSelectable false, so tapping the footer does not select it as a list item.
        listView.addFooterView(footerView, null, false);
        footerHolder.hide();

        // Pinned section headers are turned off for this feed when the list supports them.
        if (listView instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) listView).setDrawPinnedHeader(false);
        }
        return rootView;
    }

    public void onReady() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Resets the flags and the item list on each activity creation, so a recreated fragment
        // starts with an empty feed.
        super.onActivityCreated(savedInstanceState);
        paused = false;
        hasLoaded = false;
        nightMode = false;
        context = getActivity();
        // Needs the activity context assigned just above, because getResources is called on it.
        sectionHeight = context.getResources().getDimensionPixelSize(R.dimen.section_height);
        dataManager = AppData.getInstance();

        items.clear();
        itemsState.reset();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        batchAction = new DiggBuryPresenter(context, dataManager, null, null);
        actionHelper = new CommentSubmitter(context, this, dataManager, false);
        networkMonitor = new NetworkStateMonitor(getActivity());

        appConfig = SpipeData.getInstance();
        // Registers this fragment for article and group change callbacks. onDestroy removes it
        // through removeListener.
        dataManager.addArticleChangeListener(this);
        dataManager.addGroupChangeListener(this);
        dislikeManager = DislikeDialogManager.getInstance();
    }

    @Override
    public void onResume() {

        // The network monitor is refreshed before super.onResume, then the theme is reapplied in
        // case night mode changed while the fragment was paused.
        if (networkMonitor != null) {
            networkMonitor.refresh();
        }
        super.onResume();
        updateTheme();

        if (dislikeManager != null) dislikeManager.onClose();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reapplies colors only when the view is ready and an activity is attached, because applyTheme
     * dereferences the notify and footer views.
     */
    public void updateTheme() {
        if (isViewReady()) {
            Activity activity = getActivity();
            if (activity != null) {
                nightMode = ThemeManager.getInstance().nightMode;
                applyTheme(activity.getResources(), nightMode);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown follows this order: dismiss the popup tip, stop network monitoring, drop the
        // comment helper, and unregister from AppData. After that the dislike manager is released,
        // pending hide tasks are cleared and the header animation is cancelled.
        if (viewAnimator != null) {
            viewAnimator.dismiss();
        }
        if (networkMonitor != null) {
            networkMonitor.unregister();
        }
        actionHelper = null;
        if (dataManager != null) {
            dataManager.removeListener(this);
        }
        if (dislikeManager != null) {
            dislikeManager.release();
        }
        handler.removeCallbacksAndMessages(null);
        if (headerHolder != null) {
            headerHolder.cancelAnimator();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The comment helper gets the first chance at the request code; only codes it does not
        // handle go to the superclass.
        if (isViewReady() && !actionHelper.handleAction(requestCode)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Picks the day or night variant of each resource with getThemedResId. Only notifyDivider is
     * null-checked, so this must run after onCreateView has bound the other views.
     */
    protected void applyTheme(Resources r, boolean nightMode) {
        if (notifyDivider != null) {
            ViewUtils.setBackgroundColorRes(notifyDivider, r, ThemeColors.getThemedResId(R.color.notify_view_divider, nightMode));
        }
        ViewUtils.setBackgroundColorRes(notifyView, r, ThemeColors.getThemedResId(R.color.notify_view_bg, nightMode));

        notifyText.setTextColor(r.getColor(
                ThemeColors.getThemedResId(R.color.notify_text_color, nightMode)));
        notifyCancel.setBackgroundResource(
                ThemeColors.getThemedResId(R.drawable.refresh_close, nightMode));
        footerText.setTextColor(
                r.getColor(ThemeColors.getThemedResId(R.color.list_foot_loading, nightMode)));
        refreshListView.getLoadingLayoutProxy().setTextColor(r.getColor(
                ThemeColors.getThemedResId(R.color.ssxinzi3, nightMode)));
        refreshListView.getLoadingLayoutProxy().setTheme(nightMode);
    }

    /**
     * Gets the category name for this feed fragment.
     */
    protected String getCategoryName() {
        return null;
    }

    @Override
    public void onItemClick(int position, View view) {
        openItem(position, view, true);
    }

    @Override
    public void onItemLongClick(int position, View view) {
        openItem(position, view, false);
    }

    /**
     * Routing order for an article cell: log "Article Click" when extras exist, then try the
     * in-app browser for flagged links, then the open_url scheme, and finally the subclass's
     * openArticle. A failure in either early route is logged and falls through to the next one.
     * Non-CellRef items, non-article cells and cells without an article do nothing.
     */
    protected void openItem(int position, View view, boolean fromLongClick) {
        Object o = adapter.getItemAt(position);
        if (o instanceof CellRef) {
            CellRef cell = (CellRef) o;
            if (cell.isArticleCell()) {
                Article article = cell.article;
                if (article == null) return;
                JSONObject data = getExtras();
                if (data != null) {
                    // Merges the article's log fields and then the cell's logExtra into the base
                    // payload.
                    data = AppUtils.mergeJson(data, article.toLogJson());
                    data = AppUtils.mergeJson(data, cell.logExtra);
                    AnalyticsManager.trackEvent(context, "Article Click", data);
                }


                // A flagged link opens in BrowserActivity with swipe, animation and toolbar
                // extras. The title extra is set only when source is non-empty, and a successful
                // start returns at once.
                if (article.isFlaggedLink()) {
                    try {
                        Intent intent = new Intent(context, BrowserActivity.class);
                        intent.putExtra("use_swipe", true);
                        intent.putExtra("use_anim", true);
                        intent.putExtra("show_toolbar", true);

                        intent.setData(Uri.parse(article.articleUrl));
                        if (!StringUtils.isEmpty(article.source)) {
                            intent.putExtra("title", article.source);
                        }
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                        Logger.d(TAG, "open article for natant_level=4 exception: " + e);
                    }
                }

                if (!StringUtils.isEmpty(article.openUrl)) {
                    // The open_url value is normalized before being passed to the scheme router. A
                    // thrown exception leaves the method to fall through to openArticle.
                    String normalizedScheme = AppSchemaBaseActivity.normalizeScheme(article.openUrl);
                    try {
                        AppSchemaBaseActivity.openUrl(getActivity(), normalizedScheme);
                        return;

                    } catch (Exception e) {
                        Logger.d(TAG, "open article with open_url " + article.openUrl + " " + e);
                    }

                }
                // A non-zero toolbar type forces fromLongClick to false before the subclass opens
                // the article.
                openArticle(position, cell, view,
                        article.getToolbarType() != 0 ? false : fromLongClick);
            }
        }
    }

    @Override
    public void onItemAction(int position, View v, int method) {
        // Both the adapter and the dislike manager are needed to resolve the row and show the
        // dialog.
        if (adapter == null || dislikeManager == null) return;
        Object object = adapter.getItemOrNull(position);
        CellRef item = object instanceof CellRef ? (CellRef) object : null;
        if (item != null) {
            // selectedItem and selectedPosition are set before the method check, so they change
            // even when method 0 returns early.
            selectedItem = item;
            selectedPosition = position;
            switch (method) {
                // Method 0 shows the dialog only for an article with a positive groupId; for
                // example, groupId 0 returns without showing anything. Every other method value
                // shows the dialog for any CellRef row.
                case 0:
                    Article a = item.article;
                    if (a != null && a.groupId > 0) {
                        break;
                    }
                    return;
                default:
                    break;
            }
            clickedView = v;
            // The dialog is positioned later by dislikeCallback.onAttach, which uses the
            // clickedView stored just above. Its hide and save choices go to
            // dislikeActionListener.
            dislikeManager.show(getActivity(), v, item, nightMode,
                    dislikeCallback, dislikeActionListener);
        }
    }

    @Override
    public void onItemShown(int position, View view) {
        // Also called from the video player's share button with the same position, so sharing a
        // playing video goes through this path.
        Object object = adapter.getItemOrNull(position);
        CellRef item = object instanceof CellRef ? (CellRef) object : null;
        if (item != null && item.article != null) {
            selectedItem = item;
            // The share helper is built per call on the activity, which must be a BaseActivity.
            // This fragment is its event listener, so share events reach sendLog through onEvent.
            ArticleShareHelper shareHelper = new ArticleShareHelper(
                    (BaseActivity) context, batchAction, null, null,
                    201);
            shareHelper.setArticle(item.article);
            shareHelper.setEventListener(this);
            shareHelper.showShareDialog();
        }
    }

    @Override
    public void onItemHidden(int position, View view) {
        // Hides the row at once, as the dislike dialog's hide-story choice does.
        Object object = adapter != null ? adapter.getItemOrNull(position) : null;
        // Making the row the selected item is what lets dismissItem act on it.
        if (object instanceof CellRef) {
            selectedItem = (CellRef) object;
            dismissItem();
        }
    }

    @Override
    public void onItemViewChanged(int position, View diggView, View buryView, boolean digg) {
        // Digg and bury are kept mutually exclusive. Tapping one first clears the other if it was
        // set, sending its undo action and updating its view, then toggles the tapped one.
        Object object = adapter.getItemOrNull(position);
        CellRef item = object instanceof CellRef ? (CellRef) object : null;
        if (item != null && item.article != null && diggView instanceof TextView
                && buryView instanceof TextView) {
            Article a = item.article;
            // Example with userBury true and buryCount 5: bury is cleared, buryCount becomes 4 and
            // action 22 is sent. Then userDigg flips to true, diggCount goes from 10 to 11 and
            // action 1 is sent; a second tap sends 21 and returns the count to 10.
            if (digg) {
                boolean digged = false;
                if (a.userBury) {
                    a.userBury = false;
                    // The decrement happens before Math.max, so the stored count never drops below
                    // 0 when clearing the opposite vote.
                    a.buryCount = Math.max(0, --a.buryCount);
                    batchAction.sendAction(22, a);
                    buryView.setSelected(false);
                    ((TextView) buryView).setText(String.valueOf(a.buryCount));
                }
                a.userDigg = !a.userDigg;
                diggView.setSelected(a.userDigg);
                if (a.userDigg) {
                    a.diggCount++;
                    digged = true;
                } else {
                    a.diggCount--;
                }
                ((TextView) diggView).setText(String.valueOf(a.diggCount));
                batchAction.sendAction(digged ? 1 : 21, a);
            } else {
                // Mirror of the digg branch: a set digg is cleared first with action 21, then bury
                // is toggled and action 2 or 22 is sent depending on the new state.
                if (a.userDigg) {
                    a.userDigg = false;
                    a.diggCount = Math.max(0, --a.diggCount);
                    batchAction.sendAction(21, a);
                    diggView.setSelected(false);
                    ((TextView) diggView).setText(String.valueOf(a.diggCount));
                }
                a.userBury = !a.userBury;
                buryView.setSelected(a.userBury);
                if (a.userBury) {
                    a.buryCount++;
                } else {
                    a.buryCount--;
                }
                ((TextView) buryView).setText(String.valueOf(a.buryCount));
                batchAction.sendAction(a.userBury ? 2 : 22, a);
            }
        }
    }


    @Override
    public void onItemStateChanged(final int position, final View v, boolean isWifiAutoPlay) {
        Object o = adapter.getItemOrNull(position);
        CellRef item = o instanceof CellRef ? (CellRef) o : null;
        if (item == null) {
            return;
        }
        final Article a = item.article;
        if (a == null) {
            return;
        }

        // The row's media container is needed as the player's parent and for its width and height.
        if (v == null) {
            return;
        }
        Map<String, Object> extraParams = new HashMap<String, Object>();
        if (a.isYoutube()) {
            VideoPlayerManager playerManager = VideoPlayerManager.getInstance();
            playerManager.useYoutubeDelegate();
            // Attaches to the row's container and loads with autoplay true. The play is recorded
            // with AppData and this fragment is reported to the player before loading.
            playerManager.attachPlayer(getActivity(), (ViewGroup) v,
                    ((ArticleMainActivity) getActivity()).rootView,
                    1, a.videoType,
                    new FullscreenListener() {
                        @Override
                        public void onFullscreenChanged(boolean is) {
                        }
                    }, null, null);
            dataManager.recordVideoPlay(a);
            playerManager.reportArticle(this);
            selectedItem = item;
            playerManager.loadVideo(a, v.getWidth(), v.getHeight(), true, null);
        } else if (a.isYoutubePs()) {
            VideoPlayerManager playerManager = VideoPlayerManager.getInstance();
            playerManager.useSdkDelegate();
            playerManager.attachPlayer(getActivity(), (ViewGroup) v,
                    ((ArticleMainActivity) getActivity()).rootView,
                    1, a.videoType,
                    new FullscreenListener() {
                        @Override
                        public void onFullscreenChanged(boolean is) {
                        }
                    }, null, null);
            dataManager.recordVideoPlay(a);
            playerManager.reportArticle(this);
            selectedItem = item;
            playerManager.loadVideo(a, v.getWidth(), v.getHeight(), true, null);
        } else if (a.isFacebook() || a.isYoutubeLeech() || a.isNativeVideo()) {
            final VideoPlayerManager playerManager = VideoPlayerManager.getInstance();
            // MP4 playback starts with autoplay false and a control listener whose share button
            // reopens the share dialog for this row.
            playerManager.useMp4Delegate();
            playerManager.attachPlayer(getActivity(), (ViewGroup) v,
                    ((ArticleMainActivity) getActivity()).rootView,
                    1, a.videoType, null, new PlayerControlListener() {
                        @Override
                        public void onClick(View clicked) {
                            if (clicked.getId() == R.id.share_btn) {
                                onItemShown(position, v);
                            }
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) { }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) { }
            }, null);
            playerManager.reportArticle(this);
            selectedItem = item;
            // When extracting a playable source fails, the same container is reattached with the
            // YouTube delegate and type "youtube", the play is recorded, and the video is loaded
            // again with autoplay true.
            playerManager.loadVideo(a, v.getWidth(), v.getHeight(), false, new LeechListener() {
                @Override
                public void onLeechFailed() {
                    playerManager.useYoutubeDelegate();
                    playerManager.attachPlayer(getActivity(), (ViewGroup) v,
                            ((ArticleMainActivity) getActivity()).rootView,
                            1, "youtube",
                            new FullscreenListener() {
                                @Override
                                public void onFullscreenChanged(boolean is) {
                                }
                            }, null, null);
                    dataManager.recordVideoPlay(a);
                    // Qualified with the outer class because plain this here would be the
                    // anonymous LeechListener.
                    playerManager.reportArticle(ArticleListFragment.this);
                    playerManager.loadVideo(a, v.getWidth(), v.getHeight(), true, null);
                }
            });
        } else if (a.isGif()) {
            // GIFs load without autoplay and add their video id and a cell ratio to the click
            // event.
            VideoPlayerManager playerManager = VideoPlayerManager.getInstance();
            playerManager.useGifDelegate();
            playerManager.attachPlayer(getActivity(), (ViewGroup) v,
                    ((ArticleMainActivity) getActivity()).rootView,
                    1, a.videoType, null, null, null);
            playerManager.reportArticle(this);
            selectedItem = item;
            playerManager.loadVideo(a, v.getWidth(), v.getHeight(), false, null);
            extraParams.put("GIF ID", a.videoId);
            int screenWidth = ViewUtils.getScreenWidth(context);
            int screenHeight = ViewUtils.getScreenHeight(context);
            // Ratio is screenHeight * videoHeight / videoWidth / screenWidth; for example, 1920 *
            // 300 / 400 / 1080 ≈ 1.33. The positive checks keep both divisors from being zero.
            if (a.videoWidth > 0 && screenWidth > 0) {
                extraParams.put("GIF Cell Ratio", (double) screenHeight * a.videoHeight / item.article.videoWidth / screenWidth);
            }
        } else {
            selectedItem = item;
        }
        // Autoplay started by preloadVisibleItem passes true here, so only user-started playback
        // logs "Article Click".
        if (!isWifiAutoPlay) {
            onEvent("Article Click", extraParams);
        }
    }

    /**
     * Implement the EventCallback interface method.
     */
    @Override
    public void onEvent(String tag, Map<String, Object> extraParams) {
        sendLog(tag, extraParams);
    }

    @Override
    public void onFeedItemUpdated(CellRef cellRef) {

    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only TIP_REFRESH has a tip to clear; every other tag leaves pendingTip as it is. Nothing
     * happens when the view is not ready.
     */
    protected void resetTip(int tag) {
        if (!isViewReady()) {
            return;
        }
        switch (tag) {
            case TIP_REFRESH:
                pendingTip = null;
                break;
            default:
                break;
        }
    }

    protected boolean isFilterEnabled() {
        return true;
    }

    /**
     * A start position of -1 means no row to keep track of, so the returned value stays -1 unless
     * nothing anchors it; the adapter is always given the full list.
     */
    protected final int refreshList() {
        return filterAndRefresh(-1, true);
    }

    protected final int refreshFrom(int startPos) {
        return filterAndRefresh(startPos, true);
    }

    /**
     * Tags every visible list child with item_reuse_tag.
     */
    public void markReusedItems() {
        // Runs first in filterAndRefresh, so every row on screen carries the reuse tag before the
        // adapter receives the pruned list.
        if (listView != null) {
            int childCount = listView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = listView.getChildAt(i);
                childView.setTag(R.id.item_reuse_tag, true);
            }
        }
    }

    /**
     * Removal rules by cell type. Type 0 articles go when commentBanned is set, or when isHot is
     * set and filtering is on. Type 4 cells go when selected or when their essay is deleted. Types
     * 1001 and 1002 go when their payload is hidden and filtering is on. The method returns
     * startPos remapped to where its original item now sits.
     */
    protected final int filterAndRefresh(int startPos, boolean forceRefresh) {
        if (items != null) {
            markReusedItems();
            // Captures the item at startPos before removal; an out-of-range position leaves it
            // null and the returned position unchanged.
            CellRef startItem = (startPos >= 0 && startPos < items.size()) ?
                    items.get(startPos) : null;
            boolean filterEnabled = isFilterEnabled();
            Iterator<CellRef> it = items.iterator();
            // The last-read entry is read only when isFeedEnabled holds, so no last-read changes
            // happen otherwise.
            final LastReadEntry feedLast = isFeedEnabled() ?
                    dataManager.getLastReadManager().getLastRead(getChannelId()) : null;
            boolean removedAny = false;
            boolean updateLastRead = false, updateFocused = false;
            while (it.hasNext()) {
                CellRef item = it.next();
                if (item != null) {
                    boolean removeIt = false;
                    if (item.cellType == 0) {
                        if (item.isArticleCell() && item.article != null && (
                                (item.article.commentBanned) ||
                                        (filterEnabled && item.article.isHot))) {
                            it.remove();
                            removeIt = true;
                        }
                    } else if (item.cellType == 4) {
                        if (item.selected || (item.isCell4() && item.essayExtra.deleted)) {
                            it.remove();
                            removeIt = true;
                        }
                    } else if (item.cellType == 1001) {
                        if (item.videoPayload.hidden && filterEnabled) {
                            it.remove();
                            removeIt = true;
                        }
                    } else if (item.cellType == 1002) {
                        if (item.imagePayload.hidden && filterEnabled) {
                            it.remove();
                            removeIt = true;
                        }
                    }
                    // Remember that the list changed
                    if (!removedAny && removeIt) {
                        removedAny = true;
                    }
                    // Moves a cleared last-read marker onto the next surviving row, keeping its
                    // original time. If no row survives after the removed one, the marker stays
                    // cleared.
                    if (!removeIt && updateLastRead) {
                        dataManager.getLastReadManager().setLastRead(getChannelId(),
                                feedLast.time, item.cellId);
                        updateLastRead = false;
                    }
                    if (removeIt && feedLast != null && feedLast.cellKey.equals(item.cellId)) {
                        dataManager.getLastReadManager().clearLastRead(getChannelId());
                        updateLastRead = true;
                    }
                    // Same hand-off for focusedItemKey: it passes to the first row kept after the
                    // removed focused row.
                    if (!removeIt && updateFocused) {
                        focusedItemKey = item.cellId;
                        updateFocused = false;
                    }
                    if (removeIt && !StringUtils.isEmpty(item.cellId) && item.cellId.equals(focusedItemKey)) {
                        focusedItemKey = null;
                        updateFocused = true;
                    }
                }
            }

            // Update startPos
            if (removedAny) {
                // Any removal forces setItems. startPos follows its original item, so for items A,
                // B, C with startPos 2, removing B returns 1. If the start item itself was
                // removed, indexOf gives -1 and startPos is kept as passed.
                forceRefresh = true;
                if (startItem != null) {
                    int index = items.indexOf(startItem);
                    if (index >= 0) {
                        startPos = index;
                    }
                }
            }
            if (adapter != null) {
                // A forced refresh gives subclasses the filtered list first and then replaces the
                // adapter's items; otherwise the adapter is only told its data changed.
                if (forceRefresh) {
                    onItemsFiltered(items);
                    adapter.setItems(items);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            // Called after every pass, whether or not anything was removed or an adapter exists.
            onListUpdated();
        }
        return startPos;
    }

    /**
     * Called with the filtered items before they are handed to the adapter.
     */
    protected void onItemsFiltered(List<CellRef> items) {

    }

    protected abstract void reloadData();

    protected abstract void onListUpdated();

    protected abstract int getPageType();

    protected void dismissNotify() {
        // Tag 0 is passed; hideNotify cancels any pending auto-hide and animates the bar away.
        hideNotify(0);
    }

    protected void hideNotify(int tag) {
        if (!isViewReady() || notifyView == null) {
            return;
        }
        // Cancels a scheduled auto-hide so it cannot fire again after a manual hide.
        handler.removeCallbacks(hideNotifyTask);

        headerHolder.dismissNotify(notifyView);
    }

    protected void showNotifyResource(int resId) {
        // Convenience forms that show a timed bar with tag 0 for 2000 ms and no close button.
        showNotifyResourceTimed(resId, true);
    }

    protected void showNotifyResourceTimed(int resId, boolean timed) {
        showNotifyBar(0, null, resId, timed, 2000L, false, 0);
    }

    protected void showNotify(String msg) {
        showNotifyTimed(msg, true);
    }

    protected void showNotifyTimed(String msg, boolean timed) {
        showNotifyBar(0, msg, 0, timed, 2000L, false, 0);
    }

    /**
     * Returns early when the host is a MainPageCallback that is not refreshing, when the view is
     * missing, or when there is neither a message nor a positive resource id. A non-null msg wins
     * over resId.
     */
    protected void showNotifyBar(int tag, String msg, int resId, boolean timed, long duration,
                                 boolean enableCancel, int bottomMargin) {
        if (context instanceof MainPageCallback &&
                !((MainPageCallback) context).isRefreshing()) {
            return;
        }

        if (!isViewReady() || notifyView == null
                || (msg == null && resId <= 0)) {
            return;
        }
        // Stores the tag that the close button, text tap and auto-hide later read back through
        // getNotifyTag.
        notifyView.setTag(tag);

        // A new bar cancels the previous timer, so the duration counts from the latest call.
        handler.removeCallbacks(hideNotifyTask);
        if (msg != null) {
            notifyText.setText(msg);
        } else {
            notifyText.setText(resId);
        }
        ViewUtils.setVisibility(notifyCancelLayout, enableCancel ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(notifyView, View.VISIBLE);

        headerHolder.showBounce(notifyText);

        // With timed set, hideNotifyTask runs after duration milliseconds unless another show or
        // hide removes it first.
        if (timed) {
            handler.postDelayed(hideNotifyTask, duration);
        }
    }

    /**
     * Hides the notify view.
     */
    protected Runnable hideNotifyTask = new Runnable() {
        @Override
        public void run() {
            int tag = getNotifyTag();
            hideNotify(tag);
        }
    };

    // Implement the OnScrollListener.
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When the user starts scrolling, a visible bar is hidden at once unless it shows its
        // close button; bars with a close button stay until dismissed.
        if (scrollState != SCROLL_STATE_IDLE) {
            if (notifyView != null && notifyCancelLayout != null &&
                    notifyView.getVisibility() == View.VISIBLE
                    && notifyCancelLayout.getVisibility() != View.VISIBLE) {
                hideNotifyTask.run();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // All scroll positions are forwarded to the tracker built with this fragment as its
        // listener.
        scrollHandler.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onPullScroll(int state, int direction, int scrollValue, int oldScrollValue) {
        if (headerHolder != null) {
            headerHolder.onPullScroll(refreshListView, state, direction, scrollValue, oldScrollValue);
        }
    }

    /*====================================================================*/
    /*                        Article Load & Change                       */
    /*====================================================================*/

    @Override
    public void onArticleRemoved(ArticleBase article) {
        // Sync the matching article with the changed one
        if (article == null || !(article instanceof Article)) return;
        // Looks for the type 0 article with the same itemId. If it is another instance, its state
        // is copied from the changed one. Any commentBanned article met before the match is also
        // noted, since the loop stops at the match.
        Article a = (Article) article;
        long itemId = a.itemId;
        // A non-positive itemId cannot match a feed article, and an empty list has nothing to
        // update.
        if (itemId <= 0 || items == null || items.isEmpty()) return;
        boolean found = false, commentBanned = false;
        for (int i = 0, count = items.size(); i < count; i ++) {
            CellRef item = items.get(i);
            if (item != null && item.cellType == 0 && item.article != null) {
                if (item.article.itemId == itemId) {
                    found = true;
                    if (item.article != a) {
                        item.article.copyFrom(a);
                    }
                    break;
                } else if (item.article.commentBanned) {
                    commentBanned = true;
                }
            }
        }
        // Refreshes from the first visible position only while isResumed2 holds. The refresh is
        // forced only when a banned article was seen, so the filter can drop it.
        if (!(found || commentBanned)) {
            return;
        }
        if (isResumed2()) {
            filterAndRefresh(itemsState.firstVisible, commentBanned);
        }
    }


    /**
     * Package-level refresh used after the collapse animation ends; it does nothing once the view
     * is gone.
     */
    void refreshIfAttached() {
        if (isViewReady()) {
            refreshList();
        }
    }

    @Override
    public void onArticleAdded(ArticleBase article) {
        // Update the 'commentBanned' flag from other fragments
        if (article == null || items == null || items.isEmpty()) return;
        // Every matching article not yet banned is flagged, duplicates included, so the forced
        // filterAndRefresh that follows removes all of them from the list.
        boolean commentBanned = false;
        for (CellRef item : items) {
            if (item != null && item.cellType == 0
                    && item.article != null && !item.article.commentBanned
                    && item.article.itemId == article.itemId) {
                item.article.commentBanned = true;
                commentBanned = true;
            }
        }
        if (adapter != null && commentBanned && isResumed2()) {
            filterAndRefresh(itemsState.firstVisible, true);
        }
    }

    @Override
    public void onGroupAdded(long id) {
        // Ignores calls without a ready view, with a non-positive id or with an empty list.
        if (!isViewReady() || id <= 0 || items == null || items.isEmpty()) {
            return;
        }
        // Cleared first, so dismissItem is reached only when this loop picks a new matching row.
        selectedItem = null;
        boolean found = false;
        for (CellRef item : items) {
            // Takes the first type 4 cell whose essay has this widgetId and is neither deleted nor
            // already selected. It marks the cell deleted and selected, then dismisses it.
            if (item == null || !item.isCell4() || item.selected) {
                continue;
            }
            PanelData extra = item.essayExtra;
            if (extra == null || extra.deleted || extra.widgetId != id) {
                continue;
            }
            extra.deleted = true;
            item.selected = true;
            selectedItem = item;
            found = true;
            break;
        }
        if (adapter != null && found) {
            dismissItem();
        }
    }

    @Override
    public void onGroupRemoved(long id) {
        if (!isViewReady() || id <= 0 || items == null || items.isEmpty()) {
            return;
        }
        // Matching live type 4 cells get lastTimestamp reset to 0, and a forced refresh follows
        // while isResumed2 holds.
        boolean changed = false;
        for (CellRef item : items) {
            if (item != null && item.isCell4() && !item.selected) {
                PanelData extra = item.essayExtra;
                if (extra != null && !extra.deleted && extra.widgetId == id) {
                    extra.lastTimestamp = 0L;
                    changed = true;
                }
            }
        }
        if (adapter != null && changed && isResumed2()) {
            filterAndRefresh(itemsState.firstVisible, true);
        }
    }

    protected void markRefreshTime(boolean refreshed) {
        lastActionTime = refreshed ? System.currentTimeMillis() : 0L;
    }

    /**
     * Converts an index into items to an adapter position and then to a list position by adding
     * the header count. For example, adapter position 5 with one header becomes list position 6.
     * The list scrolls only when that row is above the first visible row, or below the last
     * visible one and still within the list.
     */
    protected void scrollToItem(int itemPos) {
        if (adapter == null || itemPos < 0 || itemPos >= items.size()) {
            return;
        }
        int pos = adapter.getAdapterPosition(itemPos);
        if (pos >= 0) {
            pos += listView.getHeaderViewsCount();
            int firstPos = listView.getFirstVisiblePosition();
            int lastPos = listView.getLastVisiblePosition();
            if (pos < firstPos || (pos > lastPos && pos < listView.getCount())) {
                // The row is placed sectionHeight pixels from the top rather than flush with it.
                listView.setSelectionFromTop(pos, sectionHeight);
            }
        }
    }

    public String getChannelId() {
        // Null here; subclasses return their channel id, which keys the last-read entries and is
        // compared by isFeedEnabled.
        return null;
    }

    @Override
    public void onBottomItemSlideIn(int firstVisibleItem, int visibleItemCount) {
        preloadVisibleItem(firstVisibleItem, visibleItemCount);
    }

    @Override
    public void onTopItemSlideIn(int firstVisibleItem, int visibleItemCount) {
        preloadVisibleItem(firstVisibleItem, visibleItemCount);
    }

    /**
     * realItemIndex is the first visible row minus the headers. When headers are on screen, the
     * negative part becomes the offset added to childIndex. For example, one header and
     * firstVisibleItem 0 give realItemIndex 0 and offset 1; a childIndex of 3 then inspects child
     * 4, which is allowed only if that is below getChildCount() - 1.
     */
    private void preloadVisibleItem(int firstVisibleItem, int childIndex) {
        VideoPlayerManager ivpm = VideoPlayerManager.getInstance();
        // At the very top of the list with a player delegate present, no GIF autoplay starts.
        boolean hasDlgFullScreen = firstVisibleItem == 0 && ivpm.hasDelegate();
        if (hasDlgFullScreen) {
            // Skip while a player delegate is active at the top of the list.
            return;
        }

        int headerCount = listView.getHeaderViewsCount();
        int offset = 0;
        int realItemIndex = firstVisibleItem - headerCount;

        if (realItemIndex < 0) { // means header is showing
            offset = 0 - realItemIndex;
            realItemIndex = 0;
        }

        Object object2 = adapter != null ? adapter.getItemOrNull(realItemIndex) : null;
        CellRef item = object2 instanceof CellRef ? (CellRef) object2 : null;
        if (item != null && item.article != null) {
            int index = childIndex + offset;
            if (index < 0 || index >= listView.getChildCount() - 1) {
                // Out of the visible range.
                return;
            }

            AppData appData = AppData.getInstance();
            // A GIF autoplay preference of 2 stops autoplay entirely, and 1 allows it only on
            // Wi-Fi.
            if (appData.getGifAutoplayUserPref() == 2) {
                return;
            }

            if (appData.getGifAutoplayUserPref() == 1 &&
                    NetworkUtils.getNetworkType(context) != NetworkType.WIFI) {
                return;
            }

            // Only a GIF that is not already playing.
            if (!item.article.isGif() || ivpm.getArticle() == item.article) {
                // Avoids restarting a GIF that the player already holds.
                return;
            }

            View vfgv = listView.getChildAt(index);
            if (vfgv != null && vfgv.getTag() instanceof BaseItemViewHolder) {
                BaseItemViewHolder viewHolder = (BaseItemViewHolder) vfgv.getTag();
                if (viewHolder.largeImageLayout != null) {
                    // Passes isWifiAutoPlay true, so autoplay starts the player without logging a
                    // click event.
                    onItemStateChanged(realItemIndex, viewHolder.largeImageLayout, true);
                }
            }
        }
    }

    protected boolean isFeedEnabled() {
        // Last-read tracking needs recommendEnabled, the AppData setting, and a channel id other
        // than "13".
        return recommendEnabled && dataManager.isLastReadEnabled() && !"13".equals(getChannelId());
    }

    /**
     * Acts on selectedItem, which onItemAction set before the dislike dialog's save choice called
     * here. It flips hasVideo and moves repostCount with it, clamped at 0 (for example 0 minus 1
     * becomes 0). It then sends action 4 when the flag becomes true or 5 when it becomes false.
     */
    protected void toggleFavorite() {
        if (selectedItem != null) {
            ArticleBase a = selectedItem.article;

            int action;
            a.hasVideo = !a.hasVideo;
            if (a.hasVideo) {
                a.repostCount += 1;
                action = 4;
            } else {
                a.repostCount -= 1;
                if (a.repostCount < 0) {
                    a.repostCount = 0;
                }
                action = 5;
            }
            // The favorite time is recorded and the adapter refreshed before analytics, so a
            // logging failure cannot undo the visible change.
            dataManager.setFavoriteTime(System.currentTimeMillis());
            batchAction.sendAction(action, a);
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
            try {
                Article article = selectedItem.article;
                JSONObject json = getExtras();
                if (article != null && json != null) {
                    json.put("Group ID", article.groupId);
                    json.put("Item ID", article.itemId);
                    json.put("Aggr Type", article.aggrType);
                    AnalyticsManager.trackEvent(context,
                            a.hasVideo ? "Article Favorite" : "Article Unfavorite", json);
                }
            } catch (JSONException tex) { /* Ignored */ }

        }
    }

    /**
     * Builds the event from the base extras, then the selected article's log fields, then
     * extraParams, which overwrite same-named keys. The selected cell's logExtra is merged last.
     * Any exception is swallowed, so a logging failure never reaches the caller; an empty tag
     * sends nothing.
     */
    protected void sendLog(String tag, Map<String, Object> extraParams) {
        if (StringUtils.isEmpty(tag)) {
            return;
        }

        try {
            JSONObject json = getExtras();
            if (selectedItem != null && selectedItem.article != null) {
                json = AppUtils.mergeJson(json, selectedItem.article.toLogJson());
            }
            if (extraParams != null) {
                for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            // Attach the logExtra
            String formerLog = selectedItem != null ? selectedItem.logExtra : null;
            if (!StringUtils.isEmpty(formerLog)) {
                json = AppUtils.mergeJson(json, formerLog);
            }
            AnalyticsManager.trackEvent(context, tag, json);
        } catch (Exception e) {/* Ignore */}
    }

    /**
     * Dismisses the dislike popup and hides the selected item.
     */
    protected View.OnClickListener dislikeDismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DislikePopupHolder viewHolder = dislikeViewRef != null ? dislikeViewRef.get() : null;
            if (viewHolder != null && isViewReady()) {
                viewHolder.dismissPopup();
            }
            if (selectedItem != null) {
                dismissItem();
            }
        }
    };
    /**
     * Dismisses the popup referenced by popupRef, if it has not been collected and the view is
     * ready.
     */
    protected View.OnClickListener popupDismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PopupWindow popupWindow = popupRef != null ? popupRef.get() : null;
            if (popupWindow != null && isViewReady()) {
                popupWindow.dismiss();
            }
        }
    };
    protected AdapterView.OnItemClickListener itemClickListener = new FeedItemClickListener(this);

    /**
     * Works on selectedItem and always clears it at the end. A type 0 article has isHot flipped,
     * and the row counts as hidden when isHot becomes true. A type 4 cell is marked selected and
     * always counts as hidden. Action 18 and an "Article Hide" event are sent either way.
     */
    protected void dismissItem() {
        if (selectedItem == null) {
            return;
        }

        int selectedItemType = selectedItem.cellType;
        boolean isUnLike = false;
        if (selectedItemType == 0) {
            ArticleBase articleBase = selectedItem.article;
            if (articleBase == null) {
                return;
            }

            articleBase.isHot = !articleBase.isHot;
            isUnLike = articleBase.isHot;
        } else if (selectedItemType == 4) {
            isUnLike = true;
            selectedItem.selected = true;
        }
        batchAction.sendAction(18, selectedItem.article);
        // Any failure while building or sending the hide event is swallowed so the hide still
        // proceeds.
        try {
            Article article = selectedItem.article;
            if (article != null) {
                JSONObject json = getExtras();
                json.put("Group ID", article.groupId);
                json.put("Item ID", article.itemId);
                json.put("Aggr Type", article.aggrType);
                AnalyticsManager.trackEvent(context, "Article Hide", json);
            }
        }catch (Exception ignored) { }

        boolean notified = false;
        if (isUnLike) {
            CellRef pictureRef = null;
            CellRef textRef = null;
            boolean combAll = false;
            // Cells sharing the selected cell's payloadId form a group; counting stops after a
            // fourth member. Only a group of exactly three with one 1001 and one 1002 cell is
            // hidden as a whole. For example, an article plus one 1001 and one 1002 cell with
            // payloadId 7 gives pairs 3.
            if (selectedItem.payloadId > 0) {
                int pairs = 0;
                for (int i = 0, N = items.size(); i < N; i ++) {
                    CellRef item = items.get(i);
                    if (item.payloadId == selectedItem.payloadId) {
                        if (item.isCell1001()) {
                            pictureRef = item;
                        } else if (item.isCell1002()) {
                            textRef = item;
                        }
                        pairs++;
                        if (pairs > 3) {
                            break;
                        }
                    }
                }
                combAll = pairs == 3 && pictureRef != null && textRef != null;
                if (combAll) {
                    pictureRef.videoPayload.hidden = true;
                    textRef.imagePayload.hidden = true;
                }
            }

            // Convert the item to its position in the list view.
            int index = adapter.getItemIndex(selectedItem);
            // adapter.getItemIndex gives the item's index, which is then converted to its adapter
            // position for comparison with the visible range.
            if (index >= 0) {
                index = adapter.getAdapterPosition(index);
            }
            int firstVisible = listView.getFirstVisiblePosition();
            int lastVisible = listView.getLastVisiblePosition();
            boolean skipAnim = false;
            if (index >= 0 && index >= firstVisible && index <= lastVisible) {
                // Child index inside the list view; for example, index 5, firstVisible 3 and one
                // header give child 3.
                int pos = index - firstVisible + listView.getHeaderViewsCount();
                if (pos>=0 && pos < listView.getChildCount()) {
                    View child = listView.getChildAt(pos);

                    // Collapses the row from its current height to 1 pixel over 200 ms.
                    // HeightUpdater applies each value, and ExpandAnimatorListener passes the end
                    // to cellAnimationListener, which refreshes the list.
                    ValueAnimator animator = ValueAnimator.ofInt(new int[]{child.getHeight(), 1}).setDuration(200L);
                    animator.addListener(new ExpandAnimatorListener(child, cellAnimationListener));
                    animator.addUpdateListener(new HeightUpdater(child));
                    animator.start();

                    // Hand the running animator to the adapter.
                    adapter.addViewImpression(child, animator::cancel);
                    // The adapter is given the child with a callback that cancels this animator.
                    // The item stays in items until the refresh after the animation drops it
                    // through the filter rules.
                    notified = true;
                } else {
                    skipAnim = true;
                }
            } else {
                skipAnim = true;
            }

            if (skipAnim) {
                // No visible row to animate: remove it directly
                items.remove(selectedItem);
                // Off-screen rows are removed from items at once and the list refreshed without
                // any animation.
                refreshList();
                notified = true;
            }

            // The other two group members are removed from the list and queued for database
            // removal by their own type, id and key.
            if (combAll) {
                items.remove(pictureRef);
                items.remove(textRef);
                refreshList();

                notified = true;
                ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(context);
                dbHelper.queueCellRemoval(pictureRef.cellType, pictureRef.cellId, pictureRef.cellKey);
                dbHelper.queueCellRemoval(textRef.cellType, textRef.cellId, textRef.cellKey);
            }
        }
        // When nothing hid a row, for example a type 0 article flipped back to not hot, the
        // adapter is only told its data changed.
        if (!notified && adapter != null) {
            adapter.notifyDataSetChanged();
        }

        ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(context);
        // Queued whenever the selected cell's type is valid, whether or not this call hid the row.
        if (dbHelper != null && CellRef.isValidType(selectedItemType)) {
            dbHelper.queueCellRemoval(selectedItemType, selectedItem.cellId, selectedItem.cellKey);
        }
        selectedItem = null;
    }

    /**
     * When the dialog attaches, it is shown anchored at the view stored by onItemAction, and that
     * reference is then cleared.
     */
    DislikeDialogCallback dislikeCallback = new DislikeDialogCallback() {
        @Override
        public void onAttach(DislikeDialog dialog) {
            if (dislikeManager != null) {
                dislikeManager.showAt(getActivity(), dialog, clickedView);
                clickedView = null;
            }
        }
    };

    /**
     * Both choices act on the selectedItem that onItemAction stored when the dialog opened.
     */
    protected DislikeDialogListener dislikeActionListener = new DislikeDialogListener() {
        @Override
        public void onHideStory() {
            dismissItem();
        }

        @Override
        public void onSaveStory() {
            toggleFavorite();
        }
    };

    /**
     * When called with zero false, the view's impression entry is removed and the list refreshed
     * if the view is ready. filterAndRefresh then drops the cell that dismissItem made hot or
     * selected.
     */
    private HeightAnimationListener cellAnimationListener = new HeightAnimationListener() {
        @Override
        public void onHeightAnimated(View v, Animator animator, boolean zero) {
            if (!zero) {
                if (adapter != null) {
                    adapter.removeViewImpression(v);
                }
                refreshIfAttached();
            }
        }
    };
}
