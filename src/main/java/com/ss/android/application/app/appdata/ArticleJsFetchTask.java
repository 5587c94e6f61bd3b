/*
 * Downloads a versioned article.js into the app's files directory on a background thread, then
 * records the outcome in AppData and its preferences on the main thread. The constructor copies
 * the wanted version, md5 and URL, along with the saved version and md5, from AppData, so the
 * running task works from that snapshot. fetchJs downloads to article.js.tmp and compares the
 * value FileNameUtils.readFile returns with the expected md5. It then renames the temp file over
 * article.js. saveJsVersion clears appData.jsFetching and either stores the new version or wipes
 * the saved record when an attempt touched the file but failed.
 */
package com.ss.android.application.app.appdata;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.ss.android.framework.download.DownloadUtils;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.compat.SharedPreferencesCompat;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.FileNameUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class ArticleJsFetchTask extends AsyncTask {
    public ArticleJsFetchTask(AppData appData) {
        this.appData = appData;
        newVersion = appData.jsVersion;
        newMd5 = appData.jsMd5;
        downloadUrl = appData.jsDownloadUrl;
        savedVersion = appData.savedJsVersion;
        savedMd5 = appData.savedJsMd5;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchJs();
    }

    @Override
    protected void onPostExecute(Object result) {
        saveJsVersion((Boolean)result);
    }

    protected Boolean fetchJs(Void... vs) {
        // A version of zero or less, or an empty md5 or URL, means no download is tried. The
        // result is false, and since updated stays false, the saved record is left as it is.
        if (newVersion <= 0 || StringUtils.isEmpty(newMd5) || StringUtils.isEmpty(downloadUrl)) {
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(appData.context)) {
            return false;
        }
        try {
            Logger.debug("AppData", "try fetch js:" + newVersion + " " + savedVersion);
            File dir = appData.context.getFilesDir();
            if (dir.exists() == false)
                dir.mkdirs();
            if (dir.isDirectory() == false) {
                Logger.warn("AppData", "files dir not exists");
                return false;
            }
            String path = dir.getPath();

            File file = new File(dir, "article.js");
            // Same version, and already exists. Reuse the file.
            if (savedVersion == newVersion) {
                try {
                    String md5 = FileNameUtils.readFile(file);
                    if (md5 != null && md5.equals(savedMd5)) {
                        return true;
                    }
                } catch (Exception ignored) {
                }
                updated = true;
            }

            List<org.apache.http.message.BasicNameValuePair> headers = new ArrayList<org.apache.http.message.BasicNameValuePair>();
            headers.add(new org.apache.http.message.BasicNameValuePair("Accept-Encoding","gzip"));
            // The download goes to article.js.tmp, so article.js is not replaced until the temp
            // file exists and passes the md5 check.
            boolean fetched = DownloadUtils.downloadFile(
                    102400,
                    downloadUrl,
                    path,
                    null,
                    "article.js.tmp",
                    null,
                    null,
                    null,
                    headers,
                    null,
                    null);
            if (!fetched) {
                return false;
            }

            File tmpFile = new File(dir, "article.js.tmp");
            if (!tmpFile.isFile()) {
                return false;
            }
            // The length is taken before the rename so the renamed file can be checked for the
            // same size.
            long tmpLength = tmpFile.length();
            String md5 = FileNameUtils.readFile(tmpFile);
            // Check download file integrity.
            if (!newMd5.equals(md5)) {
                return false;
            }

            // From here article.js may be replaced, so any later failure must invalidate the saved
            // version.
            updated = true;
            if (tmpFile.renameTo(file)) {
                if (tmpLength == file.length())
                    return true;
            }
            // If the rename fails or the size differs, article.js is deleted so no file is left
            // that disagrees with the saved md5.
            if (file.exists())
                file.delete();
        } catch (Exception e) {
            Logger.warn("AppData", "fetch js exception: " + e);
        }
        return false;
    }

    protected void saveJsVersion(Boolean result) {
        appData.jsFetching = false;
        // A null result counts as a failure.
        boolean success = result != null ? result : false;
        // updated only matters on failure, because a success overwrites the saved values anyway.
        boolean updated = (!success) && this.updated;
        Logger.info("AppData", "fetch js result: " + success + " " + updated + " " + appData.jsVersion + " " + appData.savedJsVersion);
        if (success) {
            // If the version and md5 are already recorded, nothing is written.
            if (newVersion == appData.savedJsVersion && newMd5.equals(appData.savedJsMd5)) {
                return;
            }
            appData.savedJsVersion = newVersion;
            appData.savedJsMd5 = newMd5;
        }
        if (updated) {
            // Example: saved version 3 and new version 3, the file's readFile value differs from
            // the saved md5, and the download fails. updated is true, so savedJsVersion becomes 0
            // and savedJsMd5 becomes null. On the next run the versions no longer match, so the
            // file is not reused.
            appData.savedJsVersion = 0;
            appData.savedJsMd5 = null;
        }
        try {
            // The values are stored as saved_js_version and saved_js_md5. A write error is ignored
            // and the in-memory values stay.
            SharedPreferences.Editor editor = appData.getPreferences(appData.context).edit();
            editor.putInt("saved_js_version", appData.savedJsVersion);
            editor.putString("saved_js_md5", appData.savedJsMd5);
            SharedPreferencesCompat.applyEditor(editor);
        } catch (Exception e) {
        }
    }

    final AppData appData;
    final int newVersion;
    final String newMd5;
    final String downloadUrl;
    final int savedVersion;
    final String savedMd5;
    /**
     * Set once the attempt has decided the current article.js can no longer be trusted, whether or
     * not a new file arrived.
     */
    boolean updated = false;
}
