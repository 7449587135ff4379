package com.alredex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
