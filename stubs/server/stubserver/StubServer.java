package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.uitl.AESUtil;
import telderia.com.infobidding.uitl.MD5Util;

/**
 * Stand-in for the app's backend (the server behind Constants.BASE_URL), as no such server can be
 * had here. It speaks the app's protocol as uitl/HttpClient and the threads do: the form body
 * {@code encryptJsonStr=}, AES (the app's own AESUtil) over a two-digit length, an MD5 signature
 * (the app's own MD5Util, checked) and the JSON; the outer reply under the literal key, its
 * {@code data} under the session's key; sessions and their keys made at getSessionId and changed
 * at loginByAcc and loginByToken. It does the work of every endpoint on its data files
 * (stubs/server/data, or the directory in the system property {@code stubserver.data}), and
 * serves the plain pages and files under data/www.
 *
 * <p>Tests and the start command run it in their JVM ({@link #start()}, 127.0.0.1:80; stubs/hosts
 * maps app.example there); {@link #main} runs it alone. SMS codes are printed on its output, as no
 * SMS gateway exists here, and {@link #smsCode(String)} returns them.
 */
public class StubServer {

    static final String HOST = "http://app.example:80";
    static final String DETAIL_URL = HOST + "/ib-app/detail.html";
    static final String LITERAL_AES = "YOUR_AES_KEY";
    static final String LITERAL_MD5 = "YOUR_MD5_KEY";
    static final String LINK_SALT = "YOUR_LINK_SALT";
    /** Seconds a session lives without a request. */
    static final int EFFECTIVE_TIME = 7200;

    static final String OK = "0000";
    static final String FAIL = "0001";
    static final String NOT_LOGGED_IN = "0009";
    /** HttpClient turns these into its session broadcasts. */
    static final String TAKEN = "0004";
    static final String KEY_INVALID = "0005";
    static final String TIMEOUT = "0006";
    static final String NO_PUSH_SERVICE = "0074";
    static final String NO_ROWS = "获取数据为空";
    /** Set while a server runs in this JVM. */
    static final String RUNNING = "stubserver.running";

    static class Session {
        final String id;
        String aesKey;
        String md5Key;
        String userId;
        boolean taken;
        long lastUsed = System.currentTimeMillis();

        Session(String id) {
            this.id = id;
            newKeys();
        }

        void newKeys() {
            aesKey = randomHex(16);
            md5Key = randomHex(16);
        }
    }

    static class Reply {
        String code;
        String msg;
        JsonObject inner;

        Reply(String code, String msg, JsonObject inner) {
            this.code = code;
            this.msg = msg;
            this.inner = inner;
        }
    }

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;
    private static StubData data;
    private static final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    /** phone + "|" + smsType to code, and phone to its last code. */
    private static final Map<String, String> smsCodes = new HashMap<String, String>();
    private static final Map<String, String> lastSmsCode = new HashMap<String, String>();
    private static final List<String> opinions = new ArrayList<String>();

    /**
     * Starts the server on 127.0.0.1:80 once; later calls do nothing. Robolectric may load this class
     * again in another class loader of the same JVM: that copy finds the running server through a
     * system property and asks it over HTTP for reset() and smsCode().
     */
    public static synchronized void start() {
        if (server != null || System.getProperty(RUNNING) != null) {
            return;
        }
        doReset();
        long giveUp = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                server = HttpServer.create(new InetSocketAddress(address(), 80), 50);
                break;
            } catch (BindException e) {
                // Another JVM holds the port (e.g. another test run): wait for it.
                if (System.currentTimeMillis() > giveUp) {
                    throw new UncheckedIOException(e);
                }
                System.out.println("[stubserver] port 80 of " + address() + " busy, waiting (another test JVM? give it"
                        + " -Dstub.hosts=FILE, a hosts file mapping app.example to another 127.0.0.x)");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty(RUNNING, "true");
        System.out.println("[stubserver] listening on " + address() + ":80, data in " + dataDir().getAbsolutePath());
    }

    /** The address that the app's server name resolves to (stubs/hosts: 127.0.0.1), where it listens. */
    private static InetAddress address() {
        try {
            return InetAddress.getByName(Constants.ip);
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    /** Loads the data files again: every change made through requests is dropped. Sessions stay. */
    public static void reset() {
        if (server == null && System.getProperty(RUNNING) != null) {
            control("reset");
        } else {
            doReset();
        }
    }

    /** The last SMS code made for the phone, or null. */
    public static String smsCode(String phone) {
        if (server == null && System.getProperty(RUNNING) != null) {
            String code = control("sms?phone=" + phone);
            return code.isEmpty() ? null : code;
        }
        return doSmsCode(phone);
    }

    /** Asks the server that runs in this JVM (loaded by another class loader). */
    private static String control(String what) {
        try {
            InputStream in = new URL("http://" + address().getHostAddress() + ":80/stubserver/" + what).openStream();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            int n;
            while ((n = in.read(buf)) > 0) {
                bo.write(buf, 0, n);
            }
            in.close();
            return new String(bo.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void doReset() {
        synchronized (LOCK) {
            try {
                data = new StubData(dataDir());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            smsCodes.clear();
            lastSmsCode.clear();
            opinions.clear();
        }
    }

    private static String doSmsCode(String phone) {
        synchronized (LOCK) {
            return lastSmsCode.get(phone);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    static File dataDir() {
        return new File(System.getProperty("stubserver.data", "stubs/server/data"));
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.equals("/stubserver/reset")) {
                doReset();
                send(ex, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/stubserver/sms")) {
                String code = doSmsCode(query(ex.getRequestURI().getRawQuery(), true).get("phone"));
                send(ex, 200, "text/plain; charset=utf-8", (code == null ? "" : code).getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/ib-app/ib/")) {
                api(ex, path.substring("/ib-app/ib/".length()));
            } else if ("GET".equals(ex.getRequestMethod()) && path.equals("/ib-app/detail.html")) {
                detailPage(ex);
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/ib-app/")) {
                staticFile(ex, path.substring("/ib-app/".length()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return new String(bo.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw, boolean decode) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (raw == null) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(k, decode ? URLDecoder.decode(v, "UTF-8") : v);
        }
        return m;
    }

    private static void staticFile(HttpExchange ex, String rel) throws IOException {
        File root = new File(dataDir(), "www").getCanonicalFile();
        File f = new File(root, rel).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getName();
        String type = name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".txt") ? "text/plain; charset=utf-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    /** The page that detailUrl names, as LinkEncryptionUtil signs it (p99). */
    private static void detailPage(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        Map<String, String> q = query(raw, true);
        Map<String, String> rq = query(raw, false);
        boolean signed = q.containsKey("p99");
        if (signed && !linkSignOk(rq) && !linkSignOk(q)) {
            send(ex, 403, "text/html; charset=utf-8", page("链接校验失败", "<p>链接校验失败，请从客户端重新打开。</p>"));
            return;
        }
        StubData.Info info;
        synchronized (LOCK) {
            info = data.infoById.get(q.get("typeId"));
        }
        if (info == null || (q.containsKey("queryType") && !info.infoTypeId.equals(q.get("queryType")))) {
            send(ex, 404, "text/html; charset=utf-8", page("信息不存在", "<p>信息不存在或已删除。</p>"));
            return;
        }
        StringBuilder b = new StringBuilder();
        b.append("<h3>").append(esc(info.title)).append("</h3>");
        b.append("<p style=\"color:#888\">").append(StubData.TYPE_NAMES.get(info.infoTypeId)).append(" | ")
                .append(esc(data.areaName(info))).append(" | ").append(info.sendTime()).append("</p>");
        if (signed) {
            for (String p : info.text) {
                b.append("<p>").append(esc(p)).append("</p>");
            }
            if (!info.attachments.isEmpty()) {
                b.append("<p>附件：");
                for (StubData.Attachment a : info.attachments) {
                    b.append(esc(a.fileName)).append(" ");
                }
                b.append("</p><p><button onclick=\"InfoFile.download('").append(info.infoTypeId).append("','")
                        .append(info.infoId).append("')\">下载附件</button></p>");
            }
            b.append("<p><a href=\"javascript:InfoFile.service()\">联系客服</a></p>");
        } else {
            // A shared link (no signature): the title only, and where to get the app.
            b.append("<p>下载客户端查看全文：<a href=\"downloadapp.html\">下载</a></p>");
        }
        send(ex, 200, "text/html; charset=utf-8", page(info.title, b.toString()));
    }

    private static boolean linkSignOk(Map<String, String> q) {
        try {
            String expected = MD5Util.getMd5AllTimes("p01" + q.get("p01") + "p02" + q.get("p02") + "p03" + q.get("p03")
                    + LINK_SALT, 2, "UTF-8");
            return expected.equals(q.get("p99"));
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head>"
                + "<body style=\"font-family:sans-serif;padding:8px\">" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ protocol

    /** The signed plain text: two-digit length, signature, text. */
    static String signed(String text, String md5Key) throws Exception {
        String sign = MD5Util.getMd5AllTimes(text + md5Key, 2, "UTF-8");
        return (sign.length() < 10 ? "0" : "") + sign.length() + sign + text;
    }

    /** The request's JSON, or null when it does not decrypt with these keys or its signature is wrong. */
    static JsonObject open(String cipher, String aesKey, String md5Key) {
        try {
            String plain = AESUtil.decrypt(cipher, aesKey);
            int len = Integer.parseInt(plain.substring(0, 2));
            String sign = plain.substring(2, 2 + len);
            String json = plain.substring(2 + len);
            if (!sign.equals(MD5Util.getMd5AllTimes(json + md5Key, 2, "UTF-8"))) {
                return null;
            }
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static void api(HttpExchange ex, String endpoint) throws Exception {
        String cipher = query(readBody(ex), true).get("encryptJsonStr");
        String sid = ex.getRequestHeaders().getFirst(Constants.SESSION_ID_HEADER_KEY);
        String version = ex.getRequestHeaders().getFirst(Constants.CLIENT_VERSION_HEADER_KEY);
        Reply reply;
        String aesKey = LITERAL_AES;
        String md5Key = LITERAL_MD5;
        synchronized (LOCK) {
            Session s = sid == null ? null : sessions.get(sid);
            if (s != null && System.currentTimeMillis() - s.lastUsed > EFFECTIVE_TIME * 1000L) {
                sessions.remove(s.id);
                s = null;
            }
            JsonObject req = null;
            if (endpoint.equals("login/login/getSessionId")) {
                req = open(cipher, LITERAL_AES, LITERAL_MD5);
            } else if (s != null) {
                // The client holds the session's keys, or the literal ones after it dropped them.
                req = open(cipher, s.aesKey, s.md5Key);
                if (req != null) {
                    aesKey = s.aesKey;
                    md5Key = s.md5Key;
                } else {
                    req = open(cipher, LITERAL_AES, LITERAL_MD5);
                }
            }
            if (s == null && !endpoint.equals("login/login/getSessionId")) {
                reply = new Reply(TIMEOUT, "会话已超时，请重新登录", null);
            } else if (req == null) {
                reply = new Reply(KEY_INVALID, "密匙验证失败", null);
            } else if (s != null && s.taken && !endpoint.equals("login/login/loginByAcc")) {
                reply = new Reply(TAKEN, "您的账号已在其他设备登录", null);
            } else {
                if (s != null) {
                    s.lastUsed = System.currentTimeMillis();
                }
                reply = dispatch(endpoint, req, s, version);
            }
        }
        JsonObject outer = new JsonObject();
        outer.addProperty("errorCode", reply.code);
        outer.addProperty("errorMsg", reply.msg);
        if (reply.inner != null) {
            outer.addProperty("data", AESUtil.encrypt(signed(reply.inner.toString(), md5Key), aesKey));
        }
        if (!OK.equals(reply.code)) {
            System.out.println("[stubserver] " + endpoint + ": " + reply.code + " " + reply.msg);
        }
        String body = AESUtil.encrypt(signed(outer.toString(), LITERAL_MD5), LITERAL_AES);
        send(ex, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ endpoints

    private static Reply ok(JsonObject inner) {
        return new Reply(OK, "成功", inner);
    }

    private static Reply okMsg(String msg) {
        return new Reply(OK, msg, null);
    }

    private static Reply fail(String msg) {
        return new Reply(FAIL, msg, null);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static List<String> strList(JsonObject o, String name) {
        List<String> list = new ArrayList<String>();
        JsonElement e = o.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull() && !x.getAsString().trim().isEmpty()) {
                    list.add(x.getAsString().trim());
                }
            }
        }
        return list;
    }

    private static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Reply dispatch(String endpoint, JsonObject req, Session s, String version) throws Exception {
        StubData.User user = s == null || s.userId == null ? null : data.userById(s.userId);
        switch (endpoint) {
            case "login/login/getSessionId":
                return getSessionId(version);
            case "login/login/loginByAcc":
                return loginByAcc(req, s);
            case "login/login/loginByToken":
                return loginByToken(req, s, version);
            case "login/login/queryNewCVInfo": {
                JsonObject o = new JsonObject();
                o.addProperty("curCV", version == null ? "" : version);
                o.addProperty("newCV", data.version.get("newCV"));
                o.addProperty("updateUrl", data.version.get("updateUrl"));
                return ok(o);
            }
            case "user/userInfo/registerSysUserInfo":
                return register(req);
            case "message/smsMessage/createSmsCode":
                return createSmsCode(req);
            case "message/smsMessage/forgetPwd":
                return forgetPwd(req);
            case "info/bidInfoMain/queryNewBidInfoMain":
                return infoList(data.newestFirst(), "", "1", "10", user);
            case "info/bidInfoMain/queryInfoByAreaAndInfoTitle":
                return tenderList(req, user);
            case "info/bidInfoMain/queryDetailInfoFile":
                return attachments(req);
            case "area/bidArea/queryAreaList": {
                JsonObject o = new JsonObject();
                o.add("detail", new com.google.gson.Gson().toJsonTree(data.areas));
                return ok(o);
            }
            case "advquery/advquery/advQuery":
                return advQuery(req, user);
            case "news/bidnewsmain/getNews": {
                JsonObject o = new JsonObject();
                o.add("detail", data.ads.deepCopy());
                return ok(o);
            }
            case "aboutus/aboutus/queryAboutUs": {
                JsonObject o = new JsonObject();
                o.add("detail", data.aboutUs.deepCopy());
                return ok(o);
            }
            case "opinion/customerOpinion/insert": {
                String content = str(req, "content");
                if (content.isEmpty()) {
                    return fail("请输入反馈内容");
                }
                opinions.add(content);
                System.out.println("[stubserver] 意见反馈 (" + (user == null ? "游客" : user.phone) + "): " + content);
                return okMsg("提交成功");
            }
            default:
                break;
        }
        // The endpoints below are the logged-in user's.
        if (user == null) {
            switch (endpoint) {
                case "user/userInfo/querySysUserInfo":
                case "user/userInfo/updatePassword":
                case "user/userInfo/updateUserInfo":
                case "collection/sysCollection/addCollection":
                case "collection/sysCollection/cancelCollection":
                case "collection/sysCollection/queryCollection":
                case "selectmade/bidSelectMade/querySelectMadeByUserId":
                case "selectmade/bidSelectMade/queryListByMade":
                case "info/bidInfoMain/queryPushDate":
                case "info/bidInfoMain/queryNewPushCount":
                    return new Reply(NOT_LOGGED_IN, "请先登录", null);
                default:
                    return fail("接口不存在");
            }
        }
        switch (endpoint) {
            case "user/userInfo/querySysUserInfo": {
                JsonObject u = new JsonObject();
                u.addProperty("userId", user.userId);
                u.addProperty("phone", user.phone);
                u.addProperty("linkMan", user.linkMan);
                u.addProperty("fax", user.fax);
                u.addProperty("email", user.email);
                u.addProperty("webUrl", user.webUrl);
                u.addProperty("address", user.address);
                u.addProperty("keys", user.keys);
                u.addProperty("gName", user.gName);
                u.addProperty("nickName", user.nickName);
                JsonArray a = new JsonArray();
                a.add(u);
                JsonObject o = new JsonObject();
                o.add("detail", a);
                return ok(o);
            }
            case "user/userInfo/updatePassword":
                if (!user.password.equals(str(req, "nowpassword"))) {
                    return fail("原密码错误");
                }
                if (str(req, "password").isEmpty()) {
                    return fail("请输入新密码");
                }
                user.password = str(req, "password");
                return okMsg("密码修改成功");
            case "user/userInfo/updateUserInfo":
                if (str(req, "nickName").isEmpty()) {
                    return fail("请输入昵称");
                }
                user.nickName = str(req, "nickName");
                return okMsg("昵称修改成功");
            case "collection/sysCollection/addCollection":
                return addCollection(req, user);
            case "collection/sysCollection/cancelCollection":
                return cancelCollection(req, user);
            case "collection/sysCollection/queryCollection":
                return queryCollection(req, user);
            case "selectmade/bidSelectMade/querySelectMadeByUserId": {
                JsonArray a = new JsonArray();
                for (StubData.Filter f : user.labels) {
                    JsonObject l = new JsonObject();
                    l.addProperty("madeId", f.madeId);
                    l.addProperty("madeName", f.madeName);
                    a.add(l);
                }
                JsonObject o = new JsonObject();
                o.add("detail", a);
                return ok(o);
            }
            case "selectmade/bidSelectMade/queryListByMade": {
                for (StubData.Filter f : user.labels) {
                    if (f.madeId.equals(str(req, "madeId"))) {
                        List<StubData.Info> list = new ArrayList<StubData.Info>();
                        for (StubData.Info i : data.newestFirst()) {
                            if (data.matches(i, f)) {
                                list.add(i);
                            }
                        }
                        return infoList(list, "", str(req, "currentPage"), str(req, "pageSize"), user);
                    }
                }
                return fail("定制栏目不存在");
            }
            case "info/bidInfoMain/queryPushDate":
                return pushList(req, user);
            case "info/bidInfoMain/queryNewPushCount": {
                int count = 0;
                if (user.push != null) {
                    for (StubData.Info i : data.infos) {
                        if (i.daysAgo == 0 && data.matches(i, user.push) && !user.pushSeen.contains(i.infoId)) {
                            count++;
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("count", count);
                return ok(o);
            }
            default:
                return fail("接口不存在");
        }
    }

    private static String updateType(String version) {
        if (version == null || compareVersions(version, data.version.get("newCV")) >= 0) {
            return "1";
        }
        return compareVersions(version, data.version.get("minCV")) >= 0 ? "2" : "3";
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? intOf(x[i], 0) : 0, i < y.length ? intOf(y[i], 0) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static Session newSession() {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""));
        sessions.put(s.id, s);
        return s;
    }

    /** The user is now logged in on this session only: the user's other sessions are taken. */
    private static void bind(Session s, StubData.User user) {
        for (Session o : sessions.values()) {
            if (o != s && user.userId.equals(o.userId)) {
                o.taken = true;
            }
        }
        s.userId = user.userId;
        s.taken = false;
        user.token = randomHex(16);
    }

    private static Reply getSessionId(String version) {
        Session s = newSession();
        JsonObject o = new JsonObject();
        o.addProperty("updateType", updateType(version));
        o.addProperty("updateUrl", data.version.get("updateUrl"));
        o.addProperty("sessionId", s.id);
        o.addProperty("signKey", s.md5Key);
        o.addProperty("cryptKey", s.aesKey);
        o.addProperty("effectiveTime", String.valueOf(EFFECTIVE_TIME));
        return ok(o);
    }

    private static Reply loginByAcc(JsonObject req, Session s) {
        StubData.User user = data.userByPhone(str(req, "account"));
        if (user == null || !user.password.equals(str(req, "pwd"))) {
            return fail("账号或密码错误");
        }
        bind(s, user);
        // The reply is sealed with the keys that the request came with; the new ones hold after it.
        s.newKeys();
        JsonObject o = new JsonObject();
        o.addProperty("signKey", s.md5Key);
        o.addProperty("cryptKey", s.aesKey);
        o.addProperty("userId", user.userId);
        o.addProperty("token", user.token);
        o.addProperty("linkMan", user.linkMan);
        return ok(o);
    }

    private static Reply loginByToken(JsonObject req, Session old, String version) {
        StubData.User user = data.userByToken(str(req, "token"));
        if (user == null) {
            return new Reply(KEY_INVALID, "token验证失败", null);
        }
        sessions.remove(old.id);
        sessions.remove(str(req, "oldSessionId"));
        Session s = newSession();
        bind(s, user);
        JsonObject o = new JsonObject();
        o.addProperty("updateType", updateType(version));
        o.addProperty("updateUrl", data.version.get("updateUrl"));
        o.addProperty("sessionId", s.id);
        o.addProperty("userId", user.userId);
        o.addProperty("signKey", s.md5Key);
        o.addProperty("cryptKey", s.aesKey);
        o.addProperty("effectiveTime", String.valueOf(EFFECTIVE_TIME));
        o.addProperty("token", user.token);
        o.addProperty("linkMan", user.linkMan);
        return ok(o);
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private static Reply createSmsCode(JsonObject req) {
        String phone = str(req, "receiveNum");
        String type = str(req, "smsType");
        if (!isPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        if ("1".equals(type) && data.userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if ("2".equals(type) && data.userByPhone(phone) == null) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone + "|" + type, code);
        lastSmsCode.put(phone, code);
        System.out.println("[stubserver] SMS to " + phone + ": 您的验证码是 " + code);
        return okMsg("验证码已发送");
    }

    private static boolean useSmsCode(String phone, String type, String code) {
        String key = phone + "|" + type;
        if (code.isEmpty() || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    private static Reply register(JsonObject req) {
        String phone = str(req, "phone");
        if (!isPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        if (data.userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if (str(req, "password").isEmpty()) {
            return fail("请输入密码");
        }
        if (!str(req, "password").equals(str(req, "rePassword"))) {
            return fail("两次输入的密码不一致");
        }
        if (!useSmsCode(phone, "1", str(req, "verCode"))) {
            return fail("验证码错误");
        }
        data.addUser(phone, str(req, "password"), str(req, "linkMan"), str(req, "gName"));
        return okMsg("注册成功");
    }

    private static Reply forgetPwd(JsonObject req) {
        StubData.User user = data.userByPhone(str(req, "phone"));
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (str(req, "password").isEmpty()) {
            return fail("请输入新密码");
        }
        if (!useSmsCode(user.phone, "2", str(req, "code"))) {
            return fail("验证码错误");
        }
        user.password = str(req, "password");
        return okMsg("密码修改成功");
    }

    // ------------------------------------------------------------------ infos

    private static List<String> words(String text) {
        List<String> list = new ArrayList<String>();
        for (String w : text.trim().split("\\s+")) {
            if (!w.isEmpty()) {
                list.add(w);
            }
        }
        return list;
    }

    private static boolean containsAll(String text, List<String> words) {
        for (String w : words) {
            if (!text.contains(w)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isCollected(StubData.User user, String infoId) {
        if (user != null) {
            for (StubData.Favourite f : user.favs) {
                if (f.keepId.equals(infoId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject item(StubData.Info i, List<String> words, StubData.User user) {
        String marked = esc(i.title);
        for (String w : words) {
            marked = marked.replace(esc(w), "<em>" + esc(w) + "</em>");
        }
        JsonObject o = new JsonObject();
        o.addProperty("infoId", i.infoId);
        o.addProperty("infoTypeId", i.infoTypeId);
        o.addProperty("infoTypeName", StubData.TYPE_NAMES.get(i.infoTypeId));
        o.addProperty("areaName", data.areaName(i));
        o.addProperty("infoTitle", marked);
        o.addProperty("infoTitle2", i.title);
        o.addProperty("sendTime", i.sendTime());
        o.addProperty("isCollect", isCollected(user, i.infoId) ? 1 : 0);
        return o;
    }

    /** One page of infos: detail, totalRows and detailUrl. */
    private static Reply infoList(List<StubData.Info> all, String titleWords, String currentPage, String pageSize,
                                  StubData.User user) {
        int page = Math.max(1, intOf(currentPage, 1));
        int size = Math.max(1, intOf(pageSize, 10));
        List<String> words = words(titleWords);
        JsonArray a = new JsonArray();
        for (int k = (page - 1) * size; k < Math.min(all.size(), page * size); k++) {
            a.add(item(all.get(k), words, user));
        }
        JsonObject o = new JsonObject();
        o.add("detail", a);
        o.addProperty("totalRows", all.size());
        o.addProperty("detailUrl", DETAIL_URL);
        return ok(o);
    }

    private static Reply tenderList(JsonObject req, StubData.User user) {
        List<String> words = words(str(req, "infoTitle"));
        String type = str(req, "infoTypeId");
        String areaId = str(req, "areaId").isEmpty() ? str(req, "parentId") : str(req, "areaId");
        List<StubData.Info> list = new ArrayList<StubData.Info>();
        for (StubData.Info i : data.newestFirst()) {
            if ((type.isEmpty() || type.equals(i.infoTypeId)) && containsAll(i.title, words)
                    && (areaId.isEmpty() || data.inArea(i, areaId))) {
                list.add(i);
            }
        }
        Reply r = infoList(list, str(req, "infoTitle"), str(req, "currentPage"), str(req, "pageSize"), user);
        if (r.inner.getAsJsonArray("detail").size() == 0) {
            // The tender and project lists take this text as "no rows".
            return new Reply("0002", NO_ROWS, null);
        }
        return r;
    }

    private static LocalDate date(String s) {
        try {
            return s.isEmpty() ? null : LocalDate.parse(s, DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (Exception e) {
            return null;
        }
    }

    private static Reply advQuery(JsonObject req, StubData.User user) {
        List<String> words = words(str(req, "searchKey"));
        boolean fullText = "1".equals(str(req, "searchType"));
        List<String> kinds = strList(req, "type");
        List<String> types = strList(req, "subType");
        List<String> areas = strList(req, "areaIdList");
        LocalDate begin = date(str(req, "beginTime"));
        LocalDate end = date(str(req, "endTime"));
        List<StubData.Info> list = new ArrayList<StubData.Info>();
        for (StubData.Info i : data.newestFirst()) {
            String text = fullText ? i.title + String.join("", i.text) : i.title;
            LocalDate sent = LocalDate.parse(i.sendTime());
            boolean inAreas = areas.isEmpty();
            for (String a : areas) {
                inAreas |= data.inArea(i, a);
            }
            if (containsAll(text, words) && (kinds.isEmpty() || kinds.contains(i.kind))
                    && (types.isEmpty() || types.contains(i.infoTypeId)) && inAreas
                    && (begin == null || !sent.isBefore(begin)) && (end == null || !sent.isAfter(end))) {
                list.add(i);
            }
        }
        return infoList(list, str(req, "searchKey"), str(req, "currentPage"), str(req, "pageSize"), user);
    }

    private static Reply pushList(JsonObject req, StubData.User user) {
        if (user.push == null) {
            return new Reply(NO_PUSH_SERVICE, "您尚未开通信息推送服务，请联系客服开通", null);
        }
        List<String> words = words(str(req, "infoTitle"));
        String areaId = str(req, "areaId").isEmpty() ? str(req, "parentId") : str(req, "areaId");
        List<StubData.Info> list = new ArrayList<StubData.Info>();
        for (StubData.Info i : data.newestFirst()) {
            if (data.matches(i, user.push) && containsAll(i.title, words)
                    && (areaId.isEmpty() || data.inArea(i, areaId))) {
                list.add(i);
            }
        }
        Reply r = infoList(list, str(req, "infoTitle"), str(req, "currentPage"), str(req, "pageSize"), user);
        for (JsonElement e : r.inner.getAsJsonArray("detail")) {
            user.pushSeen.add(e.getAsJsonObject().get("infoId").getAsString());
        }
        return r;
    }

    private static Reply attachments(JsonObject req) {
        StubData.Info info = data.infoById.get(str(req, "infoId"));
        if (info == null || (!str(req, "infoTypeId").isEmpty() && !info.infoTypeId.equals(str(req, "infoTypeId")))) {
            return fail("信息不存在");
        }
        JsonArray a = new JsonArray();
        for (StubData.Attachment at : info.attachments) {
            JsonObject o = new JsonObject();
            o.addProperty("fileName", at.fileName);
            o.addProperty("filePath", HOST + "/ib-app/" + at.path);
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("detail", a);
        return ok(o);
    }

    // ------------------------------------------------------------------ favourites

    private static Reply addCollection(JsonObject req, StubData.User user) {
        String keepId = str(req, "keepId");
        if (keepId.isEmpty()) {
            return fail("收藏失败");
        }
        if (!isCollected(user, keepId)) {
            user.favs.add(0, data.favourite(keepId, str(req, "keepTitle"), str(req, "keepType"), str(req, "keepUrl"),
                    str(req, "keepCity"), str(req, "keepTime")));
        }
        return okMsg("收藏成功");
    }

    private static Reply cancelCollection(JsonObject req, StubData.User user) {
        String keepType = str(req, "keepType");
        for (Iterator<StubData.Favourite> it = user.favs.iterator(); it.hasNext(); ) {
            StubData.Favourite f = it.next();
            if (f.keepId.equals(str(req, "keepId")) && (keepType.isEmpty() || keepType.equals(f.keepType))) {
                it.remove();
                return okMsg("取消收藏成功");
            }
        }
        return fail("该信息未收藏");
    }

    private static Reply queryCollection(JsonObject req, StubData.User user) {
        List<String> words = words(str(req, "keepTitle"));
        List<StubData.Favourite> list = new ArrayList<StubData.Favourite>();
        for (StubData.Favourite f : user.favs) {
            if (containsAll(f.keepTitle, words)) {
                list.add(f);
            }
        }
        int page = Math.max(1, intOf(str(req, "currentPage"), 1));
        int size = Math.max(1, intOf(str(req, "pageSize"), 10));
        JsonArray a = new JsonArray();
        for (int k = (page - 1) * size; k < Math.min(list.size(), page * size); k++) {
            StubData.Favourite f = list.get(k);
            JsonObject o = new JsonObject();
            o.addProperty("id", f.id);
            o.addProperty("keepId", f.keepId);
            o.addProperty("keepTitle", f.keepTitle);
            o.addProperty("keepType", f.keepType);
            o.addProperty("keepUrl", f.keepUrl);
            o.addProperty("keepCity", f.keepCity);
            o.addProperty("keepTime", f.keepTime);
            o.addProperty("keepTypeName", StubData.TYPE_NAMES.get(f.keepType));
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("detail", a);
        o.addProperty("totalRows", list.size());
        o.addProperty("detailUrl", DETAIL_URL);
        return ok(o);
    }
}
