package com.ss.android.framework.ads;

import java.util.Locale;

/**
 * The app settings AppContext reports with every event (AppData implements it).
 */
public interface AppDataSource {
   Locale getLocale();
}
