package com.android.gztvmobile.module;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
