/*
 * Builds a small popup the first time it is shown and reuses it afterwards. show fills in the icon
 * and text, opens the window centred on the anchor's window, and posts hideTask on the anchor.
 * dismiss cancels that task and closes the window. The dismissed flag is set both by dismiss and
 * by the window's own dismiss listener.
 */
package com.ss.android.uilib.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short icon-and-text tip shown in the middle of the anchor's window; it hides itself after
 * two seconds. Showing it again replaces the icon and text and restarts the two seconds.
 */
public class PopupTip {
    static final long DURATION = 2000L;
    private final Context context;
    private PopupWindow window;
    private ImageView iconView;
    private TextView textView;
    private View anchor;
    private boolean dismissed;
    /**
     * Posted on the anchor, so it runs on that view's UI thread and can be removed when the tip is
     * shown again.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public PopupTip(Context context) {
        this.context = context;
    }

    public void show(View anchor, int iconRes, int textRes) {
        // A PopupWindow needs an attached anchor's window token. Without one, nothing is shown and
        // no hide is posted.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        if (window == null) {
            createWindow();
        }
        // An icon id of 0 hides the icon, so the text is centred on its own.
        iconView.setVisibility(iconRes != 0 ? View.VISIBLE : View.GONE);
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }
        textView.setText(textRes);
        dismissed = false;
        // When the tip is already showing, only its content changes and the window is not
        // reopened.
        if (!window.isShowing()) {
            window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
        // The pending hide was posted on the previous anchor, which may differ from this one, so
        // it is removed there before reposting.
        if (this.anchor != null) {
            this.anchor.removeCallbacks(hideTask);
        }
        this.anchor = anchor;
        anchor.postDelayed(hideTask, DURATION);
    }

    public void dismiss() {
        dismissed = true;
        if (anchor != null) {
            anchor.removeCallbacks(hideTask);
        }
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    public boolean isDismissed() {
        return dismissed;
    }

    private void createWindow() {
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels; for example, a density of 3 gives 48.
        int padding = (int) (16 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        // The colour is ARGB: black with an alpha of 0xCC, that is 204 of 255.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(6 * density);
        content.setBackgroundDrawable(bg);
        iconView = new ImageView(context);
        content.addView(iconView);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        content.addView(textView);
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A close that does not go through dismiss() still marks the tip as dismissed.
                dismissed = true;
            }
        });
    }
}
