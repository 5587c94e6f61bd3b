/*
 * Shows the upgrade screen in one of four states: no update, update available, downloading, or
 * ready to install. refreshState chooses the state from what UpgradeHelper reports. The update and
 * install buttons share onUpdateClick, which either opens the downloaded package or starts a
 * download with a new UpgradeWatcherThread. handleMsg takes code 1 to redraw progress and code 2
 * to run refreshState again. At most one watcher is kept in downloader, and starting another
 * cancels the old one first.
 */
package com.ss.android.framework.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.framework.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;

import java.io.File;

public class UpgradeActivity extends BaseActivity implements MessageCallback {
  TextView  titleText;
  View      partingLine;
  View      progressContainer;
  ProgressBar progressBar;
  TextView  progressText;
  View      whatsNewContainer;
  TextView  whatsNewText;
  Button    backButton;
  Button    cancelButton;
  Button    updateButton;
  Button    installButton;
  Button    stopButton;
  Handler handler;
  
  
  UpgradeHelper updateManager;
  String versionName;
  
  /**
   * The watcher thread for the current download, or null; stopping or leaving the screen cancels
   * it.
   */
  UpgradeWatcherThread downloader = null;
  
  /**
   * Loaded in onCreate and shown as the total when the size is not known.
   */
  String unknownSizeText = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.update_activity);
    
    updateManager = UpgradeHelper.getInstance();
    
    handler = new MessageHandler(this);
    
    versionName = updateManager.getCurrentVersion();
    
    unknownSizeText = getString(R.string.ssl_update_unknown_size);

    titleText = (TextView)findViewById(R.id.update_title);
    partingLine = (View)findViewById(R.id.parting_line);
    progressContainer = (View)findViewById(R.id.progress_container);
    progressBar = (ProgressBar)findViewById(R.id.progress);
    progressText = (TextView)findViewById(R.id.progress_text);
    whatsNewContainer = (View)findViewById(R.id.whatsnew_container);
    whatsNewText = (TextView)findViewById(R.id.whatsnew);
    
    backButton = (Button)findViewById(R.id.back_btn);
    backButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View arg0) {
        finish();
      }
    });
    
    cancelButton = (Button)findViewById(R.id.cancel_btn);
    cancelButton.setOnClickListener(new View.OnClickListener() {

      // Dismissing clears the notification and records the update state, unlike the back button,
      // which only closes the screen.
      public void onClick(View arg0) {
        updateManager.cancelNotification();
        updateManager.saveUpdateState();
        finish();
      }
      
    });

    updateButton = (Button)findViewById(R.id.update_btn);
    updateButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View arg0) {
        onUpdateClick();
      }
      
    });
    
    stopButton = (Button)findViewById(R.id.stop_btn);
    stopButton.setOnClickListener(new View.OnClickListener() {
      // Stopping cancels the watcher and then asks updateManager to stop the download before
      // closing.
      public void onClick(View arg0) {
        if(downloader != null) {
          downloader.cancel();
        }
        downloader = null;
        
        updateManager.stopDownload();
        finish();
      }
    });
    
    installButton = (Button)findViewById(R.id.install_btn);
    installButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View arg0) {
        onUpdateClick();
      }
      
    });
    
    refreshState();
    
    Intent intent = this.getIntent();
    if(intent != null) {
      Bundle bundle = intent.getExtras();
    }
  }
  
  @Override
  protected void onDestroy() {
	  super.onDestroy();
	  
	  // Only the watcher is cancelled here; stopDownload is called from the stop button alone.
	  if (downloader != null) {
		  downloader.cancel();
	  }
  }

  
  /**
   * The checks run in order: an active download wins, then the absence of an update, then an
   * already downloaded file; otherwise the update is offered.
   */
  void refreshState() {
    if(updateManager.isDownloading()) {
      if(downloader != null) {
        downloader.cancel();
      }
      downloader = new UpgradeWatcherThread(this);
      downloader.start();
      
      showDownloading();
    } else if(!updateManager.hasUpdate()) {
      showNoUpdate();
    } else if(updateManager.getDownloadedFile() != null) {
      showReadyToInstall();
    } else {
      showUpdateAvailable();
    }
  }
  
  /**
   * With no update this falls back to the no-update screen. With a downloaded file it saves state
   * and hands the file to the package installer; otherwise it starts a download and watches it.
   */
  void onUpdateClick() {
    if(!updateManager.hasUpdate()) {
      showNoUpdate();
    } else {
      updateManager.cancelNotification();
      File file = updateManager.getDownloadedFile();
      if(file != null) {
        updateManager.saveUpdateState();
        
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(file),
           "application/vnd.android.package-archive");
        startActivity(installIntent);
        finish();
      } else {
        updateManager.startDownload();
    
        if(downloader != null) {
          downloader.cancel();
        }
        downloader = new UpgradeWatcherThread(this);
        downloader.start();
        
        showDownloading();
      }
    }
  }
  
  @Override
  public void handleMsg(Message msg) {
    // Messages are dropped while isActive() returns false.
    if (!this.isActive()) {
      return;
    }
    switch(msg.what) {
    case 1:
      // arg1 is the bytes so far and arg2 the total.
      updateProgress(msg.arg1, msg.arg2);
      break;
    case 2:
      refreshState();
      break;
    }
  }
  
  /**
   * With an unknown total, the bar shows 10 once any bytes have arrived, else 0. With a known
   * total it shows current*100/total, capped at 99. The math is done in long because any size
   * above 21474836 bytes times 100 exceeds the int range. Example: 512000 of 1048576 bytes gives
   * 48 and the text "500.00 KB / 1.00 MB".
   */
  void updateProgress(int current, int total) {
    int percent = 0;
    String totalSize;
    
    if(current > 0) {
      percent = 10; //just give a hint.
    } else {
      percent = 0;
    }
    
    if(total <= 0) {
      totalSize = unknownSizeText;
    } else {
      totalSize = formatSize(total);
      percent = (int) ((long) current * 100 / total);
      if(percent > 99) percent = 99;
    }
    
    StringBuilder sb = new StringBuilder();
    sb.append(formatSize(current));
    sb.append(" / ").append(totalSize);
    progressBar.setProgress(percent);
    progressText.setText(sb.toString());
  }
  
  /**
   * Picks the largest unit that keeps the number at 1 or more: 1536 gives "1.50 KB", 1048576 gives
   * "1.00 MB" and 900 gives "900 B".
   */
  String formatSize(int size) {
    if(size >= 1048576) { //1024 * 1024 
      return String.format("%.2f MB", size / 1048576.0f);
    } else if(size >= 1024) { //1024 
      return String.format("%.2f KB", size / 1024.0f);
    } else {
      return String.format("%d B", size);
    }
  }
  
  void hideAllButtons() {
    updateButton.setVisibility(View.GONE);
    installButton.setVisibility(View.GONE);
    stopButton.setVisibility(View.GONE);
    cancelButton.setVisibility(View.GONE);
    backButton.setVisibility(View.GONE);
  }
  
  void showWhatsNew() {
    String whatsnew = UpgradeHelper.formatReleaseNotes(updateManager.getReleaseNotes());
    if(whatsnew == null) {
      whatsnew = "";
    }
    whatsNewText.setText(whatsnew);
  }
  
  void showUpdateAvailable() {
    String versionName2 = updateManager.getLatestVersion();
    if(versionName2 == null) {
      versionName2 = "";
    }
    
    String fmt = getString(R.string.ssl_update_avail_fmt);
    titleText.setText(String.format(fmt, versionName, versionName2));
    
    partingLine.setVisibility(View.VISIBLE);
    progressContainer.setVisibility(View.GONE);
    whatsNewContainer.setVisibility(View.VISIBLE);
    showWhatsNew();
    hideAllButtons();
    updateButton.setVisibility(View.VISIBLE);
    cancelButton.setVisibility(View.VISIBLE);
  }
  
  void showNoUpdate() {
    String fmt = getString(R.string.ssl_update_none);
    titleText.setText(String.format(fmt, versionName));
    
    partingLine.setVisibility(View.GONE);
    progressContainer.setVisibility(View.GONE);
    // INVISIBLE rather than GONE keeps the space of the release notes area in the layout.
    whatsNewContainer.setVisibility(View.INVISIBLE);
    hideAllButtons();
    backButton.setVisibility(View.VISIBLE);
  }
  
  void showReadyToInstall() {
    String versionName2 = updateManager.getLatestVersion();
    String fmt = getString(R.string.ssl_update_ready_fmt);
    titleText.setText(String.format(fmt, versionName, versionName2));
    
    partingLine.setVisibility(View.VISIBLE);
    progressContainer.setVisibility(View.GONE);
    whatsNewContainer.setVisibility(View.VISIBLE);
    showWhatsNew();
    hideAllButtons();
    installButton.setVisibility(View.VISIBLE);
    cancelButton.setVisibility(View.VISIBLE);
  }
  
  void showDownloading() {
    String versionName2 = updateManager.getLatestVersion();
    String fmt = getString(R.string.ssl_update_avail_fmt);
    titleText.setText(String.format(fmt, versionName, versionName2));
    
    whatsNewContainer.setVisibility(View.VISIBLE);
    showWhatsNew();
    hideAllButtons();
    stopButton.setVisibility(View.VISIBLE);
    backButton.setVisibility(View.VISIBLE);

    partingLine.setVisibility(View.VISIBLE);
    progressContainer.setVisibility(View.VISIBLE);

    // The progress bar and text stay blank until the first code 1 message arrives.
    progressBar.setProgress(0);
    progressText.setText(" ");
  }
}
