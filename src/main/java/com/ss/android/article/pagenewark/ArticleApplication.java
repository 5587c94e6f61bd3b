/*
 * Configures the application. It passes fixed identifiers to BaseApplication, supplies a
 * SingleAppData that points at MainActivity, turns debug off and installs MultiDex once the base
 * context is attached.
 */
package com.ss.android.article.pagenewark;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.BaseApplication;
import com.ss.android.application.app.appdata.SingleAppData;
import com.ss.android.article.pagenewark.activity.MainActivity;

public class ArticleApplication extends BaseApplication {

    public ArticleApplication() {
        super("entertainment", "1142", "article-pagenewark-android", 1142);
    }

    @Override
    protected AppData createAppData() {
        return new SingleAppData(this, "/news_article", "news", "YOUR_WECHAT_APP_ID", MainActivity.class);
    }

    @Override
    protected boolean shouldEnableDebug() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before classes from secondary dex files are loaded.
        MultiDex.install(this);
    }
}
