/*
 * Extends AppData with a fixed app key and a target activity class. getSingleton returns the
 * shared AppData instance only when it was constructed as a SingleAppData. createIntent builds an
 * explicit intent to the target activity from the inherited context.
 */
package com.ss.android.application.app.appdata;

import android.content.Intent;

import com.ss.android.utils.app.AppInfo;

public class SingleAppData extends AppData {
    protected final String appKey;

    private Class<?> targetActivity;

    /**
     * 需要初始化后才可使用，否则会抛出异常。
     */
    public static SingleAppData getSingleton() {
        // instanceof is false for null, so an uninitialized instance also throws here, as does an
        // AppData of another subclass.
        if (!(instance instanceof SingleAppData)) {
            throw new IllegalStateException("SingleAppData not init or invalid");
        }

        return (SingleAppData) instance;
    }

    public SingleAppData(AppInfo appInfo, String packageName, String appKey, String visibleName,
                         Class<?> targetActivity) {
        super(appInfo, packageName, visibleName);
        this.appKey = appKey;
        this.targetActivity = targetActivity;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    public Intent createIntent() {
        return new Intent(context, targetActivity);
    }
}
