package org.gartebex.applicationupdate;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final Boolean isDebug = true;
  public static final String APPLICATION_ID = "org.gartebex.applicationupdate";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "3.8.2";
  public static final boolean DEBUG = false;
  public static final String DOMAIN_UPDATE_CHINA_1 = "null";
  public static final String DOMAIN_UPDATE_CHINA_2 = "null";
  public static final String DOMAIN_UPDATE_ENGLINSH_1 = "null";
  public static final String DOMAIN_UPDATE_ENGLINSH_2 = "null";
  public static final String DOMAIN_UPDATE_PROTUGAL_1 = "null";
  public static final String DOMAIN_UPDATE_PROTUGAL_2 = "null";
  public static final String DOMAIN_UPDATE_SPAIN_1 = "null";
  public static final String DOMAIN_UPDATE_SPAIN_2 = "null";
}
