/*
 * Fetches a page over HTTP and pulls a URL out of it with a regular expression. fetchContent
 * downloads the body with one-second timeouts and a mobile browser User-Agent, and returns an
 * empty string on I/O failure. extractGroup takes the first match's group 1, URL-decodes it twice,
 * and returns null for any failure or no match.
 */
package com.ss.android.application.article.video;

import android.util.Log;

import com.ss.android.utils.kit.string.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoUrlUtils {
    public static final String TAG = VideoUrlUtils.class.getSimpleName();

    /**
     * The pattern needs at least one capture group; without one, group(1) throws and the exception
     * handler turns it into a null result.
     */
    public static String extractGroup(String url, String pattern) {
        String url2 = null;
        try {
            String body = fetchContent(url);

            if (!StringUtils.isEmpty(body)) {
                Pattern p = Pattern.compile(pattern);
                Matcher matcher = p.matcher(body);
                if (matcher.find()) {
                    String matchGroup = matcher.group(1);
                    if (!StringUtils.isEmpty(matchGroup)) {
                        // Decoding twice unwraps values encoded twice, for example "%253A" becomes
                        // "%3A" and then ":".
                        url2 = URLDecoder.decode(matchGroup);
                        url2 = URLDecoder.decode(url2);
                    }
                }
            }
        } catch (Exception e) {
            // ignore.
        }

        return url2;
    }

    /**
     * A malformed URL, a timeout or an HTTP error all surface as IOException and end in the empty
     * string.
     */
    public static String fetchContent(String urlToDownload) {
        try {
            URL url = new URL(urlToDownload);
            Log.i("url", urlToDownload);
            long ts = System.currentTimeMillis();
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // The short connect and read limits bound how long a calling thread blocks; each read
            // stalling past one second aborts the fetch.
            urlConnection.setConnectTimeout(1000);
            urlConnection.setReadTimeout(1000);
            String userAgentHeader = "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1";
            urlConnection.setRequestProperty("User-Agent", userAgentHeader);

            InputStream in = null;
            try {
                in = urlConnection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = null;
                byte[] buffer1 = new byte[1024];
                byteArrayOutputStream = new ByteArrayOutputStream();
                int len = 0;
                // read returns -1 at end of stream, which ends the loop; the whole body is
                // buffered in memory before decoding.
                while ((len = in.read(buffer1)) > 0) {
                    byteArrayOutputStream.write(buffer1, 0, len);
                }
                Log.i("mp4", "get mp4 time = " + (System.currentTimeMillis() - ts) + "ms");
                // Decodes the body as UTF-8 whatever charset the server declares.
                return byteArrayOutputStream.toString("utf-8");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                        // ignore.
                    }
                }
                urlConnection.disconnect();
            }
        } catch (IOException e) {
            Log.e("mp4", e.getMessage());
        }
        return "";
    }
}
