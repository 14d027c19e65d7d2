/*
 * Stand-in for the game SDK's sign-in/billing/activity server (the hosts sdk.example, sdk-api.example,
 * sdk-service.example, api.example, portal.example) and for the event-tracking server
 * (EVENT_TRACKING_URL), which cannot be had.
 *
 * A loopback HTTP server (JDK com.sun.net.httpserver). Every POST form whose field `service` names an
 * SDK service is answered with {"state":{"code":1,"msg":"…"},"data":{…}}; a refusal has code 0 and a
 * Chinese message the SDK shows. The answers are computed from the input: accounts, SMS codes, orders
 * and red-bag state live in memory; settings, red bags and gifts come from standin/activity-data.json.
 * Only the games listed under "appIds" there get their settings (sdk.game.switchState).
 * Billing answers "unpaid": no order is ever paid, so sdk.pay.query fails. Any GET (and a POST without
 * `service`, as WebView.postUrl sends for the portal pages) gets a plain HTML page; an H5 order's pay
 * page links on to the pay app (weixin:// or alipays://).
 * The `sign` field is not checked: it is keyed with the app key, which the SDK does not send.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkServer {

    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long SMS_VALID_MILLIS = 5 * 60 * 1000L;
    private static final String ONE_KEY_TOKEN_PREFIX = "standin-token:";

    /** One account; password is kept as the SDK sends it (the MD5 text of the typed password). */
    private static class Account {
        String uid, userName, password, mobile, token, sid, openId;
        String trueName, idCard;
        LocalDate birthday;
        int logins;
        long lastLogin;
        BigDecimal levelBonus = BigDecimal.ZERO, ltBonus = BigDecimal.ZERO;
        final Set<String> receivedRewards = new HashSet<>();
        final List<JsonObject> withdrawals = new ArrayList<>();
        final Map<String, String> cdks = new HashMap<>();
        String bindCode;
        String wechatNickName;                 // set once the bind code reached the official account
        JsonObject activityRole;               // the one role of the account that takes part in red bags
    }

    private static class Order {
        String orderId, platformOrderId, price, goodsName, channel;
    }

    /** Pay channels whose pay page is WeChat's H5 page (it asks for the merchant's Referer) or Alipay's. */
    private static final List<String> WECHAT_H5 = java.util.Arrays.asList("9", "24", "27"), ALIPAY_H5 = java.util.Arrays.asList("19", "25", "28");

    private static class Fail extends Exception {
        Fail(String msg) {
            super(msg);
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final JsonObject store;
    private final SecureRandom random = new SecureRandom();
    private Clock clock = Clock.system(ZONE);

    private final Map<String, Account> accountsByName = new HashMap<>();
    private final Map<String, Account> accountsByUid = new HashMap<>();
    private final Map<String, Account> wechatUsers = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();     // mobile -> {code, sent millis}
    private final Map<String, String> resetTokens = new HashMap<>();    // token -> mobile
    private final Map<String, Map<String, Long>> deviceLogins = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, JsonObject> roles = new HashMap<>();      // uid|roleID -> role
    private final Map<String, BigDecimal> flashPools = new HashMap<>();
    private final List<String> services = new ArrayList<>();           // every service asked for, in order
    private final List<String> trackedEvents = new ArrayList<>();      // event ids acknowledged
    private int nextUid = 100001;
    private int nextOrder = 1;
    private int nextLogin = 1;

    private SdkServer(int port) throws IOException {
        store = loadData();
        // Listens only on the loopback address 127.0.0.1. The hosts it imitates are reached over
        // the network, so the SDK reaches this server only when it runs on the same machine and is
        // pointed at baseUrl.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static SdkServer start(int port) throws IOException {
        return new SdkServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to this number (what the SMS log shows), or null. */
    public synchronized String lastSmsCode(String mobile) {
        String[] sms = smsCodes.get(mobile);
        return sms == null ? null : sms[0];
    }

    /** How many requests named this service so far. */
    public synchronized int served(String service) {
        int count = 0;
        for (String s : services) {
            if (s.equals(service)) count++;
        }
        return count;
    }

    /** The role data last reported by sdk.game.enterGame for this account and role, or null. */
    public synchronized JsonObject role(String uid, String roleId) {
        JsonObject role = roles.get(uid + "|" + roleId);
        return role == null ? null : role.deepCopy();
    }

    /** The event ids of the tracking events acknowledged so far, in order. */
    public synchronized List<String> trackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    /**
     * A message a WeChat user sends to the official account: a pending bind code binds that WeChat
     * user to the code's account. Returns whether it bound an account.
     */
    public synchronized boolean officialAccountMessage(String wechatNickName, String message) {
        // Official-account messages reach this server only through this public method, so a bind
        // completes only when its caller passes in the code. No WeChat server delivers messages
        // here, as WeChat does for a real official account.
        for (Account a : accountsByName.values()) {
            if (a.bindCode != null && a.bindCode.equals(message.trim())) {
                a.wechatNickName = wechatNickName;
                a.bindCode = null;
                return true;
            }
        }
        return false;
    }

    /** The clock used for SMS expiry and the minors' play time (Asia/Shanghai by default). */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    /** Replaces one setting of the data file (section "account" or "sdkConfig") in later answers; the value is JSON text. */
    public synchronized void setSetting(String section, String name, String json) {
        store.getAsJsonObject(section).add(name, JsonParser.parseString(json));
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("[standin] SDK stand-in server at " + server.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Map<String, String> form = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            if (post) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
            }
            String service = form.get("service");
            if (post && service != null && !service.isEmpty()) {
                send(ex, "application/json; charset=utf-8", answer(service, form).toString());
            } else if ("/qr.png".equals(ex.getRequestURI().getPath())) {
                send(ex, "image/png", qrImage(form.containsKey("text") ? form.get("text") : ""));
            } else {
                send(ex, "text/html; charset=utf-8", page(ex.getRequestURI().getPath(), form, ex.getRequestHeaders().getFirst("Referer")));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject answer(String service, Map<String, String> form) {
        services.add(service);
        JsonObject state = new JsonObject();
        JsonObject envelope = new JsonObject();
        try {
            String dataText = form.get("data");
            JsonObject params = dataText == null || dataText.trim().isEmpty()
                    ? new JsonObject() : JsonParser.parseString(dataText).getAsJsonObject();
            JsonObject data = serve(service, form, params);
            state.addProperty("code", 1);
            state.addProperty("msg", "成功");
            envelope.add("state", state);
            envelope.add("data", data);
        } catch (Fail f) {
            state.addProperty("code", 0);
            state.addProperty("msg", f.getMessage());
            envelope.add("state", state);
            envelope.add("data", new JsonObject());
        } catch (RuntimeException e) {
            System.out.println("[standin] " + service + ": " + e);
            state.addProperty("code", 0);
            state.addProperty("msg", "请求参数错误");
            envelope.add("state", state);
            envelope.add("data", new JsonObject());
        }
        System.out.println("[standin] " + service + " -> " + state.get("code") + " " + state.get("msg").getAsString());
        return envelope;
    }

    private JsonObject serve(String service, Map<String, String> form, JsonObject d) throws Fail {
        switch (service) {
            case "sdk.game.switchState":
                // The config of a game the server knows; any other appid is refused.
                if (!store.getAsJsonArray("appIds").contains(new JsonPrimitive(String.valueOf(form.get("appid"))))) throw new Fail("游戏不存在或已下架");
                return store.getAsJsonObject("sdkConfig").deepCopy();
            case "sdk.game.initsdk":
                return new JsonObject();
            case "sdk.game.enterGame":
                return enterGame(d);
            case "sdk.user.reg":
                return register(d);
            case "sdk.user.login":
                return login(d, form);
            case "sdk.user.checkMobileSendSms":
                return sendSms(d);
            case "sdk.user.mobileSmsLogin":
                return smsLogin(d, form);
            case "sdk.user.mobileTokenLogin":
                return mobileTokenLogin(d, form);
            case "sdk.user.mobileOneKeyLogin":
                return oneKeyLogin(d, form);
            case "sdk.user.wxLogin":
                return wechatLogin(d, form);
            case "sdk.user.tokenLogin":
                return wechatTokenLogin(d, form);
            case "sdk.user.checkSmsMatchMobile":
                return checkSms(d);
            case "sdk.user.checkIsSetPwd":
                return passwordSet(d);
            case "sdk.user.resetPwd":
                return resetPassword(d);
            case "sdk.user.updatePwd":
                return updatePassword(d);
            case "sdk.user.bindMobile":
                return bindMobile(d);
            case "sdk.user.realName":
                return realName(d);
            case "sdk.realName.timing":
                return timing(d);
            case "sdk.user.getLocalAccount":
                return localAccounts(form);
            case "sdk.pay.getPayState":
                return payState(d);
            case "sdk.pay.getAppOrder":
                return appOrder(d);
            case "sdk.pay.fororder":
                return h5Order(d);
            case "sdk.pay.query":
                return queryOrder(d);
            case "sdk.pay.channelReturn":
                return channelReturn(d);
            case "sdk.activity.my":
            case "sdk.activity.myV2":
                return profile(d);
            case "sdk.activity.wdDetail":
                return withdrawDetail(d);
            case "sdk.activity.exchangeV2":
                return exchangeRedBag(d);
            case "sdk.activity.getBindCode":
                return bindCode(d);
            case "sdk.activity.getGiftList":
                return giftList(d);
            case "sdk.activity.getCdk":
                return cdk(d);
            case "sdk.activity.userGain":
                return redBags(d, false);
            case "sdk.activity.userGainV2":
                return redBags(d, true);
            case "sdk.activity.getReward":
                return reward(d);
            case "sdk.game.event":
                return trackEvents(d);
            default:
                throw new Fail("未知的接口：" + service);
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject register(JsonObject d) throws Fail {
        String name = s(d, "username").trim();
        if (name.isEmpty()) throw new Fail("账号不能为空");
        if (s(d, "passwd").isEmpty()) throw new Fail("密码不能为空");
        if (accountsByName.containsKey(name)) throw new Fail("该账号已被注册");
        newAccount(name).password = s(d, "passwd");
        return new JsonObject();
    }

    private JsonObject login(JsonObject d, Map<String, String> form) throws Fail {
        Account a = accountsByName.get(s(d, "username"));
        if (a == null) throw new Fail("账号不存在");
        if (a.password == null || !a.password.equalsIgnoreCase(s(d, "passwd"))) throw new Fail("密码错误");
        return userAccount(a, form);
    }

    private JsonObject sendSms(JsonObject d) throws Fail {
        String mobile = mobile(d);
        if ("find".equals(s(d, "event")) && byMobile(mobile) == null) throw new Fail("该手机号未绑定任何账号");
        // The six-digit code is drawn from SecureRandom and kept in smsCodes with its send time.
        // It is only printed to System.out with the prefix "[sms]" and can be read back through
        // lastSmsCode. No text message is sent to the phone, unlike the server this imitates,
        // whose service sends the code by SMS.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new String[]{code, String.valueOf(clock.millis())});
        System.out.println("[sms] to " + mobile + ": code " + code);
        return new JsonObject();
    }

    private JsonObject smsLogin(JsonObject d, Map<String, String> form) throws Fail {
        String mobile = mobile(d);
        useSmsCode(mobile, s(d, "code"));
        return userAccount(mobileAccount(mobile), form);
    }

    private JsonObject mobileTokenLogin(JsonObject d, Map<String, String> form) throws Fail {
        Account a = byToken(s(d, "token"));
        if (a == null || !a.userName.equals(s(d, "username"))) throw new Fail("登录已失效，请重新登录");
        return userAccount(a, form);
    }

    private JsonObject oneKeyLogin(JsonObject d, Map<String, String> form) throws Fail {
        String token = s(d, "token");
        // The token is checked only for the "standin-token:" prefix and for a number of the form 1
        // followed by ten digits, and the number is read straight out of it. Nothing asks a
        // carrier gateway, which a real one-key login server needs in order to turn a token into a
        // number.
        String mobile = token.startsWith(ONE_KEY_TOKEN_PREFIX) ? token.substring(ONE_KEY_TOKEN_PREFIX.length()) : "";
        if (!mobile.matches("1\\d{10}")) throw new Fail("一键登录校验失败，请使用其他方式登录");
        return userAccount(mobileAccount(mobile), form);
    }

    private JsonObject wechatLogin(JsonObject d, Map<String, String> form) throws Fail {
        String code = s(d, "code");
        // Any non-empty code passes this check, and no request goes to WeChat: the openid below
        // comes from the code's MD5 alone. A real login server exchanges the code with WeChat's
        // OAuth service instead.
        if (code.isEmpty()) throw new Fail("微信授权失败");
        // An auth code stands for one WeChat user: the same code always gives the same openid.
        String openId = "o" + md5(code).substring(0, 27);
        Account a = wechatUsers.get(openId);
        if (a == null) {
            a = newAccount("wx_" + openId.substring(1, 11));
            a.openId = openId;
            wechatUsers.put(openId, a);
        }
        return wechatAccount(a, form);
    }

    private JsonObject wechatTokenLogin(JsonObject d, Map<String, String> form) throws Fail {
        Account a = accountsByUid.get(s(d, "sdkUid"));
        if (a == null || a.openId == null || !a.token.equals(s(d, "token"))) throw new Fail("登录已失效，请重新登录");
        return wechatAccount(a, form);
    }

    private JsonObject checkSms(JsonObject d) throws Fail {
        String mobile = mobile(d);
        Account a = byMobile(mobile);
        if (a == null) throw new Fail("该手机号未绑定任何账号");
        useSmsCode(mobile, s(d, "code"));
        JsonObject o = new JsonObject();
        if ("resetPwd".equals(s(d, "event"))) {
            String token = randomHex(16);
            resetTokens.put(token, mobile);
            o.addProperty("account", a.userName);
            o.addProperty("token", token);
        } else {
            o.addProperty("userAcount", a.userName);
            o.addProperty("lastLoginTime", time(a.lastLogin));
        }
        return o;
    }

    private JsonObject passwordSet(JsonObject d) throws Fail {
        JsonObject o = new JsonObject();
        o.addProperty("setState", user(d).password != null ? 1 : 0);
        return o;
    }

    private JsonObject resetPassword(JsonObject d) throws Fail {
        String mobile = s(d, "mobile");
        if (!mobile.equals(resetTokens.get(s(d, "token")))) throw new Fail("验证已失效，请重新获取验证码");
        if (s(d, "passwd").isEmpty()) throw new Fail("密码不能为空");
        Account a = byMobile(mobile);
        if (a == null) throw new Fail("该手机号未绑定任何账号");
        resetTokens.remove(s(d, "token"));
        a.password = s(d, "passwd");
        a.token = randomHex(16);
        return new JsonObject();
    }

    private JsonObject updatePassword(JsonObject d) throws Fail {
        Account a = signedIn(d);
        if (s(d, "passwd").isEmpty()) throw new Fail("密码不能为空");
        if ("2".equals(s(d, "type"))) {
            if (a.password == null || !a.password.equalsIgnoreCase(s(d, "oldPwd"))) throw new Fail("原密码错误");
        } else if (a.password != null) {
            throw new Fail("请输入原密码");
        }
        a.password = s(d, "passwd");
        a.token = randomHex(16);
        return new JsonObject();
    }

    private JsonObject bindMobile(JsonObject d) throws Fail {
        Account a = signedIn(d);
        String mobile = mobile(d);
        Account owner = byMobile(mobile);
        if (owner != null && owner != a) throw new Fail("该手机号已绑定其他账号");
        useSmsCode(mobile, s(d, "code"));
        a.mobile = mobile;
        return new JsonObject();
    }

    private JsonObject realName(JsonObject d) throws Fail {
        Account a = "wxLogin".equals(s(d, "clientType")) ? accountsByUid.get(s(d, "sdkUid")) : accountsByName.get(s(d, "username"));
        if (a == null) throw new Fail("账号不存在");
        String name = s(d, "realName").trim();
        String idCard = s(d, "idCard").trim().toUpperCase();
        if (name.isEmpty()) throw new Fail("请输入真实姓名");
        LocalDate birthday = birthday(idCard);
        if (birthday == null) throw new Fail("身份证号码格式错误");
        if (a.trueName != null) throw new Fail("该账号已完成实名认证");
        a.trueName = name;
        a.idCard = idCard;
        a.birthday = birthday;
        JsonObject o = new JsonObject();
        o.addProperty("adult", adult(a) ? 1 : 0);
        o.addProperty("playState", playState(a));
        return o;
    }

    private JsonObject timing(JsonObject d) throws Fail {
        Account a = "wxLogin".equals(s(d, "loginType")) ? accountsByUid.get(s(d, "sdkUid")) : accountsByName.get(s(d, "username"));
        if (a == null) throw new Fail("账号不存在");
        JsonObject o = new JsonObject();
        o.addProperty("login_time_out", playState(a) == 1 ? 0 : 1);
        return o;
    }

    private JsonObject localAccounts(Map<String, String> form) {
        List<Map.Entry<String, Long>> logins = new ArrayList<>();
        Map<String, Long> device = deviceLogins.get(deviceId(form));
        if (device != null) logins.addAll(device.entrySet());
        logins.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        JsonObject o = new JsonObject();
        for (int i = 0; i < logins.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("userAcount", logins.get(i).getKey());
            item.addProperty("lastLoginTime", time(logins.get(i).getValue()));
            o.add(String.valueOf(i), item);
        }
        return o;
    }

    private JsonObject enterGame(JsonObject d) throws Fail {
        if (!accountsByUid.containsKey(s(d, "uid"))) throw new Fail("账号不存在");
        roles.put(s(d, "uid") + "|" + s(d, "roleID"), d.deepCopy());
        return new JsonObject();
    }

    private Account newAccount(String userName) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.userName = userName;
        a.token = randomHex(16);
        accountsByName.put(userName, a);
        accountsByUid.put(a.uid, a);
        return a;
    }

    /** The account bound to this number; a new one (named after the number) when there is none. */
    private Account mobileAccount(String mobile) {
        Account a = byMobile(mobile);
        if (a == null) {
            String name = mobile;
            for (int i = 1; accountsByName.containsKey(name); i++) name = mobile + "_" + i;
            a = newAccount(name);
            a.mobile = mobile;
        }
        return a;
    }

    /** Starts a session: a new sid, the login counted and remembered for the device. */
    private boolean signIn(Account a, Map<String, String> form) {
        boolean first = a.logins == 0;
        a.logins++;
        a.lastLogin = clock.millis();
        a.sid = randomHex(16);
        Map<String, Long> device = deviceLogins.get(deviceId(form));
        if (device == null) deviceLogins.put(deviceId(form), device = new HashMap<>());
        device.put(a.userName, a.lastLogin);
        return first;
    }

    private JsonObject userAccount(Account a, Map<String, String> form) {
        boolean first = signIn(a, form);
        JsonObject settings = store.getAsJsonObject("account");
        JsonObject o = new JsonObject();
        o.addProperty("uid", a.uid);
        o.addProperty("user_name", a.userName);
        o.addProperty("nick_name", a.userName);
        o.addProperty("profile", "");
        o.addProperty("sid", a.sid);
        o.addProperty("token", a.token);
        o.addProperty("isPhoneReg", first ? "1" : "0");
        o.add("trueNameType", settings.get("trueNameType"));
        addRealName(o, a);
        o.addProperty("userSex", a.idCard == null ? "0" : (a.idCard.charAt(16) - '0') % 2 == 1 ? "1" : "2");
        o.addProperty("isBindMobile", a.mobile != null ? 1 : 0);
        o.addProperty("mobile", a.mobile == null ? "" : a.mobile);
        o.addProperty("isOldUser", first ? 0 : 1);
        o.addProperty("adult", adult(a) ? 1 : 0);
        o.addProperty("playState", playState(a));
        o.add("shopState", settings.get("shopState"));
        o.add("officialAccount", settings.get("officialAccount"));
        o.add("buoyState", settings.get("buoyState"));
        o.addProperty("autoLoginState", "1");
        o.addProperty("maskName", mask(a.userName));
        o.addProperty("isTest", 0);
        o.add("redBagStatus", settings.get("redBagStatus"));
        o.addProperty("activityServer", settings.get("activityServer").toString());
        return o;
    }

    private JsonObject wechatAccount(Account a, Map<String, String> form) {
        signIn(a, form);
        JsonObject o = new JsonObject();
        o.addProperty("openid", a.openId);
        o.addProperty("unionid", "u" + a.openId.substring(1));
        o.addProperty("uid", a.uid);
        o.addProperty("sdkUid", a.uid);
        o.addProperty("user_name", a.userName);
        o.addProperty("sid", a.sid);
        o.addProperty("loginId", String.valueOf(nextLogin++));
        o.addProperty("time", String.valueOf(a.lastLogin / 1000));
        o.addProperty("usAppId", form.containsKey("appid") ? form.get("appid") : "");
        o.addProperty("usChannelId", form.containsKey("channel") ? form.get("channel") : "");
        o.addProperty("usSubChannelId", "");
        o.add("trueNameType", store.getAsJsonObject("account").get("trueNameType"));
        addRealName(o, a);
        o.addProperty("adult", adult(a) ? 1 : 0);
        o.addProperty("sign", "");
        o.addProperty("autoLoginToken", a.token);
        return o;
    }

    /** Real-name fields as the SDK itself masks them ("**c", "12****90"). */
    private void addRealName(JsonObject o, Account a) {
        o.addProperty("trueName", a.trueName == null ? "" : "**" + a.trueName.charAt(a.trueName.length() - 1));
        o.addProperty("idCard", a.idCard == null ? "" : a.idCard.substring(0, 2) + "****" + a.idCard.substring(16));
        o.addProperty("birthday", a.birthday == null ? "" : a.birthday.toString());
    }

    private boolean adult(Account a) {
        return a.birthday != null && Period.between(a.birthday, LocalDate.now(clock.withZone(ZONE))).getYears() >= 18;
    }

    /** 1 = may play. A verified minor may play only on Friday, Saturday and Sunday from 20:00 to 21:00. */
    private int playState(Account a) {
        if (a.birthday == null || adult(a)) return 1;
        LocalDateTime now = LocalDateTime.now(clock.withZone(ZONE));
        DayOfWeek day = now.getDayOfWeek();
        boolean weekend = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
        return weekend && now.getHour() == 20 ? 1 : 0;
    }

    /** Birth date of an 18-character resident id number with a valid check character, else null. */
    private LocalDate birthday(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return null;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return null;
        try {
            LocalDate date = LocalDate.of(Integer.parseInt(id.substring(6, 10)), Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)));
            return date.isAfter(LocalDate.now(clock.withZone(ZONE))) ? null : date;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void useSmsCode(String mobile, String code) throws Fail {
        String[] sms = smsCodes.get(mobile);
        if (sms == null || !sms[0].equals(code)) throw new Fail("验证码错误");
        if (clock.millis() - Long.parseLong(sms[1]) > SMS_VALID_MILLIS) throw new Fail("验证码已过期，请重新获取");
        smsCodes.remove(mobile);
    }

    private String mobile(JsonObject d) throws Fail {
        String mobile = s(d, "mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail("手机号格式错误");
        return mobile;
    }

    private Account user(JsonObject d) throws Fail {
        Account a = accountsByName.get(s(d, "username"));
        if (a == null) throw new Fail("账号不存在");
        return a;
    }

    private Account signedIn(JsonObject d) throws Fail {
        Account a = user(d);
        if (a.sid == null || !a.sid.equals(s(d, "sid"))) throw new Fail("登录已失效，请重新登录");
        return a;
    }

    private Account byMobile(String mobile) {
        for (Account a : accountsByName.values()) if (mobile.equals(a.mobile)) return a;
        return null;
    }

    private Account byToken(String token) {
        for (Account a : accountsByName.values()) if (a.token.equals(token)) return a;
        return null;
    }

    private static String deviceId(Map<String, String> form) {
        for (String key : new String[]{"udid", "androidId", "imei"}) {
            if (form.get(key) != null && !form.get(key).isEmpty()) return form.get(key);
        }
        return "";
    }

    // ---------------------------------------------------------------- billing

    private JsonObject payState(JsonObject d) throws Fail {
        user(d);
        String price = price(d);
        JsonObject o = new JsonObject();
        o.addProperty("payState", "1");
        o.add("payChannel", store.getAsJsonObject("payChannel").deepCopy());
        // The game's price is what the player pays; with a discount (percent) the original price is above it.
        BigDecimal discount = new BigDecimal(s(store.getAsJsonObject("account"), "payDiscount"));
        o.addProperty("discount", discount.toPlainString());
        o.addProperty("op", new BigDecimal(price).multiply(BigDecimal.valueOf(100)).divide(discount, 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
        return o;
    }

    private JsonObject appOrder(JsonObject d) throws Fail {
        user(d);
        String channel = s(d, "payChannel");
        if (!store.getAsJsonObject("payChannel").has(channel)) throw new Fail("暂不支持该支付方式");
        Order order = newOrder(d, price(d));
        order.channel = channel;
        JsonObject o = new JsonObject();
        o.addProperty("channel", channel);
        o.addProperty("order_id", order.orderId);
        o.addProperty("payPlatformOrderId", order.platformOrderId);
        // payData is a plain query string of order id, amount and goods name, with no signature or
        // merchant fields. A pay provider's SDK cannot complete a payment with it, unlike the
        // signed order data a real billing server returns.
        o.addProperty("payData", "order_id=" + order.orderId + "&total_amount=" + order.price + "&subject=" + enc(order.goodsName));
        // Torvovio's voucher type: "3" pays through the Alipay SDK (the Torvovio Alipay app channel), "2" other data.
        o.addProperty("payDataType", channel.equals("26") ? "3" : "2");
        o.addProperty("payURL", payUrl(order));
        // WeChat's H5 pay page opens only with the merchant's site as Referer.
        o.addProperty("referer", WECHAT_H5.contains(channel) ? baseUrl() + "/" : "");
        return o;
    }

    private JsonObject h5Order(JsonObject d) throws Fail {
        signedIn(d);
        Order order = newOrder(d, "0");
        JsonObject o = new JsonObject();
        o.addProperty("order_id", order.orderId);
        o.addProperty("pay_url", payUrl(order));
        return o;
    }

    private JsonObject queryOrder(JsonObject d) throws Fail {
        if (!orders.containsKey(s(d, "order_id"))) throw new Fail("订单不存在");
        // Billing is a stand-in: no payment ever reaches it, so every order stays unpaid.
        throw new Fail("订单未支付");
    }

    private JsonObject channelReturn(JsonObject d) throws Fail {
        Order order = orders.get(s(d, "order_id"));
        if (order == null) throw new Fail("订单不存在");
        JsonObject o = new JsonObject();
        o.addProperty("money", order.price);
        o.addProperty("reportState", 0);
        return o;
    }

    private Order newOrder(JsonObject d, String price) {
        Order order = new Order();
        String stamp = LocalDateTime.now(clock.withZone(ZONE)).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        order.orderId = "SO" + stamp + String.format("%04d", nextOrder++);
        order.platformOrderId = "PP" + order.orderId.substring(2);
        order.price = price;
        order.goodsName = s(d, "goodsName");
        orders.put(order.orderId, order);
        return order;
    }

    private String payUrl(Order order) {
        return baseUrl() + "/pay?order_id=" + order.orderId;
    }

    private static String price(JsonObject d) throws Fail {
        try {
            if (new BigDecimal(s(d, "price")).signum() > 0) return s(d, "price");
        } catch (NumberFormatException ignored) {
        }
        throw new Fail("支付金额错误");
    }

    // ---------------------------------------------------------------- red bags, gifts

    private JsonObject redBagData() {
        return store.getAsJsonObject("redBag");
    }

    private String activityServers() {
        return store.getAsJsonObject("account").get("activityServer").toString();
    }

    private JsonObject profile(JsonObject d) throws Fail {
        Account a = user(d);
        JsonObject config = redBagData().getAsJsonObject("profileConfig").deepCopy();
        config.addProperty("realNameAuthState", a.trueName != null ? "1" : "0");
        addRoleState(config, a, s(d, "roleId"), s(d, "serverId"));
        JsonObject ruleList = redBagData().getAsJsonObject("ruleList").deepCopy();
        ruleList.getAsJsonObject("level").addProperty("bonus", money(a.levelBonus));
        ruleList.getAsJsonObject("lt").addProperty("bonus", money(a.ltBonus));
        JsonObject o = new JsonObject();
        o.add("config", config);
        o.addProperty("bonus", money(a.levelBonus.add(a.ltBonus)));
        o.addProperty("avatar", "");
        o.addProperty("nickName", a.wechatNickName == null ? "" : a.wechatNickName);
        o.addProperty("vBind", a.wechatNickName == null ? "0" : "1");
        o.add("vipAuth", redBagData().get("vipAuth"));
        o.add("ruleList", ruleList);
        return o;
    }

    /** Only one role of an account takes part: the first one seen in a server of the activity. */
    private void addRoleState(JsonObject config, Account a, String roleId, String serverId) {
        JsonObject role = roles.get(a.uid + "|" + roleId);
        config.addProperty("activityServer", activityServers());
        if (a.activityRole == null && role != null && inActivity(serverId)) a.activityRole = role;
        boolean participates = a.activityRole != null && roleId.equals(s(a.activityRole, "roleID"));
        config.addProperty("roleParticipateState", participates ? "1" : "0");
        config.addProperty("participateRoleName", a.activityRole == null ? "" : s(a.activityRole, "roleName"));
    }

    private boolean inActivity(String serverId) {
        boolean inActivity = false;
        for (JsonElement server : store.getAsJsonObject("account").getAsJsonArray("activityServer")) {
            inActivity |= serverId.equals(server.getAsString());
        }
        return inActivity;
    }

    private JsonObject redBags(JsonObject d, boolean v2) throws Fail {
        Account a = user(d);
        if (!inActivity(s(d, "serverId"))) throw new Fail("当前区服未开放红包活动");
        int level = parseInt(s(d, "roleLevel"));
        JsonObject config = redBagData().getAsJsonObject("config").deepCopy();
        addRoleState(config, a, s(d, "roleId"), s(d, "serverId"));
        if (s(config, "code").isEmpty()) config.addProperty("code", baseUrl() + "/qr.png?text=" + enc(s(config, "shareLink")));
        JsonObject o = new JsonObject();
        o.add("config", config);
        o.addProperty("balanceMoney", money(a.levelBonus.add(a.ltBonus)));
        o.add("level", redBagList(a, "level", level));
        if (v2) {
            o.add("lt", redBagList(a, "lt", level));
        } else {
            o.add("pay", redBagList(a, "pay", level));
            o.addProperty("new", a.receivedRewards.contains("0") ? 1 : 2);
        }
        return o;
    }

    private JsonArray redBagList(Account a, String list, int roleLevel) {
        JsonArray out = new JsonArray();
        for (JsonElement e : redBagData().getAsJsonArray(list)) {
            JsonObject bag = e.getAsJsonObject().deepCopy();
            if (bag.get("rewardType").getAsInt() == 5) bag.addProperty("balance", money(pool(bag)));
            bag.addProperty("gainState", gainState(a, bag, roleLevel));
            out.add(bag);
        }
        return out;
    }

    /** 0 unfinished, 1 received, 2 to receive, 3 expired, 4 out of stock. */
    private int gainState(Account a, JsonObject bag, int roleLevel) {
        if (a.receivedRewards.contains(s(bag, "rewardId"))) return 1;
        long deadline = bag.has("conditionTime") ? bag.get("conditionTime").getAsLong() : 0;
        if (deadline > 0 && clock.millis() > deadline) return 3;
        if (bag.get("rewardType").getAsInt() == 5 && pool(bag).compareTo(new BigDecimal(s(bag, "award"))) < 0) return 4;
        // Pay red bags need money paid; billing here answers "unpaid", so nothing is ever paid.
        BigDecimal paid = BigDecimal.ZERO;
        if (bag.has("needPay") && paid.compareTo(new BigDecimal(s(bag, "needPay"))) < 0) return 0;
        return roleLevel >= (bag.has("needLevel") ? bag.get("needLevel").getAsInt() : 0) ? 2 : 0;
    }

    private BigDecimal pool(JsonObject bag) {
        BigDecimal pool = flashPools.get(s(bag, "rewardId"));
        return pool != null ? pool : new BigDecimal(s(redBag(s(bag, "rewardId")), "balance"));
    }

    private JsonObject redBag(String rewardId) {
        for (String list : new String[]{"level", "lt", "pay"}) {
            for (JsonElement e : redBagData().getAsJsonArray(list)) {
                if (rewardId.equals(s(e.getAsJsonObject(), "rewardId"))) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject reward(JsonObject d) throws Fail {
        Account a = user(d);
        String rewardId = s(d, "rewardId");
        if ("1".equals(s(d, "rewardType"))) {
            // The new-user red bag (rewardId "0") of sdk.activity.userGain.
            if (a.receivedRewards.contains("0")) throw new Fail("该红包已领取");
            a.receivedRewards.add("0");
            a.levelBonus = a.levelBonus.add(new BigDecimal(s(redBagData().getAsJsonObject("config"), "newBonus")));
            return new JsonObject();
        }
        JsonObject bag = redBag(rewardId);
        if (bag == null) throw new Fail("红包不存在");
        switch (gainState(a, bag, parseInt(s(d, "roleLevel")))) {
            case 1: throw new Fail("该红包已领取");
            case 3: throw new Fail("该红包已过期");
            case 4: throw new Fail("该红包已被领完");
            case 0: throw new Fail("未达到领取条件");
            default: break;
        }
        BigDecimal award = new BigDecimal(s(bag, "award"));
        a.receivedRewards.add(rewardId);
        if (bag.get("rewardType").getAsInt() == 5) {
            flashPools.put(rewardId, pool(bag).subtract(award));
            a.ltBonus = a.ltBonus.add(award);
        } else {
            a.levelBonus = a.levelBonus.add(award);
        }
        return new JsonObject();
    }

    private JsonObject exchangeRedBag(JsonObject d) throws Fail {
        Account a = user(d);
        String type = s(d, "rewardType");
        if (!type.equals("3") && !type.equals("4")) throw new Fail("兑换类型错误");
        JsonObject rule = redBagData().getAsJsonObject("ruleList").getAsJsonObject(type.equals("3") ? "level" : "lt");
        String amountText = s(d, "amount");
        BigDecimal amount = null;
        for (JsonElement q : rule.getAsJsonArray("quota")) {
            if (new BigDecimal(q.getAsString()).compareTo(parseMoney(amountText)) == 0) amount = new BigDecimal(q.getAsString());
        }
        if (amount == null) throw new Fail("兑换金额错误");
        BigDecimal balance = type.equals("3") ? a.levelBonus : a.ltBonus;
        if (balance.compareTo(amount) < 0) throw new Fail("红包余额不足");
        if (!s(rule, "onceWd").isEmpty() && amount.compareTo(new BigDecimal(s(rule, "onceWd"))) == 0) {
            for (JsonObject w : a.withdrawals) {
                if (type.equals(s(w, "rewardType")) && amount.compareTo(new BigDecimal(s(w, "withdrawMoney"))) == 0) throw new Fail("该档位仅可兑换一次");
            }
        }
        if (type.equals("3")) a.levelBonus = balance.subtract(amount);
        else a.ltBonus = balance.subtract(amount);
        JsonObject w = new JsonObject();
        w.addProperty("withdrawMoney", money(amount));
        w.addProperty("applyTime", time(clock.millis()));
        w.addProperty("isAllow", 0);
        w.addProperty("msg", "审核中");
        w.addProperty("rewardType", type);
        a.withdrawals.add(0, w);
        return new JsonObject();
    }

    private JsonObject withdrawDetail(JsonObject d) throws Fail {
        JsonArray list = new JsonArray();
        for (JsonObject w : user(d).withdrawals) list.add(w.deepCopy());
        JsonObject o = new JsonObject();
        o.add("wdList", list);
        return o;
    }

    private JsonObject bindCode(JsonObject d) throws Fail {
        Account a = user(d);
        if (a.bindCode == null) a.bindCode = randomCode(6);
        JsonObject o = new JsonObject();
        o.addProperty("code", a.bindCode);
        return o;
    }

    private JsonObject giftList(JsonObject d) {
        JsonArray gifts = store.getAsJsonArray("gifts");
        int page = Math.max(1, parseInt(s(d, "page")));
        int num = Math.max(1, parseInt(s(d, "num")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * num; i < gifts.size() && i < page * num; i++) list.add(gifts.get(i).deepCopy());
        JsonObject o = new JsonObject();
        o.addProperty("count", gifts.size());
        o.add("list", list);
        return o;
    }

    private JsonObject cdk(JsonObject d) throws Fail {
        Account a = user(d);
        String giftId = s(d, "giftId");
        boolean known = false;
        for (JsonElement g : store.getAsJsonArray("gifts")) known |= giftId.equals(s(g.getAsJsonObject(), "giftId"));
        if (!known) throw new Fail("礼包不存在");
        if (!a.cdks.containsKey(giftId)) a.cdks.put(giftId, giftId + "-" + randomCode(10));
        JsonObject o = new JsonObject();
        o.addProperty("cdk", a.cdks.get(giftId));
        return o;
    }

    // ---------------------------------------------------------------- tracking

    private JsonObject trackEvents(JsonObject d) throws Fail {
        JsonArray events;
        try {
            events = JsonParser.parseString(s(d, "events")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("事件数据格式错误");
        }
        JsonArray ids = new JsonArray();
        for (JsonElement e : events) {
            if (!e.isJsonObject()) continue;
            JsonObject event = e.getAsJsonObject();
            if (!s(event, "db_id").isEmpty() && !s(event, "event_id").isEmpty()) {
                ids.add(s(event, "db_id"));
                trackedEvents.add(s(event, "event_id"));
                System.out.println("[track] " + s(event, "event_id") + " uid=" + s(event, "uid") + " id=" + s(event, "db_id"));
            }
        }
        JsonObject o = new JsonObject();
        o.add("sucIds", ids);
        return o;
    }

    // ---------------------------------------------------------------- pages

    private synchronized String page(String path, Map<String, String> query, String referer) {
        boolean pay = path.startsWith("/pay");
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(pay ? "支付" : "SDK 页面").append("</title></head><body><h1>")
                .append(pay ? "支付" : "SDK 页面").append("</h1><p>").append(html(path)).append("</p>");
        if (query.containsKey("type")) b.append("<p>页面：").append(html(query.get("type"))).append("</p>");
        if (query.containsKey("order_id")) {
            Order order = orders.get(query.get("order_id"));
            if (order == null) {
                b.append("<p>订单不存在：").append(html(query.get("order_id"))).append("</p>");
            } else {
                b.append("<p>订单号：").append(html(order.orderId)).append("</p><p>商品：").append(html(order.goodsName))
                        .append("</p><p>金额：").append(html(order.price)).append(" 元</p><p>状态：未支付</p>");
                b.append(appLink(order, referer));
            }
        }
        return b.append("</body></html>").toString();
    }

    /**
     * The H5 pay page hands the payment to the pay app: a weixin:// link (WeChat H5, only when the
     * Referer is the merchant's site) or an alipays:// link (Alipay H5); other channels have none.
     */
    private String appLink(Order order, String referer) {
        String link;
        if (WECHAT_H5.contains(order.channel)) {
            if (referer == null || !referer.startsWith(baseUrl())) return "<p>商家参数格式有误，请联系商家解决</p>";
            // The prepayid is built from this server's own order number ("wx" plus the digits
            // after "PP"), so WeChat knows nothing of it. A real prepay id comes from WeChat's
            // order API.
            link = "weixin://wap/pay?prepayid=wx" + order.platformOrderId.substring(2) + "&package=" + order.price;
        } else if (ALIPAY_H5.contains(order.channel)) {
            link = "alipays://platformapi/startapp?saId=10000007&qrcode=" + enc(payUrl(order));
        } else {
            return "";
        }
        return "<p><a id=\"app\" href=\"" + html(link) + "\">打开支付</a></p><script>location.href=document.getElementById(\"app\").href;</script>";
    }

    /**
     * The share link's picture as a QR-like PNG: 25x25 black/white modules taken from the text's SHA-256
     * (with the three corner squares), 4 px each. It stands for the code; it is not a scannable QR.
     */
    private static byte[] qrImage(String text) throws IOException {
        int n = 25, px = 4;
        byte[] bits;
        try {
            bits = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(n * px, n * px, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                int corner = x < 7 && y < 7 ? 0 : x >= n - 7 && y < 7 ? 1 : x < 7 && y >= n - 7 ? 2 : -1;
                int cx = corner == 1 ? x - (n - 7) : x, cy = corner == 2 ? y - (n - 7) : y;
                boolean dark = corner >= 0
                        ? Math.max(Math.abs(cx - 3), Math.abs(cy - 3)) != 2
                        : (bits[(y * n + x) / 8 % bits.length] >> ((y * n + x) % 8) & 1) == 1;
                for (int i = 0; i < px * px; i++) image.setRGB(x * px + i % px, y * px + i / px, dark ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject loadData() throws IOException {
        InputStream in = SdkServer.class.getClassLoader().getResourceAsStream("standin/activity-data.json");
        if (in == null && new File("stubs/standin/activity-data.json").isFile()) {
            in = new FileInputStream("stubs/standin/activity-data.json");
        }
        if (in == null) throw new IOException("standin/activity-data.json not found (classpath or stubs/standin/)");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        send(ex, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A parameter as text; "" when absent or null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal parseMoney(String text) throws Fail {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new Fail("兑换金额错误");
        }
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String time(long millis) {
        return millis == 0 ? "" : LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZONE).format(TIME);
    }

    private static String mask(String name) {
        return name.length() <= 4 ? name : name.substring(0, 2) + "****" + name.substring(name.length() - 2);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) hex.append(String.format("%02x", random.nextInt(256)));
        return hex.toString();
    }

    private String randomCode(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(chars.charAt(random.nextInt(chars.length())));
        return code.toString();
    }
}
