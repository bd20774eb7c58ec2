package com.velbevan.maclasses.main;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
