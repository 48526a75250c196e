/*
 * ThirdLoginControl.login reports sign-ins of its three supported types here, and on success it
 * always passes an empty string as pwd.
 */
package com.fenlenia.lsplat.baselogin.interfaces;

/**
 * 第三方登录结果，type为ThirdLoginControl的类型（0 Google，1 微信，2 Line）
 */
public interface ILoginCallback {

    void onThirdLoginSuccess(int type, String account, String pwd);

    void onThirdLoginError(int type, int code, String msg);
}
