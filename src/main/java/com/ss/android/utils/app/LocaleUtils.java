/*
 * Converts between Locale objects and underscore strings such as "pt_BR", and answers region
 * questions from the SIM card and the device configuration. matchSupportedLocale formats a locale
 * with formatLocale and tests it against the fixed specialLocales list, falling back to "en_US".
 * The static initializer fills both tables once.
 */
package com.ss.android.utils.app;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.text.ICUCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocaleUtils {
    /**
     * Keys are lowercase language-script tags, and mapLanguageAlias lowercases its input so these
     * match in any case.
     */
    static Map<String, String> languageAliases = new HashMap();
    static List<String> specialLocales = new ArrayList<String>();

    static {
        languageAliases.put("en-latn", "en");
        languageAliases.put("ja-jpan", "ja");
        languageAliases.put("zh-hant", "zh-hant");
        languageAliases.put("pt-latn", "pt");
        languageAliases.put("in-latn", "id");
        specialLocales.add("ja_jp");
        specialLocales.add("zh_hk");
        specialLocales.add("pt_br");
        specialLocales.add("en_gb");
        specialLocales.add("en_ca");
        specialLocales.add("in_id");
    }

    public static Locale parseLocale(String localeStr) {
        // Only the first two parts are used, so "zh_hk_x" gives zh-HK. The input "_" splits into
        // zero parts because trailing empties are dropped, which gives Locale.US. The input ""
        // gives one empty part and a Locale with an empty language.
        String[] localeParts = localeStr.split("_");
        Locale locale;
        if (localeParts.length > 0) {
            if (localeParts.length > 1) {
                locale = new Locale(localeParts[0], localeParts[1]);
            } else {
                locale = new Locale(localeParts[0]);
            }
        } else {
            locale = Locale.US;
        }
        return locale;
    }

    public static String formatLocale(Locale locale) {
        String lan = locale.getLanguage();
        String country = locale.getCountry();
        StringBuilder resultBuilder = new StringBuilder(lan);
        // A locale with only a language formats without an underscore, so French gives "fr".
        if (!TextUtils.isEmpty(country)) {
            resultBuilder.append("_").append(country);
        }
        return resultBuilder.toString();
    }

    public static String mapLanguageAlias(String lan) {
        // The lookup ignores case, but input with no alias comes back unchanged: "EN-Latn" becomes
        // "en", while "FR" stays "FR".
        String baseLocale = languageAliases.get(lan.toLowerCase());
        if (baseLocale != null) {
            lan = baseLocale;
        }
        return lan;
    }

    /*
     * Returns the formatted locale if it is one of the special locales,
     * otherwise the formatted US locale.
     */
    public static String matchSupportedLocale(Locale locale) {
        String supportLocale = formatLocale(Locale.US);
        if (locale != null) {
            String localeStr = formatLocale(locale);
            for (String special : specialLocales) {
                // Locale uppercases the country, so Brazilian Portuguese formats as "pt_BR". That
                // matches "pt_br" here, and "pt_BR" is returned.
                if (special.equalsIgnoreCase(localeStr)) {
                    supportLocale = localeStr;
                    break;
                }
            }
        }
        return supportLocale;
    }

    /**
     * Returns the likely script of the locale.
     *
     * @param locale The locale to match.
     * @return The script of the locale.
     */
    public static String getLocaleScript(Locale locale) {
        Logger.debug("LocaleUtils", "locale-->" + locale + "script-->" + ICUCompat.maximizeAndGetScript(locale));
        return ICUCompat.maximizeAndGetScript(locale);
    }

    public static String getSimCountry(Context context) {
        String currentSimCountry = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        return currentSimCountry;
    }

    public static boolean isCanada(Context context) {
        // Gives true if the SIM reports Canada, or otherwise if the device locale is English with
        // country CA. A French-Canadian locale without a Canadian SIM gives false.
        if ("ca".equalsIgnoreCase(getSimCountry(context)))
            return true;
        else {
            Configuration ct = context.getResources().getConfiguration();
            String language = ct.locale.getLanguage();
            if ("ca".equalsIgnoreCase(ct.locale.getCountry()) && "en".equalsIgnoreCase(language)) {
                return true;
            }
            return false;
        }
    }

    public static boolean isGb(Context context) {
        // Only the SIM country is checked here, unlike isCanada, which also looks at the device
        // locale.
        if ("gb".equalsIgnoreCase(getSimCountry(context)))
            return true;
        return false;
    }

}
