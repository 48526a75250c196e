/*
 * Sends one form request to the cloud server and turns the JSON reply into a Result: commonRequest
 * builds the form and retries send after a network or parse failure, and send does the
 * HttpURLConnection work for GET or POST.
 */
package com.fenlenia.lsplat.work.net;

import com.common.apptools.log.KLog;
import com.fenlenia.lsplat.work.api.HttpAPI;
import com.longse.lsapc.lsacore.mode.Result;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 云端请求：返回 {"code":…, "msg":…, "data":…}
 */
public class HttpRequest {

    private static final String TAG = HttpRequest.class.getSimpleName();
    private static final int TIMEOUT = 10 * 1000;

    /**
     * @param param    请求的字段，值取自data的json，json中没有时用map中的值
     * @param tryCount 连接不到服务器时最多请求的次数
     * @param isPost   POST表单，否则GET
     * @return code为0时obj是整个回复的JSONObject，否则是msg；连接不到服务器为10001
     */
    public Result commonRequest(Map<String, Object> param, String data, String api, int cmd, int tryCount, boolean isPost) {
        JSONObject json;
        try {
            // Any data that is not a JSON object, such as the empty string, falls back to an empty
            // object, so every value then comes from param.
            json = new JSONObject(data);
        } catch (Exception e) {
            json = new JSONObject();
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            // Only keys in param are sent, and data overrides their values: param {account: a}
            // with data {"account":"b"} sends account=b, and extra keys in data are dropped.
            Object value = json.has(entry.getKey()) ? json.opt(entry.getKey()) : entry.getValue();
            if (form.length() > 0) {
                form.append('&');
            }
            // Keys and values are URL-encoded as UTF-8, so a space becomes '+', and a null value
            // is sent as the text null; HashMap sets no fixed order for the fields.
            form.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
        }
        // Only IOException and JSONException lead to another try, and any reply that has a code
        // returns at once; a tryCount of 0 returns 10001 without sending anything.
        for (int i = 0; i < tryCount; i++) {
            try {
                JSONObject reply = new JSONObject(send(HttpAPI.getServer() + api, form.toString(), isPost));
                // A reply without an int code throws JSONException here and counts as a failed
                // try.
                int code = reply.getInt("code");
                if (code == 0) {
                    return Result.getFastResult(0, cmd).setObj(reply);
                }
                return Result.getFastResult(code, cmd).setObj(reply.optString("msg"));
            } catch (IOException | JSONException e) {
                KLog.getInstance().e("commonRequest %s failed: %s", api, e.toString()).tag(TAG).print();
            }
        }
        return Result.getFastResult(10001, cmd);
    }

    private String send(String url, String form, boolean isPost) throws IOException {
        // GET puts the form after '?' in the URL; POST sends it as the body instead.
        HttpURLConnection connection = (HttpURLConnection) new URL(isPost ? url : url + "?" + form).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            // The method and the output flag must be set before getOutputStream opens the body.
            if (isPost) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // HttpURLConnection throws IOException here for an error status such as 500, and
            // commonRequest treats that as a failed try.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
                return reply.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }
}
