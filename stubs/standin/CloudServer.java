package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the app's cloud server (a server that can't be had here): a small HTTP server on
 * 127.0.0.1 that keeps its users, WeChat orders and each device's cloud storage in memory.
 * Requests are form fields (POST body or GET query); each reply is
 * {"code":…, "msg":…, "data":…}, code 0 on success.
 */
public class CloudServer {

    public static final int CODE_MISSING_FIELD = 10004;
    public static final int CODE_GIFT_USED = 10021;
    public static final int CODE_NO_ORDER = 10022;
    private static final long GIFT_DAYS = 30;

    private final HttpServer server;
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    private final Map<String, Long> storageEnd = new HashMap<>();

    private interface Action {
        JsonObject reply(String path, Map<String, String> fields);
    }

    private CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/home/user/wechat_login", this::login);
        route("/home/user/google_login", this::login);
        route("/home/user/line_login", this::login);
        route("/home/order/wechat_order", this::weChatOrder);
        route("/home/order/check_wechat_order", this::checkWeChatOrder);
        route("/home/order/check_paypal_order", (path, fields) -> storage(fields.get("device_id")));
        route("/home/order/use_gift", this::useGift);
    }

    /**
     * Starts a server on a free port of 127.0.0.1.
     */
    public static CloudServer start() throws IOException {
        CloudServer cloudServer = new CloudServer();
        cloudServer.server.start();
        return cloudServer;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String path, Action action) {
        String[] required = requiredFields(path);
        server.createContext(path, exchange -> {
            Map<String, String> fields = readFields(exchange);
            JsonObject reply = null;
            for (String name : required) {
                if (fields.getOrDefault(name, "").isEmpty()) {
                    reply = reply(CODE_MISSING_FIELD, name + " is empty", null);
                    break;
                }
            }
            if (reply == null) {
                synchronized (this) {
                    reply = action.reply(path, fields);
                }
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static String[] requiredFields(String path) {
        if (path.startsWith("/home/user/")) {
            return new String[]{"account"};
        } else if (path.endsWith("/wechat_order")) {
            return new String[]{"device_id", "channel", "pfe_id"};
        } else if (path.endsWith("/check_wechat_order")) {
            return new String[]{"order_id"};
        }
        return new String[]{"device_id"};
    }

    /**
     * A stable user id for each sign-in type and account.
     */
    private JsonObject login(String path, Map<String, String> fields) {
        String key = path + "\n" + fields.get("account");
        String userId = users.get(key);
        if (userId == null) {
            userId = "u" + (users.size() + 1);
            users.put(key, userId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_id", userId);
        return reply(0, "ok", data);
    }

    /**
     * A new order, unpaid, for the device.
     */
    private JsonObject weChatOrder(String path, Map<String, String> fields) {
        String orderId = "wx" + (orders.size() + 1);
        orders.put(orderId, fields.get("device_id"));
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        return reply(0, "ok", data);
    }

    private JsonObject checkWeChatOrder(String path, Map<String, String> fields) {
        String deviceId = orders.get(fields.get("order_id"));
        if (deviceId == null) {
            return reply(CODE_NO_ORDER, "no such order", null);
        }
        return storage(deviceId);
    }

    /**
     * Free cloud storage, once for each device.
     */
    private JsonObject useGift(String path, Map<String, String> fields) {
        String deviceId = fields.get("device_id");
        if (storageEnd.containsKey(deviceId)) {
            return reply(CODE_GIFT_USED, "the gift for this device has been used", null);
        }
        storageEnd.put(deviceId, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(GIFT_DAYS));
        return storage(deviceId);
    }

    /**
     * The device's cloud storage: end_time is empty, and check_result 0, while it has none.
     */
    private JsonObject storage(String deviceId) {
        Long end = storageEnd.get(deviceId);
        boolean inUse = end != null && end > System.currentTimeMillis();
        JsonObject data = new JsonObject();
        data.addProperty("end_time", end == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(end)));
        data.addProperty("check_result", inUse ? "1" : "0");
        return reply(0, "ok", data);
    }

    private static JsonObject reply(int code, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }

    private static Map<String, String> readFields(HttpExchange exchange) throws IOException {
        String form = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            form = body.toString(StandardCharsets.UTF_8.name());
        }
        Map<String, String> fields = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] nameValue = pair.split("=", 2);
                fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }
}
