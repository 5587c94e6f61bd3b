/*
 * Static helpers in four groups. Process identification caches the name it finds. Package and
 * intent launching all goes through start, which adds NEW_TASK for non-activity contexts and turns
 * a failed launch into false. Urls and JSON have simple merges. Storage helpers walk directories
 * recursively. Most helpers catch exceptions and return a default value such as false, null, -1 or
 * the input, instead of throwing.
 */
package com.ss.android.utils.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppUtils {
    /**
     * Set only when one of the lookups finds a name, never with the package-name fallback.
     */
    private static String sProcessName;

    // ---- processes

    public static String getCurrentProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        String name = null;
        // On API 28 and above the framework reports the process name directly.
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (StringUtils.isEmpty(name)) {
            // Second source: the process's own command line from /proc.
            name = readCmdline();
        }
        if (StringUtils.isEmpty(name)) {
            // Third source: the running-process list, matched by this process's pid.
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            } catch (Exception e) {
            }
        }
        if (StringUtils.isEmpty(name)) {
            // The package name is returned without caching, so the next call tries the lookups
            // again.
            return context.getPackageName();
        }
        sProcessName = name;
        return name;
    }

    private static String readCmdline() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + Process.myPid() + "/cmdline");
            // Only the first 256 bytes are read, so a longer name is cut at that length.
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int len = 0;
            // The name ends at the first byte that is not positive; in cmdline a NUL byte
            // separates the arguments.
            while (len < n && buf[len] > 0) {
                len++;
            }
            // An empty result becomes null, so the caller goes on to the next source.
            return len > 0 ? new String(buf, 0, len, "UTF-8") : null;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The main process is the one named after the package, with no ":suffix". */
    public static boolean isMainProcess(Context context) {
        // For example, with the package com.example, a process named com.example:push is not the
        // main one.
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    /** The push service runs in the ":push" process. */
    public static boolean isPushProcess(Context context) {
        return (context.getPackageName() + ":push").equals(getCurrentProcessName(context));
    }

    public static boolean isAppForeground(Context context, String packageName) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.processName.equals(packageName)) {
                        // The first entry with that exact process name decides the result; a
                        // package with no running process gives false.
                        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /** The telephony network type (TelephonyManager.NETWORK_TYPE_*), -1 when it cannot be read. */
    public static int getNetworkType(Context context) {
        try {
            // Any failure, such as a missing service or permission, gives -1.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
        } catch (Throwable t) {
            return -1;
        }
    }

    // ---- packages and intents

    public static boolean isInstalledApp(Context context, String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // A package that is not installed makes getPackageInfo throw, which gives false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Null when the package is not installed or has no launcher activity. */
    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        try {
            return context.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        try {
            // MATCH_DEFAULT_ONLY counts only activities that accept the default category, the same
            // ones startActivity can resolve for an implicit intent.
            return !context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean launchApp(Context context, String packageName) {
        Intent intent = getLaunchIntentForPackage(context, packageName);
        return intent != null && start(context, intent);
    }

    /** Opens this app's page in the market app, or on the Play web site without one. */
    public static void openMarket(Context context) {
        String pkg = context.getPackageName();
        // The market scheme is tried first; start returns false when nothing handles it, and the
        // web page is opened instead.
        if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)))) {
            start(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    /** Views url in the given package when it is installed, else in whatever app handles it. */
    public static boolean openPackageUrl(Context context, String packageName, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (isInstalledApp(context, packageName)) {
            intent.setPackage(packageName);
            if (start(context, intent)) {
                return true;
            }
            // If the pinned package cannot take the intent, the package is cleared so that any app
            // handling the url can open it.
            intent.setPackage(null);
        }
        return start(context, intent);
    }

    /** Opens url with the given intent action (ACTION_VIEW when empty). */
    public static boolean openSchemeUrl(Context context, String action, String url) {
        return start(context, new Intent(StringUtils.isEmpty(action) ? Intent.ACTION_VIEW : action, Uri.parse(url)));
    }

    private static boolean start(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-activity context needs a new task, otherwise
                // startActivity throws. The flag is added to the caller's own intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.warn("AppUtils", "start activity failed: " + e);
            return false;
        }
    }

    // ---- urls and json

    public static boolean isHttpUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Copies every key of add into base (add wins on a clash) and returns base; a null base gives
     * a new object, and both null give null.
     */
    public static JSONObject mergeJson(JSONObject base, JSONObject add) {
        if (add == null) {
            // A null add returns base as it is, which may be null.
            return base;
        }
        if (base == null) {
            base = new JSONObject();
        }
        try {
            for (Iterator<String> it = add.keys(); it.hasNext(); ) {
                String key = it.next();
                // opt copies the raw value, including nested objects, and put replaces any
                // existing value. If an exception is thrown, the keys copied so far stay in base.
                base.put(key, add.opt(key));
            }
        } catch (Exception e) {
        }
        return base;
    }

    /** The same with add given as JSON text (e.g. a log_extra); text that is not JSON adds nothing. */
    public static JSONObject mergeJson(JSONObject base, String add) {
        if (StringUtils.isEmpty(add)) {
            return base;
        }
        try {
            // Text that fails to parse returns base unchanged.
            return mergeJson(base, new JSONObject(add));
        } catch (Exception e) {
            return base;
        }
    }

    public static JSONObject appendPageSource(JSONObject json, String pageSource) {
        if (json != null && !StringUtils.isEmpty(pageSource)) {
            try {
                // The key contains a space, and it replaces any earlier value under that name.
                json.put("Page Source", pageSource);
            } catch (Exception e) {
            }
        }
        return json;
    }

    // ---- storage

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Deletes every file under dir, keeping the folders. */
    public static void clearDir(String dir) {
        clearDirExcept(dir, null);
    }

    /** Deletes the files under dir (at any depth) whose names are not in keepNames. */
    public static void clearDirExcept(String dir, Set<String> keepNames) {
        // listFiles gives null when dir is not a directory or cannot be read, and then nothing is
        // deleted.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Folders are walked and kept even when emptied, and keepNames is matched by bare
                // file name at every depth.
                clearDirExcept(f.getPath(), keepNames);
            } else if (keepNames == null || !keepNames.contains(f.getName())) {
                f.delete();
            }
        }
    }

    /** Total bytes of the files under dir; symbolic links are followed only when followLinks. */
    public static long getDirSize(File dir, boolean followLinks) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File f : files) {
            // A link is skipped entirely, so neither it nor its target is counted.
            if (!followLinks && isLink(f)) {
                continue;
            }
            // Only file lengths are summed; a directory's own entry adds nothing.
            size += f.isDirectory() ? getDirSize(f, followLinks) : f.length();
        }
        return size;
    }

    private static boolean isLink(File f) {
        try {
            // The parent is made canonical and the name added unchanged. If that path's canonical
            // form differs from its absolute form, the last component is a link. A file with no
            // parent throws here, which gives false.
            File canon = new File(f.getParentFile().getCanonicalFile(), f.getName());
            return !canon.getCanonicalFile().equals(canon.getAbsoluteFile());
        } catch (Exception e) {
            return false;
        }
    }

    /** Asks the media scanner to add the file to the gallery. */
    public static void scanMediaFile(Context context, String path) {
        try {
            // A null MIME type lets the scanner infer the type from the file extension. The null
            // callback means the scan result is not reported back.
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
        } catch (Exception e) {
        }
    }
}
