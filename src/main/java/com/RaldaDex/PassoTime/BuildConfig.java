package com.RaldaDex.PassoTime;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
