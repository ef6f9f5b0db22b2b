package com.gartevik.storelove;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
