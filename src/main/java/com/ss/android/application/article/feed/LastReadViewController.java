/*
 * Renders the last-read row in the feed. bind must run first: it caches the row's child views, the
 * app settings, the context, localized text templates and the app channel. render then fills the
 * description and refresh texts for a last-read cell, and recolors the whole row only when the
 * global night-mode flag differs from the one last applied. A "volt" channel overrides both text
 * colors with the highlight color.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.article.base.R;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.utils.app.RelativeTimeFormatter;
import com.ss.android.utils.kit.string.StringUtils;

public class LastReadViewController {
    private ViewGroup container;
    private View divider;
    private TextView descView;
    private TextView refreshView;
    private View contents;

    private AppData settings;

    private Context context;

    private String minutesUnit;
    private String minuteUnit;
    private String hoursUnit;
    private String hourUnit;
    private String recentText;
    private String timeSuffix;
    private String theme;
    private String tooEarlyDesc;
    private String refreshText;
    private String tooEarlyRefreshText;

    /**
     * Starts false, so the first render in day mode keeps the layout's own colors, and applyTheme
     * runs only after a switch to night mode.
     */
    private boolean nightMode;

    public void bind(Context context, View convertView) {
        this.container = (ViewGroup) convertView;
        this.divider = container.findViewById(R.id.center_divider);
        this.descView = (TextView) container.findViewById(R.id.desc);
        this.refreshView = (TextView) container.findViewById(R.id.refresh);
        this.contents = container.findViewById(R.id.contents);
        this.settings = AppData.getInstance();
        this.context = context;
        minutesUnit = context.getString(R.string.ss_time_minutes);
        minuteUnit = context.getString(R.string.ss_time_minute);
        hoursUnit = context.getString(R.string.ss_time_hours);
        hourUnit = context.getString(R.string.ss_time_hour);
        recentText = context.getString(R.string.feed_last_read_recent);
        timeSuffix = this.context.getString(R.string.feed_last_read_desc_time_suffix);
        tooEarlyDesc = this.context.getString(R.string.feed_last_read_desc_too_early);
        refreshText = this.context.getString(R.string.feed_last_read_refresh);
        tooEarlyRefreshText = this.context
                .getString(R.string.feed_last_read_refresh_too_early);
        theme = AppContext.getChannel();
    }

    public void render(CellRef cellRef) {
        // Only cells of type -1 are drawn here; anything else, or null, leaves the views
        // untouched.
        if (cellRef == null || cellRef.cellType != -1) {
            return;
        }

        // showDivider selects the fallback texts, with 24 put into the too-early template;
        // otherwise the description comes from the cell's sortTime.
        if (cellRef.showDivider) {
            descView.setText(String.format(tooEarlyDesc, 24));
            refreshView.setText(tooEarlyRefreshText);
        } else {
            descView.setText(formatElapsed(cellRef.sortTime));
            refreshView.setText(refreshText);
        }

        // This override uses the previously applied mode; if the mode changed, applyTheme below
        // resets the colors and repeats the override with the new mode.
        if (!StringUtils.isEmpty(theme) && "volt".equals(theme)) {
            descView.setTextColor(
                    ThemeColors.getColor(context, R.color.category_tab_highlight_text_lightning,
                            nightMode));
            refreshView.setTextColor(
                    ThemeColors.getColor(context, R.color.category_tab_highlight_text_lightning,
                            nightMode));
        }

        boolean nightMode2 = ThemeManager.getInstance().nightMode;
        // Comparing first avoids restyling the whole row on every render; the field is updated
        // after applying so the next render sees the new mode.
        if (nightMode2 != nightMode) {
            applyTheme(nightMode2);
            nightMode = nightMode2;
        }

    }

    private void applyTheme(boolean nightMode2) {
        container.setBackgroundColor(
                ThemeColors.getColor(context, R.color.feed_last_read_layout_bg, nightMode2));
        divider.setBackgroundColor(
                ThemeColors.getColor(context, R.color.feed_last_read_divider, nightMode2));
        descView.setTextColor(ThemeColors.getColor(context, R.color.feed_last_read_des, nightMode2));
        refreshView.setTextColor(ThemeColors.getColor(context, R.color.feed_last_read_refresh, nightMode2));

        if (!StringUtils.isEmpty(theme) && "volt".equals(theme)) {
            descView.setTextColor(
                    ThemeColors.getColor(context, R.color.category_tab_highlight_text_lightning,
                            nightMode2));
            refreshView.setTextColor(
                    ThemeColors.getColor(context, R.color.category_tab_highlight_text_lightning,
                            nightMode2));

        }

        // ThemeColors picks the background drawable id for the given mode.
        contents.setBackgroundResource(
                ThemeColors.getDrawableRes(R.drawable.last_read_view_content_bg, nightMode2));

    }

    /**
     * The value is divided by 1000 before formatting, so 90000 becomes 90, and the result fills
     * the last_read_here_desc template.
     */
    private String formatElapsed(long elapsedTime) {
        RelativeTimeFormatter t = new RelativeTimeFormatter(context);

        return context.getString(R.string.last_read_here_desc,
                t.formatTime(elapsedTime / 1000));
    }
}
