/*
 * Pairs a success report and an error report for sign-out; both carry the login type, so one
 * listener can serve all types.
 */
package com.fenlenia.lsplat.baselogin.interfaces;

/**
 * 第三方退出登录结果
 */
public interface ILogoutCallback {

    void onThirdLogoutSuccess(int type);

    void onThirdLogoutError(int type, String msg);
}
