package com.mirotor.telemundo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
