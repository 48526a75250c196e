/*
 * Claims commands 2098 and 2099, hands the data to ThirdPayClient and returns null at once; the
 * payment outcome arrives later as a PayResultEvent that carries the same cmd.
 */
package com.fenlenia.lsplat.third.jpay;

import com.fenlenia.lsplat.thirdpay.ThirdPayClient;
import com.fenlenia.lsplat.work.Work;
import com.fenlenia.lsplat.work.mode.event.PayResultEvent;
import com.longse.lsapc.lsacore.mode.Result;

import org.greenrobot.eventbus.EventBus;

/**
 * PayActivity发送的支付命令：2099 打开PayPal支付页面，2098 微信支付；结果以PayResultEvent发送
 */
public class PayWork extends Work {

    @Override
    public boolean isMyCmd(int cmd) {
        if (cmd == 2098 || cmd == 2099) {
            return true;
        }
        return super.isMyCmd(cmd);
    }

    @Override
    public Result worked(int cmd, String data, int auto) {
        // The lambda captures cmd so that the event tells which of the two commands finished.
        ThirdPayClient.IPayCallback callback = (code, msg) -> {
            PayResultEvent event = new PayResultEvent();
            event.setCmd(cmd);
            event.setResultCode(code);
            event.setErrMsg(msg);
            EventBus.getDefault().post(event);
        };
        switch (cmd) {
            case 2099:
                ThirdPayClient.getInstance().payPalPay(data, callback);
                break;
            case 2098:
                ThirdPayClient.getInstance().weChatPay(data, callback);
                break;
        }
        // The base worked returns null, which tells the core caller to wait for the result on
        // EventBus.
        return super.worked(cmd, data, auto);
    }
}
