package com.ss.android.utils.app;

import android.net.Uri;

import com.ss.android.utils.kit.string.StringUtils;

public class UriUtils {
    
    /**
     * Null or empty input gives null. Otherwise this returns the host that Uri.parse finds, which
     * is null for strings with no host, such as relative paths.
     */
    public static String getHost2(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.getHost();
    }

}
