package com.fenlenia.lsplat.basepush.interfaces;

/**
 * Each callback carries type, the push type that produced the result, so one implementation can
 * serve several channels and tell them apart.
 */
public interface IPushControlCallback {
    /**
     * 查询连接状态
     *
     * @param status
     */
    public void onConnectStatusResult(int type, boolean status);


    /**
     * 收到注册ID
     *
     * @param type
     * @param regId
     */
    public void onReceiverRegistrationId(int type, String regId);

    /**
     * 设置Tag成功
     *
     * @param tag
     */
    public void onSetTagSuccess(int type, String tag);

    /**
     * 设置tag错误
     *
     * @param type
     * @param tag 失败tag
     * @param e
     */
    public void onSetTagError(int type, String tag, Exception e);

    /**
     * 移除tag成功
     *
     * @param type
     * @param tag
     */
    public void onRemoveTagSuccess(int type, String tag);

    /**
     * 移除tag错误
     *
     * @param type
     * @param tag
     * @param e
     */
    public void onRemoveTagError(int type, String tag, Exception e);

    /**
     * 查询tag状态
     * @param type
     * @param tag
     * @param isExist 是否存在
     */
    public void onCheckTagStatus(int type, String tag, boolean isExist);

    /**
     * 查询当前tag成功
     * @param type
     * @param tag  当前tag
     */
    public void onCheckCurrTagSuccess(int type, String tag);

    /**
     * 查询当前tag错误
     * @param type
     * @param tag
     * @param e
     */
    public void onCheckCurrTagError(int type, String tag, Exception e);
}
