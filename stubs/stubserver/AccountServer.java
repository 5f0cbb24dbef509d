/*
 * Stand-in for the account and pay server (sign-in and billing service, LoginLibProperty.baseUrl /
 * the app's AppConfig.APP_HTTP; paths api/v4/...): server time, a virtual user per device id, tokens,
 * profiles, phone/one-key/WeChat/QQ logins that make or find a user without any VIP, binding,
 * nickname/photo/basic-info changes, and pay orders that are created but never paid (order state
 * always answers unpaid). It sends no SMS (after a code request any non-empty code passes), checks
 * no request signature and talks to no payment provider.
 * Success is code 10000, as the callers read it. Users and orders live in memory.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class AccountServer {
    static final int SUCCESS = 10000;
    static final int TOKEN_INVALID = 10001;
    static final int ORDER_UNPAID = 10002;
    static final int NOT_FOUND = 10003;
    static final int IMG_CODE_ERROR = 19001;
    static final int SMS_CODE_ERROR = 19311;

    private final File storeDir;
    private final List<Map<String, Object>> users = new ArrayList<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    /** Phone numbers a login code was asked for (none is really sent: any non-empty code passes). */
    private final java.util.Set<String> smsAsked = new java.util.HashSet<>();
    private long nextUid = 100001;

    AccountServer(File storeDir) {
        this.storeDir = storeDir;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/store/photos/")) {
            File file = new File(new File(storeDir, "photos"), path.substring("/store/photos/".length()));
            if (path.contains("..") || !file.isFile()) Http.notFound(exchange);
            else Http.send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            return;
        }
        if (!path.startsWith("/api/v4/")) {
            Http.notFound(exchange);
            return;
        }
        String name = path.substring("/api/v4/".length());
        if (name.equals("changephoto")) {
            Http.sendJson(exchange, changePhoto(Http.form(exchange), Http.base(exchange)));
            return;
        }
        byte[] body = Http.body(exchange);
        JsonObject request = body.length == 0 ? new JsonObject()
                : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        Map<String, Object> answer = answer(name, request);
        if (answer == null) Http.notFound(exchange);
        else Http.sendJson(exchange, answer);
    }

    private synchronized Map<String, Object> answer(String name, JsonObject request) {
        switch (name) {
            case "getutctime":
                return ok().with("utctime", now());
            case "checktoken":
                return byToken(request) != null ? ok() : fail(TOKEN_INVALID, "token invalid");
            case "virtualactregister":
                return userAnswer(virtualUser(text(request, "deviceid")));
            case "memprofile": {
                Map<String, Object> user = byToken(request);
                String account = text(request, "account");
                if (user == null || (!account.isEmpty() && !account.equals(user.get("username")))) {
                    return fail(TOKEN_INVALID, "token invalid");
                }
                return userAnswer(user);
            }
            case "safsmsverify":
            case "smsverify":
                if (text(request, "account").isEmpty()) return fail(NOT_FOUND, "no account");
                if (name.equals("smsverify") && text(request, "imgcode").isEmpty()) return fail(IMG_CODE_ERROR, "image code missing");
                smsAsked.add(text(request, "account"));
                return ok();
            case "imgverify":
                return ok().with("message", "data:image/png;base64," + placeholderPng(
                        intOf(request, "width", 100), intOf(request, "height", 40)));
            case "loginquick":
            case "safloginquick":
                if (!smsChecked(text(request, "account"), request)) return fail(SMS_CODE_ERROR, "sms code error");
                return userAnswer(login("phone:" + text(request, "account"), 1, text(request, "account"), "", ""));
            case "loginaccelerate":
                return userAnswer(login("onekey:" + text(request, "accesstoken"), 1, "", "", ""));
            case "loginappwechat":
                return userAnswer(login("wx:" + text(request, "wechatcode"), 3, "", "", ""));
            case "loginappqq":
                return userAnswer(login("qq:" + text(request, "openid"), 4, "", text(request, "nickname"),
                        text(request, "headportrait")));
            case "bindaccelerate":
            case "virtualactbind":
            case "virtualactbindopenid":
                return bind(name, request);
            case "membasicinfo": {
                Map<String, Object> user = byToken(request);
                if (user == null) return fail(TOKEN_INVALID, "token invalid");
                Map<String, Object> basic = new LinkedHashMap<>();
                basic.put("gender", user.get("gender"));
                basic.put("birthday", user.get("birthday"));
                return ok().with("basicinfo", basic);
            }
            case "changebasicinfo": {
                Map<String, Object> user = byToken(request);
                if (user == null) return fail(TOKEN_INVALID, "token invalid");
                String title = text(request, "infotitle");
                if (title.equals("gender")) user.put("gender", intOf(request, "infovalue", 0));
                else if (title.equals("birthday")) user.put("birthday", text(request, "infovalue"));
                else return fail(NOT_FOUND, "unknown info " + title);
                return ok();
            }
            case "changenick": {
                Map<String, Object> user = byToken(request);
                if (user == null) return fail(TOKEN_INVALID, "token invalid");
                user.put("nickname", text(request, "nickname"));
                return ok();
            }
            case "payapporder":
                return createOrder(request);
            case "payorderstate": {
                Map<String, Object> order = orders.get(text(request, "orderno"));
                if (order == null || !order.get("account").equals(text(request, "account"))) {
                    return fail(NOT_FOUND, "no such order");
                }
                return fail(ORDER_UNPAID, "unpaid");
            }
            case "getwechatappid":
                return ok();
            case "getab":
                return ok().with("abname", "B").with("abpercent", 0.5).with("abcount", 0);
            default:
                return null;
        }
    }

    // ---- users ----

    private Map<String, Object> virtualUser(String deviceid) {
        for (Map<String, Object> user : users) {
            if (user.get("key").equals("device:" + deviceid)) return touch(user);
        }
        return newUser("device:" + deviceid, 5, "", "", "");
    }

    /** Finds the user of this login, or makes a new one (no VIP). */
    private Map<String, Object> login(String key, int accounttype, String mobile, String nickname, String photo) {
        for (Map<String, Object> user : users) {
            if (user.get("key").equals(key)) return touch(user);
        }
        return newUser(key, accounttype, mobile, nickname, photo);
    }

    private Map<String, Object> newUser(String key, int accounttype, String mobile, String nickname, String photo) {
        long uid = nextUid++;
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("key", key);
        user.put("uid", uid);
        user.put("createtime", now());
        user.put("bindmobile", mobile);
        user.put("bindemail", "");
        user.put("ispwd", 0);
        user.put("accounttype", accounttype);
        user.put("username", (accounttype == 5 ? "v" : "u") + uid);
        user.put("lastloginip", "127.0.0.1");
        user.put("lastlogintime", now());
        user.put("nowtime", now());
        user.put("nickname", nickname);
        user.put("head_portrait", photo);
        user.put("usertoken", UUID.randomUUID().toString().replace("-", ""));
        user.put("vip", new ArrayList<>());
        user.put("gender", 0);
        user.put("birthday", "");
        users.add(user);
        return user;
    }

    private Map<String, Object> touch(Map<String, Object> user) {
        user.put("lastlogintime", now());
        user.put("nowtime", now());
        return user;
    }

    /** Binds a phone, one-key number or third-party account to the token's (virtual) user. */
    private Map<String, Object> bind(String name, JsonObject request) {
        Map<String, Object> user = byToken(request);
        if (user == null) return fail(TOKEN_INVALID, "token invalid");
        if (name.equals("virtualactbind") && !smsChecked(text(request, "bindaccount"), request)) {
            return fail(SMS_CODE_ERROR, "sms code error");
        }
        if (name.equals("virtualactbindopenid")) {
            user.put("key", "openid:" + text(request, "openid"));
            user.put("accounttype", intOf(request, "accounttype", 3));
            user.put("nickname", text(request, "nickname"));
            user.put("head_portrait", text(request, "headportrait"));
        } else {
            String mobile = name.equals("virtualactbind") ? text(request, "bindaccount") : "";
            user.put("key", name.equals("virtualactbind") ? "phone:" + mobile : "onekey:" + text(request, "accesstoken"));
            user.put("accounttype", 1);
            user.put("bindmobile", mobile);
        }
        return userAnswer(user);
    }

    private boolean smsChecked(String account, JsonObject request) {
        return !account.isEmpty() && smsAsked.contains(account) && !text(request, "smscode").isEmpty();
    }

    private Map<String, Object> byToken(JsonObject request) {
        String token = text(request, "usertoken");
        for (Map<String, Object> user : users) {
            if (!token.isEmpty() && user.get("usertoken").equals(token)) return user;
        }
        return null;
    }

    private Answer userAnswer(Map<String, Object> user) {
        Map<String, Object> info = new LinkedHashMap<>(user);
        info.remove("key");
        info.remove("gender");
        info.remove("birthday");
        return ok().with("userinfo", info);
    }

    private Map<String, Object> changePhoto(Http.Form form, String base) throws IOException {
        String token = form.fields.getOrDefault("usertoken", "");
        Map<String, Object> user;
        synchronized (this) {
            JsonObject request = new JsonObject();
            request.addProperty("usertoken", token);
            user = byToken(request);
        }
        if (user == null) return fail(TOKEN_INVALID, "token invalid");
        byte[] photo = form.files.get("file");
        if (photo == null) return fail(NOT_FOUND, "no file");
        File dir = new File(storeDir, "photos");
        Files.createDirectories(dir.toPath());
        String name = user.get("uid") + ".png";
        Files.write(new File(dir, name).toPath(), photo);
        String url = base + "store/photos/" + name;
        synchronized (this) {
            user.put("head_portrait", url);
        }
        return ok().with("downurl", url);
    }

    // ---- pay ----

    private Map<String, Object> createOrder(JsonObject request) {
        String account = text(request, "account");
        boolean known = false;
        for (Map<String, Object> user : users) {
            known |= user.get("username").equals(account);
        }
        if (!known) return fail(NOT_FOUND, "no such account");
        String orderno = "SO" + System.currentTimeMillis() + orders.size();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("account", account);
        order.put("orderpackinfo", text(request, "orderpackinfo"));
        order.put("paymethod", text(request, "paymethod"));
        orders.put(orderno, order);
        Map<String, Object> payappurl = new LinkedHashMap<>();
        payappurl.put("appid", "");
        payappurl.put("partnerid", "");
        payappurl.put("prepayid", orderno);
        payappurl.put("package", "Sign=WXPay");
        payappurl.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        payappurl.put("timestamp", now());
        payappurl.put("sign", "");
        return ok().with("orderno", orderno).with("payappurl", payappurl)
                .with("paygateway", "out_trade_no=" + orderno + "&amp;subject=" + text(request, "orderpackinfo"));
    }

    // ---- helpers ----

    /** A JSON answer: code, message and any other fields. */
    static final class Answer extends LinkedHashMap<String, Object> {
        Answer with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    private static Answer ok() {
        Answer answer = new Answer();
        answer.put("code", SUCCESS);
        answer.put("message", "ok");
        return answer;
    }

    private static Answer fail(int code, String message) {
        Answer answer = new Answer();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int intOf(JsonObject object, String field, int fallback) {
        try {
            return Integer.parseInt(text(object, field));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A solid grey PNG of the asked size, standing in for the captcha picture. */
    private static String placeholderPng(int width, int height) {
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
