/*
 * Shows a styled permission prompt with an image, title, text, a close icon and one action button,
 * filled from resource ids through setContent and setButton. Both the close icon and the button
 * end in dismissIfShowing, which closes the dialog only while its Activity is alive.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.R;

public class PermissionDialog extends Dialog {
    private Context context;
    private ImageView cancelImage;
    private ImageView contentImage;
    private TextView titleText;
    private TextView contentText;
    private Button bottomButton;


    /**
     * initViews runs before context is stored, which works because context is only read later,
     * when a click calls dismissIfShowing.
     */
    public PermissionDialog(Context context) {
        super(context, R.style.PermissionCustomDialog);
        setContentView(R.layout.permission_alert_dialog);
        initViews();
        this.context = context;
    }

    private void initViews() {
        cancelImage = (ImageView) findViewById(R.id.cancle_image);
        titleText = findViewById(R.id.content_title);
        contentText = findViewById(R.id.content_text);
        contentImage = findViewById(R.id.content_image);
        bottomButton = findViewById(R.id.bottom_button);
        cancelImage.setOnClickListener(new PermissionDialogDismissListener(this));
        setCanceledOnTouchOutside(true);
    }

    /**
     * Does nothing when the context is not an Activity or the Activity is finishing, so a dialog
     * built from another kind of context is never closed here.
     */
    final void dismissIfShowing() {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * The caller's listener runs before the dialog is dismissed.
     */
    public void setButton(int resId, final View.OnClickListener listener) {
        bottomButton.setText(resId);
        bottomButton.setOnClickListener(new PermissionDialogButtonListener(this, listener));
    }

    public void setContent(int imageId, int titleId, int contentId) {
        contentImage.setImageResource(imageId);
        titleText.setText(titleId);
        contentText.setText(contentId);
    }

}
