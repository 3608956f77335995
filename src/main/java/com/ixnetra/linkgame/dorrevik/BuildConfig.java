package com.ixnetra.linkgame.dorrevik;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
