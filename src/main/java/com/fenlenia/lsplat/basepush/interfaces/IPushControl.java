package com.fenlenia.lsplat.basepush.interfaces;

/**
 * Control surface for one push channel. Query methods such as getRegId and queryConnectStatus
 * return void, so their results do not come back through these calls.
 */
public interface IPushControl {

    /**
     * 初始化
     * 需要在主线程执行
     *
     * @param isOpenDebug 是否打印debug
     */
    public void init(boolean isOpenDebug);

    /**
     * 开启推送
     */
    public void startPush();

    /***
     * 关闭推送
     */
    public void stopPush();

    /**
     * 是否支持当前服务器
     *
     * @return
     */
    public boolean isSupportServer();

    /**
     * 获取推送ID
     */
    public void getRegId();

    /**
     * 查询连接状态
     */
    public void queryConnectStatus();

    /**
     * 设置免打扰
     *
     * @param disturb 是否为免打扰
     */
    public void disturbServer(boolean disturb);

    /**
     * 设置标签
     *
     * @param tag
     */
    public void setTag(String tag);

    /**
     * 移除标签
     *
     * @param tag
     */
    public void removeTag(String tag);

    /**
     * 查询标签
     *
     * @param tag
     */
    public void queryTagStatus(String tag);

    /**
     * 查询当前标签
     */
    public void queryCurrTag();
}
