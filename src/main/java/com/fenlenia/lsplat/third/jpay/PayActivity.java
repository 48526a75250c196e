/*
 * Bridges a pay request from its Intent to BitdogInterface and relays the result over EventBus.
 * onCreate reads the command, payload JSON and order JSON, then starts one exec call: command 3010
 * builds a PayPal page URL and runs exec 2099, and 2087 or 3011 pass the order JSON to exec 2098.
 * onEvent handles results for 2098 and 2099, re-posts recognized codes as a new PayResultEvent
 * carrying mCmd, and finishes the activity. A 2098 result of 0 instead leads to exec 2088 for IoT
 * orders, or to a background order check whose result is posted.
 */
package com.fenlenia.lsplat.third.jpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenlenia.lsplat.basepush.utils.StringCache;
import com.fenlenia.lsplat.third.login.WebLoginOrPayWork;
import com.fenlenia.lsplat.work.mode.event.PayResultEvent;
import com.longse.lsapc.lsacore.BitdogInterface;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

//3010 paypal 支付 3011 微信支付
public class PayActivity extends Activity {

    /**
     * Set in onCreate from the Intent and its JSON and read later in onEvent; together they hold
     * one pay request between the exec call and its result event.
     */
    private String mDeviceId, userId, mOrderId;//以下全部参数字段在支付流程里面用到
    private int channelID, mCmd;
    private String mJsonData;
    private String mOid;
    private String mPfcId;
    private String iotId;
    /**
     * Picks IoT orders, keyed by iot_id, or device orders, keyed by device_id and channel. This
     * changes the fields parsed, the PayPal URL and the success handling.
     */
    private boolean isIot = false;
    private String paypalUrl;
    private String mBaseApi;
    private JSONObject jsonObject;
    private PayResultEvent payResultEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mJsonData = intent.getStringExtra("jsondata");
        mCmd = intent.getIntExtra("cmd", -1);
        mOid = intent.getStringExtra("oId");
        if (intent.hasExtra("isIot")) {
            isIot = intent.getBooleanExtra("isIot", false);
        }
        if (mJsonData == null) {
            return;
        }
        // Registration comes before any exec call, so the activity is already subscribed when a
        // result event is posted.
        EventBus.getDefault().register(this);
        switch (mCmd) {
            case 3010:
                // A JSON error is only printed. Fields read before it keep their values, the rest
                // stay at their defaults, and the URL below is still built.
                try {
                    jsonObject = new JSONObject(mJsonData);
                    if (isIot) {
                        iotId = jsonObject.optString("iot_id");
                    } else {
                        mDeviceId = jsonObject.optString("device_id");
                        channelID = jsonObject.optInt("channel");
                    }
                    mBaseApi = jsonObject.optString("base_api");
                    userId = jsonObject.optString("user_id");
                    mPfcId = jsonObject.optString("pfe_id");
                    JSONObject object = new JSONObject(mOid);
                    mOrderId = object.optString("order_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isIot) {
                    // IoT URL: base_api followed by a query with c_id from pfe_id, app_id 3,
                    // iot_id, user_id, lan, and is_sand formatted from false. Example: with cached
                    // language "3" the query ends "lan=en&is_sand=false".
                    paypalUrl = mBaseApi + String.format("c_id=%s&app_id=3&iot_id=%s&user_id=%s&lan=%s&is_sand=%s", mPfcId, iotId, userId, getAppLanguage(), false);
                } else {
                    // Device URL: a fixed page with user, device, channel and pfe_id parameters, a
                    // fixed key, is_sand=false, and the language code appended last.
                    paypalUrl = "https://www.shop.example/home/order/paypal?user_id=" + userId + "&device_id=" + mDeviceId + "&channel=" + String.valueOf(channelID)
                            + "&pfe_id=" + mPfcId + "&key=bitvision&is_sand=" + false + "&lan=" + getAppLanguage();
                }
                BitdogInterface.getInstance().exec(2099, paypalUrl, 1);
                break;
            // 2087 and 3011 share one path: only the ids are read, and the whole mOid string goes
            // to exec 2098.
            case 2087:
            case 3011:
                try {
                    jsonObject = new JSONObject(mJsonData);
                    if (isIot) {
                        iotId = jsonObject.optString("iot_id");
                    } else {
                        mDeviceId = jsonObject.optString("device_id");
                        channelID = jsonObject.optInt("channel");
                    }
                    JSONObject object = new JSONObject(mOid);
                    mOrderId = object.optString("order_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BitdogInterface.getInstance().exec(2098, mOid, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread. Each re-post sets cmd to mCmd, and this activity also receives
     * those posts. For the commands onCreate acts on (3010, 2087, 3011), they match neither 2098
     * nor 2099 and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayResultEvent event) {
        if (event.getCmd() == 2098) {
            // Codes 30006, 30004 and 20009 are forwarded, and only 30006 carries the error
            // message. Any other code except 0 is ignored, and the activity stays open.
            switch (event.getResultCode()) {
                case 30006:
                    payResultEvent = new PayResultEvent();
                    payResultEvent.setCmd(mCmd);
                    payResultEvent.setErrMsg(event.getErrMsg());
                    payResultEvent.setResultCode(30006);
                    EventBus.getDefault().post(payResultEvent);
                    finish();
                    break;
                case 30004:
                    payResultEvent = new PayResultEvent();
                    payResultEvent.setCmd(mCmd);
                    payResultEvent.setResultCode(30004);
                    EventBus.getDefault().post(payResultEvent);
                    finish();
                    break;
                case 0:

                    if (isIot) {
                        // order_id and iot_id come from onCreate, and pay_config is fixed. A JSON
                        // error becomes a 30006 result, with the exception message when there is
                        // one.
                        JSONObject object = new JSONObject();
                        try {
                            object.put("order_id", mOrderId);
                            object.put("iot_id", iotId);
                            object.put("pay_config", "bitvision-android");
                            BitdogInterface.getInstance().exec(2088, object.toString(), 1);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            payResultEvent = new PayResultEvent();
                            payResultEvent.setCmd(mCmd);
                            if (e.getMessage() != null) {
                                payResultEvent.setErrMsg(e.getMessage());
                            }
                            payResultEvent.setResultCode(30006);
                            EventBus.getDefault().post(payResultEvent);
                            finish();
                        }
                    } else {
                        final WebLoginOrPayWork webLoginOrPayWork = new WebLoginOrPayWork();
                        // The map holds the keys order_id, device_id and channel with empty
                        // values. It is passed to checkWechatPayOrder together with the JSON that
                        // holds the real values.
                        final Map checkOrder = new HashMap<String, String>();
                        checkOrder.put("order_id", "");
                        checkOrder.put("device_id", "");
                        checkOrder.put("channel", "");
                        final JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("order_id", mOrderId);
                            jsonObject.put("device_id", mDeviceId);
                            jsonObject.put("channel", channelID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The order check runs off the main thread. Its event is posted from that
                        // thread, and EventBus still delivers it to MAIN subscribers on the main
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                payResultEvent = webLoginOrPayWork.checkWechatPayOrder(mCmd, checkOrder, jsonObject.toString());
                                EventBus.getDefault().post(payResultEvent);
                                finish();
                            }
                        }).start();
                    }
                    break;
                case 20009:
                    payResultEvent = new PayResultEvent();
                    payResultEvent.setCmd(mCmd);
                    payResultEvent.setResultCode(20009);
                    EventBus.getDefault().post(payResultEvent);
                    finish();
                    break;
                default:
                    break;
            }

        } else if (event.getCmd() == 2099) {
            // For 2099, code 0 is forwarded as 0. Any other code becomes 30006 with the incoming
            // error message.
            if (event.getResultCode() == 0) {
                payResultEvent = new PayResultEvent();
                payResultEvent.setCmd(mCmd);
                payResultEvent.setResultCode(0);
                EventBus.getDefault().post(payResultEvent);
                finish();
            } else {
                payResultEvent = new PayResultEvent();
                payResultEvent.setCmd(mCmd);
                payResultEvent.setErrMsg(event.getErrMsg());
                payResultEvent.setResultCode(30006);
                EventBus.getDefault().post(payResultEvent);
                finish();
            }

        }
    }

    /**
     * Maps the cached "language_key" setting to the lan code used in the pay URLs. An absent entry
     * yields the default "-1", which, like "0" and any unlisted value, falls back to the device
     * locale's language. Example: "3" gives "en", "9" gives "por", and "1" and "2" both give "cn".
     */
    private static String getAppLanguage() {
        String language = "cn";
        int languageStatus = -1;
        String cacheLanguage = StringCache.getInstance().queryCache("language_key", String.valueOf(languageStatus));
        switch (cacheLanguage) {
            case "0":
                language = Locale.getDefault().getLanguage();
                break;
            case "1":
                language = "cn";
                break;
            case "2":
                language = "cn";
                break;
            case "3":
                language = "en";
                break;
            case "4":
                language = "hu";
                break;
            case "5":
                language = "vi";
                break;
            case "6":
                language = "it";
                break;
            case "7":
                language = "ru";
                break;
            case "8":
                language = "fr";
                break;
            case "9":
                language = "por";
                break;
            case "10":
                language = "de";
                break;
            case "11":
                language = "lt";
                break;
            case "12":
                language = "pl";
                break;
            case "13":
                language = "es";
                break;
            case "14":
                language = "ko";
                break;
            case "15":
                language = "iw";
                break;
            case "16":
                language = "ar";
                break;
            default:
                language = Locale.getDefault().getLanguage();
                break;
        }
        return language;
    }
}
