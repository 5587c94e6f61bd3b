/*
 * Turns a count into a short display string with a locale-dependent unit suffix taken from string
 * resources. formatCount uses the app's current locale and delegates to formatCountWithLocale.
 * That method picks between wan/yi and thousand/million scaling and drops a trailing ".0".
 */
package com.ss.android.application.article.cell;

import android.content.Context;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.article.base.R;
import com.ss.android.utils.app.LocaleUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.Locale;

/**
 * 数量的格式化工具
 */
public final class CountFormatter {
    /**
     * Format the count to display to user with the app's current locale.
     */
    public static final String formatCount(Context context, long count) {
        Locale locale = AppData.getInstance().getLocale();
        return formatCountWithLocale(context, count, locale);
    }

    /**
     * Format the count to display to user with providing locale. Japanese and Hong Kong locales
     * use the wan / yi units, other locales the thousand / million units.
     *
     * @param context context used to get string resource from
     * @param count the count to format
     * @param locale the locale used to format
     */
    public static final String formatCountWithLocale(Context context, long count, Locale locale) {
        String result = null;
        // Without a context no resources can be read, so the raw number is returned.
        if (context == null) {
            result = String.valueOf(count);
        } else {
            // Locales are compared as LocaleUtils.formatLocale strings, and a null or empty result
            // falls through to the thousand/million branch.
            String currLocale = locale != null ? LocaleUtils.formatLocale(locale) : null;
            Locale jpLocale = new Locale("ja", "jp");
            Locale hkLocale = new Locale("zh", "hk");
            if ((!StringUtils.isEmpty(currLocale) && currLocale.equals(LocaleUtils.formatLocale
                    (jpLocale)))
                    || (!StringUtils.isEmpty(currLocale) && currLocale.equals(LocaleUtils
                    .formatLocale
                            (hkLocale)))) {
                String numStr = null;
                int unitResId = 0;
                // Below 10000 the number stays as is with no unit, which also covers negative
                // counts. For example, 12345 becomes "1.2" plus the wan unit, and 250000000
                // becomes "2.5" plus the yi unit.
                if (count < 10000) {
                    numStr = String.valueOf(count);
                    unitResId = 0;
                } else if (count < 100000000) {
                    unitResId = R.string.comment_prefix_wan;
                    numStr = String.format("%.1f", count * 1.0 / 10000.0);
                } else {
                    unitResId = R.string.comment_prefix_yi;
                    // 亿
                    numStr = String.format("%.1f", count * 1.0 / 1E08);
                }
                // 如果小数点后位数为0 则不显示
                if (!StringUtils.isEmpty(numStr) && numStr.endsWith(".0")) {
                    numStr = numStr.substring(0, numStr.length() - 2);
                }
                result = numStr + (unitResId > 0 ? context.getString(unitResId) : "");
            } else {
                String thousand = context.getString(R.string.comment_prefix_thousand);
                String million = context.getString(R.string.comment_prefix_million);
                // The thresholds are strict, so exactly 1000 stays "1000". For example, 1500 gives
                // "1.5" plus the thousand unit, and 2000000 gives "2" plus the million unit.
                if (count > 1000000) {
                    String str = String.format("%.1f", (double) count * 1.0 / 1000000);
                    // With one decimal the last character is always the decimal digit, so a '0'
                    // there means dropping two characters removes the separator and that zero.
                    if ('0' == str.charAt(str.length() - 1)) {
                        str = str.substring(0, str.length() - 2) + million;
                    } else {
                        str = str + million;
                    }
                    result = str;
                } else if (count > 1000) {
                    String str = String.format("%.1f", (double) count * 1.0 / 1000);
                    if ('0' == str.charAt(str.length() - 1)) {
                        str = str.substring(0, str.length() - 2) + thousand;
                    } else {
                        str = str + thousand;
                    }
                    result = str;
                } else {
                    result = String.valueOf(count);
                }
            }
        }
        return result;
    }
}
