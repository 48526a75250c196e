package com.fenlenia.lsplat.bitvision;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.fenlenia.lsplat.bitvision";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 66;
  public static final String VERSION_NAME = "21.1.7_211126";
  public static final boolean needIotMoudle = false;
  public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID";
  public static final String LINE_CHANNEL_ID = "YOUR_LINE_CHANNEL_ID";
  public static final String LINE_SECRET = "YOUR_LINE_SECRET";
  public static final boolean useWechatPay = true;
  public static final boolean usePaypal = true;
  public static final boolean useJPush = false;
  public static final boolean useFCMPush = true;
  public static final int jpushPriority = 2;
  public static final int fcmPriority = 1;
  public static final boolean useWechatLogin = false;
  public static final boolean useGoogleLogin = true;
  public static final boolean useLineLogin = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.fenlenia.lsplat.bitvision";
}
