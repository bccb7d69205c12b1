package com.fenrelia.marketframework;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fenrelia.marketframework";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 31001;
  public static final String VERSION_NAME = "3.10.1";
  public static final Boolean isDebug = false;
  public static final String DOMAIN_NOTICE = "[]";
  public static final String DOMAIN_APPLIST_ZH1 = "[]";
  public static final String DOMAIN_APPLIST_ZH2 = "[]";
  public static final String DOMAIN_APPLIST_ES1 = "[]";
  public static final String DOMAIN_APPLIST_ES2 = "[]";
  public static final String DOMAIN_APPLIST_PT1 = "[]";
  public static final String DOMAIN_APPLIST_PT2 = "[]";
  public static final String DOMAIN_APPLIST_OHTER1 = "[]";
  public static final String DOMAIN_APPLIST_OHTER2 = "[]";
}
