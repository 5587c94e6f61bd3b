/*
 * Shares an article to Twitter. share accepts any object but acts only on an Article, records
 * share action 17 through the DiggBuryPresenter if one was set, and builds the tweet text from the
 * twitter share template filled with the title and share URL. The image is taken from the large
 * image, else the middle image, else the app's shared icon path. ImageManager turns it into a
 * local path, which goes with the text and URL to TwitterManager.
 */
package com.ss.android.application.article.share;

import android.app.Activity;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.app.appdata.WebAppUtils;
import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.social.TwitterManager;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TwitterShareHelper {
    private Activity activity;
    private ImageManager shareDialog;
    private AppData appManager;
    private DiggBuryPresenter batchAction;

    public TwitterShareHelper(Activity activity) {
        this.activity = activity;
        shareDialog = new ImageManager(this.activity);
        appManager = AppData.getInstance();
    }

    public void setBatchAction(DiggBuryPresenter batchAction) {
        this.batchAction = batchAction;
    }

    public void share(Object content) {
        if (activity == null || content == null) {
            Logger.debug("TwitterShareHelper", "param is null for Twitter share");
            return;
        }

        // Content that is not an Article is ignored without a log entry.
        if (content instanceof Article)
            shareArticle((Article) content);
    }

    private void shareArticle(Article article) {
        if (null == activity || null == article) {
            return;
        }
        if (batchAction != null) {
            // Without setBatchAction, the share goes ahead but no action is recorded.
            batchAction.sendAction(17, article);
        }
        String shareUrl = article.getLocalShareUrl("twitter", "twitter");
        String firstVisibleIcon = null;
        String largeUrl = article.largeImage != null ? article.largeImage.url : null;

        if (null == largeUrl) {
            largeUrl = article.middleImage != null ? article.middleImage.url : null;
        }

        if (null == largeUrl) {
            largeUrl = WebAppUtils.getSharedIconPath(activity.getBaseContext());
        }

        // An empty fallback path leaves firstVisibleIcon null, so shareTweet receives no image
        // path.
        if (!StringUtils.isEmpty(largeUrl)) {
            firstVisibleIcon = shareDialog.externalPathFor(largeUrl);
        }

        Map<String, String> map = new HashMap<>();
        map.put("title", article.title);
        map.put("share_url", shareUrl);
        String result = SpipeData.formatShareTemplate("twitter",
                appManager.getShareTemplates(), map);
        TwitterManager.getInstance().shareTweet(activity, result, shareUrl, firstVisibleIcon);
    }
}
