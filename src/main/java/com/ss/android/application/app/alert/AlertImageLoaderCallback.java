/*
 * Makes sure an alert's image is on disk, then copies that outcome onto the matching queued alert.
 * loadInBackground looks up a file name derived from the image URL in the manager's image loader
 * cache and, when it is absent, downloads into that loader's directory and data file. onLoaded
 * then scans the manager's alert queue and sets the image-ready flag on the entry whose id equals
 * that of the final result argument.
 */
package com.ss.android.application.app.alert;

import com.ss.android.framework.async.loader.LoaderCallbacks;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.FileNameUtils;

import java.util.Iterator;

class AlertImageLoaderCallback implements LoaderCallbacks<String, AlertModel, Void, Void, AlertModel> {

    final AlertManager manager;

    AlertImageLoaderCallback(AlertManager manager) {
        this.manager = manager;
    }

    @Override
    public AlertModel loadInBackground(String s, AlertModel alertModel, Void aVoid) {
        if (alertModel == null) {
            return null;
        }
        String url = alertModel.getImageUrl();
        String fileName = FileNameUtils.toFileName(url);
        boolean success = manager.imageLoader.hasCached(fileName);
        if (success) {
            alertModel.setImageReady(true);
        } else {
            alertModel.setImageReady(false);
            // A download failure is logged and swallowed, so success keeps its false cache result
            // and the model is marked not ready.
            try {
                success = com.ss.android.framework.cache.ImageDownloader.download(manager.context, -1, url, null, manager.imageLoader.hashedDirFor(fileName), null, manager.imageLoader.datName(fileName), null, null, manager.imageCache);
            } catch (Throwable ex) {
                Logger.error("AlertManager", "download alert image error:" + ex);
            }
            alertModel.setImageReady(success);
        }
        return alertModel;
    }

    @Override
    public void onLoaded(String s, AlertModel alertModel, Void aVoid, Void aVoid2, AlertModel id) {
        if (alertModel == null) {
            return;
        }

        Iterator<AlertModel> iterator = manager.alertQueue.iterator();
        while (iterator.hasNext()) {
            AlertModel model = iterator.next();
            // Ids are compared by value, and only the first match is updated.
            if (model != null && model.getId() == id.getId()) {
                model.setImageReady(id.isImageReady());
                break;
            }
        }
    }
}
