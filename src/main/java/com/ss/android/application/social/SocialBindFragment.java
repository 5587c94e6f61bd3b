/*
 * Variant of SocialLoginFragment that uses the bind_fragment layout and adds Facebook and Twitter
 * buttons. Each button starts SSOActivity with its platform name and use_anim set. The request
 * goes out through the host activity with request code 1001, which
 * SocialLoginFragment.onActivityResult handles when the host passes that result on to this
 * fragment.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.article.base.R;

public class SocialBindFragment extends SocialLoginFragment {

    private ImageView facebookButton;
    private ImageView twitterButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The buttons are looked up in the view the parent inflates from getLayoutId, so
        // bind_fragment must contain btn_facebook and btn_twitter.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        facebookButton = (ImageView) contentView.findViewById(R.id.btn_facebook);
        twitterButton = (ImageView) contentView.findViewById(R.id.btn_twitter);
        return contentView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bind_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached after the parent has set up loginHelper and accountManager.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithPlatform("facebook");
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithPlatform("twitter");
            }
        });

    }

    private void loginWithPlatform(String platform) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, SSOActivity.class);
            intent.putExtra("platform", platform);
            intent.putExtra("use_anim", true);

            activity.startActivityForResult(intent, 1001);
        }
    }

}
