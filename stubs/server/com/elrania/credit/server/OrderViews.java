// Part of the replacement backend (see Backend.java), standing for the lender's server, which cannot be had here.
package com.elrania.credit.server;

import com.elrania.credit.server.Backend.Check;
import com.elrania.credit.server.Backend.Order;
import com.elrania.credit.server.Backend.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.elrania.credit.server.Store.arr;
import static com.elrania.credit.server.Store.str;

/**
 * How an order is read back: the sections are stored once per person, and each reader gets the shape
 * it reads (the editors, the full view of ApplyInfo, list rows, the audit flow, the done-marks).
 */
final class OrderViews {

    static final String[] CAR_KEYS = {"color", "carType", "frameNumber", "engineNumber", "carNumber", "travelNumber",
            "productionTime", "firstRegistrationTime", "registrationNumber", "remarks"};
    static final String[] CAR_LISTS = {"registrationImgsArrs", "carImgsArrs", "checkImgsArrs"};

    private OrderViews() {
    }

    /** The stored person, or an empty one (reading creates nothing). */
    static JsonObject peek(Order o, String role) {
        JsonObject p = o.parties.get(role);
        return p == null ? new JsonObject() : p;
    }

    /** Whether a person takes part, as module 1 last said (spouses only when married). */
    static boolean present(Order o, String role) {
        switch (role) {
            case "personal":
                return true;
            case "personalPartner":
                return "已婚".equals(str(peek(o, "personal"), "marriage"));
            case "mortgagor":
                return "1".equals(o.isMortgagor);
            case "mortgagorPartner":
                return "1".equals(o.isMortgagor) && "已婚".equals(str(peek(o, "mortgagor"), "marriageStatus"));
            case "guarantor":
                return "0".equals(o.isGuarantor);
            default:
                return "0".equals(o.isGuarantor) && "已婚".equals(str(peek(o, "guarantor"), "marriageStatus"));
        }
    }

    private static JsonObject person(Order o, String role) {
        JsonObject p = peek(o, role).deepCopy();
        for (String k : Orders.VISIT_KEYS) {
            p.remove(k);
        }
        return p;
    }

    /**
     * getapplyinfo, for the editors: the borrower's flags inside "personal", partners at the top
     * level, the others' house-deed memo also as "memo" (PersonSecond/third and the spouse fields
     * read it there), home visits as "homgVisit" with the guarantor's keys prefixed "gua".
     */
    static JsonObject editorView(Store store, Order o) {
        JsonObject r = head(o);
        for (String role : Store.ROLES) {
            if (!present(o, role)) {
                continue;
            }
            JsonObject p = person(o, role);
            if ("personal".equals(role)) {
                p.addProperty("isMortgagor", o.isMortgagor);
                p.addProperty("isGuarantor", o.isGuarantor);
            } else if (p.has("houseCertificateMemo")) {
                p.addProperty("memo", str(p, "houseCertificateMemo"));
            }
            r.add(role, p);
        }
        if (o.loansInfo.size() > 0) {
            r.add("loansInfo", o.loansInfo.deepCopy());
        }
        if (o.carList.size() > 0) {
            r.add("carList", o.carList.deepCopy());
        }
        JsonObject visit = homeVisit(o);
        if (visit.size() > 0) {
            r.add("homgVisit", visit);
        }
        return r;
    }

    /**
     * getapplyinfo_new / _forrole, for ApplyInfo: every section that has content, the guarantor's
     * marital status also as "marriage", cars with the inspection photos, and "circulation": the
     * audit trail grouped by stage.
     */
    static JsonObject fullView(Store store, Order o) {
        JsonObject r = head(o);
        r.addProperty("status", o.status);
        for (String role : Store.ROLES) {
            if (!present(o, role)) {
                continue;
            }
            JsonObject p = person(o, role);
            if ("guarantor".equals(role) && p.has("marriageStatus")) {
                p.addProperty("marriage", str(p, "marriageStatus"));
            }
            if (p.size() > 0) {
                r.add(role, p);
            }
        }
        JsonArray cars = cars(o);
        if (cars.size() > 0) {
            r.add("carList", cars);
        }
        if (o.loansInfo.size() > 0) {
            r.add("loansInfo", o.loansInfo.deepCopy());
        }
        JsonObject visit = homeVisit(o);
        if (visit.size() > 0) {
            r.add("homgVisit", visit);
        }
        Map<String, JsonArray> stages = new LinkedHashMap<>();
        for (Check c : o.checks) {
            JsonObject item = new JsonObject();
            item.addProperty("createDate", c.createDate);
            item.addProperty("checkName", c.checkName);
            item.addProperty("checkMemo", c.checkMemo);
            item.add("checkImgArrs", Store.strings(c.imgs));
            item.addProperty("shishizhuangtai", c.checkCode);
            item.addProperty("checkCode", c.checkCode);
            item.addProperty("isComment", c.isComment);
            item.addProperty("name2", c.checkName.length() > 2 ? c.checkName.substring(c.checkName.length() - 2) : c.checkName);
            stages.computeIfAbsent(c.stage, k -> new JsonArray()).add(item);
        }
        JsonArray circulation = new JsonArray();
        stages.values().forEach(circulation::add);
        r.add("circulation", circulation);
        return r;
    }

    private static JsonObject head(Order o) {
        JsonObject r = new JsonObject();
        r.addProperty("id", o.id);
        r.addProperty("orderNo", o.orderNo);
        r.addProperty("loansType", o.loansType);
        r.addProperty("consumeType", o.consumeType);
        return r;
    }

    private static JsonObject homeVisit(Order o) {
        JsonObject v = new JsonObject();
        JsonObject per = peek(o, "personal");
        JsonObject gua = peek(o, "guarantor");
        for (String k : Orders.VISIT_KEYS) {
            if (per.has(k)) {
                v.add(k, per.get(k).deepCopy());
            }
            if (present(o, "guarantor") && gua.has(k)) {
                v.add("gua" + Character.toUpperCase(k.charAt(0)) + k.substring(1), gua.get(k).deepCopy());
            }
        }
        return v;
    }

    /** The cars of module 3; the inspection's photos stand in for check photos a car has none of. */
    static JsonArray cars(Order o) {
        JsonArray cars = o.carList.deepCopy();
        JsonArray pics = new JsonArray();
        JsonObject inspection = o.inspection;
        if (inspection != null) {
            for (JsonElement e : arr(inspection, "imgPaths")) {
                JsonObject slot = e.getAsJsonObject();
                if (!str(slot, "picPath").isEmpty()) {
                    pics.add(str(slot, "picPath"));
                }
                for (JsonElement p : arr(slot, "picPathArrs")) {
                    pics.add(p.getAsString());
                }
            }
        }
        if (cars.size() == 0 && inspection != null && !str(inspection, "vin").isEmpty()) {
            JsonObject car = new JsonObject();
            for (String k : CAR_KEYS) {
                car.addProperty(k, "");
            }
            car.addProperty("carType", (str(inspection, "brandName") + " " + str(inspection, "seriesName") + " " + str(inspection, "modelName")).trim());
            car.addProperty("frameNumber", str(inspection, "vin"));
            car.add("registrationImgsArrs", new JsonArray());
            car.add("carImgsArrs", new JsonArray());
            car.add("checkImgsArrs", new JsonArray());
            cars.add(car);
        }
        if (cars.size() > 0 && pics.size() > 0 && arr(cars.get(0).getAsJsonObject(), "checkImgsArrs").size() == 0) {
            cars.get(0).getAsJsonObject().add("checkImgsArrs", pics);
        }
        return cars;
    }

    /**
     * InputMenu's done-marks: "100" done, "1" saved but still to do, "0" not saved yet (no mark).
     * 1 module 1 saved with name, ID number and phone; 2 module 2 saved with an amount; 3 a car
     * saved or the inspection submitted; 4 the borrower's ID card photos; 5 a home-visit photo of
     * the borrower; 6 his credit report.
     */
    static JsonObject marks(Order o) {
        JsonObject per = peek(o, "personal");
        boolean[] done = {
                o.savedModules.contains("1") && !str(per, "name").isEmpty() && !str(per, "idNo").isEmpty()
                        && !str(per, "mobile").isEmpty(),
                o.savedModules.contains("2") && !str(o.loansInfo, "loansMoney").isEmpty(),
                o.carList.size() > 0 || (o.inspection != null && "2".equals(str(o.inspection, "status"))),
                arr(per, "idCardImgsArrs").size() > 0,
                arr(per, "homeVisitImgsArrs").size() + arr(per, "homeVisit2ImgsArrs").size()
                        + arr(per, "businessVisitImgsArrs").size() > 0,
                arr(per, "creditImgsArrs").size() > 0};
        JsonObject s = new JsonObject();
        boolean all = true;
        for (int i = 0; i < done.length; i++) {
            String n = String.valueOf(i + 1);
            s.addProperty("status" + n, done[i] ? "100" : o.savedModules.contains(n) ? "1" : "0");
            all &= done[i];
        }
        s.addProperty("statusAll", all ? "100" : "1");
        return s;
    }

    /** One list row, with every key any list screen reads (ID/phone under both their names). */
    static JsonObject record(Order o) {
        JsonObject per = peek(o, "personal");
        JsonObject r = new JsonObject();
        r.addProperty("id", o.id);
        r.addProperty("orderNo", o.orderNo);
        r.addProperty("name", str(per, "name"));
        r.addProperty("idNo", str(per, "idNo"));
        r.addProperty("idcard", str(per, "idNo"));
        r.addProperty("mobile", str(per, "mobile"));
        r.addProperty("phoneno", str(per, "mobile"));
        r.addProperty("loansType", o.loansType);
        r.addProperty("consumeType", o.consumeType);
        r.addProperty("loansMoney", str(o.loansInfo, "loansMoney"));
        r.addProperty("month", str(o.loansInfo, "month"));
        JsonArray cars = cars(o);
        r.addProperty("carType", cars.size() > 0 ? str(cars.get(0).getAsJsonObject(), "carType") : "");
        r.addProperty("createDate", o.createDate);
        r.addProperty("submitDate", o.submitDate);
        r.addProperty("circulationStates", o.circulationStates);
        r.addProperty("status", o.status);
        r.addProperty("htmlStatus", o.htmlStatus);
        r.addProperty("htmlPath", "");
        r.addProperty("hasContract", o.hasContract() ? "0" : "1");
        r.addProperty("idCheckList", o.checks.isEmpty() ? "" : o.checks.get(o.checks.size() - 1).id);
        r.addProperty("nameUser", o.nameUser);
        r.addProperty("interviewName", o.interviewName);
        return r;
    }

    /**
     * getauditflow: the opinions ("10" pre-check and risk audit, "20" 审批, "30" 副行长, "40" 行长),
     * and where the order waits, a grey "未审批" row for whoever has it now.
     */
    static JsonObject auditFlow(Store store, Order o) {
        Map<String, JsonArray> stages = new LinkedHashMap<>();
        for (String s : new String[]{"10", "20", "30", "40"}) {
            stages.put(s, new JsonArray());
        }
        for (Check c : o.checks) {
            if (!"1".equals(c.isComment) || "100".equals(c.checkCode) || !stages.containsKey(c.stage)) {
                continue;
            }
            stages.get(c.stage).add(flowItem(c.checkCode, c.checkEnname, c.checkName, c.checkMemo, c.reMemo,
                    c.modelName, c.id, c.createDate.substring(0, 10), c.createDate.substring(11)));
        }
        if ("15".equals(o.status)) {
            List<String> names = new ArrayList<>();
            for (User u : store.users.values()) {
                if (u.isRiskManager() && u.officeCode.equals(o.idOffice)) {
                    names.add(u.realName);
                }
            }
            stages.get("10").add(flowItem("0", "risk_manager", String.join("、", names), "", "", "风控初审", "", "未审批", ""));
        } else if ("3".equals(o.status) && stages.containsKey(o.circulationStates)) {
            JsonObject a = store.auditorOfStage(o.circulationStates);
            stages.get(o.circulationStates).add(flowItem("0", str(a, "enname"), str(a, "name"), "", "", str(a, "model"),
                    "", "未审批", ""));
        }
        JsonObject r = new JsonObject();
        stages.forEach(r::add);
        return r;
    }

    private static JsonObject flowItem(String code, String enname, String name, String memo, String reMemo,
                                       String model, String id, String date, String time) {
        JsonObject item = new JsonObject();
        item.addProperty("checkCode", code);
        item.addProperty("checkEnname", enname);
        item.addProperty("checkName", name);
        item.addProperty("checkMemo", memo);
        item.addProperty("reMemo", reMemo);
        item.addProperty("modelName", model);
        item.addProperty("idCheckList", id);
        item.addProperty("date", date);
        item.addProperty("time", time);
        return item;
    }
}
