package com.dorrenex.walkie;

/**
 * Android build configuration for the Android module.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorrenex.walkie";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.3";
  public static final String BASE_URL = "https://portal.example/api/";
  public static final String ACCOUNT_DELETION_URL = "https://portal.example/account-deletion";
  public static final String DEFAULT_REGION = "tn";
  public static final String PRIVACY_POLICY_URL = "https://portal.example/privacy-policy";
  public static final String REGIONS_URL = "https://portal.example/api/regions";
}
