package com.elrania.credit.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Replacement for the lender's server, written for this project (the real one cannot be had): a small
 * HTTP server on the JDK's com.sun.net.httpserver that does the backend's work for the app from what
 * the app sends. State lives in {@link Store}, seeded from classpath /backend/seed.json; the
 * handlers are split by area (Accounts, Orders, OrderViews, Media, RefData).
 *
 * Every JSON reply is the envelope {"ret":200,"message":"...","result":...}; errors carry ret != 200
 * and a message. Calls other than login, checkupdate, uploads and /files/ need the header "sid" of a
 * live session.
 */
public final class Backend {

    public static final int DEFAULT_PORT = 18631;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();

    interface Handler {
        JsonObject handle(Req req) throws Exception;
    }

    private static final class Route {
        final Handler handler;
        final boolean needsLogin;

        Route(Handler handler, boolean needsLogin) {
            this.handler = handler;
            this.needsLogin = needsLogin;
        }
    }

    private Backend(int port) throws IOException {
        store = new Store("http://127.0.0.1:" + port);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8);
        server.setExecutor(pool);
        new Accounts(this);
        new Orders(this);
        new Media(this);
        new RefData(this);
        server.createContext("/", this::dispatch);
    }

    /** Binds 127.0.0.1:port with fresh state seeded from the data file. */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend(port);
        b.server.start();
        return b;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        try {
            pool.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
        store.deleteFiles();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        final Backend b = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        System.out.println("backend listening on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    // ---- read access for tests --------------------------------------------------------------

    public Order order(String id) {
        synchronized (store) {
            return store.orders.get(id);
        }
    }

    public List<Order> orders() {
        synchronized (store) {
            return new ArrayList<>(store.orders.values());
        }
    }

    public User user(String account) {
        synchronized (store) {
            return store.users.get(account);
        }
    }

    public String password(String account) {
        User u = user(account);
        return u == null ? null : u.password;
    }

    /** The update record checkupdate answers with; tests may change its fields. */
    public Update update() {
        return store.update;
    }

    /** Publishes a new app version: checkupdate answers it from now on ("0" = forced). */
    public void setUpdate(String version, String memo, String andPath, String isMandatory) {
        Update u = store.update;
        u.version = version;
        u.memo = memo;
        u.andPath = andPath;
        u.isMandatory = isMandatory;
        u.createDate = Store.now();
    }

    /** The last captcha the carrier sent by SMS to this phone number, or null. */
    public String smsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /**
     * The bank's approver at the order's current stage (20 审批, 30 副行长, 40 行长) gives an opinion:
     * checkCode "10" passes it on (after stage 40 the order is approved), "20" asks for more
     * material, "30" turns it down. These people work in the bank's own system, not in the app.
     */
    public void bankAudit(String orderId, String checkCode, String memo) {
        synchronized (store) {
            Orders.bankAudit(store, store.orders.get(orderId), checkCode, memo);
        }
    }

    // ---- models -------------------------------------------------------------------------------

    public static final class User {
        public String id, account, password, realName, officeCode, officeName, roleName, roleEnName, photo;

        public boolean isRiskManager() {
            return "risk_manager".equals(roleEnName);
        }
    }

    public static final class Update {
        public volatile String version, memo, andPath, isMandatory, createDate, andShare;
    }

    /** One loan application, from the big-data pre-check to its end. */
    public static final class Order {
        public String id, orderNo, idUser, nameUser, idOffice, nameOffice, carShop = "";
        public String loansType = "", consumeType = "";
        /** 0 draft, 11 returned by the risk manager, 15 waiting for risk audit, 3 with the bank,
         *  4 the bank asks for more material, 5 approved, 6 turned down, 7 cancelled,
         *  8 pre-check failed. */
        public String status = "0";
        /** 10 with the agent, 15 at the risk manager, 20/30/40 bank stages, 50 finished. */
        public String circulationStates = "10";
        /** big-data pre-check: 3 passed, 4 failed. */
        public String htmlStatus = "3";
        public String createDate = "", submitDate = "", approveDate = "", updateDate = "";
        public String isMortgagor = "", isGuarantor = "", interviewName = "";
        /** personal, personalPartner, mortgagor, mortgagorPartner, guarantor, guarantorPartner */
        public final Map<String, JsonObject> parties = new LinkedHashMap<>();
        public JsonObject loansInfo = new JsonObject();
        public JsonArray carList = new JsonArray();
        public final List<String> savedModules = new ArrayList<>();
        public final List<String> contract = new ArrayList<>();
        /** the used-car inspection record (chesanbai), null until first asked for */
        public JsonObject inspection;
        public final List<Check> checks = new ArrayList<>();

        public JsonObject party(String role) {
            return parties.computeIfAbsent(role, k -> new JsonObject());
        }

        public String name() {
            return Store.str(party("personal"), "name");
        }

        public boolean hasContract() {
            return !contract.isEmpty();
        }
    }

    /** One entry of an order's audit trail. */
    public static final class Check {
        public String id, stage, checkCode, checkEnname, checkName, checkMemo = "", reMemo = "",
                modelName = "", isComment = "1", createDate;
        public final List<String> imgs = new ArrayList<>();
    }

    // ---- routing ------------------------------------------------------------------------------

    void on(String path, boolean needsLogin, Handler h) {
        routes.put(path, new Route(h, needsLogin));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                Media.serve(store, ex, path.substring("/files/".length()), ex.getRequestURI().getRawQuery());
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "text/plain; charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = Req.read(ex);
            JsonObject reply;
            synchronized (store) {
                req.user = store.userBySid(req.sid);
                try {
                    if (route.needsLogin && req.user == null) {
                        throw new Fail(401, "登录已过期，请重新登录");
                    }
                    reply = route.handler.handle(req);
                } catch (Fail f) {
                    reply = fail(f.ret, f.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ---- envelope -----------------------------------------------------------------------------

    static JsonObject ok(String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 200);
        o.addProperty("message", message);
        if (result != null) {
            o.add("result", result);
        }
        return o;
    }

    static JsonObject fail(int ret, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("message", message);
        return o;
    }

    /** A refusal: becomes {"ret":ret,"message":message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int ret;

        Fail(String message) {
            this(400, message);
        }

        Fail(int ret, String message) {
            super(message);
            this.ret = ret;
        }
    }

    // ---- requests -----------------------------------------------------------------------------

    static final class Upload {
        final String field, fileName;
        final byte[] data;

        Upload(String field, String fileName, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** One request: query and form/multipart fields together, uploaded files, the session user. */
    static final class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Upload> files = new ArrayList<>();
        String sid;
        User user;

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** The JSON object in the form field "param". */
        JsonObject param() {
            String p = params.get("param");
            if (p == null || p.trim().isEmpty()) {
                throw new Fail("缺少参数param");
            }
            try {
                return GSON.fromJson(p, JsonObject.class);
            } catch (RuntimeException e) {
                throw new Fail("参数格式错误");
            }
        }

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.sid = ex.getRequestHeaders().getFirst("sid");
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, boundary(type), r);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
            return r;
        }

        private static void parseForm(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private static String boundary(String type) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.startsWith("boundary=")) {
                    String b = part.substring("boundary=".length());
                    return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
                }
            }
            throw new Fail("multipart boundary missing");
        }

        /** Splits a multipart body: parts with a filename become uploads, the others fields. */
        private static void parseMultipart(byte[] body, String boundary, Req r) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataStart = headEnd + 4;
                int dataEnd = next - 2; // CRLF before the next delimiter
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = headerAttr(head, "name");
                String fileName = headerAttr(head, "filename");
                String type = head.toLowerCase().contains("content-type:") ? head.toLowerCase() : "";
                if (fileName != null || (!type.isEmpty() && !type.contains("content-type: text/plain"))) {
                    r.files.add(new Upload(name, fileName, data));
                } else if (name != null) {
                    r.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String headerAttr(String head, String attr) {
            for (String line : head.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition")) {
                    continue;
                }
                for (String piece : line.split(";")) {
                    piece = piece.trim();
                    if (piece.startsWith(attr + "=")) {
                        String v = piece.substring(attr.length() + 1);
                        return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
                    }
                }
            }
            return null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
