/*
 * Font size panel for the detail settings dialog: the cursor position of a range seek bar maps to
 * a font setting stored in dialog.appConfig, and changes are passed on through notifyScrollY.
 * refresh re-themes the icons and bar. After the next layout it moves the cursor to match the
 * stored setting.
 */
package com.ss.android.application.article.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;

class FontPanel extends SettingPanel {
    RangeSeekbar fontRangeBar;

    public FontPanel(DetailMoreDialog dialog, ImageView leftIcon, ImageView rightIcon, FrameLayout container, LayoutInflater inflater) {
        super(dialog, leftIcon, rightIcon, container, inflater);
    }

    @Override
    View createView(LayoutInflater inflater) {
        layoutId = R.layout.detail_more_title_option;
        View root = inflater.inflate(layoutId, contentLayout, true);
        // Like every SettingPanel view, this runs inside the base constructor, so fontRangeBar
        // must not get a field initializer or it would be reset right afterwards.
        fontRangeBar = (RangeSeekbar) root.findViewById(R.id.range_seekbar);
        fontRangeBar.setOnCursorChangeListener(new ValueListener() {
            @Override
            public void onValueChanged(int position, String value) {
                // Cursors 0, 2 and 3 map to settings 1, 2 and 3; cursor 1, and any other position,
                // maps to 0. E.g. moving to cursor 2 stores 2 and sends notifyScrollY(2).
                int fontSetting = 0;
                switch (position) {
                    case 0:
                        fontSetting = 1;
                        break;
                    case 2:
                        fontSetting = 2;
                        break;
                    case 3:
                        fontSetting = 3;
                        break;
                }
                // Nothing is written or notified when the mapped setting equals the stored one.
                if (dialog.appConfig.getFontSize() != fontSetting) {
                    dialog.appConfig.setFontSize(fontSetting);
                    if (dialog.listener != null && dialog.isActivityValid())
                        dialog.listener.notifyScrollY(fontSetting);
                }
            }
        });
        return root;
    }

    @Override
    void refresh() {
        super.refresh();
        boolean nightMode = ThemeManager.getState().nightMode;
        leftIcon.setImageResource(ThemeColors.getThemeRes(R.drawable.asmall_typebar_details, nightMode));
        rightIcon.setImageResource(ThemeColors.getThemeRes(R.drawable.abig_typebar_details, nightMode));

        fontRangeBar.setNightMode(nightMode);
        // Selection waits for the next global layout, and the listener removes itself first, so it
        // runs once per refresh call.
        fontRangeBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fontRangeBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int fontSize = dialog.appConfig.getFontSize();
                // This reverses the cursor mapping: 1, 2 and 3 select cursors 0, 2 and 3, and any
                // other stored value, including 0, selects cursor 1.
                switch (fontSize) {
                    case 1:
                        fontRangeBar.setSelection(0);
                        break;
                    case 2:
                        fontRangeBar.setSelection(2);
                        break;
                    case 3:
                        fontRangeBar.setSelection(3);
                        break;
                    default:
                        fontRangeBar.setSelection(1);
                }
            }
        });
    }
}
