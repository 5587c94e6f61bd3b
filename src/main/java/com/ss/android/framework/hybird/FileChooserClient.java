/*
 * Connects a WebView file-input request to an Android picker. An openFileChooser overload stores
 * the page's callback, and launchChooser turns the accept type and capture hint into a camera,
 * recorder or content-chooser intent. The hosting Fragment or Activity then starts that intent for
 * a result. The host must forward its onActivityResult here, which answers the stored callback
 * once with the picked or captured Uri, or null, and then clears it. capturePath and
 * awaitingResult carry state from the launch to the result, and the class also supplies a centered
 * spinner as the video loading view.
 */
package com.ss.android.framework.hybird;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;

public class FileChooserClient extends WebChromeClient {

    /**
     * Request code for every chooser this class starts. onActivityResult ignores results with any
     * other code, so the host must pass them through unchanged.
     */
    final static int INPUT_FILE_REQUEST_CODE = 2048;
    /**
     * Only one of the two refs is set, depending on the constructor. Both are weak, so the client
     * does not keep the host alive; once the referent is gone, no chooser is started and
     * getContext returns null.
     */
    private WeakReference<Fragment> fragmentRef;
    private WeakReference<Activity> activityRef;
    /**
     * Pending page callback. It is set by each openFileChooser overload and set to null once
     * answered, so a later result without a new request is dropped by the guard in
     * onActivityResult.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * True only while the generic fallback chooser started from the ActivityNotFoundException path
     * is open.
     */
    private boolean awaitingResult;
    /**
     * Output file handed to the camera by the last createImageCaptureIntent call, or null when the
     * launched intents include no image capture. onActivityResult reads it when the camera returns
     * no data.
     */
    private String capturePath;

    public FileChooserClient(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    public FileChooserClient(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uriValueCallback, String acceptType,
                                String cameraCapture) {
        fileCallback = uriValueCallback;
        launchChooser(acceptType, cameraCapture);
    }

    public void openFileChooser(ValueCallback<Uri> uriValueCallback, String acceptType) {
        fileCallback = uriValueCallback;
        launchChooser(acceptType, "");
    }

    public void openFileChooser(ValueCallback<Uri> uriValueCallback) {
        fileCallback = uriValueCallback;
        launchChooser("", "");
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Returns null when the host is gone; otherwise returns a full-size frame with a
        // ProgressBar centered in it.
        Context context = getContext();
        FrameLayout frame = null;
        if (null != context) {
            frame = new FrameLayout(context);
            frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.gravity = Gravity.CENTER;
            frame.addView(new ProgressBar(context), frameLayoutParams);
        }
        return frame;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancel without the fallback flag, and any other non-OK result, falls through with a
        // null result, so the callback is still answered with null below.
        if (requestCode != INPUT_FILE_REQUEST_CODE || fileCallback == null) {
            return;
        }
        // A cancel of the fallback chooser answers the page with null, so its file input can
        // open again.
        if (Activity.RESULT_CANCELED == resultCode && awaitingResult) {
            awaitingResult = false;
            fileCallback.onReceiveValue(null);
            fileCallback = null;
            return;
        }
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        // No returned data: the camera wrote its picture to capturePath
        if (result == null && intent == null && resultCode == Activity.RESULT_OK
                && capturePath != null) {
            File cameraFile = new File(capturePath);
            if (cameraFile.exists()) {
                result = Uri.fromFile(cameraFile);
                // Asks the media scanner to index the new photo so other apps can see it.
                getContext().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
            }
        }
        // Every path that reaches here answers the callback once and clears it, so a second result
        // for the same request is dropped by the guard above.
        fileCallback.onReceiveValue(result);
        awaitingResult = false;
        fileCallback = null;
    }

    private void launchChooser(String acceptType, String cameraCapture) {
        try {
            String type = acceptType == null ? "" : acceptType;
            String fileChooserParamsTypeSeparator = ";";
            String fileChooserParamsPairSeparator = "=";
            String[] params = type.split(fileChooserParamsTypeSeparator);
            type = params[0];
            String capture =
                    TextUtils.isEmpty(cameraCapture) ? "filesystem" : cameraCapture;
            // The pair scan runs only when no explicit capture hint was given, and the last
            // "capture=" pair wins.
            if (capture.equals("filesystem")) {
                for (String p : params) {
                    String[] keyValue = p.split(fileChooserParamsPairSeparator);
                    if (keyValue.length == 2 && "capture".equals(keyValue[0])) {
                        capture = keyValue[1];
                    }
                }
            }
            // Cleared before any intent is built, so only an image capture intent created in this
            // call can leave a path for onActivityResult.
            capturePath = null;
            if (type.equals("image/*")) {
                if (capture.equals("camera")) {
                    launchChooser(createImageCaptureIntent());
                } else {
                    // The capture intent is offered as an extra option beside the content picker,
                    // which EXTRA_INTENT makes the chooser's main target.
                    Intent chooser = createChooserIntent(new Intent[]{createImageCaptureIntent()});
                    Intent contentIntent = createContentIntent("image/*");
                    chooser.putExtra(Intent.EXTRA_INTENT, contentIntent);
                    launchChooser(chooser);
                }
            } else if (type.equals("video/*")) {
                if (capture.equals("camcorder")) {
                    launchChooser(createVideoCaptureIntent());
                } else {
                    Intent chooser = createChooserIntent(new Intent[]{createVideoCaptureIntent()});
                    Intent contentIntent = createContentIntent("video/*");
                    chooser.putExtra(Intent.EXTRA_INTENT, contentIntent);
                    launchChooser(chooser);
                }
            } else if (type.equals("audio/*")) {
                if (capture.equals("microphone")) {
                    launchChooser(createAudioCaptureIntent());
                } else {
                    Intent chooser = createChooserIntent(new Intent[]{createAudioCaptureIntent()});
                    Intent contentIntent = createContentIntent("audio/*");
                    chooser.putExtra(Intent.EXTRA_INTENT, contentIntent);
                    launchChooser(chooser);
                }
            } else {
                // Unrecognised types, including an empty one, get the all-types content chooser,
                // which also offers camera, camcorder and sound recorder.
                launchChooser(createContentChooserIntent());
            }
        } catch (ActivityNotFoundException e) {
            // If no activity handles the intent, this retries with the generic chooser and flags
            // awaitingResult until its result arrives.
            try {
                awaitingResult = true;
                launchChooser(createContentChooserIntent());
            } catch (ActivityNotFoundException e1) {
                e.printStackTrace();
                awaitingResult = false;
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
            }
        } catch (Exception e) {
            // Any other failure answers the page with null at once, so the file input is not left
            // waiting.
            e.printStackTrace();
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
        }
    }

    /**
     * Prefers the fragment, so the result comes back through the fragment's onActivityResult. If
     * both referents are gone, nothing is started and fileCallback stays set.
     */
    private void launchChooser(Intent intent) {
        if (fragmentRef != null && fragmentRef.get() != null) {
            fragmentRef.get().startActivityForResult(intent, INPUT_FILE_REQUEST_CODE);
        } else if (activityRef != null && activityRef.get() != null) {
            activityRef.get().startActivityForResult(intent, INPUT_FILE_REQUEST_CODE);
        }
    }

    private Context getContext() {
        Context context = null;
        if (fragmentRef != null && fragmentRef.get() != null) {
            // A fragment that is not attached to an activity yields null here.
            context = fragmentRef.get().getActivity();
        } else if (activityRef != null && activityRef.get() != null) {
            context = activityRef.get();
        }
        return context;
    }

    private Intent createContentChooserIntent() {
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");
        // The image capture intent built here sets capturePath, so a photo taken from this chooser
        // can still be found when no data is returned.
        Intent[] extraIntents = new Intent[]{createImageCaptureIntent(),
                createVideoCaptureIntent(), createAudioCaptureIntent()};
        Intent chooserIntent = createChooserIntent(extraIntents);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        return chooserIntent;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooserIntent;
    }

    private Intent createContentIntent(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType);
        return intent;
    }

    private Intent createImageCaptureIntent() {
        Intent result = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Creates DCIM/browser-photos if needed and names the file with the current epoch
        // milliseconds, such as browser-photos/<millis>.jpg. EXTRA_OUTPUT tells the camera to
        // write the full image there instead of returning it in the result intent.
        File photoDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File photoFile = new File(photoDir.getAbsolutePath() + File.separator + "browser-photos");
        photoFile.mkdirs();
        capturePath =
                photoFile.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        result.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
        return result;
    }

    private Intent createVideoCaptureIntent() {
        // No output location is set, so the Uri returned in the result intent becomes the answer.
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createAudioCaptureIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

}
