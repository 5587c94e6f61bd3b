/*
 * Reports whether the app may post notifications by calling AppOpsManager.checkOpNoThrow through
 * reflection for the OP_POST_NOTIFICATION operation with the app's uid and package. Below KitKat,
 * or when any reflective step fails, it answers true, so callers go ahead and post.
 */
package com.ss.android.application.app.notify;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.ss.android.utils.kit.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotifyPermissionHelper {

    public static boolean isNotificationEnabled(Context context) {
        boolean originAns = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                Class appOpsClass = null;
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the object passed to get is ignored.
                int value = (int)opPostNotificationValue.get(Integer.class);
                int ans = (int)checkOpNoThrowMethod.invoke(mAppOps,value, uid, pkg);
                // Any mode other than 0 counts as disabled.
                if(ans != 0) originAns = false;
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }
        return originAns;
    }
}
