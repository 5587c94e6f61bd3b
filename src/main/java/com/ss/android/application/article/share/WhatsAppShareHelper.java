/*
 * Sends an article's WhatsApp share URL as plain text through an ACTION_SEND intent limited to the
 * WhatsApp package, after recording share action 25 with the DiggBuryPresenter when one was set.
 * isWhatsAppInstalled resolves the same kind of intent, so callers can check it before calling
 * shareToWhatsApp.
 */
package com.ss.android.application.article.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.article.cell.Article;
import com.ss.android.utils.kit.Logger;

/**
 * Shares articles to WhatsApp.
 */
public class WhatsAppShareHelper {
    private Activity activity;
    private AppData appManager;
    private DiggBuryPresenter batchAction;
    /**
     * Simple class name, used as the tag for debug logs.
     */
    public static final String TAG = WhatsAppShareHelper.class.getSimpleName();

    public WhatsAppShareHelper(Activity activity) {
        this.activity = activity;
        appManager = AppData.getInstance();
    }

    public void setBatchAction(DiggBuryPresenter batchAction) {
        this.batchAction = batchAction;
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public void shareToWhatsApp(Article article) {
        if (null == activity || null == article) {
            Logger.debug(TAG,
                    "Activity or Article is null: " + (activity == null) + " " + (article == null));
            return;
        }
        if (batchAction != null) {
            batchAction.sendAction(25, article);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, article.getLocalShareUrl("whatsapp", "whatsapp"));
        // Request code 1. With a package set and no matching app, Android throws
        // ActivityNotFoundException here, so check isWhatsAppInstalled first.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Check whether WhatsApp is installed or not
     */
    public static boolean isWhatsAppInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.setType("text/plain");
        // Flags 0 means default resolution; null means no activity in that package accepts a
        // plain-text send.
        ResolveInfo info = pm.resolveActivity(whatsappIntent, 0);
        return null != info;
    }
}
