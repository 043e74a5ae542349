package com.mirolor.uktv;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
