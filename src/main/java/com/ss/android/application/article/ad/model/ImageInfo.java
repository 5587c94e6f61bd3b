/*
 * Gson-mapped image descriptor with width, height and url; toString renders "[width:W, height:H,
 * url:U]", which NativeAdData.toString embeds in its log text.
 */
package com.ss.android.application.article.ad.model;

import com.google.gson.annotations.SerializedName;

/**
 * 通用的广告图片模型
 */
public class ImageInfo {

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("url")
    public String url;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[")
                .append("width:").append(width)
                .append(", height:").append(height)
                .append(", url:").append(url)
                .append("]");
        return sb.toString();
    }
}
