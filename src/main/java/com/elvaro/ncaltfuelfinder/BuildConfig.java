package com.elvaro.ncaltfuelfinder;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
