package com.ss.android.framework.download;

import com.ss.android.framework.common.DataHelper;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Plain HTTP GET of one url into dir/name (altDir when dir cannot be made), through a ".tmp" file
 * renamed on success, so a failed download never leaves a partial file under the final name.
 */
public class DownloadUtils {

  /**
   * maxSize of 0 or below means no limit. Progress goes to listener in percent with tag, when the
   * length is known. A released task stops the download. outMimeType and outStatus, when given,
   * receive the response's content type and status code.
   */
  public static boolean downloadFile(int maxSize, String url, String dir, String altDir, String name,
                                     ProgressListener<String> listener, String tag, DataHelper task,
                                     List<BasicNameValuePair> headers, String[] outMimeType, int[] outStatus) {
    if (StringUtils.isEmpty(url) || StringUtils.isEmpty(name) || (task != null && task.isReleased())) {
      return false;
    }
    File folder = StringUtils.isEmpty(dir) ? null : new File(dir);
    if (folder == null || !(folder.isDirectory() || folder.mkdirs())) {
      folder = StringUtils.isEmpty(altDir) ? null : new File(altDir);
      if (folder == null || !(folder.isDirectory() || folder.mkdirs())) {
        return false;
      }
    }
    File tmp = new File(folder, name + ".tmp");
    HttpURLConnection conn = null;
    InputStream in = null;
    OutputStream out = null;
    boolean success = false;
    try {
      conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setConnectTimeout(15000);
      conn.setReadTimeout(15000);
      conn.setInstanceFollowRedirects(true);
      if (headers != null) {
        for (BasicNameValuePair h : headers) {
          conn.addRequestProperty(h.getName(), h.getValue());
        }
      }
      int status = conn.getResponseCode();
      if (outStatus != null && outStatus.length > 0) {
        outStatus[0] = status;
      }
      if (outMimeType != null && outMimeType.length > 0) {
        outMimeType[0] = conn.getContentType();
      }
      int length = conn.getContentLength();
      if (status != 200 || (maxSize > 0 && length > maxSize)) {
        return false;
      }
      in = conn.getInputStream();
      if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
        in = new GZIPInputStream(in);
        length = -1;
      }
      out = new FileOutputStream(tmp);
      byte[] buf = new byte[8192];
      int total = 0;
      int lastPercent = -1;
      int n;
      while ((n = in.read(buf)) != -1) {
        total += n;
        if ((maxSize > 0 && total > maxSize) || (task != null && task.isReleased())) {
          return false;
        }
        out.write(buf, 0, n);
        if (listener != null && length > 0 && total * 100L / length != lastPercent) {
          lastPercent = (int) (total * 100L / length);
          listener.onProgress(lastPercent, tag);
        }
      }
      out.close();
      out = null;
      File target = new File(folder, name);
      target.delete();
      success = tmp.renameTo(target);
    } catch (Exception e) {
      Logger.warn("DownloadUtils", "download " + url + " failed: " + e);
    } finally {
      try {
        if (out != null) out.close();
        if (in != null) in.close();
      } catch (Exception ignored) {
      }
      if (conn != null) {
        conn.disconnect();
      }
      if (!success) {
        tmp.delete();
      }
    }
    return success;
  }
}
