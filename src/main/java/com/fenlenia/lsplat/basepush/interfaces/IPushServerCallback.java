package com.fenlenia.lsplat.basepush.interfaces;

/**
 * Both callbacks identify the failing push channel by its type.
 */
public interface IPushServerCallback {
    /**
     * 未找到可用的推送服务器
     * @param type  推送类型
     */
    public void onPushServerNotFound(int type, String errorMsg);

    /***
     * 当不能连接到推送服务器时的callback
     * @param type
     */
    public void onCannotConnectPushServer(int type);
}
