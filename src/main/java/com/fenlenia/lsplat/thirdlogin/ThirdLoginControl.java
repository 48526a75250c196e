/*
 * Routes a login request by type: types outside 0 to 2 go to the server callback, other types
 * start SignInService, and its result goes to the login callback together with the type.
 */
package com.fenlenia.lsplat.thirdlogin;

import com.fenlenia.lsplat.baselogin.interfaces.ILoginCallback;
import com.fenlenia.lsplat.baselogin.interfaces.ILoginServerCallback;
import com.fenlenia.lsplat.baselogin.interfaces.ILogoutCallback;

import standin.SignInService;

/**
 * 第三方登录：0 Google，1 微信，2 Line；其它类型回调onLoginServerNotFound
 */
public class ThirdLoginControl {

    public static final int TYPE_GOOGLE = 0;
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_LINE = 2;

    private final ILoginCallback loginCallback;
    private final ILoginServerCallback serverCallback;
    private final ILogoutCallback logoutCallback;

    public ThirdLoginControl(ILoginCallback loginCallback, ILoginServerCallback serverCallback, ILogoutCallback logoutCallback) {
        this.loginCallback = loginCallback;
        this.serverCallback = serverCallback;
        this.logoutCallback = logoutCallback;
    }

    public void login(int type) {
        // Rejected here before any sign-in starts; login(5), for example, only calls
        // onLoginServerNotFound with the message 'no login server for type 5'.
        if (type != TYPE_GOOGLE && type != TYPE_WECHAT && type != TYPE_LINE) {
            serverCallback.onLoginServerNotFound(type, "no login server for type " + type);
            return;
        }
        SignInService.signIn(type, new SignInService.Callback() {
            @Override
            public void onSignIn(String account) {
                // SignInService gives only an account, so pwd is always the empty string.
                loginCallback.onThirdLoginSuccess(type, account, "");
            }

            @Override
            public void onError(int code, String msg) {
                // The code and the message pass through unchanged.
                loginCallback.onThirdLoginError(type, code, msg);
            }
        });
    }
}
