/*
 * Runs the share and reaction actions of an article's action dialog. A BaseDetailActionDialog is
 * opened with actionListener, and the listener sends each tapped ShareItem target to a platform
 * helper, the system chooser, the report screen, or a like, digg, bury or favourite toggle. The
 * toggles change flags and counts on the shared Article in place, send numeric action codes
 * through the DiggBuryPresenter, and log an event through the weakly held EventCallback while it
 * is still alive. setArticle or showDetailShareDialog must supply the article first, because the
 * listener ignores taps while the article or activity is null.
 */
package com.ss.android.application.article.share;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.detail.BaseDetailActionDialog;
import com.ss.android.application.article.detail.DetailActionManager;
import com.ss.android.application.article.detail.DetailFlag;
import com.ss.android.application.article.detail.DetailSource;
import com.ss.android.application.article.detail.ScrollCallback;
import com.ss.android.application.article.detail.ShareItem;
import com.ss.android.application.article.report.ReportActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class ArticleShareHelper {
    /**
     * Receives the action codes sent by the toggles and shareToSystem, and is handed to each
     * platform helper before it shares.
     */
    private DiggBuryPresenter batchAction;
    BaseActivity activity;
    private AppData appSettings;
    /**
     * The article the dialog acts on; the toggles change it directly, so refreshItems shows the
     * new values.
     */
    Article article;
    private FacebookShareHelper facebookHelper;
    private TwitterShareHelper twitterHelper;
    private MessengerShareHelper messengerHelper;
    private Object callbackManager;
    private ShareHelper systemHelper;
    public DetailActionManager detailHost;
    private WhatsAppShareHelper whatsAppHelper;
    protected WeakReference<Dialog> dialogRef = null;
    /**
     * Rebuilt on each showDetailShareDialog call; it holds showWeibo only when Weibo is enabled.
     */
    private EnumSet<DetailFlag> actionTypes;
    // 200 marks a share started from the toolbar
    private int sourceType;

    /**
     * Held weakly, so this helper does not keep the listener alive; every event path reads it and
     * skips logging once it has been cleared.
     */
    private WeakReference<EventCallback> eventListenerRef;
    /**
     * Handles taps from both dialog kinds, using the tapped item's target.
     */
    public ScrollCallback actionListener = new ScrollCallback() {
        @Override
        public void onActionClick(ShareItem item, View view, BaseDetailActionDialog dialog) {
          if (activity != null && article != null) {

            switch (item.target) {
              case FACEBOOK:
                // Dialog taps pass true, so with source type 200 the event's Share View is
                // Toolbar.
                shareToFacebook(true);
                break;
              case TWITTER:
                shareToTwitter(true);
                break;
              case LINK:
                shareToSystem();
                break;
              case LIKE:
                // Toggle targets call markKeepOpen and refresh the items so the new state shows;
                // share and report targets don't call markKeepOpen.
                dialog.markKeepOpen();
                toggleLike();
                dialog.refreshItems();
                break;
              case DIG:
                dialog.markKeepOpen();
                toggleDigg();
                dialog.refreshItems();
                break;
              case BURY:
                dialog.markKeepOpen();
                toggleBury();
                dialog.refreshItems();
                break;
              case REPORT:
                reportArticle();
                break;
              case FAVOURITE:
                dialog.markKeepOpen();
                toggleFavourite();
                dialog.refreshItems();
                break;
              case WHATSAPP:
                handleWhatsAppShare();
                break;
              case MESSENGER:
                handleFbMessengerShare();
                break;

              default:
                break;
            }
          }
        }
      @Override
      public void notifyScrollY(int scrollX) {

      }

      @Override
      public void notifyScrollX(int scrollX) {

      }
    };


    /**
     * Builds one helper per platform on the activity; sourceType later decides whether share
     * events carry a Share View value.
     */
    public ArticleShareHelper(BaseActivity activity, DiggBuryPresenter batchAction, CommentSubmitter commentSubmitter,
        DetailActionManager detailHost, int sourceType) {
        this.activity = activity;
        this.batchAction = batchAction;
        this.detailHost = detailHost;
        appSettings = AppData.getInstance();
        facebookHelper = new FacebookShareHelper(activity);
        twitterHelper = new TwitterShareHelper(activity);
        messengerHelper =new MessengerShareHelper(activity);
        whatsAppHelper =new WhatsAppShareHelper(activity);
        systemHelper = new ShareHelper(activity, callbackManager);
        this.sourceType = sourceType;
    }

    /**
     * Replaces any earlier listener; since only a weak reference is kept, the caller must hold the
     * listener for events to be logged.
     */
    public void setEventListener(EventCallback listener){
        eventListenerRef = new WeakReference<EventCallback>(listener);
    }

    public void setArticle(Article article){
        this.article = article;
    }

    public void showShareDialog() {
        if (activity.isActive()) {
            BaseDetailActionDialog mBaseDialog = new BaseDetailActionDialog(this.activity,
                this.actionListener, DetailSource.LIST_VIDEO, null);
            // -2 is WRAP_CONTENT, so the window sizes to the dialog's content in both directions.
            mBaseDialog.getWindow().setLayout(-2, -2);
            mBaseDialog.setArticle(this.article);
            mBaseDialog.show();
        }
    }

    /**
     * Nothing is shown for a null article, an article with comments banned, or a missing or
     * inactive activity; otherwise the stored article is replaced.
     */
    public void showDetailShareDialog(Article article, long groupId, boolean mIsComentClick) {
      if (article != null && !article.commentBanned && activity != null && activity.isActive()) {
        this.article = article;

        this.actionTypes = EnumSet.noneOf(DetailFlag.class);
        if (AppContext.isWeiboEnabled()) {
          actionTypes.add(DetailFlag.showWeibo);
        }
        BaseDetailActionDialog mBaseDialog = new BaseDetailActionDialog(activity,
            this.actionListener, DetailSource.DETAIL_SHARE, this.actionTypes);
        mBaseDialog.getWindow().setLayout(-2, -2);
        mBaseDialog.setArticle(this.article);
        mBaseDialog.show();
      }
    }

    /**
     * The event is logged before sharing, so it is recorded even if Messenger then fails to open;
     * Share View is added, always as Toolbar, only for source type 200.
     */
    final void handleFbMessengerShare() {

        Logger.debug("ArticleShareHelper", "handleFBMessengerShare");

        if (activity != null && article != null && messengerHelper != null) {

            EventCallback evenCallback = null;
            if (eventListenerRef != null) {
                evenCallback = eventListenerRef.get();
            }
            if (evenCallback != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("Article Share Type", "FB Messenger");
                if (sourceType == 200) {
                    params.put("Share View", "Toolbar");
                }

                evenCallback.onEvent("Article Share", params);
            }

            messengerHelper.setBatchAction(batchAction);
            messengerHelper.share(article);
        }
    }

    /**
     * Same event rules as the Messenger path, then hands the article to the WhatsApp helper with
     * the current presenter.
     */
    final void handleWhatsAppShare() {

        Logger.debug("ArticleShareHelper", "handleWhatsAppShare");

        if (activity != null && article != null && whatsAppHelper != null) {

            EventCallback evenCallback = null;
            if (eventListenerRef != null) {
                evenCallback = eventListenerRef.get();
            }
            if (evenCallback != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("Article Share Type", "WhatsApp");
                if (sourceType == 200) {
                    params.put("Share View", "Toolbar");
                }

                evenCallback.onEvent("Article Share", params);
            }

            whatsAppHelper.setBatchAction(batchAction);
            whatsAppHelper.shareToWhatsApp(article);
        }
    }

    /**
     * Starts the report screen, then logs Article Report with no parameters.
     */
    public void reportArticle() {
        ReportActivity.start2(activity, article);
        EventCallback evenCallback = null;
        if (eventListenerRef != null) {
            evenCallback = eventListenerRef.get();
        }
        if (evenCallback != null) {
            evenCallback.onEvent("Article Report", null);
        }
    }

    /**
     * Favourite state lives in hasVideo and its count in repostCount: setting it adds one and
     * sends 4, clearing it subtracts one with a floor of 0 and sends 5. For example, a cleared
     * favourite with a count of 0 goes to -1 and is reset to 0.
     */
    protected void toggleFavourite() {

        Article article = this.article;

        if (article != null) {
            article.hasVideo = !article.hasVideo;
            int actionType;
            if (article.hasVideo) {
                article.repostCount++;
                actionType = 4;

            } else {
                article.repostCount--;
                if (article.repostCount < 0) {
                    article.repostCount = 0;
                }
                actionType = 5;
            }

            // The favourite time is recorded before the action is sent.
            appSettings.setFavoriteTime(System.currentTimeMillis());
            batchAction.sendAction(actionType, article);

            // A failure while logging is swallowed; the article state and the action were already
            // applied.
            try {
                EventCallback evenCallback = null;
                if (eventListenerRef != null) {
                    evenCallback = eventListenerRef.get();
                }
                if (evenCallback != null) {
                    evenCallback
                        .onEvent(article.hasVideo
                                ? "Article Favorite" : "Article Unfavorite",
                            null);
                }
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    /**
     * A like adds one and sends 14; an unlike subtracts one, with 0 staying 0, and sends 15.
     */
    final void toggleLike() {
        if (article != null) {
            Article art = article;
            art.userLike = !art.userLike;
            if (art.userLike) {
               art.likeCount++;
            } else {
               art.likeCount = Math.max(art.likeCount - 1, 0);
            }

            int actionType = art.userLike ? 14 : 15;

            batchAction.sendAction(actionType, article);
            EventCallback evenCallback = null;
            if (eventListenerRef != null) {
                evenCallback = eventListenerRef.get();
            }
            if (evenCallback != null) {
                evenCallback.onEvent(art.userLike ? "Article Like"
                    : "Article Unlike", null);
            }
        }
    }

    /**
     * Digg and bury exclude each other, so an existing bury is undone first. Example: bury set,
     * buryCount 3, diggCount 5, digg unset gives buryCount 2 and diggCount 6, with actions 22 then
     * 1.
     */
    final void toggleDigg() {
        if (article != null) {
            Article art = article;
            if (art.userBury) {
               art.userBury = false;
               art.buryCount = Math.max(art.buryCount - 1, 0);
                batchAction.sendAction(22, article);
            }
            art.userDigg = !art.userDigg;
            if (art.userDigg) {
               art.diggCount++;
            } else {
               art.diggCount = Math.max(art.diggCount - 1, 0);
            }

            // 1 marks a new digg and 21 a removed one; toggleBury also sends 21 when it undoes a
            // digg.
            int actionType = !art.userDigg ? 21 : 1;
            batchAction.sendAction(actionType, article);
          EventCallback evenCallback = null;
            if (eventListenerRef != null) {
                evenCallback = eventListenerRef.get();
            }
            if (evenCallback != null) {
                evenCallback.onEvent(art.userDigg ? "Article Digg"
                    : "Article Undigg", null);
            }
        }
    }

    /**
     * Mirrors toggleDigg: an existing digg is undone with 21, then bury flips, sending 2 when set
     * and 22 when cleared.
     */
    final void toggleBury() {

        if (article != null) {
            Article art = article;
            if (art.userDigg) {
               art.userDigg = false;
               art.diggCount = Math.max(art.diggCount - 1, 0);
                batchAction.sendAction(21, article);
            }
            art.userBury = !art.userBury;
            if (art.userBury) {
              art.buryCount++;
            } else {
              art.buryCount = Math.max(art.buryCount - 1, 0);
            }

            int actionType = art.userBury ? 2 : 22;

            batchAction.sendAction(actionType, article);
          EventCallback eventCallback = null;
            if (eventListenerRef != null) {
              eventCallback = eventListenerRef.get();
            }
            if (eventCallback != null) {
              eventCallback.onEvent(art.userBury ? "Article Bury"
                    : "Article Unbury", null);
            }
        }
    }

    /**
     * isToolFroShare chooses Toolbar or NatantView for Share View only when sourceType is 200;
     * other sources log only the share type. A null article reaches FacebookShareHelper.share,
     * which logs a warning and returns.
     */
    public void shareToFacebook(boolean isToolFroShare) {
        if (facebookHelper != null) {

          EventCallback evenCallback = null;
            if (eventListenerRef != null) {
                evenCallback = eventListenerRef.get();
            }
            if (evenCallback != null) {
                Map<String, Object> v1 = new HashMap<>();
                v1.put("Article Share Type", "Facebook");
                if (sourceType == 200) {
                    String shareViewDesc = null;
                    if (isToolFroShare) {
                        shareViewDesc = "Toolbar";
                    } else {
                        shareViewDesc = "NatantView";
                    }
                    v1.put("Share View", shareViewDesc);
                } else if (sourceType == 201) {
                }
                evenCallback.onEvent("Article Share", v1);
            }
            facebookHelper.setBatchAction(batchAction);
            facebookHelper.share(article);
        }
    }

    /**
     * Same event rules as shareToFacebook, using the Twitter helper.
     */
    public void shareToTwitter(boolean isToolFroShare) {
        if (twitterHelper != null) {

            EventCallback evenCallback = null;
            if (eventListenerRef != null) {
                evenCallback = eventListenerRef.get();
            }
            if (evenCallback != null) {
                Map<String, Object> v1 = new HashMap<>();
                v1.put("Article Share Type", "Twitter");
                if (sourceType == 200) {
                    String shareViewDesc = null;
                    if (isToolFroShare) {
                        shareViewDesc = "Toolbar";
                    } else {
                        shareViewDesc = "NatantView";
                    }
                    v1.put("Share View", shareViewDesc);
                } else if (sourceType == 201) {
                }
                evenCallback.onEvent("Article Share", v1);
            }
            twitterHelper.setBatchAction(batchAction);
            twitterHelper.share(article);
        }
    }

    /**
     * A non-empty title is required, because it fills both the share template and the subject.
     */
    final void shareToSystem() {

        if (activity != null && article != null && !StringUtils.isEmpty(article.title)) {
            if (batchAction != null) {
                // Action 13 is sent before the chooser opens, whether or not the user completes
                // the share.
                batchAction.sendAction(13, this.article);
            }

            Intent intent = new Intent("android.intent.action.SEND");
            // createChooser returns a new Intent, so NEW_TASK is set on the inner intent and again
            // on the chooser below.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String shareUrl = article.getLocalShareUrl("android_share", null);

            Map<String, String> params = new HashMap<>();
            params.put("title", this.article.title);
            params.put("share_url", shareUrl);

            // The system template from the settings is filled with the title and the android_share
            // URL.
            String text = SpipeData.formatShareTemplate("system", this.appSettings.getShareTemplates(), params);

            intent.putExtra(Intent.EXTRA_TEXT, text);
            // For example, the app name "News" and the title "Rain today" give the subject "News
            // [Rain today]".
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " [" +
                    this.article.title + "]");
            intent.setType("text/plain");

            intent = Intent.createChooser(intent, activity.getString(R.string.action_system_share));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // A failed start is ignored, and the share event below is still logged.
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                // ignore
            }

          EventCallback evenCallback = null;
            if (eventListenerRef != null) {
                evenCallback = eventListenerRef.get();
            }

            if (evenCallback != null) {
                Map<String, Object> v1 = new HashMap<>();
                v1.put("Article Share Type", "System");
                if (sourceType == 200) {
                    v1.put("Share View", "Toolbar");
                }
                evenCallback.onEvent("Article Share", v1);
            }
        }
    }
}
