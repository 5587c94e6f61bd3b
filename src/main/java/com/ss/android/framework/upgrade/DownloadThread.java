/*
 * Runs one download of an update package on a background thread, either a full package or an
 * incremental one, through an UpdateDownloader built from the shared UpgradeHelper. It checks
 * canDownload and prepareDownload, makes sure helper.dir exists, downloads into a temporary path
 * and then renames that file onto the final path. At the end it clears the matching downloading
 * flag under the lock on helper.progress. Only a full download reports its outcome to
 * helper.handler.
 */
package com.ss.android.framework.upgrade;

import com.ss.android.utils.kit.Logger;

import java.io.File;

/**
 * 下载线程
 */
class DownloadThread extends Thread {

    final UpgradeHelper helper;
    /**
     * Set by cancel() from another thread and read only after the download returns, so it chooses
     * the final message but does not stop anything by itself.
     */
    volatile boolean cancelled = false;
    UpdateDownloader downloader;

    /**
     * 是否做增量安装
     */
    private volatile boolean isIncremental;

    public DownloadThread(UpgradeHelper helper, boolean isIncremental) {
        this.downloader = new UpdateDownloader(helper, helper.context);
        this.helper = helper;
        this.isIncremental = isIncremental;
    }

    /**
     * 取消下载
     */
    public void cancel() {
        cancelled = true;
        // The cancel is also passed to the downloader, because the flag alone is not checked while
        // the download runs.
        downloader.cancel();
    }

    @Override
    public void run() {
        if (!isIncremental) {
            // Only a full download sends message 3 at the start; an incremental run sends no
            // messages at all.
            helper.handler.sendEmptyMessage(3);
        }

        boolean ret = false;

        try {
            // 下载文件
            if (!helper.canDownload()) {
                ret = false;
            } else if (!helper.prepareDownload()) {
                ret = false;
            } else {
                File f = new File(helper.dir);

                // isDirectory is tested first so that mkdirs runs only when the directory is
                // missing.
                if (!f.isDirectory() && !f.mkdirs()) {
                    Logger.e("UpgradeHelper", "can not mkdir files dir: " + helper.dir);
                    ret = false;
                } else {
                    if (isIncremental) {
                        //下载升级的差分包
                        ret = downloader.downloadFile(helper.url, helper.incrementalDownloadPath, isIncremental);
                        //删除上一次的升级的差分包
                        File delOldIncrementalFile = new File(helper.incrementalApkPath);
                        // The old target is deleted before the download result is checked, so it
                        // is gone even when this download failed, and the rename target is free.
                        delOldIncrementalFile.delete();

                        if (ret) {
                            File src = new File(helper.incrementalDownloadPath);
                            if (!src.isFile()) {
                                ret = false;
                            } else {
                                //将本次下载的差分包重命名为差分包目标文件
                                ret = src.renameTo(delOldIncrementalFile);
                            }
                        }
                    } else {
                        //下载安装包
                        ret = downloader.downloadFile(helper.url, helper.downloadPath, isIncremental);
                        //删除原先的安装包
                        File delOldApkFile = new File(helper.apkPath);
                        delOldApkFile.delete();

                        if (ret) {
                            File src = new File(helper.downloadPath);
                            if (!src.isFile()) {
                                ret = false;
                            } else {
                                //将下载的安装包重命名为目标文件
                                ret = src.renameTo(delOldApkFile);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception from the download or the file steps is logged and counted as a failure
            // instead of ending the thread.
            Logger.d("UpgradeHelper", "download error: " + e);
            ret = false;
        }
        
        //如果文件不存在，则返回false
        if (ret && !new File(helper.apkPath).isFile()) {
            ret = false;
        }

        // This is the same lock ProgressPollThread holds while it checks helper.downloading, so
        // the poller sees the flag and the result message change together.
        synchronized (helper.progress) {
            if (isIncremental) {
                helper.incrementalDownloading = false;
            } else {
                helper.downloading = false;
                if (ret) {
                    helper.handler.sendEmptyMessage(1);
                } else if (cancelled) {
                    helper.handler.sendEmptyMessage(13);
                } else {
                    helper.handler.sendEmptyMessage(4);
                }
            }
        }
    }
}
