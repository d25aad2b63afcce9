// Part of the replacement backend (see Backend.java), standing for the lender's server, which cannot be had here.
package com.elrania.credit.server;

import com.elrania.credit.server.Backend.Fail;
import com.elrania.credit.server.Backend.Order;
import com.elrania.credit.server.Backend.Req;
import com.elrania.credit.server.Backend.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.elrania.credit.server.Store.arr;
import static com.elrania.credit.server.Store.str;

/**
 * Reference data and the tools: car brands, series, cities and VIN look-up, the used-car inspection
 * record, report figures, valuations, GPS devices and the dishonest-debtor search.
 */
final class RefData {

    static final String CAR = "/feifan/a/api/chesanbaiData/";
    static final String INSPECTION = "/demoapp/a/api/chesanbai/";
    static final String GPS_LIST = "/feifan/a/api/gps/list";
    static final String DISHONEST_PERSON = "/feifan/a/api/dishonest/person";
    static final String DISHONEST_ENTERPRISE = "/feifan/a/api/dishonest/enterprise";
    static final String DISHONEST_HISTORY = "/feifan/a/api/dishonest/history";
    /** request parameters of the dishonest searches */
    static final String P_NAME = "name", P_IDCARD = "idcard", P_KEYWORD = "keyword", P_TYPE = "type";

    private final Store store;

    RefData(Backend b) {
        store = b.store;
        b.on(CAR + "getCarBrandList", true, this::brands);
        b.on(CAR + "getSeriesListByBrand", true, this::series);
        b.on(CAR + "getCityList", true, req -> Backend.ok("", store.ref.getAsJsonArray("cities").deepCopy()));
        b.on(CAR + "identifyModelByVIN", true, this::vin);
        b.on(INSPECTION + "info", true, this::inspection);
        b.on(INSPECTION + "save", true, this::saveInspection);
        b.on("/feifan/a/api/sy/getData", true, this::report);
        b.on("/feifan/a/api/pinggu/list", true, this::valuations);
        b.on(GPS_LIST, true, this::gps);
        b.on(DISHONEST_PERSON, true, this::dishonestPerson);
        b.on(DISHONEST_ENTERPRISE, true, this::dishonestEnterprise);
        b.on(DISHONEST_HISTORY, true, this::dishonestHistory);
    }

    // ---- cars ---------------------------------------------------------------------------------

    private JsonObject brands(Req req) {
        JsonArray r = new JsonArray();
        for (JsonElement e : store.ref.getAsJsonArray("brands")) {
            JsonObject b = new JsonObject();
            b.addProperty("brandName", e.getAsString());
            r.add(b);
        }
        return Backend.ok("", r);
    }

    private JsonObject series(Req req) {
        String brand = req.get("brandName");
        if (brand.isEmpty()) {
            throw new Fail("请选择品牌");
        }
        JsonObject all = store.ref.getAsJsonObject("series");
        if (!all.has(brand)) {
            throw new Fail("暂无该品牌的车系数据");
        }
        return Backend.ok("", all.getAsJsonArray(brand).deepCopy());
    }

    /** The model from the VIN's first eight characters (maker and vehicle description). */
    private JsonObject vin(Req req) {
        String vin = req.get("vin").toUpperCase();
        if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
            throw new Fail("车架号格式不正确");
        }
        JsonObject vins = store.ref.getAsJsonObject("vins");
        String key = vin.substring(0, 8);
        if (!vins.has(key)) {
            throw new Fail("未能识别该车架号对应的车型");
        }
        return Backend.ok("", vins.getAsJsonObject(key).deepCopy());
    }

    // ---- inspection ---------------------------------------------------------------------------

    /** The order's inspection record: the seed's slots, each with its photo ("" when none). */
    private JsonObject inspection(Req req) {
        Order o = store.visibleOrder(req.user, req.get("idOrder"));
        return withTime(Backend.ok("", record(o).deepCopy()));
    }

    private JsonObject record(Order o) {
        if (o.inspection == null) {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"modelName", "brandName", "cityName", "seriesName", "uploaderComments",
                    "rejectInfo", "vin", "cityId", "mileAge"}) {
                r.addProperty(k, "");
            }
            r.addProperty("idOrder", o.id);
            r.addProperty("status", "0");
            JsonArray slots = new JsonArray();
            for (JsonElement e : store.ref.getAsJsonArray("slots")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.remove("required");
                s.addProperty("picPath", "");
                s.add("picPathArrs", new JsonArray());
                slots.add(s);
            }
            r.add("imgPaths", slots);
            o.inspection = r;
        }
        return o.inspection;
    }

    /** Saves the record; status "2" submits it, and then the VIN, mileage and required photos must be there. */
    private JsonObject saveInspection(Req req) {
        JsonObject p = req.param();
        Order o = store.visibleOrder(req.user, str(p, "idOrder"));
        Orders.editable(o);
        JsonObject r = record(o).deepCopy();
        for (String k : new String[]{"modelName", "brandName", "cityName", "seriesName", "vin", "cityId", "mileAge",
                "status"}) {
            if (p.has(k)) {
                r.addProperty(k, str(p, k));
            }
        }
        for (JsonElement e : arr(p, "imgPaths")) {
            JsonObject sent = e.getAsJsonObject();
            for (JsonElement s : r.getAsJsonArray("imgPaths")) {
                JsonObject slot = s.getAsJsonObject();
                if (str(slot, "entityName").equals(str(sent, "entityName"))) {
                    if (sent.has("picPathArrs") && sent.get("picPathArrs").isJsonArray()) {
                        slot.add("picPathArrs", sent.getAsJsonArray("picPathArrs").deepCopy());
                    }
                    if (sent.has("picPath")) {
                        slot.addProperty("picPath", str(sent, "picPath"));
                    }
                }
            }
        }
        boolean submit = "2".equals(str(r, "status"));
        if (submit) {
            if (str(r, "vin").length() != 17) {
                throw new Fail("车架号有误");
            }
            if (!str(r, "mileAge").matches("\\d+(\\.\\d+)?")) {
                throw new Fail("请填写正确的行驶里程");
            }
            JsonArray slots = store.ref.getAsJsonArray("slots");
            for (int i = 0; i < slots.size(); i++) {
                JsonObject def = slots.get(i).getAsJsonObject();
                String pic = str(r.getAsJsonArray("imgPaths").get(i).getAsJsonObject(), "picPath");
                if (def.has("required") && def.get("required").getAsBoolean() && !pic.startsWith(store.base + "/files/")) {
                    throw new Fail("请拍摄" + str(def, "category") + "照片");
                }
            }
        }
        o.inspection = r;
        o.updateDate = Store.now();
        return withTime(Backend.ok(submit ? "提交成功" : "保存成功", r.deepCopy()));
    }

    private static JsonObject withTime(JsonObject reply) {
        reply.addProperty("timestamp", System.currentTimeMillis());
        return reply;
    }

    // ---- reports ------------------------------------------------------------------------------

    /** Approved loans of the user's orders: the last twelve months and every year since the first, money in 万元. */
    private JsonObject report(Req req) {
        List<Order> approved = new ArrayList<>();
        for (Order o : store.visible(req.user)) {
            if ("5".equals(o.status) && !o.approveDate.isEmpty()) {
                approved.add(o);
            }
        }
        YearMonth now = YearMonth.now();
        JsonArray yue = new JsonArray();
        for (int i = 11; i >= 0; i--) {
            YearMonth m = now.minusMonths(i);
            JsonObject e = sum(approved, m.toString());
            e.addProperty("year", String.valueOf(m.getYear()));
            e.addProperty("month", String.format("%02d", m.getMonthValue()));
            yue.add(e);
        }
        JsonArray nian = new JsonArray();
        int first = approved.stream().mapToInt(o -> Integer.parseInt(o.approveDate.substring(0, 4))).min().orElse(now.getYear() + 1);
        for (int y = first; y <= now.getYear(); y++) {
            JsonObject e = sum(approved, String.valueOf(y));
            e.addProperty("year", String.valueOf(y));
            nian.add(e);
        }
        JsonObject r = new JsonObject();
        r.add("yue", yue);
        r.add("nian", nian);
        return Backend.ok("", r);
    }

    private static JsonObject sum(List<Order> orders, String datePrefix) {
        int count = 0;
        BigDecimal money = BigDecimal.ZERO;
        for (Order o : orders) {
            if (o.approveDate.startsWith(datePrefix)) {
                count++;
                money = money.add(Orders.money(str(o.loansInfo, "loansMoney")));
            }
        }
        JsonObject e = new JsonObject();
        e.addProperty("count", String.valueOf(count));
        e.addProperty("money", Accounts.wan(money));
        return e;
    }

    /** Credit-score questionnaires taken: an agent's own, a risk manager's whole office; newest first. */
    private JsonObject valuations(Req req) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : store.ref.getAsJsonArray("valuations")) {
            JsonObject v = e.getAsJsonObject();
            User by = store.users.get(str(v, "account"));
            if (by != null && (by == req.user || (req.user.isRiskManager() && by.officeCode.equals(req.user.officeCode)))) {
                JsonObject r = new JsonObject();
                r.addProperty("id", str(v, "id"));
                r.addProperty("userName", str(v, "userName"));
                r.addProperty("iScore", str(v, "iScore"));
                r.addProperty("createDate", Store.daysAgo(v.get("daysAgo").getAsInt()).substring(0, 10));
                mine.add(r);
            }
        }
        mine.sort(Comparator.comparing((JsonObject r) -> str(r, "createDate")).reversed());
        JsonArray records = new JsonArray();
        Store.page(mine, req.get("pageNo"), req.get("pageSize"), 20).forEach(records::add);
        return Backend.ok("", Store.records(records, mine.size()));
    }

    // ---- GPS ----------------------------------------------------------------------------------

    /**
     * The GPS devices fitted to the cars of the user's approved orders. Filters: keyword (the search
     * box: borrower, frame number or plate), name (borrower), chejia (frame number), officeName;
     * pageNo/pageSize.
     */
    private JsonObject gps(Req req) {
        JsonObject devices = store.ref.getAsJsonObject("gps");
        String kw = req.get("keyword").toUpperCase();
        List<JsonObject> rows = new ArrayList<>();
        for (Order o : store.visible(req.user)) {
            if (!"5".equals(o.status)) {
                continue;
            }
            for (JsonElement c : OrderViews.cars(o)) {
                JsonObject car = c.getAsJsonObject();
                String frame = str(car, "frameNumber");
                if (!devices.has(frame)) {
                    continue;
                }
                JsonArray list = devices.getAsJsonArray(frame).deepCopy();
                if (!o.name().contains(kw) && !frame.contains(kw) && !str(car, "carNumber").toUpperCase().contains(kw)) {
                    continue;
                }
                if (!o.name().contains(req.get("name")) || !frame.contains(req.get("chejia").toUpperCase())
                        || (!req.get("officeName").isEmpty() && !req.get("officeName").equals(o.nameOffice))) {
                    continue;
                }
                String first = str(list.get(0).getAsJsonObject(), "deviceNumber");
                JsonObject r = new JsonObject();
                r.addProperty("id", o.id + "-" + frame);
                r.addProperty("name", o.name());
                r.addProperty("mobile", str(o.party("personal"), "mobile"));
                r.addProperty("officeName", o.nameOffice);
                r.addProperty("frameNumber", frame);
                r.addProperty("carNumber", str(car, "carNumber"));
                r.addProperty("carType", str(car, "carType"));
                r.addProperty("createDate", o.approveDate);
                r.addProperty("locusPath", str(store.ref, "gpsLocusPath").replace("{deviceNumber}", first));
                r.addProperty("locationPath", str(store.ref, "gpsLocationPath").replace("{deviceNumber}", first));
                r.add("deviceList", list);
                rows.add(r);
            }
        }
        JsonArray records = new JsonArray();
        Store.page(rows, req.get("pageNo"), req.get("pageSize"), 20).forEach(records::add);
        return Backend.ok("", Store.records(records, rows.size()));
    }

    // ---- dishonest debtors ----------------------------------------------------------------------

    private static final String[][] CASE_LABELS = {{"caseCode", "案号"}, {"court", "执行法院"}, {"province", "省份"},
            {"regDate", "立案时间"}, {"publishDate", "发布时间"}, {"gistCid", "执行依据文号"},
            {"duty", "生效法律文书确定的义务"}, {"performance", "被执行人的履行情况"}, {"disruptType", "失信被执行人行为具体情形"}};

    /** A person by name and full ID number: his cases, each also as label/value rows ("detail"). */
    private JsonObject dishonestPerson(Req req) {
        String name = req.get(P_NAME);
        String idcard = req.get(P_IDCARD).toUpperCase();
        if (idcard.isEmpty()) {
            throw new Fail("请输入被查询人身份证号");
        }
        if (name.isEmpty()) {
            throw new Fail("请输入被查询人姓名");
        }
        JsonArray records = new JsonArray();
        for (JsonElement e : arr(store.ref.getAsJsonObject("dishonest"), "persons")) {
            JsonObject d = e.getAsJsonObject();
            if (name.equals(str(d, "name")) && idcard.equals(str(d, "idNo"))) {
                for (JsonElement c : arr(d, "cases")) {
                    JsonObject r = c.getAsJsonObject().deepCopy();
                    r.addProperty("name", str(d, "name"));
                    r.addProperty("idNo", mask(str(d, "idNo")));
                    r.add("detail", groups(rows(c.getAsJsonObject(), CASE_LABELS)));
                    records.add(r);
                }
            }
        }
        remember(req, "1", name, idcard, records.size());
        return Backend.ok(records.size() == 0 ? "未查询到失信记录" : "", Store.records(records, records.size()));
    }

    /** Enterprises whose name contains the keyword or whose registration / credit code is it. */
    private JsonObject dishonestEnterprise(Req req) {
        String kw = req.get(P_KEYWORD);
        if (kw.isEmpty()) {
            throw new Fail("请输入被查询企业的公司全称、注册号或社会统一信用代码");
        }
        JsonArray records = new JsonArray();
        for (JsonElement e : arr(store.ref.getAsJsonObject("dishonest"), "enterprises")) {
            JsonObject d = e.getAsJsonObject();
            if (!str(d, "name").contains(kw) && !kw.equalsIgnoreCase(str(d, "regNo")) && !kw.equalsIgnoreCase(str(d, "creditCode"))) {
                continue;
            }
            JsonObject r = new JsonObject();
            for (String k : new String[]{"name", "regNo", "creditCode", "legalPerson"}) {
                r.addProperty(k, str(d, k));
            }
            JsonArray cases = arr(d, "cases");
            r.addProperty("count", String.valueOf(cases.size()));
            r.add("cases", cases.deepCopy());
            JsonArray detail = new JsonArray();
            detail.add(rows(d, new String[][]{{"name", "企业名称"}, {"creditCode", "统一社会信用代码"}, {"regNo", "注册号"},
                    {"legalPerson", "法定代表人"}}));
            for (JsonElement c : cases) {
                detail.add(rows(c.getAsJsonObject(), CASE_LABELS));
            }
            r.add("detail", detail);
            records.add(r);
        }
        remember(req, "2", kw, "", records.size());
        return Backend.ok(records.size() == 0 ? "未查询到失信记录" : "", Store.records(records, records.size()));
    }

    /** The user's earlier searches, newest first: type 1 persons, 2 enterprises. */
    private JsonObject dishonestHistory(Req req) {
        JsonArray records = new JsonArray();
        for (int i = store.dishonestQueries.size() - 1; i >= 0; i--) {
            JsonObject q = store.dishonestQueries.get(i);
            if (str(q, "idUser").equals(req.user.id) && req.get(P_TYPE).equals(str(q, "type"))) {
                JsonObject r = q.deepCopy();
                r.remove("idUser");
                records.add(r);
            }
        }
        return Backend.ok("", Store.records(records, records.size()));
    }

    private void remember(Req req, String type, String name, String idcard, int count) {
        JsonObject q = new JsonObject();
        q.addProperty("idUser", req.user.id);
        q.addProperty("type", type);
        q.addProperty("name", name);
        q.addProperty("idcard", idcard);
        q.addProperty("count", String.valueOf(count));
        q.addProperty("createDate", Store.now());
        store.dishonestQueries.add(q);
    }

    private static JsonArray rows(JsonObject from, String[][] labels) {
        JsonArray rows = new JsonArray();
        for (String[] l : labels) {
            if (from.has(l[0])) {
                JsonObject row = new JsonObject();
                row.addProperty("name", l[1]);
                row.addProperty("value", str(from, l[0]));
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonArray groups(JsonArray rows) {
        JsonArray g = new JsonArray();
        g.add(rows);
        return g;
    }

    private static String mask(String idNo) {
        return idNo.length() == 18 ? idNo.substring(0, 10) + "****" + idNo.substring(14) : idNo;
    }
}
