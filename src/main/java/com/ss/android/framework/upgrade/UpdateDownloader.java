/*
 * Downloads one file over HTTP into a local path and makes up to four attempts, each resuming with
 * a Range header. Start and progress are reported to the UpgradeHelper that was passed in. cancel
 * sets a volatile flag that the loop checks before each request, after each response and after
 * each written chunk. downloadFile returns true only when the body ended normally and, if a length
 * was announced, matched it. On other outcomes the file is deleted, unless an exception reached
 * the outer catch.
 */
package com.ss.android.framework.upgrade;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;

import com.ss.android.network.connection.NetworkUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class UpdateDownloader {
  final UpgradeHelper updateManager;
  final Context context;
  
  volatile boolean cancelled;
  
  public UpdateDownloader(UpgradeHelper updateManager, Context context) {
    this.updateManager = updateManager;
    this.context = context;
    this.cancelled = false;
  }
  
  public void cancel() {
    cancelled = true;
  }
  
  /**
   * Example: the first response is 200 with Content-Length 1000, and 600 bytes arrive before a
   * read error. The next attempt sends "Range: bytes=600-", must get 206 and reads 400 more. The
   * total of 1000 matches the length, so the download succeeds.
   */
  boolean downloadFile(String urlStr, String filePath, boolean hasMultithreadDownloading) {
    BasicHttpParams httpParams = new BasicHttpParams();
    HttpConnectionParams.setSoTimeout(httpParams, 6000);
    HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
    HttpClientParams.setRedirecting(httpParams, true);
    DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
    // proxies set for the JVM or the device apply to the download too
    httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
    boolean success = false;
    
    FileOutputStream fout = null;
    byte[] tmp = new byte[4096];
    
    try {
      File file = new File(filePath);
      // The file is opened in append mode, so bytes land after whatever the file already holds.
      fout = new FileOutputStream(file, true);
      int contentLength = 0;
      int contentLengthGot = 0;

      retry:
      for(int i = 0; i < 4; i++) {
        if(cancelled) {
          break;
        }
        
        HttpGet httpGet = new HttpGet(urlStr);
        if(contentLengthGot > 0) {
          // resume after the bytes already written
          httpGet.addHeader("Range", "bytes=" + contentLengthGot + "-");
        }
        HttpResponse httpResponse;
        
        try {
          httpResponse = httpClient.execute(httpGet);
        } catch (IOException e) {
          // A transport failure uses up one attempt and retries, but stops at once when the device
          // reports no network.
          if(!NetworkUtils.isNetworkAvailable(context)) {
            //重试无效，终止没有意义的重试
            httpGet.abort();
            break;
          }
          httpGet.abort();
          continue;
        } catch(Exception e) {
          //客户端其他错误终止重试
          httpGet.abort();
          break;
        }
        
        if(cancelled) {
          break;
        }
        
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        // A fresh request must answer 200 and a resumed one 206; any other status ends all
        // attempts.
        if(contentLengthGot == 0 && statusCode != HttpStatus.SC_OK
            || contentLengthGot > 0 && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
          
          Log.w("UpdateDownloader", "download failed with code " + statusCode);
          //如果创建了HttpClient就一定要执行
          //消费HttpEntity内容（或者取消操作）
          //或者进行HttpUriRequest#abort()
          httpGet.abort();
          break;
        }
        
        if(contentLengthGot == 0) {
          String contentLengthStr = null;
          String transEncoding = null;
          Header header = httpResponse.getFirstHeader("Transfer-Encoding");
          if (header != null) {
            transEncoding = header.getValue();
          }
          // The length comes from Content-Length only when there is no Transfer-Encoding; when one
          // is present, the length is -1, meaning unknown.
          if (transEncoding == null) {
            header = httpResponse.getFirstHeader("Content-Length");
            if (header != null) {
              contentLengthStr = header.getValue();
              contentLength = Integer.parseInt(contentLengthStr);
            }
          } else {
              contentLength = -1;	
          }
    
          // Content-Length和Transfer-Encoding这两个消息头对于消息实体的长度来说是互斥的
          // 但可以同时使用这两个消息头，此时Transfer-Encoding消息头的优先级更高。
          //
          //当服务器行为不正常时，贸然放弃或许是最好的选择
          if (contentLengthStr == null &&
                  (transEncoding == null
                  || !transEncoding.equalsIgnoreCase("chunked") // chunked模式
                  )) {
            Log.w("UpdateDownloader", "can not know content length, give up");
            
            httpGet.abort();
            break;
          }
          
          // This is called only on the first accepted response; resumed attempts skip it because
          // contentLengthGot is above zero.
          updateManager.onDownloadStart(contentLength, "", hasMultithreadDownloading);
        }
        
        HttpEntity entity;
        InputStream inStream;
        try {
          entity = httpResponse.getEntity();
          inStream = entity.getContent();
        } catch (IOException e) {
          if(!NetworkUtils.isNetworkAvailable(context)) {
            httpGet.abort();
            break;
          }
          Log.d("UpdateDownloader", "IOException when getting enttity for " + 
              urlStr + ": " + e);
          httpGet.abort();
          continue;
        }
          
        while(true) {
          int n;
          try {
            n = inStream.read(tmp);
          } catch (IOException e) {
            Log.d("UpdateDownloader", "read failed");
            try { inStream.close(); } catch(Exception ex) {}
            httpGet.abort();
            // A read error closes this response and moves to the next attempt, keeping
            // contentLengthGot so the retry resumes from there.
            continue retry;
          }
          
          if(n == -1) {
            // With an unknown length (-1) or a length of zero, any end of stream counts as
            // success.
            if(contentLength > 0 && contentLength != contentLengthGot) {
              //下载的内容长度与协议规定不符
              Log.w("UpdateDownloader", "content length mismatch");
              break retry;
            }
            success = true;
            break retry;
          }
          
          contentLengthGot += n;
          try {
            fout.write(tmp, 0, n);
          } catch(Exception ex) {
            Log.w("UpdateDownloader", "can not write data: " + ex);
            break retry;
          }
          
          // 52428800 bytes is 50 MiB; going past it abandons the download.
          if(contentLengthGot > 52428800) {
            //总长度50M限制
            Log.w("UpdateDownloader", "exceed max_apk_size: " + contentLengthGot);
            break retry;
          }
          
          if(cancelled) {
            break retry;
          }
          
          updateManager.onDownloadProgress(contentLengthGot, contentLength);
        }
      }
      
      fout.close();
      fout = null;
      // Any outcome other than success removes the partial file.
      if(!success) {
        file.delete();
      }
    } catch(Exception e) {
      Log.w("UpdateDownloader", "download exception: " + e);
      success = false;
    } finally {
      
      if(fout != null) {
        try { fout.close(); } catch(Exception e) {}
      }

      // Shutting down the connection manager releases its connections whether or not the download
      // finished.
      try { httpClient.getConnectionManager().shutdown(); } catch(Exception e) {}
    }
    return success;
  }
}
