/*
 * Turns core commands into third-party sign-in or order requests and carries the outcome back to
 * callers. Command 2004 starts a platform login through a ThirdLoginControl created on first use.
 * Commands 3007, 3011 and 3012 send an HttpRequest and turn the reply into a PayResultEvent, and
 * 3010 opens PayActivity directly. Each outcome reaches the caller as a returned Result or as an
 * object posted on the default EventBus, depending on the command and the auto flag. A finished
 * sign-in comes back through the callback methods, which call AccountAction for the platform or
 * post an error Result under command 2004.
 */
package com.fenlenia.lsplat.third.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.common.apptools.log.KLog;
import com.fenlenia.lsplat.baselogin.interfaces.ILoginCallback;
import com.fenlenia.lsplat.baselogin.interfaces.ILoginServerCallback;
import com.fenlenia.lsplat.baselogin.interfaces.ILogoutCallback;
import com.fenlenia.lsplat.third.jpay.PayActivity;
import com.fenlenia.lsplat.thirdlogin.ThirdLoginControl;
import com.fenlenia.lsplat.work.action.AccountAction;
import com.fenlenia.lsplat.work.api.HttpAPI;
import com.fenlenia.lsplat.work.mode.event.PayResultEvent;
import com.fenlenia.lsplat.work.net.HttpRequest;
import com.longse.lsapc.lsacore.BitdogInterface;
import com.longse.lsapc.lsacore.interf.LSCoreInterface;
import com.longse.lsapc.lsacore.mode.Result;
import com.longse.lsapc.lsacore.sapi.sharedPreferences.StringCache;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Worker that handles third-party login (command 2004) and the pay commands 3007, 3010, 3011 and
 * 3012; it also receives the login and logout callbacks of the ThirdLoginControl it creates.
 */
public class WebLoginOrPayWork implements LSCoreInterface.Worker, ILoginCallback, ILoginServerCallback, ILogoutCallback {
    /**
     * Performs the server-side platform logins once a third-party sign-in succeeds.
     */
    private AccountAction accountAction = new AccountAction();
    /**
     * Shared by every order request and check below; each call passes 2 and true as its last two
     * arguments.
     */
    private HttpRequest httpRequest = new HttpRequest();
    /**
     * Filled in lazily by getControl, with this object acting as all three of its callbacks.
     */
    private ThirdLoginControl control;
    @Override
    public void init() {

    }
    @Override
    public boolean isMyCmd(int cmd) {
        // Claims exactly five commands, 2004, 3007, 3010, 3011 and 3012; every other command
        // returns false.
        if (cmd == 2004){
            return true;
        }else if (cmd == 3010){
            return true;
        }else if (cmd == 3007){
            return true;
        }else if (cmd == 3011){
            return true;
        }else if (cmd == 3012){
            return true;
        }

        return false;
    }

    @Override
    public Result worked(int cmd, String data, int auto) {
        // Only 2004 and 3007 can return a non-null Result; 3010, 3011 and 3012 report back only
        // through PayActivity or EventBus, so the caller always gets null for them.
        switch (cmd){

            case 2004:
                Result result = thirdLoginAuthorize(cmd,data,auto);
                if (result != null){
                    return  result;
                }
                break;

            case 3011:
                // All three parameter keys start as empty strings and travel to commonRequest
                // together with the raw data string.
                Map<String, Object> map = new HashMap<>();
                map.put("pfe_id", "");
                map.put("device_id", "");
                map.put("channel", "");
                // The returned event is not used here, because requestWechatPayOrder opens
                // PayActivity itself on success and posts the event itself on a String error.
                requestWechatPayOrder(cmd, map, data);
                break;

            case 3010:
                // Opens PayActivity straight away with the raw data and an empty order id; no
                // request is sent first.
                startPayActivity(data,cmd,"");
                break;

            case 3007:
                Map<String, Object> mapGift = new HashMap<>();
                mapGift.put("device_id", "");
                mapGift.put("pfe_id", "");
                mapGift.put("channel", "");
                PayResultEvent event =  requestGiftToUserOrder(cmd,mapGift,data);
                // With auto 0, for example, the caller receives the event as the object of a
                // code-0 Result and nothing is posted; only auto == 1 sends the event over
                // EventBus and returns null.
                if (auto != 1){
                    return Result.getFastResult(0, cmd).setObj(event);
                }
                EventBus.getDefault().post(event);
                break;

            case 3012:
                Map<String, Object> mapPaypal = new HashMap<>();
                mapPaypal.put("device_id", "");
                mapPaypal.put("channel", "");
                // Always posts the PayPal check event and returns null, whatever the server
                // answered.
                EventBus.getDefault().post(requestPaypalOrder(cmd, mapPaypal, data));
                break;

        }

        return  null;
    }

    private void startPayActivity(String data, int cmd,String orderId) {
        // The context is the application context, not an Activity, so FLAG_ACTIVITY_NEW_TASK is
        // required for startActivity to launch PayActivity.
        Intent intent = new Intent(BitdogInterface.getInstance().getApplicationContext(), PayActivity.class);
        intent.putExtra("jsondata", data);
        intent.putExtra("cmd", cmd);
        intent.putExtra("oId", orderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BitdogInterface.getInstance().getApplicationContext().startActivity(intent);
    }
    /**
     * Builds the same intent as startPayActivity, also aimed at PayActivity.
     */
    private void startGoogleActivity(String data, int cmd,String orderId) {
        Intent intent = new Intent(BitdogInterface.getInstance().getApplicationContext(), PayActivity.class);
        intent.putExtra("jsondata", data);
        intent.putExtra("cmd", cmd);
        intent.putExtra("oId", orderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BitdogInterface.getInstance().getApplicationContext().startActivity(intent);
    }


    /**
     * Creates the control on first call and hands back the same instance afterwards, so all logins
     * share one set of callbacks.
     */
    public ThirdLoginControl getControl() {
        if (control == null) {
            control = new ThirdLoginControl(this,this,this);
        }
        return control;
    }

    /**
     * Returns code 0 once a platform login has been started, 20002 or 10004 for the early exits,
     * and null after a 10004 has been posted.
     */
    private Result thirdLoginAuthorize(int cmd, String data, int auto){
        String platform = "";
        // The cached login_user_id is cleared first, so it is emptied even when auto == 2 returns
        // right after.
        StringCache.getInstance().addCache("login_user_id","");
        // auto == 2 refuses the login with 20002 and posts nothing.
        if(auto == 2){
            return Result.getFastResult(20002, cmd);
        }
        // An empty or null data string is reported twice, as a posted event and as the returned
        // Result.
        if(TextUtils.isEmpty(data)){
            EventBus.getDefault().post(Result.getFastResult(10004, cmd));
            return Result.getFastResult(10004, cmd);
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optInt yields 0 when who is missing, which matches no case, so the platform stays
            // empty and the method ends with code 10004.
            int who = jsonObject.optInt("who");
            String ip = jsonObject.optString("local_ip");
            int autoLogin = jsonObject.optInt("auto", 0);
            // Values 2 and 4 set a platform name without calling login, so they still return code
            // 0.
            switch (who){
                case 1:
                    platform = "WECHAT";
                    getControl().login(ThirdLoginControl.TYPE_WECHAT);
                    break;
                case 2:
                    platform = "Facebook";
                    break;
                case 3:
                    platform = "GooglePlus";
                    getControl().login(ThirdLoginControl.TYPE_GOOGLE);
                    break;
                case 4:
                    platform = "Twitter";
                    break;
                case 5:
                    platform = "Line";
                    getControl().login(ThirdLoginControl.TYPE_LINE);
                    break;
            }
            // Code 0 only means the sign-in was started; its outcome arrives later through
            // onThirdLoginSuccess or onThirdLoginError.
            if (!TextUtils.isEmpty(platform)){
                return Result.getFastResult(0, cmd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The failure is only posted, and null is returned, so worked also returns null; for data
        // {"who":7} a listener sees 10004 and the caller sees null.
        Result result = Result.getFastResult(10004, cmd);
        EventBus.getDefault().post(result);
        return null;
    }
    /**
     * Reports whether the package com.twitter.android is installed; NameNotFoundException from the
     * lookup means no, and the method returns false.
     */
    private boolean checkInstallTwitter() {
        PackageManager packageManager = BitdogInterface.getInstance().getApplicationContext().getPackageManager();
        try {
            packageManager.getApplicationInfo("com.twitter.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The event always carries cmd, and a result code only when commonRequest returned a Result;
     * on code 0 with a JSONObject it reads end_time and check_result from the nested data object,
     * and on any other code a String object becomes the error message.
     */
    public PayResultEvent requestPaypalOrder(int cmd, Map<String, Object> param, String data) {
        PayResultEvent event = new PayResultEvent();
        Result result = httpRequest.commonRequest(param, data, HttpAPI.actionCheckPayPalOrder, cmd, 2, true);
        event.setCmd(cmd);
        if (result != null) {
            event.setResultCode(result.getExecResult());
            Object obj = result.getObj();
            if (obj != null) {
                if (result.getExecResult() == 0) {
                    if (obj instanceof JSONObject) {
                        JSONObject jsonObject = ((JSONObject) obj).optJSONObject("data");
                        event.setmTimeInfo(jsonObject.optString("end_time"));
                        event.setmUseCloud(jsonObject.optString("check_result"));
                    }
                } else {
                    if (obj instanceof String) {
                        event.setErrMsg(String.valueOf(obj));
                    }
                }
            }
        }
        return event;
    }

    /**
     * Parses the reply exactly as requestPaypalOrder does, and also logs the raw reply object.
     */
    private PayResultEvent requestGiftToUserOrder(int cmd, Map<String, Object> param, String data) {
        PayResultEvent event = new PayResultEvent();
        Result result = httpRequest.commonRequest(param, data, HttpAPI.actionUsingTheGiftForDeviceFromUs, cmd, 2, true);
        event.setCmd(cmd);
        if (result != null) {
            event.setResultCode(result.getExecResult());
            Object obj = result.getObj();
            if (obj != null) {
                KLog.getInstance().e("requestGiftToUserOrder##%s",obj.toString()).print();
                if (result.getExecResult() == 0) {
                    if (obj instanceof JSONObject) {
                        JSONObject jsonObject = ((JSONObject) obj).optJSONObject("data");
                        event.setmTimeInfo(jsonObject.optString("end_time"));
                        event.setmUseCloud(jsonObject.optString("check_result"));
                    }
                } else {
                    if (obj instanceof String) {
                        event.setErrMsg(String.valueOf(obj));
                    }
                }
            }
        }
        return event;
    }

    /**
     * On success the event is returned with only cmd and result code set, because the order id is
     * handed to PayActivity instead of being stored in the event.
     */
    private PayResultEvent requestWechatPayOrder(int cmd, Map<String, Object> param, String data) {
        PayResultEvent event = new PayResultEvent();
        Result result = httpRequest.commonRequest(param, data, HttpAPI.actionPayCloudStorageOrderByWeChat, cmd, 2, true);
        event.setCmd(cmd);
        if (result != null) {
            event.setResultCode(result.getExecResult());
            Object obj = result.getObj();
            if (obj != null) {
                if (result.getExecResult() == 0) {
                    if(obj instanceof JSONObject){
                        // optString gives an empty string when data is missing, so PayActivity
                        // then starts with an empty order id.
                        startPayActivity(data, cmd, ((JSONObject) obj).optString("data"));
                    }
                } else {
                    if (obj instanceof String) {
                        event.setErrMsg(String.valueOf(obj));
                        EventBus.getDefault().post(event);
                    }
                }
            }
        }
        return event;
    }
    /**
     * Same parsing as requestPaypalOrder against the WeChat check action; nothing is posted, so
     * the caller must use the returned event.
     */
    public PayResultEvent checkWechatPayOrder(int cmd, Map<String, Object> param, String data) {
        PayResultEvent event = new PayResultEvent();
        Result result = httpRequest.commonRequest(param, data, HttpAPI.actionCheckWeChatOrder, cmd, 2, true);
        event.setCmd(cmd);
        if (result != null) {
            event.setResultCode(result.getExecResult());
            Object obj = result.getObj();
            if (obj != null) {
                if (result.getExecResult() == 0) {
                    if (obj instanceof JSONObject) {
                        JSONObject jsonObject = ((JSONObject) obj).optJSONObject("data");
                        event.setmTimeInfo(jsonObject.optString("end_time"));
                        event.setmUseCloud(jsonObject.optString("check_result"));
                    }
                } else {
                    if (obj instanceof String) {
                        event.setErrMsg(String.valueOf(obj));
                    }
                }
            }
        }
        return event;
    }

    @Override
    public void onThirdLoginSuccess(int type, String account, String pwd) {
        // The login request runs in a Runnable handed to BitdogInterface.post, rather than inside
        // this callback's own body.
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Only the three platforms whose login worked starts are handled; any other type
                // does nothing.
                switch (type){
                    case ThirdLoginControl.TYPE_WECHAT:
                        accountAction.wechatLogin(2004, account, "");
                        break;

                    case ThirdLoginControl.TYPE_GOOGLE:
                        accountAction.googleLogin(2004, account, "");
                        break;

                    case ThirdLoginControl.TYPE_LINE:
                        accountAction.lineLogin(2004, account, "");
                        break;
                }
            }
        },1);
    }

    @Override
    public void onThirdLoginError(int type, int code, String msg) {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Any code other than the two marked ones becomes 30002; all three results are
                // posted under 2004, so they reach the same listeners as the login command.
                if (code == -100007){
                    //用户取消
                    EventBus.getDefault().post(Result.getFastResult(30003, 2004));
                }else if (code == -100003) {
                    //未安装客户端
                    EventBus.getDefault().post(Result.getFastResult(30006, 2004));
                } else {
                    EventBus.getDefault().post(Result.getFastResult(30002, 2004));
                }
            }
        },1);
    }

    /**
     * Empty, so this case posts no event and any listener waiting on 2004 gets no answer from it.
     */
    @Override
    public void onLoginServerNotFound(int type, String msg) {

    }

    @Override
    public void onThirdLogoutSuccess(int type) {
        // Both logout callbacks only log; nothing is posted.
        Log.e("退出登录","成功"+ type);
    }

    @Override
    public void onThirdLogoutError(int type, String msg) {
        Log.e("退出登录", "异常 "+ type + " - "+ msg);
    }
}
