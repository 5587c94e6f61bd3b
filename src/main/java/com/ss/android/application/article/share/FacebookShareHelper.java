/*
 * Shares an article to Facebook. share accepts any object but acts only on an Article. The article
 * path sends action 16 through the presenter when one is set, fills the facebook share template
 * with the title and a facebook-tagged share URL, and passes the text, abstract and URL to
 * FacebookManager. setBatchAction must run before share for the action to be sent;
 * ArticleShareHelper calls it before each share.
 */
package com.ss.android.application.article.share;

import android.app.Activity;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.social.FacebookManager;
import com.ss.android.article.base.R;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

public class FacebookShareHelper {

	private Activity activity;
	private DiggBuryPresenter batchAction;
	private String appName;
	private AppData appSettings;

	public FacebookShareHelper(Activity activity) {
		this.activity = activity;

		if (this.activity != null) {
			this.appName = this.activity.getString(R.string.app_name);
		}

		this.appSettings = AppData.getInstance();
	}

	public void setBatchAction(DiggBuryPresenter batchAction) {
		this.batchAction = batchAction;
	}

	public void share(Object shareParam) {
		// A null activity or argument logs a warning; a non-Article object is ignored without a
		// log.
		if (activity == null || shareParam == null) {

			Logger.warn("FacebookShareHelper", "param is null for Facebook share");

			return;
		}

		if (shareParam instanceof Article) {
			shareArticle((Article) shareParam);
		}
	}

	private void shareArticle(Article article) {
		if (activity == null || article == null) {
			return;
		}
		// execute more action before share
		if (batchAction != null) {
			batchAction.sendAction(16, article);
		}
		// share action
		String shareUrl = article.getLocalShareUrl("facebook", "facebook");
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", article.title);
		params.put("share_url", shareUrl);
		String shareContent = SpipeData.formatShareTemplate("facebook",
				appSettings.getShareTemplates(), params);

		// FacebookManager is looked up with the application context, while its share call gets the
		// activity.
		FacebookManager fb = FacebookManager.getInstance(activity
				.getApplicationContext());

		fb.share(activity, shareContent, article.abstractText, shareUrl);
	}
}
