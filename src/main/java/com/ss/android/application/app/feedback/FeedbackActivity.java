/*
 * Shows one app key's support conversation in a fragment and sends new messages, with an optional
 * picked image, from a row under it. initViews picks the key (the intent extra, else the app's own
 * key) and wires the picker and publish button, and onActivityResult keeps the decoded pick in
 * image. post sends on a worker thread, merges the server's copy into FeedbackManager and passes
 * message 1 to handler. handleMsg then clears the row and asks the fragment for more, or shows a
 * toast on failure. checkNewFeedback lets other code fetch newer messages without this screen.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.gallery.FullImageDialog;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity2;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The conversation with the app's support (FeedbackFragment) for the key_appkey extra, and a row
 * that posts a message with an optional picked image to FEEDBACK_POST_MESSAGE. The server's copy
 * of the posted message joins the kept conversation, and the list reloads.
 */
public class FeedbackActivity extends BaseActivity2 implements MessageCallback {
    /**
     * post's worker thread reports back only through this handler, which hands message 1 to
     * handleMsg.
     */
    private final MessageHandler handler = new MessageHandler(this);
    private FeedbackFragment fragment;
    private String appKey;
    private EditText input;
    private ImageView imageButton;
    /**
     * The picked image waiting to be sent; null when nothing is picked, when decoding failed, or
     * after a successful send.
     */
    private Bitmap image;

    /**
     * Fetches the messages newer than those kept for appKey; handler gets message 10 with them.
     */
    public static void checkNewFeedback(Context context, String appKey, Handler handler) {
        // Query type 3 with minId set to the newest kept id, count -1 so no count is sent, and
        // request id 0. Example: with ids up to 42 kept, only messages after 42 are merged and
        // returned as items; with nothing kept, min_id=0 is sent.
        long newestId = FeedbackManager.getInstance().getNewestId(appKey);
        new FeedbackLoader(handler, context, new FeedbackRequest(appKey, 0, newestId, -1, 0, 3)).start();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feedback_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleText.setText(R.string.title_feedback);
        // An empty or missing extra falls back to the app's own key, so the fragment and every
        // post always have a key.
        appKey = getIntent().getStringExtra("key_appkey");
        if (StringUtils.isEmpty(appKey)) {
            appKey = AppData.getInstance().getAppKey();
        }
        // The replies are seen from here on.
        AppData.getInstance().setHasNewFeedback(false);
        input = (EditText) findViewById(R.id.feedback_dialog_edittext);
        imageButton = (ImageView) findViewById(R.id.right_pic);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Request code 1 ties the picker's answer to onActivityResult; the catch
                    // covers a device with no activity for ACTION_GET_CONTENT.
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
                } catch (Exception e) {
                    // no picker
                }
            }
        });
        findViewById(R.id.feedback_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                post();
            }
        });
        // The fragment gets the same key under "key_appkey"; handleMsg calls loadMore on this
        // field after a successful send.
        fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString("key_appkey", appKey);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1 that carries a URI is decoded, so cancelling keeps the
        // previous pick. decodeStream returns null for data it cannot decode, which clears both
        // image and the button.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                image = BitmapFactory.decodeStream(in);
                imageButton.setImageBitmap(image);
            } catch (Exception e) {
                image = null;
            }
        }
    }

    /**
     * A tapped image of the conversation, shown full screen.
     */
    public void onFeedbackSubmit(String imageUrl, String text, Bitmap bitmap) {
        // A fresh ImageManager is built on each call; the dialog gets the URL, the text and any
        // bitmap already loaded.
        FullImageDialog dialog = new FullImageDialog(this, new ImageManager(this), true);
        dialog.showImage(imageUrl, text, bitmap);
        dialog.show();
    }

    /**
     * A message needs text or an image; the image goes as a base64 JPEG with its size.
     */
    final void post() {
        // The text is trimmed, so whitespace alone counts as empty. Text and bitmap are copied
        // into finals before the thread starts, so later edits or a new pick do not change what is
        // sent.
        final String content = input.getText().toString().trim();
        final Bitmap bitmap = image;
        if (StringUtils.isEmpty(content) && bitmap == null) {
            return;
        }
        new ApiResponse() {
            @Override
            public void run() {
                // The message starts with arg1 0, and only a success reply sets it to 1, so an
                // exception or a non-success answer reaches handleMsg as a failure.
                Message msg = handler.obtainMessage(1);
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("appkey", appKey));
                    params.add(new BasicNameValuePair("content", content));
                    if (bitmap != null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // JPEG at quality 85, Base64 with NO_WRAP so the form value is one line;
                        // the size is in pixels, e.g. 800x600 sends image_width 800 and
                        // image_height 600.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                        params.add(new BasicNameValuePair("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)));
                        params.add(new BasicNameValuePair("image_width", String.valueOf(bitmap.getWidth())));
                        params.add(new BasicNameValuePair("image_height", String.valueOf(bitmap.getHeight())));
                    }
                    JSONObject json = new JSONObject(NetworkUtils.executePost(-1, ApiUrls.FEEDBACK_POST_MESSAGE, params));
                    if (isApiSuccess(json)) {
                        // The server's copy is parsed like a list item and merged without
                        // replacing, so an id already kept is not added twice and the conversation
                        // stays sorted by id.
                        FeedbackItem item = FeedbackLoader.parseItem(json.getJSONObject("data"));
                        FeedbackManager.getInstance().merge(appKey, Collections.singletonList(item), false);
                        msg.arg1 = 1;
                    }
                } catch (Exception e) {
                    // reported below
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public void handleMsg(Message msg) {
        // A reply that arrives after the activity is destroyed is dropped, so no view or toast is
        // touched on a dead screen.
        if (isActivityDestroyed()) {
            return;
        }
        if (msg.arg1 != 1) {
            ViewUtils.showToast(this, R.string.ss_send_fail_network_error);
            return;
        }
        // On success the text, the picked image and its preview are reset, so the next post starts
        // empty.
        input.setText("");
        image = null;
        imageButton.setImageDrawable(null);
        // Replies to it are looked for from now on (AlertManager).
        AppData.getInstance().setHasNewFeedback(true);
        fragment.loadMore();
    }
}
