/*
 * Each public method picks an endpoint path and calls thirdLogin, which posts account and pwd as a
 * form and blocks the calling thread for up to two tries.
 */
package com.fenlenia.lsplat.work.action;

import com.fenlenia.lsplat.work.api.HttpAPI;
import com.fenlenia.lsplat.work.net.HttpRequest;
import com.longse.lsapc.lsacore.mode.Result;
import com.longse.lsapc.lsacore.sapi.sharedPreferences.StringCache;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 用第三方账号登录云端：成功时保存login_user_id；结果以cmd的Result发送到EventBus
 */
public class AccountAction {

    private HttpRequest httpRequest = new HttpRequest();

    public void wechatLogin(int cmd, String account, String pwd) {
        thirdLogin(HttpAPI.actionWechatLogin, cmd, account, pwd);
    }

    public void googleLogin(int cmd, String account, String pwd) {
        thirdLogin(HttpAPI.actionGoogleLogin, cmd, account, pwd);
    }

    public void lineLogin(int cmd, String account, String pwd) {
        thirdLogin(HttpAPI.actionLineLogin, cmd, account, pwd);
    }

    private void thirdLogin(String api, int cmd, String account, String pwd) {
        Map<String, Object> param = new HashMap<>();
        param.put("account", account);
        param.put("pwd", pwd);
        // Empty data means the map values are sent as given; the request is a POST with 2 tries.
        Result result = httpRequest.commonRequest(param, "", api, cmd, 2, true);
        // On code 0 the obj is the whole reply JSONObject, whose data object holds user_id; a
        // missing user_id is stored as the empty string.
        if (result.getExecResult() == 0) {
            JSONObject data = ((JSONObject) result.getObj()).optJSONObject("data");
            StringCache.getInstance().addCache("login_user_id", data.optString("user_id"));
        }
        // Posted in every case, including code 10001 when the server could not be reached.
        EventBus.getDefault().post(result);
    }
}
