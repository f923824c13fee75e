package com.application.yongbao;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.application.yongbao.bt";
  public static final String BUILD_TYPE = "release";
  public static final String API_SERVER_1 = "https://api-server.example";
  public static final String API_SERVER_2 = "https://api-server.example";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "bt";
  public static final String VERSION_NAME = "1.44";
  public static final int VERSION_CODE = 44;
  public static final String WEBSITE_TYPE = "55";
  public static final boolean SHOW_LOG_LAYOUT = false;
}
