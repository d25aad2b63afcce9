// Part of the replacement backend (see Backend.java), standing for the lender's server, which cannot be had here.
package com.elrania.credit.server;

import com.elrania.credit.server.Backend.Check;
import com.elrania.credit.server.Backend.Fail;
import com.elrania.credit.server.Backend.Order;
import com.elrania.credit.server.Backend.Update;
import com.elrania.credit.server.Backend.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The backend's state: users and sessions, orders with their sections and audit trail, messages,
 * the update record, reference data and stored files. Seeded from classpath /backend/seed.json,
 * where "{base}" stands for this server's address and day counts ("...DaysAgo") for dates.
 * Callers hold the Store's lock.
 */
final class Store {

    static final String[] ROLES = {"personal", "personalPartner", "mortgagor", "mortgagorPartner", "guarantor", "guarantorPartner"};

    final String base;
    final Path filesDir;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<JsonObject> messages = new ArrayList<>();
    final Update update = new Update();
    /** reference data straight from the seed: brands, series, cities, vins, slots, auditors, ... */
    final JsonObject ref;
    /** carrier service accounts by phone number */
    final Map<String, JsonObject> carriers = new HashMap<>();
    /** carrier crawl sessions by token: {mobile, website, captcha} */
    final Map<String, JsonObject> crawls = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** dishonest searches made, newest last: {idUser, type, name, idcard, keyword, count, createDate} */
    final List<JsonObject> dishonestQueries = new ArrayList<>();
    private int orderSeq = 0;

    Store(String base) throws IOException {
        this.base = base;
        this.filesDir = Files.createTempDirectory("backend-files");
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) {
                throw new IOException("classpath /backend/seed.json not found");
            }
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ref = Backend.GSON.fromJson(text.replace("{base}", base), JsonObject.class);
        for (JsonElement e : ref.getAsJsonArray("images")) {
            JsonObject img = e.getAsJsonObject();
            Media.writePlaceholder(filesDir.resolve(str(img, "name")), str(img, "color"),
                    img.get("w").getAsInt(), img.get("h").getAsInt(), str(img, "shape"));
        }
        for (JsonElement e : ref.getAsJsonArray("users")) {
            User u = Backend.GSON.fromJson(e, User.class);
            users.put(u.account, u);
        }
        for (JsonElement e : ref.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("createDate", daysAgo(m.remove("daysAgo").getAsInt()));
            messages.add(m);
        }
        JsonObject up = ref.getAsJsonObject("update");
        update.version = str(up, "version");
        update.memo = str(up, "memo");
        update.andPath = str(up, "andPath");
        update.isMandatory = str(up, "isMandatory");
        update.andShare = str(up, "andShare");
        update.createDate = daysAgo(up.get("daysAgo").getAsInt());
        for (JsonElement e : ref.getAsJsonArray("carriers")) {
            carriers.put(str(e.getAsJsonObject(), "mobile"), e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : ref.getAsJsonArray("orders")) {
            seedOrder(e.getAsJsonObject());
        }
    }

    void deleteFiles() {
        try (java.util.stream.Stream<Path> s = Files.list(filesDir)) {
            for (Path p : s.collect(Collectors.toList())) {
                Files.deleteIfExists(p);
            }
            Files.deleteIfExists(filesDir);
        } catch (IOException ignored) {
            // temp files only
        }
    }

    // ---- sessions and users -------------------------------------------------------------------

    User userBySid(String sid) {
        String account = sid == null ? null : sessions.get(sid);
        return account == null ? null : users.get(account);
    }

    String newSession(User u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.account);
        return sid;
    }

    User userById(String id) {
        for (User u : users.values()) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    // ---- orders -------------------------------------------------------------------------------

    Order newOrder(User owner) {
        Order o = new Order();
        o.id = UUID.randomUUID().toString().replace("-", "");
        o.orderNo = "DK" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", ++orderSeq);
        o.idUser = owner.id;
        o.nameUser = owner.realName;
        o.idOffice = owner.officeCode;
        o.nameOffice = owner.officeName;
        o.createDate = now();
        o.updateDate = o.createDate;
        orders.put(o.id, o);
        return o;
    }

    /** An agent sees the orders he made; a risk manager every order of his office. */
    boolean canSee(User u, Order o) {
        return u.isRiskManager() ? u.officeCode.equals(o.idOffice) : u.id.equals(o.idUser);
    }

    Order visibleOrder(User u, String id) {
        Order o = id == null ? null : orders.get(id);
        if (o == null || !canSee(u, o)) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    /** Orders the user may see, newest change first. */
    List<Order> visible(User u) {
        return orders.values().stream().filter(o -> canSee(u, o))
                .sorted(Comparator.comparing((Order o) -> o.updateDate).reversed())
                .collect(Collectors.toList());
    }

    Check addCheck(Order o, String stage, String code, String enname, String name, String memo) {
        Check c = new Check();
        c.id = UUID.randomUUID().toString().replace("-", "");
        c.stage = stage;
        c.checkCode = code;
        c.checkEnname = enname;
        c.checkName = name;
        c.checkMemo = memo == null ? "" : memo;
        c.createDate = now();
        o.checks.add(c);
        o.updateDate = c.createDate;
        return c;
    }

    /** The seed's auditors: bigdata, approver (stage 20), vice (30), president (40). */
    JsonObject auditor(String key) {
        return ref.getAsJsonObject("auditors").getAsJsonObject(key);
    }

    JsonObject auditorOfStage(String stage) {
        for (Map.Entry<String, JsonElement> e : ref.getAsJsonObject("auditors").entrySet()) {
            if (stage.equals(str(e.getValue().getAsJsonObject(), "stage"))) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    private void seedOrder(JsonObject s) {
        User owner = users.get(str(s, "owner"));
        Order o = newOrder(owner);
        orders.remove(o.id);
        o.id = str(s, "id");
        o.orderNo = str(s, "orderNo");
        o.loansType = str(s, "loansType");
        o.consumeType = str(s, "consumeType");
        o.carShop = str(s, "carShop");
        o.status = str(s, "status");
        o.circulationStates = str(s, "circulationStates");
        o.htmlStatus = str(s, "htmlStatus");
        o.isMortgagor = str(s, "isMortgagor");
        o.isGuarantor = str(s, "isGuarantor");
        o.interviewName = str(s, "interviewName");
        o.createDate = daysAgo(s.get("createDaysAgo").getAsInt());
        o.updateDate = o.createDate;
        if (s.has("submitDaysAgo")) {
            o.submitDate = daysAgo(s.get("submitDaysAgo").getAsInt());
            o.updateDate = o.submitDate;
        }
        if (s.has("approveDaysAgo")) {
            o.approveDate = daysAgo(s.get("approveDaysAgo").getAsInt());
        }
        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("parties").entrySet()) {
            o.parties.put(e.getKey(), e.getValue().getAsJsonObject().deepCopy());
        }
        if (s.has("loansInfo")) {
            o.loansInfo = s.getAsJsonObject("loansInfo").deepCopy();
        }
        if (s.has("carList")) {
            o.carList = s.getAsJsonArray("carList").deepCopy();
        }
        for (JsonElement m : arr(s, "modules")) {
            o.savedModules.add(m.getAsString());
        }
        for (JsonElement c : arr(s, "contract")) {
            o.contract.add(c.getAsString());
        }
        for (JsonElement e : arr(s, "checks")) {
            JsonObject c = e.getAsJsonObject();
            String by = str(c, "by");
            User u = users.get(by);
            JsonObject a = u == null ? auditor(by) : null;
            Check k = addCheck(o, str(c, "stage"), str(c, "code"), u != null ? u.roleEnName : str(a, "enname"),
                    u != null ? u.realName : str(a, "name"), str(c, "memo"));
            k.modelName = u != null ? str(c, "model") : str(a, "model");
            if (c.has("isComment")) {
                k.isComment = str(c, "isComment");
            }
            k.reMemo = str(c, "reMemo");
            k.createDate = daysAgo(c.get("daysAgo").getAsInt());
        }
        if (!o.checks.isEmpty()) {
            o.updateDate = o.checks.get(o.checks.size() - 1).createDate;
        }
        orders.put(o.id, o);
    }

    // ---- small helpers ------------------------------------------------------------------------

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray arr(JsonObject o, String key) {
        if (o == null || !o.has(key) || !o.get(key).isJsonArray()) {
            return new JsonArray();
        }
        return o.getAsJsonArray(key);
    }

    static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) {
            a.add(s);
        }
        return a;
    }

    static List<String> list(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) {
            if (!e.isJsonNull()) {
                l.add(e.getAsString());
            }
        }
        return l;
    }

    static int intOr(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Page pageNo (1-based; 0 or less means the first) of pageSize items. */
    static <T> List<T> page(List<T> all, String pageNo, String pageSize, int defSize) {
        int size = Math.max(1, intOr(pageSize, defSize));
        int no = Math.max(1, intOr(pageNo, 1));
        int from = (no - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static JsonObject records(JsonArray records, int total) {
        JsonObject r = new JsonObject();
        r.add("records", records);
        r.addProperty("count", total);
        return r;
    }
}
