/*
 * Lazily created singleton that holds pay settings from its setters; both pay methods forward
 * their argument to PayService.pay and pass its result code and message straight to the caller's
 * IPayCallback.
 */
package com.fenlenia.lsplat.thirdpay;

import android.content.Context;

import standin.PayService;

/**
 * 第三方支付：微信支付和PayPal
 */
public class ThirdPayClient {

    private static volatile ThirdPayClient client;

    private Context appContext;
    private String weChatAppId;
    private int payPalTitleColor;
    private String payPalTitle;

    /**
     * 支付结果：0 支付成功，其它为错误码
     */
    public interface IPayCallback {

        /**
         * This is the only method, so callers such as PayWork can pass a lambda.
         */
        void onPayResult(int code, String msg);
    }

    public static ThirdPayClient getInstance() {
        if (client == null) {
            synchronized (ThirdPayClient.class) {
                if (client == null) {
                    client = new ThirdPayClient();
                }
            }
        }
        return client;
    }

    public void setAppContext(Context context) {
        appContext = context;
    }

    public void initWeChatClient(String appId) {
        weChatAppId = appId;
    }

    public void initPayPalTitle(int color, String title) {
        payPalTitleColor = color;
        payPalTitle = title;
    }

    /**
     * @param orderJson 微信订单json
     */
    public void weChatPay(String orderJson, IPayCallback callback) {
        // The method reference adapts IPayCallback to PayService's callback without changing the
        // code or the message.
        PayService.pay(orderJson, callback::onPayResult);
    }

    /**
     * @param url PayPal支付页面
     */
    public void payPalPay(String url, IPayCallback callback) {
        // Uses the same entry point as weChatPay; only the meaning of the string differs.
        PayService.pay(url, callback::onPayResult);
    }
}
