/*
 * Lazily created singleton, built with double-checked locking on a volatile field, that keeps the
 * application context and a client id given through its setters; each setter call overwrites the
 * earlier value.
 */
package com.fenlenia.lsplat.thirdlogin;

import android.content.Context;

/**
 * 第三方登录的初始化信息
 */
public class ThirdLoginClient {

    private static volatile ThirdLoginClient client;

    private Context appContext;
    private String googleClientId;

    public static ThirdLoginClient getInstance() {
        if (client == null) {
            synchronized (ThirdLoginClient.class) {
                if (client == null) {
                    client = new ThirdLoginClient();
                }
            }
        }
        return client;
    }

    public void setAppContext(Context context) {
        appContext = context;
    }

    public void initGoogleClient(String clientId) {
        googleClientId = clientId;
    }
}
