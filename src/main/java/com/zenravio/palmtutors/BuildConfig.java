package com.zenravio.palmtutors;

@SuppressWarnings("unused")
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zenravio.community";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ivypal";
  public static final int VERSION_CODE = 165;
  public static final String VERSION_NAME = "1.65";
  public static final String AppServer = "app.server.example:8100";
  public static final String ComServer = "com.server.example:7222";
  public static final String buildFlavor = "藤师亦友";
}
