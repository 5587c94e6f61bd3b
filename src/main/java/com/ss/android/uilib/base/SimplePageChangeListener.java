package com.ss.android.uilib.base;

import android.support.v4.view.ViewPager;

/** Page change listener that does nothing until a subclass overrides what it needs. */
public class SimplePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
}
