// Part of the replacement backend (see Backend.java), standing for the lender's server, which cannot be had here.
package com.elrania.credit.server;

import com.elrania.credit.server.Backend.Check;
import com.elrania.credit.server.Backend.Fail;
import com.elrania.credit.server.Backend.Order;
import com.elrania.credit.server.Backend.Req;
import com.elrania.credit.server.Backend.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

import static com.elrania.credit.server.Store.arr;
import static com.elrania.credit.server.Store.str;

/**
 * Orders: the big-data pre-check, the carrier service password, the six sections saved per module,
 * submitting, listing, the risk manager's audit, the bank's answers (supplement, cancel), contracts.
 */
final class Orders {

    private static final String API = Accounts.API;
    static final String[] PERSON_KEYS = {"name", "idNo", "mobile", "address", "hukou", "addressInfo", "marriage", "memo",
            "relation1Name", "relation1", "relation1Mobile"};
    static final String[] PARTY_KEYS = {"name", "idNo", "mobile", "marriageStatus", "relation", "address", "addressInfo",
            "hukou", "beizhu"};
    static final String[] PARTNER_KEYS = {"name", "idNo", "mobile"};
    static final String[] DOC_KEYS = {"idCardImgsArrs", "householdRegistrationImgsArrs", "marriageCertificateImgsArrs",
            "houseCertificateImgsArrs", "workProofImgsArrs", "incomeBillImgsArrs", "houseCertificateMemo", "remarks",
            "incomeBillMemo", "divorceVideoArrs"};
    static final String[] LOAN_KEYS = {"loansMoney", "month", "billMoney", "assessMoney", "mortgageRate", "loanUse",
            "loanUseMemo", "loanUseImgsArrs"};
    static final String[] VISIT_KEYS = {"homeVisitImgsArrs", "homeVisit2ImgsArrs", "businessVisitImgsArrs",
            "homeVisitVideoArrs", "businessVideoArrs", "homeMemo", "homeMemo2", "businessMemo", "homeVideoMemo",
            "businessVideoMemo"};

    private final Store store;
    private final Random random = new Random();

    Orders(Backend b) {
        store = b.store;
        b.on(API + "insert", true, this::precheck);
        b.on(API + "sendcaptcha", true, this::sendCaptcha);
        b.on(API + "getbeetoken", true, this::beeToken);
        b.on(API + "sendcapandresetsp", true, this::resetServicePassword);
        b.on(API + "saveinput", true, this::saveInput);
        b.on(API + "getstatus", true, req -> Backend.ok("", one("orderStatus", OrderViews.marks(order(req, "id")))));
        b.on(API + "getapplyinfo", true, req -> Backend.ok("", OrderViews.editorView(store, order(req, "id"))));
        b.on(API + "getapplyinfo_new", true, req -> Backend.ok("", OrderViews.fullView(store, order(req, "id"))));
        b.on(API + "getapplyinfo_forrole", true, this::applyInfoForRole);
        b.on(API + "getauditflow", true, req -> Backend.ok("", OrderViews.auditFlow(store, order(req, "id"))));
        b.on(API + "getapplies_new", true, this::applies);
        b.on(API + "getmegadatalist", true, this::megaDataList);
        b.on(API + "searchorder", true, this::search);
        b.on(API + "removedraft", true, this::removeDraft);
        b.on(API + "getriskauditlist", true, this::riskAuditList);
        b.on(API + "risksubmitfail", true, this::riskReturn);
        b.on(API + "submitsupple_new", true, this::supplement);
        b.on(API + "cancleorder", true, this::cancel);
        b.on(API + "getbigdatafailed", true, this::bigDataFailed);
        b.on(API + "getcontract", true, req -> Backend.ok("", one("contract1", Store.strings(order(req, "id").contract))));
        b.on(API + "savecontract", true, this::saveContract);
    }

    private Order order(Req req, String param) {
        return store.visibleOrder(req.user, req.get(param));
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    // ---- big-data pre-check -------------------------------------------------------------------

    /**
     * Checks the borrower and opens the order. Wrong input is refused outright; a borrower who fails
     * a rule (ID checksum or birth date, age 18-65, on the dishonest list) still gets a failed
     * order (htmlStatus 4, the reason in its trail) and the reply says why.
     */
    private JsonObject precheck(Req req) {
        String name = req.get("name");
        String idNo = req.get("idNo").toUpperCase();
        String mobile = req.get("mobile");
        String loansType = req.get("loansType");
        if (name.isEmpty()) {
            throw new Fail("请输入借款人姓名");
        }
        if (!idNo.matches("\\d{17}[\\dX]")) {
            throw new Fail("请输入正确的身份证号");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号码");
        }
        for (Order o : store.orders.values()) {
            if (idNo.equals(str(o.party("personal"), "idNo")) && in(o.status, "0", "11", "15", "3", "4")) {
                throw new Fail("该借款人已有进行中的申请");
            }
        }
        Order o = store.newOrder(req.user);
        o.loansType = loansType;
        o.carShop = req.get("carShop");
        JsonObject p = o.party("personal");
        p.addProperty("name", name);
        p.addProperty("idNo", idNo);
        p.addProperty("mobile", mobile);
        JsonObject bd = store.auditor("bigdata");
        String reason = ruleFailure(name, idNo);
        if (reason == null) {
            Check c = store.addCheck(o, "10", "10", str(bd, "enname"), str(bd, "name"), "大数据预审通过");
            c.modelName = str(bd, "model");
            JsonObject r = new JsonObject();
            r.addProperty("id", o.id);
            r.addProperty("orderNo", o.orderNo);
            return Backend.ok("创建成功", r);
        }
        o.htmlStatus = "4";
        o.status = "8";
        o.circulationStates = "50";
        Check c = store.addCheck(o, "10", "30", str(bd, "enname"), str(bd, "name"), reason);
        c.modelName = str(bd, "model");
        throw new Fail("大数据预审未通过：" + reason);
    }

    private String ruleFailure(String name, String idNo) {
        if (!idChecksumOk(idNo)) {
            return "身份证号校验位错误";
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(idNo.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return "身份证号出生日期无效";
        }
        int age = Period.between(birth, LocalDate.now()).getYears();
        if (age < 18 || age > 65) {
            return "借款人年龄不在18至65周岁之间";
        }
        for (JsonElement e : arr(store.ref.getAsJsonObject("dishonest"), "persons")) {
            JsonObject d = e.getAsJsonObject();
            if (idNo.equals(str(d, "idNo")) && name.equals(str(d, "name"))) {
                return "借款人为失信被执行人";
            }
        }
        return null;
    }

    /** GB 11643: the 18th character checks the first 17. */
    static boolean idChecksumOk(String idNo) {
        if (idNo == null || !idNo.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == idNo.charAt(17);
    }

    // ---- carrier service password -------------------------------------------------------------

    private JsonObject carrier(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号码");
        }
        JsonObject a = store.carriers.get(mobile);
        if (a == null) {
            throw new Fail("未查询到该手机号的运营商服务账户");
        }
        return a;
    }

    private JsonObject newCrawl(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject c = new JsonObject();
        c.addProperty("mobile", str(account, "mobile"));
        c.addProperty("website", str(account, "website"));
        store.crawls.put(token, c);
        JsonObject r = new JsonObject();
        r.addProperty("token", token);
        r.addProperty("website", str(account, "website"));
        return r;
    }

    private void sendSms(JsonObject crawl) {
        String code = String.format("%06d", random.nextInt(1000000));
        crawl.addProperty("captcha", code);
        store.smsCodes.put(str(crawl, "mobile"), code);
    }

    /** Logs in to the carrier with the service password and has it send a captcha. */
    private JsonObject sendCaptcha(Req req) {
        JsonObject account = carrier(req.get("mobile"));
        if (req.get("password").isEmpty()) {
            throw new Fail("请输入服务密码");
        }
        if (!req.get("password").equals(str(account, "password"))) {
            throw new Fail("服务密码错误");
        }
        JsonObject r = newCrawl(account);
        sendSms(store.crawls.get(str(r, "token")));
        return Backend.ok("验证码已发送", r);
    }

    /** Starts a password-reset session; reset_pwd_method 2 means by SMS captcha in the app. */
    private JsonObject beeToken(Req req) {
        JsonObject account = carrier(req.get("mobile"));
        JsonObject r = newCrawl(account);
        r.addProperty("reset_pwd_method", account.get("resetMethod").getAsInt());
        return Backend.ok("", r);
    }

    private JsonObject resetServicePassword(Req req) {
        JsonObject crawl = store.crawls.get(req.get("token"));
        if (crawl == null) {
            throw new Fail(3301, "会话已失效，请重新获取");
        }
        if (!req.get("account").equals(str(crawl, "mobile"))) {
            throw new Fail("手机号与会话不符");
        }
        if (!"SUBMIT_RESET_PWD".equals(req.get("type"))) {
            sendSms(crawl);
            return Backend.ok("验证码已发送", null);
        }
        if (!crawl.has("captcha")) {
            throw new Fail("您还未获取验证码");
        }
        if (!req.get("captcha").equals(str(crawl, "captcha"))) {
            throw new Fail("验证码错误");
        }
        if (!req.get("password").matches("\\d{6}")) {
            throw new Fail("服务密码须为6位数字");
        }
        store.carriers.get(str(crawl, "mobile")).addProperty("password", req.get("password"));
        store.crawls.remove(req.get("token"));
        return Backend.ok("", one("message", new JsonPrimitive("服务密码重置成功")));
    }

    // ---- saving ---------------------------------------------------------------------------------

    /** One endpoint: a module's section (moduleNum), a submit/approve (isSubmitAudit), or the loan type. */
    private JsonObject saveInput(Req req) {
        JsonObject p = req.param();
        String module = str(p, "moduleNum");
        String submit = str(p, "isSubmitAudit");
        Order o = store.visibleOrder(req.user, str(p, "id"));
        if (!module.isEmpty()) {
            saveModule(o, module, p);
            return Backend.ok("保存成功", one("id", new JsonPrimitive(o.id)));
        }
        if (!submit.isEmpty()) {
            submit(req.user, o, submit);
            return Backend.ok("提交成功", one("id", new JsonPrimitive(o.id)));
        }
        editable(o);
        o.loansType = str(p, "loansType");
        o.consumeType = str(p, "consumeType");
        o.updateDate = Store.now();
        return Backend.ok("保存成功", one("id", new JsonPrimitive(o.id)));
    }

    static void editable(Order o) {
        if (!"0".equals(o.status) && !"11".equals(o.status) && !"6".equals(o.status)) {
            throw new Fail("订单已提交审批，不能修改");
        }
    }

    private void saveModule(Order o, String module, JsonObject p) {
        editable(o);
        switch (module) {
            case "1":
                saveParties(o, p);
                break;
            case "2":
                JsonObject li = copy(p, new JsonObject(), LOAN_KEYS);
                String money = str(li, "loansMoney").replace(",", "");
                if (!money.isEmpty() && !money.matches("\\d+(\\.\\d{1,2})?")) {
                    throw new Fail("贷款金额格式不正确");
                }
                li.addProperty("loansMoney", money);
                o.loansInfo = li;
                break;
            case "3":
                saveCars(o, p);
                break;
            case "4":
                for (String role : new String[]{"personal", "mortgagor", "guarantor"}) {
                    if (p.has(role) && p.get(role).isJsonObject()) {
                        JsonObject sec = p.getAsJsonObject(role);
                        documents(o.party(role), sec);
                        if (sec.has(role + "Partner") && sec.get(role + "Partner").isJsonObject()) {
                            documents(o.party(role + "Partner"), sec.getAsJsonObject(role + "Partner"));
                        }
                    }
                }
                break;
            case "5":
                for (String role : new String[]{"personal", "guarantor"}) {
                    if (p.has(role) && p.get(role).isJsonObject()) {
                        copy(p.getAsJsonObject(role), o.party(role), VISIT_KEYS);
                    }
                }
                break;
            case "6":
                for (String role : new String[]{"personal", "guarantor"}) {
                    if (p.has(role) && p.get(role).isJsonObject()) {
                        JsonObject sec = p.getAsJsonObject(role);
                        copy(sec, o.party(role), "creditImgsArrs");
                        if (sec.has(role + "Partner") && sec.get(role + "Partner").isJsonObject()) {
                            copy(sec.getAsJsonObject(role + "Partner"), o.party(role + "Partner"), "creditImgsArrs");
                        }
                    }
                }
                break;
        }
        if (!str(p, "loansType").isEmpty()) {
            o.loansType = str(p, "loansType");
        }
        if (!str(p, "consumeType").isEmpty()) {
            o.consumeType = str(p, "consumeType");
        }
        if (!o.savedModules.contains(module)) {
            o.savedModules.add(module);
        }
        o.updateDate = Store.now();
    }

    /** Module 1: the borrower at the top level, the others as objects, partners nested in them. */
    private void saveParties(Order o, JsonObject p) {
        JsonObject per = o.party("personal");
        String idNo = str(p, "idNo").toUpperCase();
        if (p.has("idNo") && !idNo.equals(str(per, "idNo"))) {
            throw new Fail("借款人身份证号与大数据预审不一致");
        }
        JsonObject partner = p.has("personal") && p.get("personal").isJsonObject()
                && p.getAsJsonObject("personal").has("personalPartner")
                ? p.getAsJsonObject("personal").getAsJsonObject("personalPartner") : null;
        checkId(partner, "请输入正确的配偶身份证号");
        for (String role : new String[]{"mortgagor", "guarantor"}) {
            JsonObject sec = p.has(role) && p.get(role).isJsonObject() ? p.getAsJsonObject(role) : null;
            checkId(sec, "mortgagor".equals(role) ? "请输入正确的抵押人身份证号" : "请输入正确的保证人身份证号");
            checkId(sec == null || !sec.has(role + "Partner") ? null : sec.getAsJsonObject(role + "Partner"), "请输入正确的配偶身份证号");
        }
        copy(p, per, PERSON_KEYS);
        if (partner != null) {
            copy(partner, o.party("personalPartner"), PARTNER_KEYS);
        }
        for (String role : new String[]{"mortgagor", "guarantor"}) {
            String flag = "mortgagor".equals(role) ? "isMortgagor" : "isGuarantor";
            if (p.has(flag)) {
                if ("mortgagor".equals(role)) {
                    o.isMortgagor = str(p, flag);
                } else {
                    o.isGuarantor = str(p, flag);
                }
            }
            if (p.has(role) && p.get(role).isJsonObject()) {
                JsonObject sec = p.getAsJsonObject(role);
                copy(sec, o.party(role), PARTY_KEYS);
                if (sec.has(role + "Partner") && sec.get(role + "Partner").isJsonObject()) {
                    copy(sec.getAsJsonObject(role + "Partner"), o.party(role + "Partner"), PARTNER_KEYS);
                }
            }
        }
    }

    private static void checkId(JsonObject person, String message) {
        if (person == null) {
            return;
        }
        String id = str(person, "idNo").toUpperCase();
        if (!id.isEmpty() && !idChecksumOk(id)) {
            throw new Fail(message);
        }
    }

    /**
     * Module 3 (car information): "carList":[{car}]. A car has
     * color, carType, frameNumber, engineNumber, carNumber, travelNumber, productionTime,
     * firstRegistrationTime, registrationNumber, remarks and the lists registrationImgsArrs,
     * carImgsArrs, checkImgsArrs.
     */
    private void saveCars(Order o, JsonObject p) {
        JsonArray cars = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("carList")) {
            cars.add(car(e.getAsJsonObject()));
        }
        for (JsonElement e : cars) {
            String vin = str(e.getAsJsonObject(), "frameNumber");
            if (!vin.isEmpty() && vin.length() != 17) {
                throw new Fail("车架号应为17位");
            }
        }
        o.carList = cars;
    }

    private static JsonObject car(JsonObject src) {
        JsonObject c = new JsonObject();
        for (String k : OrderViews.CAR_KEYS) {
            c.addProperty(k, str(src, k));
        }
        for (String k : OrderViews.CAR_LISTS) {
            c.add(k, arr(src, k).deepCopy());
        }
        return c;
    }

    /** Module 4 replaces a person's documents; the editors' "memo" here is the house-deed memo. */
    private static void documents(JsonObject party, JsonObject sec) {
        for (String k : DOC_KEYS) {
            party.remove(k);
        }
        copy(sec, party, DOC_KEYS);
        if (sec.has("memo")) {
            party.addProperty("houseCertificateMemo", str(sec, "memo"));
        }
    }

    private static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from.has(k) && !from.get(k).isJsonNull()) {
                to.add(k, from.get(k).deepCopy());
            }
        }
        return to;
    }

    // ---- submitting and auditing ------------------------------------------------------------------

    /** isSubmitAudit: "3" agent submits, "0" risk manager approves, "2" reconsideration. */
    private void submit(User u, Order o, String flag) {
        switch (flag) {
            case "3":
            case "0":
                if ("0".equals(flag) && !u.isRiskManager()) {
                    throw new Fail("无权限操作");
                }
                if ("0".equals(flag) && "15".equals(o.status)) {
                    store.addCheck(o, "10", "10", u.roleEnName, u.realName, "风控初审通过").modelName = "风控初审";
                    toBank(o);
                    return;
                }
                if (!"0".equals(o.status) && !"11".equals(o.status)) {
                    throw new Fail("订单已提交，请勿重复提交");
                }
                complete(o);
                store.addCheck(o, "10", "100", u.roleEnName, u.realName, "0".equals(o.status) ? "发起申请" : "重新提交");
                o.submitDate = Store.now();
                if ("0".equals(flag)) {
                    toBank(o);
                } else {
                    o.status = "15";
                    o.circulationStates = "15";
                }
                return;
            case "2":
                if (!"6".equals(o.status)) {
                    throw new Fail("订单当前状态不能申请复议");
                }
                complete(o);
                store.addCheck(o, "20", "100", u.roleEnName, u.realName, "申请复议");
                toBank(o);
                return;
        }
    }

    private static void complete(Order o) {
        if (!"100".equals(str(OrderViews.marks(o), "statusAll"))) {
            throw new Fail("信息还未填写完整");
        }
    }

    private static void toBank(Order o) {
        o.status = "3";
        o.circulationStates = "20";
    }

    static void bankAudit(Store store, Order o, String code, String memo) {
        if (o == null || !"3".equals(o.status) || !in(o.circulationStates, "20", "30", "40")) {
            throw new IllegalStateException("order is not waiting for the bank");
        }
        JsonObject a = store.auditorOfStage(o.circulationStates);
        Check c = store.addCheck(o, o.circulationStates, code, str(a, "enname"), str(a, "name"), memo);
        c.modelName = str(a, "model");
        switch (code) {
            case "10":
                if ("20".equals(o.circulationStates)) {
                    o.interviewName = str(a, "name");
                }
                if ("40".equals(o.circulationStates)) {
                    o.status = "5";
                    o.circulationStates = "50";
                    o.approveDate = c.createDate;
                } else {
                    o.circulationStates = String.valueOf(Integer.parseInt(o.circulationStates) + 10);
                }
                break;
            case "20":
                o.status = "4";
                break;
            case "30":
                o.status = "6";
                o.circulationStates = "50";
                break;
            default:
                throw new IllegalArgumentException("checkCode " + code);
        }
    }

    private JsonObject riskReturn(Req req) {
        Order o = order(req, "id");
        if (!req.user.isRiskManager()) {
            throw new Fail("无权限操作");
        }
        if (!"15".equals(o.status)) {
            throw new Fail("订单当前状态不能退回");
        }
        store.addCheck(o, "10", "20", req.user.roleEnName, req.user.realName, "退回业务员修改").modelName = "风控初审";
        o.status = "11";
        o.circulationStates = "10";
        return Backend.ok("订单已返回业务员", null);
    }

    /** The risk manager answers the bank's request for more material (its check idCheckList). */
    private JsonObject supplement(Req req) {
        JsonObject p = req.param();
        Order o = store.visibleOrder(req.user, str(p, "idOrder"));
        if (!req.user.isRiskManager()) {
            throw new Fail("无权限操作");
        }
        if (!"4".equals(o.status)) {
            throw new Fail("订单当前无需补充材料");
        }
        Check asked = null;
        for (Check c : o.checks) {
            if (c.id.equals(str(p, "idCheckList")) && "20".equals(c.checkCode) && c.stage.equals(o.circulationStates)) {
                asked = c;
            }
        }
        if (asked == null) {
            throw new Fail("审批记录不存在");
        }
        String memo = str(p, "checkMemo");
        List<String> imgs = Store.list(arr(p, "checkImgArrs"));
        if (memo.isEmpty() && imgs.isEmpty()) {
            throw new Fail("请填写补充说明或上传补充材料");
        }
        asked.reMemo = memo.isEmpty() ? "已补充材料" : memo;
        Check c = store.addCheck(o, o.circulationStates, "99", req.user.roleEnName, req.user.realName, memo);
        c.isComment = "0";
        c.imgs.addAll(imgs);
        o.status = "3";
        return Backend.ok("提交成功", null);
    }

    private JsonObject cancel(Req req) {
        Order o = order(req, "id");
        if (!req.user.isRiskManager()) {
            throw new Fail("无权限操作");
        }
        if (!in(o.circulationStates, "20", "30", "40")) {
            throw new Fail("订单当前状态不能撤销");
        }
        Check c = store.addCheck(o, o.circulationStates, "99", req.user.roleEnName, req.user.realName, "撤销订单");
        c.isComment = "0";
        o.status = "7";
        o.circulationStates = "50";
        return Backend.ok("订单已撤销", null);
    }

    private JsonObject removeDraft(Req req) {
        Order o = order(req, "id");
        if (!"0".equals(o.status) && !"11".equals(o.status)) {
            throw new Fail("只能删除草稿");
        }
        store.orders.remove(o.id);
        return Backend.ok("删除成功", null);
    }

    private JsonObject bigDataFailed(Req req) {
        Order o = order(req, "id");
        if (!"4".equals(o.htmlStatus)) {
            throw new Fail("该订单大数据预审已通过");
        }
        Check fail = null;
        for (Check c : o.checks) {
            if ("10".equals(c.stage) && "30".equals(c.checkCode)) {
                fail = c;
            }
        }
        JsonObject per = o.party("personal");
        JsonObject r = new JsonObject();
        r.addProperty("loansType", o.loansType);
        r.addProperty("name", str(per, "name"));
        r.addProperty("mobile", str(per, "mobile"));
        r.addProperty("idNo", str(per, "idNo"));
        r.addProperty("createDate", o.createDate);
        r.addProperty("checkDate", fail == null ? "" : fail.createDate);
        r.addProperty("checkName", fail == null ? "" : fail.checkName);
        r.addProperty("checkMemo", fail == null ? "" : fail.checkMemo);
        return Backend.ok("", r);
    }

    private JsonObject saveContract(Req req) {
        JsonObject p = req.param();
        Order o = store.visibleOrder(req.user, str(p, "id"));
        if (!req.user.isRiskManager()) {
            throw new Fail("无权限操作");
        }
        if (!"5".equals(o.status)) {
            throw new Fail("订单未审批通过，不能上传合同");
        }
        List<String> pics = Store.list(arr(p, "contract1Arrs"));
        if (pics.isEmpty()) {
            throw new Fail("请选择合同照片");
        }
        o.contract.clear();
        o.contract.addAll(pics);
        o.updateDate = Store.now();
        return Backend.ok("上传成功", null);
    }

    private JsonObject applyInfoForRole(Req req) {
        Order o = order(req, "id");
        for (Check c : o.checks) {
            if (c.id.equals(req.get("idCheckList")) && c.checkEnname.equals(req.get("checkEnname"))) {
                return Backend.ok("", OrderViews.fullView(store, o));
            }
        }
        throw new Fail("审批记录不存在");
    }

    // ---- lists --------------------------------------------------------------------------------

    /** type 10 风控初审 (waiting or returned), 2 审批中, 3 已通过, 4 未通过; or, with no type, circulationStates. */
    private JsonObject applies(Req req) {
        String type = req.get("type");
        String circ = req.get("circulationStates");
        List<Order> all = store.visible(req.user).stream().filter(o -> {
            switch (type) {
                case "10":
                    return "15".equals(o.status) || "11".equals(o.status);
                case "2":
                    return "3".equals(o.status) || "4".equals(o.status);
                case "3":
                    return "5".equals(o.status);
                case "4":
                    return "6".equals(o.status);
                default:
                    return circ.equals(o.circulationStates);
            }
        }).collect(Collectors.toList());
        return list(all, req);
    }

    private JsonObject megaDataList(Req req) {
        List<Order> all = store.visible(req.user);
        all.sort(Comparator.comparing((Order o) -> o.createDate).reversed());
        return list(all, req);
    }

    private JsonObject search(Req req) {
        String name = req.get("name");
        if (name.isEmpty()) {
            throw new Fail("请输入搜索条件");
        }
        return list(store.visible(req.user).stream()
                .filter(o -> !"8".equals(o.status) && o.name().contains(name)).collect(Collectors.toList()), req);
    }

    private JsonObject riskAuditList(Req req) {
        if (!req.user.isRiskManager()) {
            throw new Fail("无权限操作");
        }
        List<Order> all = store.visible(req.user).stream().filter(o -> "15".equals(o.status))
                .sorted(Comparator.comparing((Order o) -> o.submitDate).reversed()).collect(Collectors.toList());
        // This list's pages count from 0: its screen asks for page 0 first, then 1, 2...
        String pageNo = String.valueOf(Store.intOr(req.get("pageNo"), 0) + 1);
        return records(Store.page(all, pageNo, req.get("pageSize"), 20), all.size());
    }

    /** One page (pageNo 1-based, 0 = first) when pageNo or pageSize is sent, else all. */
    private JsonObject list(List<Order> all, Req req) {
        List<Order> page = req.get("pageNo").isEmpty() && req.get("pageSize").isEmpty()
                ? all : Store.page(all, req.get("pageNo"), req.get("pageSize"), 20);
        return records(page, all.size());
    }

    private static JsonObject records(List<Order> page, int total) {
        JsonArray records = new JsonArray();
        for (Order o : page) {
            records.add(OrderViews.record(o));
        }
        return Backend.ok("", Store.records(records, total));
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.replace(",", "").trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static boolean in(String v, String... options) {
        for (String o : options) {
            if (o.equals(v)) {
                return true;
            }
        }
        return false;
    }
}
