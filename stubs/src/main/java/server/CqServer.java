/*
 * Stand-in for the SDK's account and payment server. It answers every endpoint of app.net.api.CqApi
 * on a loopback port with the {"code","msg","data"} JSON the app parses, keeps accounts, tokens, SMS
 * codes, certification, orders and reports in memory, and lets a test read and steer that state.
 * Signatures are not checked.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.privovo.cqsdk.model.pay.FinalPayPageResultBean;
import com.privovo.cqsdk.model.pay.PayType;
import com.privovo.cqsdk.model.pay.PreOrderResult;
import com.privovo.cqsdk.model.pay.QueryOrder;
import com.privovo.cqsdk.model.resbase.CqsdkStartUp;
import com.privovo.cqsdk.model.resbase.RegRespon;
import com.privovo.cqsdk.model.resbase.User;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import app.common.CryptoMode;
import app.net.api.ApiConfig;
import app.util.CodecUtil;

public final class CqServer {

    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();

    private static CqServer instance;
    private static HttpServer httpServer;
    private static int nextId = 1;

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, PayOrder> orders = new LinkedHashMap<>();
    private static final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private static final Map<String, Integer> errorCodes = new HashMap<>();
    private static final Map<String, String> errorMsgs = new HashMap<>();
    private static final Map<String, Integer> httpStatuses = new HashMap<>();
    private static final Map<String, Headers> lastHeaders = new HashMap<>();
    private static String noticeTitle;
    private static String noticeContent;
    private static String lastOrderNo;

    private static class Account {
        String name;
        String password;
        String uid;
        boolean certified = true;
    }

    private static class PayOrder {
        String orderNo;
        String productName;
        String price;
        int status = 1;
    }

    private CqServer() {
    }

    /**
     * Starts the server once per class loader on an ephemeral loopback port; later calls return the
     * running one.
     */
    public static synchronized CqServer start() {
        if (instance == null) {
            try {
                HttpServer server = HttpServer.create(
                        new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", CqServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "CqServer");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                httpServer = server;
                instance = new CqServer();
            } catch (IOException e) {
                throw new IllegalStateException("CqServer could not start", e);
            }
        }
        return instance;
    }

    public static synchronized String baseUrl() {
        if (httpServer == null) {
            throw new IllegalStateException("CqServer is not started");
        }
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/";
    }

    /** Forgets all accounts, tokens, codes, orders, recorded requests, errors and the notice. */
    public static synchronized void reset() {
        accounts.clear();
        tokens.clear();
        smsCodes.clear();
        orders.clear();
        requests.clear();
        errorCodes.clear();
        errorMsgs.clear();
        httpStatuses.clear();
        lastHeaders.clear();
        noticeTitle = null;
        noticeContent = null;
        lastOrderNo = null;
    }

    /** The bulletin sent by init; a null title removes it. */
    public static synchronized void setNotice(String title, String content) {
        noticeTitle = title;
        noticeContent = content;
    }

    /** Makes an endpoint (e.g. "api/v1/sy/init") answer code/msg until reset. */
    public static synchronized void setError(String path, int code, String msg) {
        String key = trimSlash(path);
        errorCodes.put(key, code);
        errorMsgs.put(key, msg);
    }

    /** Makes an endpoint answer this HTTP status, with no JSON, until reset. */
    public static synchronized void setHttpStatus(String path, int status) {
        httpStatuses.put(trimSlash(path), status);
    }

    /** The headers of the latest request to a path, or null. */
    public static synchronized Headers lastHeaders(String path) {
        return lastHeaders.get(trimSlash(path));
    }

    public static synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static synchronized void addAccount(String name, String password) {
        createAccount(name, password);
    }

    public static synchronized void setCertified(String name, boolean certified) {
        Account account = accounts.get(name);
        if (account == null) {
            throw new IllegalArgumentException("no account " + name);
        }
        account.certified = certified;
    }

    public static synchronized boolean isCertified(String name) {
        Account account = accounts.get(name);
        return account != null && account.certified;
    }

    public static synchronized String lastOrderNo() {
        return lastOrderNo;
    }

    public static synchronized void markPaid(String orderNo) {
        PayOrder order = orders.get(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        order.status = 2;
    }

    /** The form params of every request to a path such as "api/v1/sy/login/account", oldest first. */
    public static synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = requests.get(trimSlash(path));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Reports by kind: "role", "device", "crash" (sdkEx) or "media". */
    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = trimSlash(exchange.getRequestURI().getPath());
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("api/")) {
                String json = answer(path, parseForm(new String(body, StandardCharsets.UTF_8)),
                        exchange.getRequestHeaders());
                Integer status = httpStatus(path);
                if (status != null) {
                    send(exchange, status, "text/plain; charset=utf-8", "error " + status);
                } else if (json == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found");
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", json);
                }
            } else if (path.equals("float") || path.equals("float/")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        "<html><body><h3>\u8d26\u53f7\u4e2d\u5fc3</h3></body></html>");
            } else if (path.equals("pay/page")) {
                String orderNo = parseForm(exchange.getRequestURI().getRawQuery()).get("order_no");
                send(exchange, 200, "text/html; charset=utf-8", payPage(orderNo));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static synchronized String payPage(String orderNo) {
        PayOrder order = orderNo == null ? null : orders.get(orderNo);
        if (order == null) {
            return "<html><body><p>\u8ba2\u5355\u4e0d\u5b58\u5728</p></body></html>";
        }
        return "<html><body><p>\u8ba2\u5355 " + order.orderNo + "</p><p>" + order.price
                + " \u5143</p></body></html>";
    }

    private static synchronized Integer httpStatus(String path) {
        return httpStatuses.get(path);
    }

    private static synchronized String answer(String path, Map<String, String> params, Headers headers) {
        requests.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
        lastHeaders.put(path, headers);
        if (errorMsgs.containsKey(path)) {
            return envelope(errorCodes.get(path), errorMsgs.get(path), JsonNull.INSTANCE);
        }
        switch (path) {
            case "api/v1/send/sms":
                return sendSms(params);
            case "api/v1/sy/reg/account":
                return register(params);
            case "api/v1/sy/login/account":
                return loginByAccount(params);
            case "api/v1/sy/login/mobile":
                return loginByMobile(params);
            case "api/v1/sy/login/token":
                return loginByToken(params);
            case "api/v1/password/new":
                return resetPassword(params);
            case "api/v1/sy/init":
                return init();
            case "api/v1/bind/id":
                return bindId(params);
            case "api/v1/pay/preOrder":
                return preOrder(params);
            case "api/v1/pay/post":
                return payPost(params);
            case "api/v1/pay/query":
                return payQuery(params);
            case "api/v1/sdkEx/index":
            case "api/v1/role/index":
            case "api/v1/device/index":
            case "api/v1/media/reports":
                return ok(null);
            default:
                return null;
        }
    }

    private static String sendSms(Map<String, String> params) {
        String mobile = params.get("mobile");
        if (isEmpty(mobile)) {
            return fail("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
        }
        smsCodes.put(mobile, String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
        return ok(null);
    }

    private static String register(Map<String, String> params) {
        JsonObject uinfo = uinfo(params);
        String name = str(uinfo, "uname");
        String password = str(uinfo, "password");
        if (isEmpty(name) || isEmpty(password)) {
            return fail("\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
        }
        if (accounts.containsKey(name)) {
            return fail("\u8d26\u53f7\u5df2\u5b58\u5728");
        }
        return loginAnswer(createAccount(name, password), params);
    }

    private static String loginByAccount(Map<String, String> params) {
        JsonObject uinfo = uinfo(params);
        Account account = accounts.get(str(uinfo, "uname"));
        if (account == null || !account.password.equals(str(uinfo, "password"))) {
            return fail("\u8d26\u53f7\u6216\u5bc6\u7801\u9519\u8bef");
        }
        return loginAnswer(account, params);
    }

    /** Phone accounts are named by their number and made on first use. */
    private static String loginByMobile(Map<String, String> params) {
        String mobile = str(uinfo(params), "mobile");
        if (isEmpty(mobile) || !checkCode(mobile, params.get("code"))) {
            return fail("\u9a8c\u8bc1\u7801\u9519\u8bef");
        }
        Account account = accounts.get(mobile);
        if (account == null) {
            account = createAccount(mobile, UUID.randomUUID().toString());
        }
        return loginAnswer(account, params);
    }

    private static String loginByToken(Map<String, String> params) {
        String name = tokens.get(params.get("access_token"));
        if (name == null || !accounts.containsKey(name)) {
            return fail("\u767b\u5f55\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
        }
        return loginAnswer(accounts.get(name), params);
    }

    /** Resets the password of the account named by the phone number. */
    private static String resetPassword(Map<String, String> params) {
        JsonObject uinfo = uinfo(params);
        String mobile = str(uinfo, "mobile");
        String password = str(uinfo, "new_pwd");
        if (isEmpty(mobile) || !checkCode(mobile, params.get("code"))) {
            return fail("\u9a8c\u8bc1\u7801\u9519\u8bef");
        }
        Account account = accounts.get(mobile);
        if (account == null) {
            return fail("\u8be5\u624b\u673a\u53f7\u672a\u6ce8\u518c");
        }
        if (isEmpty(password)) {
            return fail("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
        }
        account.password = password;
        return ok(null);
    }

    private static String init() {
        CqsdkStartUp startUp = new CqsdkStartUp();
        CqsdkStartUp.Common common = new CqsdkStartUp.Common();
        common.drifting = true;
        common.authConf = new CqsdkStartUp.Common.AuthConf();
        common.authConf.isLoginAuth = true;
        common.userProtocol = new CqsdkStartUp.Common.UserProtocol();
        common.userProtocol.post_title = CodecUtil.encode("\u7528\u6237\u534f\u8bae");
        common.userProtocol.post_content = CodecUtil.encode(
                "<p>\u7528\u6237\u534f\u8bae\u4e0e\u9690\u79c1\u653f\u7b56</p>");
        if (noticeTitle != null) {
            common.bulletinInit = new CqsdkStartUp.Common.BulletinInit();
            common.bulletinInit.post_title = CodecUtil.encode(noticeTitle);
            common.bulletinInit.post_content = CodecUtil.encode(noticeContent);
        }
        startUp.common = common;
        return ok(startUp);
    }

    /** Certifies the user of the access token (or of the uname in uinfo). */
    private static String bindId(Map<String, String> params) {
        JsonObject uinfo = uinfo(params);
        if (isEmpty(str(uinfo, "real_name")) || isEmpty(str(uinfo, "id_number"))) {
            return fail("\u5b9e\u540d\u4fe1\u606f\u4e0d\u5b8c\u6574");
        }
        String name = tokens.get(params.get("access_token"));
        if (name == null) {
            name = str(uinfo, "uname");
        }
        Account account = accounts.get(name);
        if (account == null) {
            return fail("\u7528\u6237\u4e0d\u5b58\u5728");
        }
        account.certified = true;
        return ok(null);
    }

    private static String preOrder(Map<String, String> params) {
        PayOrder order = new PayOrder();
        order.orderNo = "CQ" + System.currentTimeMillis() + (nextId++);
        order.productName = params.get("product_name");
        order.price = price(params.get("money"));
        orders.put(order.orderNo, order);
        lastOrderNo = order.orderNo;

        PreOrderResult result = new PreOrderResult();
        result.order_no = order.orderNo;
        result.product_name = order.productName;
        result.product_price = order.price;
        result.pay_type = new ArrayList<>();
        result.pay_type.add(payType("\u652f\u4ed8\u5b9d", "alipay"));
        result.pay_type.add(payType("\u5fae\u4fe1\u652f\u4ed8", "wxpay"));
        return ok(result);
    }

    /** wxpay opens the loopback pay page; any other way is paid natively (is_native 2, no URL). */
    private static String payPost(Map<String, String> params) {
        PayOrder order = orders.get(params.get("order_no"));
        if (order == null) {
            return fail("\u8ba2\u5355\u4e0d\u5b58\u5728");
        }
        String payway = params.get("payway");
        FinalPayPageResultBean bean = new FinalPayPageResultBean();
        if ("wxpay".equals(payway)) {
            bean.is_native = 1;
            bean.token = baseUrl() + "pay/page?order_no=" + order.orderNo;
        } else {
            bean.is_native = 2;
            bean.token = "";
        }
        bean.pay_type = payway;
        bean.order_id = order.orderNo;
        bean.product_price = order.price;
        bean.real_amount = Float.parseFloat(order.price);
        bean.status = order.status;
        bean.cp_status = order.status == 2 ? 2 : 0;
        bean.btoken = "";
        return ok(bean);
    }

    private static String payQuery(Map<String, String> params) {
        PayOrder order = orders.get(params.get("order_no"));
        if (order == null) {
            return fail("\u8ba2\u5355\u4e0d\u5b58\u5728");
        }
        QueryOrder query = new QueryOrder();
        query.order_no = order.orderNo;
        query.type = 1;
        query.status = order.status;
        query.cp_status = order.status == 2 ? 2 : 0;
        return ok(query);
    }

    private static String loginAnswer(Account account, Map<String, String> params) {
        String token = newToken();
        tokens.put(token, account.name);
        User user = new User();
        user.uid = account.uid;
        user.uname = account.name;
        user.vname = account.name;
        user.id_card = account.certified;
        user.adult = account.certified;
        user.agent_id = params.get("agent_id");
        user.gid = params.get("gid");
        user.mid = params.get("mid");
        user.pid = params.get("pid");
        RegRespon respon = new RegRespon();
        respon.access_token = token;
        respon.cp_access_token = newToken();
        respon.uinfo = CodecUtil.crypt(GSON.toJson(user), ApiConfig.signKey, CryptoMode.Encode);
        respon.id_card = account.certified;
        return ok(respon);
    }

    private static Account createAccount(String name, String password) {
        Account account = new Account();
        account.name = name;
        account.password = password;
        account.uid = String.valueOf(100000 + nextId++);
        accounts.put(name, account);
        return account;
    }

    private static boolean checkCode(String mobile, String code) {
        String expected = smsCodes.get(mobile);
        return expected != null && expected.equals(code);
    }

    /** Decrypts the uinfo field; IdCardListener URL-encodes its JSON before encrypting it. */
    private static JsonObject uinfo(Map<String, String> params) {
        String data = params.get("uinfo");
        if (isEmpty(data)) {
            return null;
        }
        try {
            String json = CodecUtil.crypt(data, ApiConfig.signKey, CryptoMode.Decode);
            if (json == null) {
                return null;
            }
            json = json.trim();
            if (json.startsWith("%")) {
                json = URLDecoder.decode(json, StandardCharsets.UTF_8);
            }
            JsonElement element = com.google.gson.JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject object, String name) {
        if (object == null) {
            return "";
        }
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static PayType payType(String name, String payway) {
        PayType type = new PayType();
        type.name = name;
        type.payway = payway;
        type.icon = "";
        return type;
    }

    private static String price(String money) {
        try {
            return String.format(Locale.ROOT, "%.2f", Float.parseFloat(money));
        } catch (RuntimeException e) {
            return "0.00";
        }
    }

    private static String ok(Object data) {
        return envelope(200, "success", data == null ? new JsonObject() : GSON.toJsonTree(data));
    }

    private static String fail(String msg) {
        return envelope(400, msg, JsonNull.INSTANCE);
    }

    private static String envelope(int code, String msg, JsonElement data) {
        JsonObject object = new JsonObject();
        object.addProperty("code", code);
        object.addProperty("msg", msg);
        object.add("data", data);
        return GSON.toJson(object);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        if (isEmpty(body)) {
            return params;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String text)
            throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String trimSlash(String path) {
        return path != null && path.startsWith("/") ? path.substring(1) : String.valueOf(path);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
