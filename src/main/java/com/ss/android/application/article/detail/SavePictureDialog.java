/*
 * Dialog that offers to save one image, given by URL, to the gallery. onCreate inflates the OK and
 * Cancel layout and sizes the window to the screen. OK hands the URL to ImageManager to save and
 * then dismisses the dialog; Cancel and a touch outside only dismiss it.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.article.base.R;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.uilib.dialog.BaseDialog;
import com.ss.android.utils.compat.DisplayCompat;
import com.ss.android.utils.kit.string.FileNameUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class SavePictureDialog extends BaseDialog {
    private ImageManager imageSaver;
    private Context context;
    private String url;

    public SavePictureDialog(Activity activity, String url) {
        super(activity, 0);
        this.context = activity;
        this.url = url;

        imageSaver = new ImageManager(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before any content is added, so this
        // comes before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.save_picture_dialog, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.save_pictur_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
                // Dismisses only while the dialog is still showing and isActivityValid holds.
                if (isActivityValid() && isShowing()) {
                    dismiss();
                }
            }
        });
        findViewById(R.id.save_pictur_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActivityValid() && isShowing()) {
                    dismiss();
                }
            }
        });

        final int defaultWidth = context.getResources().getDimensionPixelSize(R.dimen.share_dialog_width);
        final int defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.share_dialog_height);
        final Window myWindow = getWindow();
        final Display d = myWindow.getWindowManager().getDefaultDisplay();
        final Point point = new Point();
        DisplayCompat.getSize(d, point);
        // On screens larger than the default dialog size that AppData counts as large, the dialog
        // gets a fixed width and is centered. Elsewhere it spans the full width at the bottom.
        if (point.x > defaultWidth && point.y > defaultHeight && AppData.isLargeScreen(context, point.x, point.y)) {
            myWindow.setLayout(defaultWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            myWindow.setGravity(Gravity.CENTER);
        } else {
            myWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            myWindow.setGravity(Gravity.BOTTOM);
        }

        // The animation follows the gravity just set, so only the bottom layout slides in.
        WindowManager.LayoutParams params = myWindow.getAttributes();
        if (params.gravity == Gravity.BOTTOM) {
            myWindow.setWindowAnimations(R.style.bottom_dialog_animation);
        }
    }

    /**
     * A null or empty URL does nothing; otherwise the gallery file name is derived from the URL by
     * FileNameUtils.
     */
    final void saveImage() {
        if (!StringUtils.isEmpty(url)) {
            String name = FileNameUtils.toFileName(url);
            imageSaver.saveToGallery(context, name, url);
        }
    }
}
