package com.hs.net.hopesspecial;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.yunyong.famanager";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prd";
    public static final int VERSION_CODE = 2030;
    public static final String VERSION_NAME = "0.0.4";
}
