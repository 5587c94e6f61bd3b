/*
 * Browser activity for miscellaneous pages that hides the more button according to the from extra.
 */
package com.ss.android.application.app.browser;

import android.content.Intent;
import android.view.View;

import com.ss.android.uilib.utils.ViewUtils;

/**
 * Browser activity to display misc pages
 */

public class MiscBrowserActivity extends com.ss.android.application.app.browser.BrowserActivity {
    private int fromSource;

    @Override
    protected int getDefaultMode() {
        return 0;
    }

    @Override
    protected void initViews() {
        super.initViews();

        Intent intent = getIntent();
        if(intent!=null){

            // A missing extra gives -1 and leaves the button as the base class set it. Values 2
            // and 3 keep it; 1, 4 and any other value make it INVISIBLE, which keeps its space,
            // unlike the GONE used for hide_more_button.
            fromSource=intent.getIntExtra("from",-1);

            if(fromSource!=-1){

                switch (fromSource){

                    case 1:
                        ViewUtils.setVisibility(rightText, View.INVISIBLE);
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        ViewUtils.setVisibility(rightText, View.INVISIBLE);
                        break;
                    default:
                        ViewUtils.setVisibility(rightText, View.INVISIBLE);
                        break;
                }

            }

        }
    }

    @Override
    protected void applyTheme(){
        super.applyTheme();
        // Builds a javascript: URL passing 0 in night mode and 1 in day mode, for example
        // javascript:TouTiao.setDayMode(1).
        String jsString = "javascript:TouTiao.setDayMode(" + (nightMode?'0':'1') + ")";
        BrowserFragment f = createFragment();
        f.loadUrlSimple(jsString);
    }

}
