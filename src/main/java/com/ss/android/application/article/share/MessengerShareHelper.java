/*
 * Shares an article's link to Facebook Messenger with a plain-text ACTION_SEND intent aimed at the
 * com.facebook.orca package. Before sending it, action 25 goes through the presenter when one is
 * set. share routes GIF and non-GIF articles alike to shareViaMessenger, which logs a warning and
 * returns when the activity or article is null. isMessengerInstalled resolves an intent with the
 * same action, type and package, so callers can check before sharing.
 */
package com.ss.android.application.article.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.social.FacebookManager;
import com.ss.android.utils.kit.Logger;

public class MessengerShareHelper {
    public MessengerShareHelper(Activity activity) {
        super();
        this.activity = activity;
        this.appSettings = AppData.getInstance();
    }

    private Activity activity;
    /**
     * Set by setBatchAction; when it is null, the share still runs but no action is sent.
     */
    private DiggBuryPresenter batchAction;
    private AppData appSettings;
    public static final String TAG = MessengerShareHelper.class.getSimpleName();

    public void setBatchAction(DiggBuryPresenter batchAction) {
        this.batchAction = batchAction;
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public void share(Article article) {
        // assumes Article is valid at this point

        if (article.isGif()) {
            shareDirect(article);
        } else {
            shareViaMessenger(article);
        }
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    private void shareViaMessenger(Article article) {
        // The warning shows which of the two was null, e.g. "true false" for a missing activity.
        if (activity == null || article == null) {
            Logger.warn(TAG, "Activity or Article is null: "
                    + (activity == null) + " " + (article == null));
            return;
        }
        if (batchAction != null) {
            batchAction.sendAction(25, article);
        }

        // Pinning the package means only Messenger can handle this intent; without it the system
        // could offer other apps.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.setPackage("com.facebook.orca");
        // The text is only the facebook-tagged share URL, with no title.
        intent.putExtra(Intent.EXTRA_TEXT,
                article.getLocalShareUrl("facebook", "facebook"));
        // The protocol version and application-id extras travel with the intent; the id value
        // comes from FacebookManager.getSdkVersion.
        intent.putExtra("com.facebook.orca.extra.PROTOCOL_VERSION", 20150314);
        intent.putExtra("com.facebook.orca.extra.APPLICATION_ID",
                FacebookManager.getInstance(activity).getSdkVersion());
        // The result goes to the activity's onActivityResult under request code 1.
        activity.startActivityForResult(intent, 1);
    }

    private void shareDirect(Article article) {
        shareViaMessenger(article);
    }

    public static boolean isMessengerInstalled(Context context) {
        boolean installed = false;
        PackageManager manager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.facebook.orca");
        // resolveActivity with no flags returns null when no installed activity in that package
        // accepts this intent.
        if (manager.resolveActivity(intent, 0) != null) {
            installed = true;
        }
        return installed;
    }
}
