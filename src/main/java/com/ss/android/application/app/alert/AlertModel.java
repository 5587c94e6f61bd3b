/*
 * Holds one alert parsed from JSON and turns it into a dialog when asked. The constructor reads
 * the fields and button arrays, and ensureImage fills the image cache and records readiness, which
 * callers can also set. show runs a chain of gates (enabled, matching button arrays, network,
 * operator rule) and then builds either a plain message dialog or an image dialog. Every button
 * and cancel path ends in onButtonClicked, which maps a button index to its action URL and opens
 * it.
 */
package com.ss.android.application.app.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.framework.activity.LifecycleUtils;
import com.ss.android.framework.cache.ImageDownloader;
import com.ss.android.framework.cache.ImageLoader;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.FileNameUtils;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertModel {
    /**
     * Alerts parsed with enabled false are refused by show and ignore every button click.
     */
    private boolean enabled = false;

    private long id;

    private int priority;

    private String[] buttonTexts;
    private String[] buttonActions;
    private String message;
    private String imageUrl;
    /**
     * Zero turns on the operator check in show; any other value skips it.
     */
    private int networkMode;
    private String action;
    /**
     * Not read by show; it is set by ensureImage or by callers after a download.
     */
    private boolean imageReady;
    private final ImageManager images;

    /**
     * One entry of check_alert's "alerts"; its image is kept in images, where the dialog's
     * ImageLoader looks.
     */
    public AlertModel(JSONObject json, ImageManager images) {
        this.images = images;
        enabled = json.optBoolean("enabled");
        id = json.optLong("id");
        priority = json.optInt("priority");
        message = json.optString("message");
        imageUrl = json.optString("image_url");
        networkMode = json.optInt("network_mode");
        action = json.optString("action");
        JSONArray texts = json.optJSONArray("button_texts");
        JSONArray actions = json.optJSONArray("button_actions");
        // A missing array gives length 0, which keeps the loops below from touching the null array
        // and later makes show return null.
        buttonTexts = new String[texts == null ? 0 : texts.length()];
        buttonActions = new String[actions == null ? 0 : actions.length()];
        for (int i = 0; i < buttonTexts.length; i++) {
            buttonTexts[i] = texts.optString(i);
        }
        for (int i = 0; i < buttonActions.length; i++) {
            buttonActions[i] = actions.optString(i);
        }
    }

    /**
     * Lower priority first: the priority is the seconds of use the alert waits for.
     */
    public int compareTo(AlertModel other) {
        // Compares instead of subtracting so extreme values cannot overflow; for example, priority
        // 3 against 5 gives -1 and 5 against 5 gives 0.
        return priority == other.priority ? 0 : (priority < other.priority ? -1 : 1);
    }

    /**
     * Downloads the image into the cache unless it is there; isImageReady tells the outcome.
     */
    void ensureImage() {
        // A null key yields false without a download, and a cache hit short-circuits the download.
        // The downloader gets no context and no cache object, only the directory and file name
        // from images.
        String key = FileNameUtils.toFileName(imageUrl);
        imageReady = key != null && (images.hasCached(key) || ImageDownloader.download(null, -1, imageUrl, null,
                images.hashedDirFor(key), null, images.datName(key), null, null, null));
    }

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isImageReady() {
        return imageReady;
    }

    public void setImageReady(boolean imageReady) {
        this.imageReady = imageReady;
    }

    /**
     * Returns the shown dialog, or null as soon as a gate fails, so a null result means nothing
     * was displayed.
     */
    public Dialog show(final Context context, final ImageLoader imageLoader, LayoutInflater inflater) {
        if (context == null) {
            return null;
        }

        if (!enabled) {
            Logger.debug("Alert", "try to show invalid alert");
            return null;
        }

        // Both arrays must be non-empty and the same length, so 2 texts with 1 action gives null;
        // this also guarantees that createBuilder can read buttonTexts[0].
        if (buttonTexts == null || buttonActions == null || buttonTexts.length <= 0 ||
                buttonActions.length <= 0 || buttonTexts.length != buttonActions.length) {
            return null;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }

        // In mode 0, skip the alert on these GSM operators unless Wi-Fi is connected.
        if (networkMode == 0) {
            // Any failure in the telephony lookup is ignored and the alert proceeds.
            try {
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String operator = telManager.getNetworkOperator();
                if (!NetworkUtils.isWifi(context) && telManager.getPhoneType() ==  TelephonyManager.PHONE_TYPE_GSM) {
                    if ("46000".equals(operator) ||
                            "46002".equals(operator) ||
                            "46007".equals(operator)) {
                        return null;
                    }
                }
            } catch (Exception ex) {

            }
        }

        // create dialog
        Dialog dialog;
        // An empty image URL gives a plain message dialog with up to three buttons; otherwise the
        // image layout with a single confirm button is built, and a null return from it aborts
        // show.
        if (StringUtils.isEmpty(imageUrl)) {
            dialog = createBuilder(context).create();
        } else {
            dialog = createImageDialog(context, imageLoader, inflater);
        }

        if (dialog == null) {
            return null;
        }

        onButtonClicked(context, DialogInterface.BUTTON_NEGATIVE);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        return dialog;
    }

    /**
     * Index of the button that the image dialog shows and acts on; it is 0 unless set elsewhere in
     * the package.
     */
    int currentIndex;

    private Dialog createImageDialog(final Context context, ImageLoader imageLoader, LayoutInflater inflater) {

        // An index past the texts makes show return null.
        if (currentIndex >= buttonTexts.length) {
            return null;
        }

        final AlertImageDialog dialog = new AlertImageDialog(context);

        View view = inflater.inflate(R.layout.alert_image_dlg, null, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.alert_image);
        View cancelBtn = view.findViewById(R.id.cancel_btn);
        TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
        // Only one text is shown, so the other buttons of an image alert cannot be reached from
        // this dialog.
        confirmBtn.setText(buttonTexts[currentIndex]);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks after the context is gone do nothing, not even dismiss.
                if (!LifecycleUtils.isContextAlive(context)) {
                    return;
                }
                dialog.dismiss();
                onButtonClicked(context, currentIndex);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel goes through the cancel listener below, so it shares the back-key path.
                dialog.cancel();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Index -1 is rejected by onButtonClicked, so cancelling opens no action.
                onButtonClicked(context, -1);
            }
        });

        imageLoader.display(imageView, imageUrl, null);
        dialog.setContentView(view);
        return dialog;
    }

    private AlertDialog.Builder createBuilder(final Context context) {
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(context, ThemeManager.getInstance().nightMode);

        builder.setMessage(message);

        // Buttons map to indexes by position: with three or more texts, text 0 is positive, 1
        // neutral and 2 negative; with two, text 1 is negative. Texts past index 2 get no button.
        int count = buttonTexts.length;
        builder.setPositiveButton(buttonTexts[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onButtonClicked(context, 0);
            }
        });

        if (count > 2) {
            builder.setNeutralButton(buttonTexts[1], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    onButtonClicked(context, 1);
                }
            });

            builder.setNegativeButton(buttonTexts[2], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    onButtonClicked(context, 2);
                }
            });
        } else if (count > 1) {
            builder.setNegativeButton(buttonTexts[1], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    onButtonClicked(context, 1);
                }
            });
        }

        // Cancelling passes -1, which onButtonClicked ignores.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onButtonClicked(context, -1);
            }
        });

        return builder;
    }

    /**
     * Opens the action URL at index which through the app's scheme handler, with action as its
     * second argument. Disabled alerts, a null context, indexes outside buttonActions and empty
     * URLs all do nothing; for example, with two actions, which 1 opens buttonActions[1] and which
     * 2 returns.
     */
    final void onButtonClicked(Context context, int which) {
        if (enabled) {
            if (context == null || which < 0 || which >= buttonActions.length) {
                return;
            }

            String url = buttonActions[which];
            if (!StringUtils.isEmpty(url)) {
                AppUtils.openSchemeUrl(context, action, url);
            }

        }
    }
}
