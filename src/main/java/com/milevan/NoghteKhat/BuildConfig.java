package com.milevan.NoghteKhat;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
