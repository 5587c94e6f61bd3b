package com.ss.android.framework.ads;

public class AppContext {
}
