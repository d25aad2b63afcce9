// Part of the replacement backend (see Backend.java), standing for the lender's server, which cannot be had here.
package com.elrania.credit.server;

import com.elrania.credit.server.Backend.Fail;
import com.elrania.credit.server.Backend.Order;
import com.elrania.credit.server.Backend.Req;
import com.elrania.credit.server.Backend.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Login, logout, password change, the update record, the home dashboard and the messages. */
final class Accounts {

    static final String API = "/feifan/a/api/app/";

    private final Store store;

    Accounts(Backend b) {
        store = b.store;
        b.on(API + "login", false, this::login);
        b.on(API + "logout", true, this::logout);
        b.on(API + "changepass", true, this::changePass);
        b.on(API + "checkupdate", false, this::checkUpdate);
        b.on(API + "getindex", true, this::index);
        b.on(API + "getmsglist", true, this::msgList);
        b.on(API + "getmsgdetail", true, this::msgDetail);
    }

    /** The user's fields at the top level of the reply, as LoginActivity reads them. */
    private JsonObject login(Req req) {
        String account = req.get("username");
        if (account.isEmpty()) {
            throw new Fail("请输入账号");
        }
        if (req.get("password").isEmpty()) {
            throw new Fail("请输入密码");
        }
        User u = store.users.get(account);
        if (u == null || !u.password.equals(req.params.get("password"))) {
            throw new Fail("账号或密码错误");
        }
        JsonObject o = Backend.ok("登录成功", null);
        o.addProperty("id", u.id);
        o.addProperty("loginName", u.account);
        o.addProperty("name", u.realName);
        o.addProperty("officeCode", u.officeCode);
        o.addProperty("officeName", u.officeName);
        o.addProperty("roleName", u.roleName);
        o.addProperty("roleEnName", u.roleEnName);
        o.addProperty("photo", u.photo);
        o.addProperty("sid", store.newSession(u));
        return o;
    }

    private JsonObject logout(Req req) {
        store.sessions.remove(req.sid);
        return Backend.ok("退出成功", null);
    }

    private JsonObject changePass(Req req) {
        String oldPass = req.params.get("oldPassword");
        String newPass = req.params.get("newPassword");
        if (oldPass == null || !oldPass.equals(req.user.password)) {
            throw new Fail("旧密码错误");
        }
        if (newPass == null || newPass.trim().isEmpty()) {
            throw new Fail("请输入新密码");
        }
        req.user.password = newPass;
        return Backend.ok("密码修改成功", null);
    }

    private JsonObject checkUpdate(Req req) {
        JsonObject r = new JsonObject();
        r.addProperty("version", store.update.version);
        r.addProperty("memo", store.update.memo);
        r.addProperty("andPath", store.update.andPath);
        r.addProperty("isMandatory", store.update.isMandatory);
        r.addProperty("createDate", store.update.createDate);
        r.addProperty("andShare", store.update.andShare);
        return Backend.ok("", r);
    }

    /**
     * The home figures, at the top level as MainActivity.fillData reads them: approved orders (all
     * time and this month, money in 万元) of the user's orders (an agent's own, a risk manager's
     * office), the latest notice, and for a risk manager the orders waiting for his audit.
     */
    private JsonObject index(Req req) {
        String month = Store.now().substring(0, 7);
        int num = 0, monthNum = 0, waiting = 0;
        BigDecimal money = BigDecimal.ZERO, monthMoney = BigDecimal.ZERO;
        for (Order o : store.visible(req.user)) {
            if ("5".equals(o.status)) {
                BigDecimal m = Orders.money(Store.str(o.loansInfo, "loansMoney"));
                num++;
                money = money.add(m);
                if (o.approveDate.startsWith(month)) {
                    monthNum++;
                    monthMoney = monthMoney.add(m);
                }
            } else if ("15".equals(o.status)) {
                waiting++;
            }
        }
        JsonObject latest = latestMessage();
        JsonObject o = Backend.ok("", null);
        o.addProperty("successNum", String.valueOf(num));
        o.addProperty("successMoney", wan(money));
        o.addProperty("monthSuccessNum", String.valueOf(monthNum));
        o.addProperty("monthSuccessMoney", wan(monthMoney));
        o.addProperty("notice", latest == null ? "" : Store.str(latest, "title"));
        o.addProperty("noticeId", latest == null ? "" : Store.str(latest, "id"));
        if (req.user.isRiskManager()) {
            o.addProperty("fengkongNum", waiting);
        }
        return o;
    }

    static String wan(BigDecimal yuan) {
        return yuan.divide(BigDecimal.valueOf(10000), 2, RoundingMode.HALF_UP).toPlainString();
    }

    private JsonObject latestMessage() {
        return store.messages.stream().max(Comparator.comparing(m -> Store.str(m, "createDate"))).orElse(null);
    }

    private List<JsonObject> messagesNewestFirst() {
        List<JsonObject> l = new ArrayList<>(store.messages);
        l.sort(Comparator.comparing((JsonObject m) -> Store.str(m, "createDate")).reversed());
        return l;
    }

    /** All notices, newest first. */
    private JsonObject msgList(Req req) {
        List<JsonObject> all = messagesNewestFirst();
        JsonArray records = new JsonArray();
        for (JsonObject m : all) {
            JsonObject r = msgView(m);
            r.addProperty("id", Store.str(m, "id"));
            r.addProperty("introduction", Store.str(m, "introduction"));
            r.addProperty("type", Store.str(m, "type"));
            records.add(r);
        }
        return Backend.ok("", Store.records(records, all.size()));
    }

    private JsonObject msgDetail(Req req) {
        for (JsonObject m : store.messages) {
            if (Store.str(m, "id").equals(req.get("id"))) {
                return Backend.ok("", msgView(m));
            }
        }
        throw new Fail("消息不存在");
    }

    /** title, info, author, year "yyyy", date "MM-dd HH:mm" */
    private static JsonObject msgView(JsonObject m) {
        String d = Store.str(m, "createDate");
        JsonObject r = new JsonObject();
        r.addProperty("title", Store.str(m, "title"));
        r.addProperty("info", Store.str(m, "info"));
        r.addProperty("author", Store.str(m, "author"));
        r.addProperty("year", d.substring(0, 4));
        r.addProperty("date", d.substring(5, 16));
        return r;
    }
}
