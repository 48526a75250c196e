/*
 * Request URLs are getServer() plus a path, and getServer reads the system property on every call,
 * so setting it at runtime, as AppStart does, redirects later requests; a server value that ends
 * in a slash would give a double slash before the path.
 */
package com.fenlenia.lsplat.work.api;

/**
 * 云端接口：服务器地址加上接口路径
 */
public class HttpAPI {

    public static final String DEFAULT_SERVER = "https://www.shop.example";

    /**
     * 服务器地址的设置（系统属性），默认为DEFAULT_SERVER
     */
    public static final String SERVER_PROPERTY = "cloud.server";

    public static final String actionWechatLogin = "/home/user/wechat_login";
    public static final String actionGoogleLogin = "/home/user/google_login";
    public static final String actionLineLogin = "/home/user/line_login";
    public static final String actionPayCloudStorageOrderByWeChat = "/home/order/wechat_order";
    public static final String actionCheckWeChatOrder = "/home/order/check_wechat_order";
    public static final String actionCheckPayPalOrder = "/home/order/check_paypal_order";
    public static final String actionUsingTheGiftForDeviceFromUs = "/home/order/use_gift";

    public static String getServer() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }
}
