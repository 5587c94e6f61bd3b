/*
 * Tests resumable APK downloads against a raw-socket HTTP server. serve answers the first
 * connection with a 200 whose Content-Length promises all ten bytes, sends only five and closes.
 * Every later connection gets rangeStatus and bytes 5 to 9, and each request's Range header is
 * recorded. UpgradeHelper must resume with bytes=5- and finish with a file named for the version.
 * UpdateDownloader must reject a resume answered with 200 and leave no file.
 */
package com.ss.android.framework.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.Environment;

import com.ss.android.framework.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeDownloadTest {
    /**
     * Ten bytes; the cut at 5 puts exactly half in each response.
     */
    static final byte[] APK = "0123456789".getBytes();

    /** Serves the first request cut after 5 bytes, later ones as rangeStatus with the rest. */
    static ServerSocket serve(final int rangeStatus, final List<String> ranges) throws Exception {
        // Port 0 picks a free port; the socket is bound to loopback with a backlog of 5.
        final ServerSocket ss = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                // Runs until the test closes the socket, which makes accept throw, and the catch
                // then ends the thread.
                for (int n = 0; ; n++) {
                    try (Socket s = ss.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        String line;
                        String range = null;
                        // Reads headers up to the blank line and keeps only Range, with its name
                        // and colon cut off.
                        while ((line = in.readLine()) != null && !line.isEmpty()) {
                            if (line.startsWith("Range:")) range = line.substring(6).trim();
                        }
                        // String.valueOf turns a missing header into the text null, which is the
                        // first entry the resume test expects.
                        ranges.add(String.valueOf(range));
                        OutputStream out = s.getOutputStream();
                        // Connection 0 starts at byte 0 and every later one at byte 5, whatever
                        // range was asked for.
                        int from = n == 0 ? 0 : 5;
                        int status = n == 0 ? 200 : rangeStatus;
                        // Content-Length is the full remainder even on the cut first response, so
                        // the client sees the connection end early: 5 of 10 bytes.
                        out.write(("HTTP/1.1 " + status + " X\r\nContent-Length: " + (APK.length - from)
                                + "\r\nConnection: close\r\n\r\n").getBytes());
                        // The first response writes 5 bytes; a later one writes APK.length - 5 = 5
                        // bytes.
                        out.write(APK, from, n == 0 ? 5 : APK.length - from);
                        out.flush();
                    }
                }
            } catch (Exception ignored) {
            }
        }).start();
        return ss;
    }

    /** A cut download resumes with a Range request; the APK then waits under the version's name. */
    @Test
    public void interruptedDownloadResumesFromWrittenBytes() throws Exception {
        List<String> ranges = new ArrayList<>();
        ServerSocket ss = serve(206, ranges);
        try {
            // External storage is reported as mounted before the download starts.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            UpdateChecker.init(RuntimeEnvironment.getApplication());
            UpgradeHelper helper = UpgradeHelper.getInstance();
            // Points the update at the socket server and sets the version id that the saved file's
            // name must end with.
            UpdateChecker.getInstance().updateInfo.url = "http://127.0.0.1:" + ss.getLocalPort() + "/app.apk";
            UpdateChecker.getInstance().updateInfo.versionId = "1150";
            helper.startDownload();
            // Polls up to 200 × 50 ms, about 10 seconds, for the download to finish.
            for (int i = 0; i < 200 && helper.isDownloading(); i++) {
                Thread.sleep(50);
            }
            assertFalse(helper.isDownloading());
            // The first request had no Range header; the resume asks from byte 5, the number of
            // bytes already written.
            assertEquals(Arrays.asList("null", "bytes=5-"), ranges);
            File apk = helper.getDownloadedFile();
            assertNotNull(apk);
            assertTrue(apk.getName().endsWith("_1150.apk"));
            assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
            // Runs pending main-looper work so the download-complete notification gets posted.
            shadowOf(Looper.getMainLooper()).idle();
            NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
            assertNotNull(shadowOf(nm).getNotification(R.id.ssl_notify_download_ok));
        } finally {
            ss.close();
        }
    }

    /** A server that answers the resume with a full 200 fails the download and leaves no file. */
    @Test
    public void resumeAnsweredWithoutPartialContentFails() throws Exception {
        List<String> ranges = new ArrayList<>();
        ServerSocket ss = serve(200, ranges);
        try {
            UpdateChecker.init(RuntimeEnvironment.getApplication());
            // downloadFile is called directly, and its result is checked at once on return.
            UpdateDownloader downloader = new UpdateDownloader(UpgradeHelper.getInstance(), RuntimeEnvironment.getApplication());
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "part.apk");
            // The first response is cut after 5 bytes and the resume gets 200 instead of 206, so
            // downloadFile returns false.
            assertFalse(downloader.downloadFile("http://127.0.0.1:" + ss.getLocalPort() + "/app.apk", file.getPath(), false));
            assertFalse(file.exists());
        } finally {
            ss.close();
        }
    }
}
