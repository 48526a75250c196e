/*
 * ThirdLoginControl.login calls this, without starting any sign-in, when type is outside 0 to 2.
 */
package com.fenlenia.lsplat.baselogin.interfaces;

/**
 * 没有该类型的登录服务时回调
 */
public interface ILoginServerCallback {

    void onLoginServerNotFound(int type, String msg);
}
