package com.ss.android.framework.cache;

import com.ss.android.utils.kit.string.FileNameUtils;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One image as the server sends it: {"uri", "url", "url_list": [{"url"}...], "width", "height"}.
 * key names the cache file (md5 of uri or url); extra keeps the url_list text, urls its entries.
 */
public class ImageInfo {
  public String key;
  public String url;
  public String extra;
  public List<NameValueParams> urls;
  public int width;
  public int height;
  public boolean fitWidth;
  public boolean fitHeight;

  public ImageInfo(String url, String extra) {
    this.url = url;
    this.extra = extra;
    this.key = FileNameUtils.toFileName(url);
    this.urls = parseUrls(extra);
  }

  public boolean hasSize() {
    return width > 0 && height > 0;
  }

  /** Entries may be {"url": ...} objects or plain strings; a bad text gives an empty list. */
  static List<NameValueParams> parseUrls(String urlList) {
    List<NameValueParams> list = new ArrayList<>();
    if (StringUtils.isEmpty(urlList)) {
      return list;
    }
    try {
      JSONArray arr = new JSONArray(urlList);
      for (int i = 0; i < arr.length(); i++) {
        JSONObject o = arr.optJSONObject(i);
        String u = o != null ? o.optString("url") : arr.optString(i);
        if (!StringUtils.isEmpty(u)) {
          list.add(new NameValueParams(u));
        }
      }
    } catch (JSONException e) {
      // no mirrors
    }
    return list;
  }

  /** Null for a null object or one with neither uri nor url. */
  public static ImageInfo parse(JSONObject json, boolean fitWidth) {
    if (json == null) {
      return null;
    }
    String url = json.optString("uri");
    if (StringUtils.isEmpty(url)) {
      url = json.optString("url");
    }
    if (StringUtils.isEmpty(url)) {
      return null;
    }
    JSONArray urlList = json.optJSONArray("url_list");
    if (urlList == null && !url.equals(json.optString("url", url))) {
      urlList = new JSONArray().put(json.optString("url"));
    }
    ImageInfo info = new ImageInfo(url, urlList != null ? urlList.toString() : null);
    info.width = json.optInt("width");
    info.height = json.optInt("height");
    info.fitWidth = fitWidth;
    return info;
  }

  public static List<ImageInfo> parseList(JSONArray arr, boolean fitWidth) throws JSONException {
    List<ImageInfo> list = new ArrayList<>();
    for (int i = 0; arr != null && i < arr.length(); i++) {
      ImageInfo info = parse(arr.getJSONObject(i), fitWidth);
      if (info != null) {
        list.add(info);
      }
    }
    return list;
  }
}
