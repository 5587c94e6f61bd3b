/*
 * Infers the soft keyboard showing and hiding from this layout's height changes and catches the
 * back key before the input method sees it. Both are reported through CommentLoadCallback:
 * onLoadStart when the height shrinks, onLoadSuccess when it returns near the display height, and
 * onLoadFailed on a back-key release. The checks run in runnables posted through the handler
 * rather than inside the callbacks; handleMsg stays empty since no messages are sent.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.utils.kit.Logger;

public class ImeFrameLayout extends FrameLayout implements MessageCallback {

    private MessageHandler handler = new MessageHandler(this);

    CommentLoadCallback imeListener;

    public ImeFrameLayout(Context context) {
        super(context);
    }

    public ImeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnImeEventListener(final CommentLoadCallback listener) {
        this.imeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (Logger.isDebug())
            Logger.debug("ImeFrameLayout", String.format("h-oldh=%d,     (w=%d, h=%d, oldw=%d, oldh=%d)", h - oldh, w, h, oldw, oldh));
        if (imeListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A shrink of more than 100 pixels, such as 1800 to 1000, reports onLoadStart.
                    if (oldh - h > 100) {
                        imeListener.onLoadStart();
                    }

                    // The first layout, with oldh 0, is skipped; afterwards a height within 150
                    // pixels of the display height, such as 1800 on a 1920 display, reports
                    // onLoadSuccess.
                    if (oldh != 0 && getWindowHeight() - h < 150) {
                        imeListener.onLoadSuccess();
                    }
                }
            });
        }
    }

    final int getWindowHeight() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getHeight();
    }

    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (Logger.isDebug())
            Logger.debug("ImeFrameLayout", "dispatchKeyEventPreIme(" + event + ")");
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                // Only the first back press is tracked and consumed; key repeats go to the default
                // handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                    return true;

                } else if (event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled() && state.isTracking(event)) {
                    // A tracked, uncanceled back release is consumed here, so the input method
                    // never receives it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imeListener != null) {
                                imeListener.onLoadFailed();
                            }
                        }
                    });

                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
