package com.example;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.aistudio.ieltscollocationleitner.kxmpzq";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.47.9";
  public static final int VERSION_CODE = 262281724;
  public static final String STORE_CHANNEL = "direct";
  public static final String IAB_PUBLIC_KEY = "";
  public static final String CENTRAL_API_BASE_URL = "https://api.vocabapp.example";
}
