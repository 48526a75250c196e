/*
 * Mutable event posted on EventBus; the string fields start as empty strings, so readers get ""
 * rather than null unless a setter passes null, and PayWork sets only cmd, resultCode and errMsg.
 */
package com.fenlenia.lsplat.work.mode.event;

/**
 * 支付结果event：mTimeInfo 云存储到期时间，mUseCloud 云存储检查结果
 */
public class PayResultEvent {

    private int cmd;
    /**
     * Defaults to 0, which IPayCallback treats as success, so set it explicitly.
     */
    private int resultCode;
    private String errMsg = "";
    private String mTimeInfo = "";
    private String mUseCloud = "";

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getmTimeInfo() {
        return mTimeInfo;
    }

    public void setmTimeInfo(String mTimeInfo) {
        this.mTimeInfo = mTimeInfo;
    }

    public String getmUseCloud() {
        return mUseCloud;
    }

    public void setmUseCloud(String mUseCloud) {
        this.mUseCloud = mUseCloud;
    }
}
