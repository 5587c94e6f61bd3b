/*
 * Clickable text span that opens its URL with an ACTION_VIEW intent, first rewriting an sslocal
 * scheme into an snssdk scheme built from the process name.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ss.android.framework.appconfig.AppConfigManager;
import com.ss.android.utils.kit.string.StringUtils;

public class UrlClickSpan extends ClickableSpan {
    /**
     * Not final: onClick stores the rewritten URL here, so later clicks reuse the rewritten form.
     */
    private String url;

    public UrlClickSpan(final String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        if (!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Context context = widget.getContext();
            if (null != context && null != uri) {
                if ("sslocal".equals(uri.getScheme())) {
                    url = url.replaceFirst("sslocal",
                            "snssdk" + AppConfigManager.getProcessName());
                    uri = Uri.parse(url);
                }

                // Any exception, for example when no activity handles the URI, is swallowed and
                // the click does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Browser.EXTRA_APPLICATION_ID key, naming this package as the app that sent
                    // the link.
                    intent.putExtra("com.android.browser.application_id", context.getPackageName());
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }
}
