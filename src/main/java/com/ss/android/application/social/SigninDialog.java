/*
 * Offers Facebook and Twitter sign-in buttons. Each button logs an optional "Login Click" event
 * and launches SSOActivity from the owning activity with login_type "login". The dialog gets no
 * result by itself: the activity must pass its onActivityResult on, and an OK result for
 * PlatformBinder.REQUEST_CODE dismisses the dialog. Because the dialog is its own
 * OnDismissListener, it relays every dismissal, whether from a sign-in, back or cancel, to the
 * DismissListener.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;

import java.util.Collections;

/**
 * Asks a signed-out user to sign in with Facebook or Twitter before an action. It closes once
 * SSOActivity reports the platform bound, and its DismissListener then runs.
 */
public class SigninDialog extends Dialog implements DialogInterface.OnDismissListener {
    private final BaseActivity activity;
    private final TextView messageView;
    private EventCallback tracker;
    private DismissListener dismissListener;

    public SigninDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.signin_dialog);
        messageView = (TextView) findViewById(R.id.comment_login_content);
        findViewById(R.id.facebook_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn("facebook", "Facebook");
            }
        });
        findViewById(R.id.twitter_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn("twitter", "Twitter");
            }
        });
        // setDismissListener stores a separate listener instead of replacing this one, so every
        // dismissal passes through onDismiss.
        setOnDismissListener(this);
    }

    public void setTracker(EventCallback tracker) {
        this.tracker = tracker;
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    void signIn(String platform, String type) {
        if (tracker != null) {
            // For the Facebook button the event carries {"Login Type": "Facebook"}.
            tracker.onEvent("Login Click", Collections.<String, Object>singletonMap("Login Type", type));
        }
        Intent intent = new Intent(activity, SSOActivity.class);
        intent.putExtra("platform", platform);
        intent.putExtra("login_type", "login");
        activity.startActivityForResult(intent, PlatformBinder.REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed sign-in leaves the dialog open for another try.
        if (requestCode == PlatformBinder.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismissed(dialog);
        }
    }
}
