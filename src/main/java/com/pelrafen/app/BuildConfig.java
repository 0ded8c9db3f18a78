package com.pelrafen.app;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.visionhub";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "partner";
    public static final int VERSION_CODE = 43520818;
    public static final String VERSION_NAME = "3.6.5(20)";
    public static final boolean DEBUG = false;
    public static final String[] SERVER_NAME_AXXONNEXT = {"VisionHub"};
    public static final String[] SERVER_NAME_INTELLECT = {"VisionHub+"};
    public static final boolean feature_cloud = false;
    public static final boolean feature_intellect_plan = false;
    public static final boolean feature_playmarket = true;
    public static final String previus_app_id = "com.example.visionhub";
    /**
     * Build information
     */
    public static final String BUILD_TIME = "2022-08-18T12:14Z";
    /**
     * Current branch name
     */
    public static final String VCS_BRANCH = "master";
    /**
     * Current commit hash
     */
    public static final String VCS_IDS = "197e7bb";
    /**
     * Numeric commit identifier
     */
    public static final String VCS_IDN = "4352";
}
