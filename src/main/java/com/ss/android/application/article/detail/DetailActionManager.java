/*
 * Drives the actions on an article detail page: the comment dialog with a sign-in step for
 * logged-out users, a dislike toggle whose tip hides itself after five seconds, report sending
 * behind a progress dialog, and menu item state. Each call reads the article and position from the
 * DetailDataProvider. While the user is logged out, bindArticle stashes the comment source and
 * time in the pending fields. toggleCommentPanel runs when the sign-in dialog is dismissed and
 * opens the comment dialog with that stash. The owner must route the handler's messages to
 * handleMessage, which hides the tip and closes the report progress dialog.
 */
package com.ss.android.application.article.detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.article.comment.CommentActionListener2;
import com.ss.android.application.article.comment.CommentDialog;
import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.application.article.cell.CellType;
import com.ss.android.application.article.report.ReportActivity;
import com.ss.android.application.article.report.ReportRequestTask;
import com.ss.android.application.social.DismissListener;
import com.ss.android.application.social.SigninDialog;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.DeviceUtils;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.toast.ToastHost;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

public class DetailActionManager {
    /**
     * Read once when the class loads; it gates menu visibility updates and options-menu
     * invalidation.
     */
    public static final boolean useToolbarMenu = DeviceUtils.supportsToolbarMenu();
    protected CommentDialog commentDialog;
    /**
     * pendingSource and pendingTime carry bindArticle's arguments across the sign-in step. All
     * three pending fields are cleared when the comment dialog finally opens from
     * toggleCommentPanel.
     */
    protected String pendingSource;
    protected long pendingTime;
    protected long savedTime;
    protected SigninDialog shareDialog;
    TextView notifyTitleView;
    TextView notifySubtitleView;
    View dislikeTipView;
    View dividerView;
    MenuItem themeMenuItem;
    MenuItem fontMenuItem;
    MenuItem dislikeMenuItem;
    MenuItem favorMenuItem;
    MenuItem favorToolbarItem;
    MenuItem downloadMenuItem;
    MenuItem reportMenuItem;
    MenuItem shareMenuItem;
    /**
     * Report type sent by reportArticle; -1 means none is configured. Only ARTICLE pages read it
     * from AppData, and an empty report text forces it back to -1.
     */
    int reportCount = -1;
    String reportText;
    private final BaseActivity context;
    private AppData appSettings;
    private SpipeData loginManager;
    private CellType articleType;
    private DetailDataProvider dataProvider;
    private ArticleCommentView commentHost;
    private ToastHost messageHost;
    private final Handler handler;
    /**
     * Held weakly; handleMessage skips the dismissal when get() returns null.
     */
    private WeakReference<ProgressDialog> progressDialogRef;
    DiggBuryPresenter batchActionManager;

    public DetailActionManager(BaseActivity context, CellType type, Handler handler, DiggBuryPresenter batchActionManager, ArticleCommentView commentHost, DetailDataProvider dataProvider) {
        pendingTime = 0;
        savedTime = 0;
        this.context = context;
        this.articleType = type;
        this.handler = handler;
        this.batchActionManager = batchActionManager;
        appSettings = AppData.getInstance();
        loginManager = SpipeData.getInstance();
        this.commentHost = commentHost;
        this.dataProvider = dataProvider;

        // Without a ToastHost activity, toasts fall back to ViewUtils and lose their icon.
        if (this.context instanceof ToastHost) {
            messageHost = (ToastHost) this.context;
        }

        if (articleType == CellType.ARTICLE) {
            reportCount = appSettings.getDetailReportType();
            reportText = appSettings.getDetailReportText();
        }

        // E.g. on an ESSAY page the settings are never read, so reportCount keeps its -1 default
        // (this check can only set -1 again), and reportArticle later turns that into type 8.
        if (StringUtils.isEmpty(reportText))
            reportCount = -1;

        commentDialog = new CommentDialog(context, true);
        // Comment callbacks go to the activity when it implements CommentActionListener2,
        // otherwise to the comment view.
        CommentActionListener2 listener = (context instanceof CommentActionListener2) ? (CommentActionListener2) context : commentHost;
        commentDialog.setCallback(listener);
        shareDialog = new SigninDialog(context);
    }

    /**
     * The dislike tip (a notify view with its text, divider and cancel views) that toggleDislike
     * shows for five seconds.
     */
    public void setNotifyView(View notifyView) {
        dislikeTipView = notifyView;
        notifyTitleView = (TextView) notifyView.findViewById(R.id.notify_view_text);
        notifySubtitleView = (TextView) notifyView.findViewById(R.id.notify_view_cancel);
        dividerView = notifyView.findViewById(R.id.notify_view_divider);
        applyNotifyColors();
    }

    /** The page's options menu, whose items refreshMenus keeps in step with the article. */
    public void setMenu(Menu menu) {
        dislikeMenuItem = menu.findItem(R.id.menu_dislike);
        favorMenuItem = menu.findItem(R.id.menu_favor);
        reportMenuItem = menu.findItem(R.id.menu_report);
        shareMenuItem = menu.findItem(R.id.menu_repost);
    }

    /**
     * The same tracker is given to both the comment dialog and the sign-in dialog.
     */
    public void setListener(EventCallback tracker) {
        if (commentDialog != null)
            commentDialog.setListener(tracker);

        if (shareDialog != null)
            shareDialog.setTracker(tracker);
    }

    /**
     * The flag is passed to the comment dialog as its repost setting.
     */
    public void setCommentVisible(boolean enabled) {
        if (commentDialog != null)
            commentDialog.setRepost(enabled);
    }

    /**
     * Does nothing until the activity's view is ready. Every call first clears any stash left by
     * an earlier logged-out attempt.
     */
    public void bindArticle(String source, long time, boolean article) {
        if (!context.isViewReady())
            return;

        pendingSource = null;
        pendingTime = 0;
        savedTime = 0;
        long curTime = getCurrentPosition();

        if (loginManager.isLoggedIn()) {
            ArticleBase article2 = getArticle();
            if (article2 != null) {
                // article true gives comment type 1 and false gives 2; source and time go straight
                // to the dialog, and nothing is stashed.
                commentDialog.setCommentType(article ? 1 : 2);
                commentDialog.showForArticle(article2, source, time);
            }
        } else if (context != null) {
            // Logged-out path: stash the arguments. Login style 0 then shows the sign-in dialog,
            // and any other style opens the comment dialog directly with the stash.
            pendingSource = source;
            pendingTime = time;
            savedTime = curTime;
            if (appSettings.getCommentLoginStyle() == 0)
                showShareDialog();
            else
                commentDialog.showForArticle(getArticle(), pendingSource, pendingTime);
        }
    }

    public void showShareDialog() {
        if (shareDialog != null) {
            // The dismiss listener is set again on each show. Dismissing the sign-in dialog always
            // calls toggleCommentPanel, which opens comments only if the user is now logged in.
            shareDialog.setDismissListener(new DismissListener() {
                @Override
                public void onDismissed(DialogInterface dialog) {
                    toggleCommentPanel();
                }
            });
            // The configured label replaces the dialog message only when it is non-empty.
            if (!StringUtils.isEmpty(appSettings.getCommentLoginLabel()))
                shareDialog.setMessage(appSettings.getCommentLoginLabel());
            shareDialog.show();
        }
    }

    /**
     * Activity results reach the sign-in dialog only while it is showing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns false only when the view is not ready or there is no article; otherwise it returns
     * true, even when neither branch acts.
     */
    public boolean toggleCommentPanel() {
        if (!context.isViewReady())
            return false;

        ArticleBase article = getArticle();
        if (article == null)
            return false;

        // Style 0: a logged-in user with no comment dialog showing gets it opened with the stashed
        // source and time, and the stash is cleared. Style 1: a logged-in user with the dialog
        // already showing submits it instead.
        if (appSettings.getCommentLoginStyle() == 0 && loginManager.isLoggedIn() && !commentDialog.isShowing()) {
            commentDialog.showForArticle(article, pendingSource, pendingTime);
            pendingSource = null;
            pendingTime = 0;
            savedTime = 0;
        } else if (appSettings.getCommentLoginStyle() == 1 && loginManager.isLoggedIn() && commentDialog.isShowing())
            commentDialog.submit();

        return true;
    }

    /**
     * Re-themes the tip views for the current night-mode flag. It is public so it can run again
     * after a theme change.
     */
    public void applyNotifyColors() {
        Resources resources = context.getResources();
        int id;
        boolean nightMode = ThemeManager.getState().nightMode;
        // Needs setNotifyView to have run first; otherwise nothing is styled.
        if (dislikeTipView != null && notifySubtitleView != null) {
            id = ThemeColors.getThemeRes(R.drawable.bg_notify, nightMode);
            ViewUtils.setViewBackground(dislikeTipView, id);
            id = ThemeColors.getThemeRes(R.color.notify_view_divider, nightMode);
            ViewUtils.setViewBackground(dividerView, id);

            id = ThemeColors.getThemeRes(R.color.list_notify_text, nightMode);
            notifyTitleView.setTextColor(resources.getColor(id));
            notifySubtitleView.setTextColor(resources.getColor(id));
        }
    }

    /**
     * Null when there is no provider or the provider has no article; callers bail out on null.
     */
    private ArticleBase getArticle() {
        ArticleBase article = null;
        if (dataProvider != null) {
            article = dataProvider.getArticle();
        }
        return article;
    }

    /**
     * 0 when there is no provider.
     */
    private long getCurrentPosition() {
        long position = 0;
        if (dataProvider != null)
            position = dataProvider.getPosition();
        return position;
    }

    /**
     * No toast is shown once the activity is destroyed or finishing.
     */
    private void showToast(int icon, int text) {
        if (context.isDestroyedOrFinishing()) {
            return;
        }
        if (messageHost != null)
            messageHost.showToast(icon, text);
        else
            ViewUtils.showToast(context, text);
    }

    /**
     * Returns true for the three message codes it handles and false for any other, so a caller can
     * fall through to its own handling.
     */
    public boolean handleMessage(Message msg) {
        int id;
        boolean success = true;
        // Only the two report result codes dismiss the progress dialog; the tip timeout and
        // unknown codes leave it alone.
        boolean cleanupDialog = true;
        boolean nightMode = ThemeManager.getState().nightMode;

        switch (msg.what) {
            // hide the dislike tip
            case 100:
                if (dislikeTipView != null)
                    dislikeTipView.setVisibility(View.GONE);
                cleanupDialog = false;
                break;
            // report succeeded
            case 1034:
                id = ThemeColors.getThemeRes(R.drawable.ic_toast_post_ok, nightMode);
                showToast(id, R.string.toast_report_ok);
                break;

            // report failed
            case 1035:
                id = ThemeColors.getThemeRes(R.drawable.ic_toast_post_fail, nightMode);
                showToast(id, R.string.toast_report_fail);
                break;

            default:
                success = false;
                cleanupDialog = false;
        }

        // Dismissal also requires the view to be ready and the dialog to still be showing.
        if (cleanupDialog && progressDialogRef != null && context.isViewReady()) {
            ProgressDialog dialog = progressDialogRef.get();
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
        return success;
    }

    /**
     * Requires setNotifyView first, because the tip views are used without null checks. isHot acts
     * as the disliked flag, matching the titles chosen in updateDislikeItem.
     */
    public void toggleDislike() {
        ArticleBase article = getArticle();
        if (article == null)
            return;

        long time = getCurrentPosition();
        // The action reflects the state before the flip: 10 undoes a dislike and 9 dislikes. E.g.
        // isHot false sends 9, sets isHot true, shows the tip and posts message 100 for 5000 ms
        // later.
        int action = article.isHot ? 10 : 9;
        article.isHot = !article.isHot;
        batchActionManager.sendAction(action, article, time);
        // Any pending hide is cancelled first, so an earlier timer cannot hide a tip that was just
        // shown again.
        handler.removeMessages(100);
        if (!article.isHot) {
            dislikeTipView.setVisibility(View.GONE);
        } else {
            // The message differs for logged-in and anonymous users.
            notifyTitleView.setText(
                    loginManager.isLoggedIn() ? R.string.toast_dislike_success : R.string.toast_dislike_success_anonymous
            );
            dislikeTipView.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(100, 5000L);
        }
        // Only toolbar-menu devices invalidate the options menu, so it can be rebuilt for the new
        // state.
        if (useToolbarMenu)
            context.supportInvalidateOptionsMenu();
    }

    public void reportArticle() {
        if (!context.isViewReady())
            return;

        ArticleBase article = getArticle();
        if (article == null)
            return;

        Context context = this.context;
        int count = this.reportCount;
        // A negative count becomes 8 on ESSAY pages and stays negative elsewhere. Only a count
        // above 0 sends a report, so 0 or -1 on an article page does nothing.
        if (count < 0) {
            count = (articleType == CellType.ESSAY) ? 8 : count;
        }
        if (count > 0) {
            ProgressDialog dialog = ViewUtils.createProgressDialog(context, ThemeManager.getState().nightMode);
            dialog.setMessage(context.getString(R.string.info_is_committing_report));
            // Back can cancel the progress dialog but a touch outside cannot. Otherwise it stays
            // up until handleMessage gets a report result code.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The computed count is sent as the report type.
            progressDialogRef = new WeakReference<>(dialog);
            int type = count;
            new ReportRequestTask(context, handler, type, null, article, null).start();
        }
    }

    /**
     * Refreshes the dislike title first, then the favor items, then visibility.
     */
    public void refreshMenus() {
        updateDislikeItem();
        updateFavorState();
        updateMenuVisibility();
    }

    public void updateFavorState() {
        ArticleBase article = getArticle();
        // Changes nothing unless there is an article and both favor items are set. hasVideo true
        // gives both items the on icon and the unfavor title; false gives them the plain icon and
        // the favor title.
        if (article != null && favorMenuItem != null && favorToolbarItem != null) {
            if (article.hasVideo) {
                favorMenuItem.setIcon(R.drawable.mz_favicon_on_toolbar);
                favorMenuItem.setTitle(R.string.detail_menu_unfavor);
                favorToolbarItem.setIcon(R.drawable.mz_favicon_on_toolbar);
                favorToolbarItem.setTitle(R.string.detail_menu_unfavor);
            } else {
                favorMenuItem.setIcon(R.drawable.mz_favicon_toolbar);
                favorMenuItem.setTitle(R.string.detail_menu_favor);
                favorToolbarItem.setIcon(R.drawable.mz_favicon_toolbar);
                favorToolbarItem.setTitle(R.string.detail_menu_favor);
            }
        }
    }

    private void updateDislikeItem() {
        ArticleBase article = getArticle();
        if (article != null && dislikeMenuItem != null) {
            // The dislike title follows isHot: true offers undislike, false offers dislike.
            if (article.isHot)
                dislikeMenuItem.setTitle(R.string.detail_feedback_item_undislike);
            else
                dislikeMenuItem.setTitle(R.string.detail_feedback_item_dislike);
        }
    }

    /**
     * Acts only on toolbar-menu devices; items that are not set are skipped one by one.
     */
    private void updateMenuVisibility() {
        if (useToolbarMenu) {
            // State 0 puts favor on the toolbar and shows theme and font. States 1 and 2 move
            // favor into the overflow menu and hide theme and font. State 3 hides every item, and
            // any other state leaves visibility unchanged.
            switch (dataProvider.getMenuState()) {
                case 0:
                    if (favorMenuItem != null)
                        favorMenuItem.setVisible(false);
                    if (favorToolbarItem != null)
                        favorToolbarItem.setVisible(true);
                    if (themeMenuItem != null)
                        themeMenuItem.setVisible(true);
                    if (fontMenuItem != null)
                        fontMenuItem.setVisible(true);
                    if (dislikeMenuItem != null)
                        dislikeMenuItem.setVisible(true);
                    if (downloadMenuItem != null)
                        downloadMenuItem.setVisible(true);
                    if (reportMenuItem != null)
                        reportMenuItem.setVisible(true);
                    if (shareMenuItem != null)
                        shareMenuItem.setVisible(true);
                    break;
                case 1:
                case 2:
                    if (favorMenuItem != null)
                        favorMenuItem.setVisible(true);
                    if (favorToolbarItem != null)
                        favorToolbarItem.setVisible(false);
                    if (themeMenuItem != null)
                        themeMenuItem.setVisible(false);
                    if (fontMenuItem != null)
                        fontMenuItem.setVisible(false);
                    if (dislikeMenuItem != null)
                        dislikeMenuItem.setVisible(true);
                    if (downloadMenuItem != null)
                        downloadMenuItem.setVisible(true);
                    if (reportMenuItem != null)
                        reportMenuItem.setVisible(true);
                    if (shareMenuItem != null)
                        shareMenuItem.setVisible(true);
                    break;
                case 3:
                    if (favorMenuItem != null)
                        favorMenuItem.setVisible(false);
                    if (favorToolbarItem != null)
                        favorToolbarItem.setVisible(false);
                    if (themeMenuItem != null)
                        themeMenuItem.setVisible(false);
                    if (fontMenuItem != null)
                        fontMenuItem.setVisible(false);
                    if (dislikeMenuItem != null)
                        dislikeMenuItem.setVisible(false);
                    if (downloadMenuItem != null)
                        downloadMenuItem.setVisible(false);
                    if (reportMenuItem != null)
                        reportMenuItem.setVisible(false);
                    if (shareMenuItem != null)
                        shareMenuItem.setVisible(false);
                    break;
            }
            // The provider's refreshUi runs after the visibility pass.
            if (dataProvider != null)
                dataProvider.refreshUi();
        }
    }

    /**
     * Launches ReportActivity with the article's group, item and aggr-type ids; a null article
     * does nothing.
     */
    public void openReport(ArticleBase article, String reportReason) {
        if (article == null)
            return;
        // A non-empty reason is saved through setShareSource in AppData rather than put in the
        // intent.
        if (!StringUtils.isEmpty(reportReason))
            appSettings.setShareSource(reportReason);
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("group_id", article.groupId);
        intent.putExtra("item_id", article.itemId);
        intent.putExtra("aggr_type", article.aggrType);
        context.startActivity(intent);
    }
}
