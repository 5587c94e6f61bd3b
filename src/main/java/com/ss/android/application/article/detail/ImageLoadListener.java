package com.ss.android.application.article.detail;

import java.util.Map;

/**
 * Told by ImageProvider when a queued image download ends; extras carry "index", "url" and "type"
 * (origin, thumb or none).
 */
public interface ImageLoadListener {
    void onImageLoaded(String key, Map<String, Object> extras, long downloadId);
}
