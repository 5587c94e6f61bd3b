package com.ss.android.application.app.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.ad.AdAppInfo;
import com.ss.android.application.article.ad.AdManager2;
import com.ss.android.article.base.R;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.utils.kit.string.FileNameUtils;

/**
 * The launcher-ad guide: the cached image of the app the splash picked (AppData's last launcher-ad
 * package), its install button at the app's button offset and its hint. Installing or starting
 * goes on to the host's next step: the next activity of the splash, or the end of the ad screen.
 */
public class BindAppFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bind_app_fragment, container, false);
        final AdAppInfo appInfo = findAppInfo();
        if (appInfo != null) {
            ImageView image = (ImageView) view.findViewById(R.id.guide_image);
            image.setImageBitmap(new ImageManager(getActivity())
                    .loadBitmap(FileNameUtils.toFileName(appInfo.url), appInfo.width, appInfo.height));
            Button download = (Button) view.findViewById(R.id.download_btn);
            download.setText(appInfo.buttonText);
            ((FrameLayout.LayoutParams) download.getLayoutParams()).topMargin = appInfo.buttonTop;
            ((TextView) view.findViewById(R.id.hint_text)).setText(appInfo.hintText);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.downloadUrl)));
                    } catch (Exception e) {
                        // no app can open it: the guide still goes on
                    }
                    proceed();
                }
            });
        }
        view.findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed();
            }
        });
        return view;
    }

    private AdAppInfo findAppInfo() {
        String packageName = AppData.getInstance().getLastLauncherAdPackage();
        for (AdAppInfo info : AdManager2.getInstance(getActivity()).getAppList()) {
            if (info.packageName.equals(packageName)) {
                return info;
            }
        }
        return null;
    }

    private void proceed() {
        Activity activity = getActivity();
        if (activity instanceof SplashActivityBase) {
            ((SplashActivityBase) activity).startNextActivity();
        } else if (activity != null) {
            activity.onBackPressed();
        }
    }
}
