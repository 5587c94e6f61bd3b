package com.ss.android.framework.theme;

public class ThemeManager {
   public static ThemeManager getInstance() { return null; }
}
