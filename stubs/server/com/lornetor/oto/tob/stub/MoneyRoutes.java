/*
 * Handlers, each registered on the StubServer under a name through s.api or s.web, read and change
 * the JSON objects in the server's shared lists in place, so a later request sees what an earlier
 * write left. account and commission look up the user's row and, when a user is found through
 * CoreRoutes.user but has no row, add one with zero amounts (and a minimum withdrawal of 50 for
 * commission). Stored amounts pass through round, which goes to the nearest cent via Math.round(v
 * * 100) / 100.0; answers show them through money as two-decimal strings in Locale.ROOT. Lists are
 * paged with a 1-based page number, where a number below 1 counts as 1 and a size below 1 counts
 * as 1.
 */
package com.lornetor.oto.tob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * Part of the backend stand-in (see StubServer): the money area, computed from the data — the
 * balance and its history by type (GETACCOUNT, GETACCOUNT_DETAIL_WITHDRAWS), the balance
 * withdrawal (ASK_FOR_WITHDRAW_CASH), bank cards (GET_MYCARD_LIST, BANK_LIST, ADD_CARD_BANK,
 * SET_DEFAULT_BANKCARD, DELETE_USER_BANKCARD), the settlement pages (ACCOUNTSETTLEMENT,
 * RECONCILIATIONFILTER, the bill and appeal pages and their two writes), commission (account,
 * settlement rows, withdrawals, the transfer to the joint card) and the 猫市 cards (special and
 * joint cards, their statement page, preset amounts, recharge orders; a recharge order stays
 * unpaid). Data: "accounts", "accountDetails", "banks", "bankCards", "bills", "commission",
 * "commissionRows", "commissionWithdrawals", "erpaoCards", "erpaoProjects", "erpaoTrades",
 * "erpaoRecharge", "erpaoOrders"; area names from "provinces" when that data is there.
 */
public class MoneyRoutes implements Routes {

    /** A 1x1 grey PNG, the bank logo. */
    private static final byte[] LOGO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOoq6sDAAKEAUE2Ws4xAAAAAElFTkSuQmCC");

    private static final String[] BILL_STATUS = {"待确认", "已确认", "申诉中"};

    @Override
    public void register(StubServer s) {
        // ------------------------------------------------------------ balance

        // 账户余额: stdclass.list.money
        s.api("GETACCOUNT", req -> {
            JsonObject acc = account(s, req.userId());
            if (acc == null) {
                return Envelope.fail(400, "用户不存在");
            }
            JsonObject list = new JsonObject();
            list.addProperty("money", money(acc.get("balance").getAsDouble()));
            return Envelope.ok(list);
        });

        // 余额明细: the user's rows of one type (0 = all), newest first, paged by page_no/page_size
        s.api("GETACCOUNT_DETAIL_WITHDRAWS", req -> {
            String userId = req.userId();
            if (account(s, userId) == null) {
                return Envelope.fail(400, "用户不存在");
            }
            int type = req.intParam("type", 0);
            List<JsonObject> rows = new ArrayList<>();
            double total = 0;
            for (JsonObject d : of(s.list("accountDetails"), "userId", userId)) {
                if (type == 0 || d.get("tradeType").getAsInt() == type) {
                    rows.add(d);
                    total += d.get("amount").getAsDouble();
                }
            }
            rows.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
            int size = Math.max(1, req.intParam("page_size", 10));
            int from = (Math.max(1, req.intParam("page_no", 1)) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(rows.size(), from + size); i++) {
                JsonObject d = rows.get(i);
                JsonObject o = new JsonObject();
                o.add("tradeName", d.get("tradeName"));
                o.add("createTime", d.get("createTime"));
                o.addProperty("amount", money(d.get("amount").getAsDouble()));
                o.add("tradeType", d.get("tradeType"));
                o.add("tradeTypeName", d.get("tradeTypeName"));
                page.add(o);
            }
            JsonObject std = new JsonObject();
            std.add("data", page);
            std.addProperty("totalAmount", money(total));
            JsonObject env = Envelope.okStd(std);
            env.addProperty("count", rows.size());
            return env;
        });

        // 余额提现: withdrawalsParams = {BankCardId, WithdrawalsType, WithdrawalsAmount}; takes the amount off the balance
        s.api("ASK_FOR_WITHDRAW_CASH", req -> {
            String userId = req.userId();
            JsonObject acc = account(s, userId);
            if (acc == null) {
                return Envelope.fail(400, "用户不存在");
            }
            JsonObject p = JsonParser.parseString(req.param("withdrawalsParams", "{}")).getAsJsonObject();
            JsonObject card = s.find("bankCards", "bankCardId", p.has("BankCardId") ? p.get("BankCardId").getAsString() : null);
            if (card == null || !card.get("userId").getAsString().equals(userId)) {
                return Envelope.fail(400, "请选择银行卡");
            }
            double amount;
            try {
                amount = Double.parseDouble(p.get("WithdrawalsAmount").getAsString());
            } catch (Exception e) {
                return Envelope.fail(400, "提现金额错误");
            }
            double balance = acc.get("balance").getAsDouble();
            if (amount < 10 || amount > balance) {
                return Envelope.fail(400, amount < 10 ? "最小提现金额10元" : "账户余额不足");
            }
            acc.addProperty("balance", round(balance - amount));
            JsonObject d = new JsonObject();
            d.addProperty("id", s.nextId("accountDetails", "id"));
            d.addProperty("userId", Integer.parseInt(userId));
            d.addProperty("tradeType", 3);
            d.addProperty("tradeName", "提现-" + bankName(s, card) + " 尾号" + last4(card));
            d.addProperty("tradeTypeName", "提现");
            d.addProperty("amount", round(-amount));
            d.addProperty("createTime", CoreRoutes.now());
            s.list("accountDetails").add(d);
            return Envelope.ok(new JsonPrimitiveList().add("suc", 1).obj);
        });

        // ------------------------------------------------------------ bank cards

        s.api("GET_MYCARD_LIST", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : of(s.list("bankCards"), "userId", req.userId())) {
                list.add(cardOut(s, c));
            }
            return Envelope.ok(list);
        });

        s.api("BANK_LIST", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("banks")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("bankLogoUrl", logoUrl(s, b.get("bankId").getAsString()));
                list.add(b);
            }
            return Envelope.ok(list);
        });

        s.api("BANK_LOGO", req -> new StubServer.Reply(LOGO, "image/png"));

        // 添加银行卡: the user's first card becomes the default one
        s.api("ADD_CARD_BANK", req -> {
            String userId = req.userId();
            if (CoreRoutes.user(s, userId) == null) {
                return Envelope.fail(400, "用户不存在");
            }
            String num = req.param("bankCardNum", "").replace(" ", "");
            String name = req.param("userName", "").trim();
            if (!num.matches("\\d{12,19}")) {
                return Envelope.fail(400, "银行卡号格式错误");
            }
            if (name.isEmpty()) {
                return Envelope.fail(400, "请输入姓名");
            }
            if (s.find("banks", "bankId", req.param("bankId")) == null) {
                return Envelope.fail(400, "请选择开户行");
            }
            for (JsonObject c : of(s.list("bankCards"), "userId", userId)) {
                if (c.get("cardNum").getAsString().equals(num)) {
                    return Envelope.fail(400, "该银行卡已绑定");
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("bankCardId", s.nextId("bankCards", "bankCardId"));
            c.addProperty("userId", Integer.parseInt(userId));
            c.addProperty("bankId", req.param("bankId"));
            c.addProperty("cardNum", num);
            c.addProperty("userName", name);
            c.addProperty("type", 0);
            c.addProperty("isDefault", of(s.list("bankCards"), "userId", userId).isEmpty() ? 1 : 0);
            String[] names = areaNames(s, req.param("province", ""), req.param("city", ""), req.param("area", ""));
            c.addProperty("province", req.param("province", ""));
            c.addProperty("city", req.param("city", ""));
            c.addProperty("area", req.param("area", ""));
            c.addProperty("provinceName", names[0]);
            c.addProperty("cityName", names[1]);
            c.addProperty("areaName", names[2]);
            c.addProperty("bankBranchName", req.param("bankBranchName", ""));
            s.list("bankCards").add(c);
            return Envelope.ok(new JsonPrimitiveList().add("suc", 1).obj);
        });

        s.api("SET_DEFAULT_BANKCARD", req -> {
            JsonObject card = s.find("bankCards", "bankCardId", req.param("bankCardId"));
            if (card == null) {
                return Envelope.fail(400, "银行卡不存在");
            }
            for (JsonObject c : of(s.list("bankCards"), "userId", card.get("userId").getAsString())) {
                c.addProperty("isDefault", c == card ? 1 : 0);
            }
            return Envelope.ok(new JsonPrimitiveList().add("suc", 1).obj);
        });

        // 删除银行卡: when the default card goes, the user's first remaining card becomes the default
        s.api("DELETE_USER_BANKCARD", req -> {
            JsonObject card = s.find("bankCards", "bankCardId", req.param("bankCardId"));
            if (card == null) {
                return Envelope.fail(400, "银行卡不存在");
            }
            s.list("bankCards").remove(card);
            List<JsonObject> left = of(s.list("bankCards"), "userId", card.get("userId").getAsString());
            if (card.get("isDefault").getAsInt() == 1 && !left.isEmpty()) {
                left.get(0).addProperty("isDefault", 1);
            }
            return Envelope.ok(new JsonPrimitiveList().add("suc", 1).obj);
        });

        // ------------------------------------------------------------ settlement pages

        // 对账结算: the user's bills (status given: only those), each opening its detail page
        s.web("ACCOUNTSETTLEMENT", req -> {
            String userId = req.param("user_id");
            String status = req.param("status", "");
            Page p = new Page("对账结算");
            int n = 0;
            for (JsonObject b : of(s.list("bills"), "userId", userId)) {
                if (!status.isEmpty() && !status.equals(b.get("status").getAsString())) {
                    continue;
                }
                n++;
                p.text(b.get("period").getAsString() + " 账单  订单" + b.get("orderCount").getAsInt() + "笔  ￥"
                        + money(b.get("amount").getAsDouble()) + "  " + BILL_STATUS[b.get("status").getAsInt()]);
                p.button("查看账单", "toBillDetail", urlArg(billUrl(s, b)));
            }
            if (n == 0) {
                p.text("暂无账单");
            }
            return p.html();
        });

        // 筛选: each choice hands the settlement list's address with a status back to the app
        s.web("RECONCILIATIONFILTER", req -> {
            String userId = req.param("user_id");
            Page p = new Page("筛选");
            p.button("全部", "toReconciliationSettlement", urlArg(settlementUrl(s, userId, "")));
            for (int i = 0; i < BILL_STATUS.length; i++) {
                p.button(BILL_STATUS[i], "toReconciliationSettlement", urlArg(settlementUrl(s, userId, String.valueOf(i))));
            }
            return p.html();
        });

        // 账单详情: confirm (BILL_CONFIRM, then confirmReconciliation) or appeal (disagree → the appeal page)
        s.web("BILLDETAIL", req -> {
            JsonObject b = s.find("bills", "billId", req.param("billId"));
            if (b == null) {
                return new Page("账单详情").text("账单不存在").html();
            }
            Page p = new Page("账单详情");
            p.text("账期：" + b.get("period").getAsString());
            p.text("订单数：" + b.get("orderCount").getAsInt());
            p.text("结算金额：￥" + money(b.get("amount").getAsDouble()));
            p.text("状态：" + BILL_STATUS[b.get("status").getAsInt()]);
            if (!b.get("appeal").getAsString().isEmpty()) {
                p.text("申诉内容：" + b.get("appeal").getAsString());
            }
            if (b.get("status").getAsInt() == 0) {
                String confirm = s.base() + "api/bill_confirm?billId=" + b.get("billId").getAsInt();
                p.raw("<p><button onclick=\"" + Page.esc("fetch(" + Page.js(confirm) + ").then(function(){"
                        + Page.call("confirmReconciliation", "{}") + "})") + "\">确认对账</button></p>");
                p.button("申诉", "disagree", urlArg(s.base() + "web/appeal?billId=" + b.get("billId").getAsInt()));
            }
            return p.html();
        });

        // 申诉: the reason goes to BILL_APPEAL, then the page closes (confirmReconciliation)
        s.web("APPEAL", req -> {
            String billId = req.param("billId", "");
            String send = s.base() + "api/bill_appeal?billId=" + billId + "&reason=";
            return new Page("申诉")
                    .raw("<p><textarea id=\"reason\" placeholder=\"请输入申诉理由\"></textarea></p>")
                    .raw("<p><button onclick=\"" + Page.esc("fetch(" + Page.js(send)
                            + "+encodeURIComponent(document.getElementById('reason').value)).then(function(){"
                            + Page.call("confirmReconciliation", "{}") + "})") + "\">提交申诉</button></p>")
                    .html();
        });

        s.api("BILL_CONFIRM", req -> {
            JsonObject b = s.find("bills", "billId", req.param("billId"));
            if (b == null || b.get("status").getAsInt() != 0) {
                return Envelope.fail(400, b == null ? "账单不存在" : "账单已处理");
            }
            b.addProperty("status", 1);
            return Envelope.ok(new JsonPrimitiveList().add("suc", 1).obj);
        });

        s.api("BILL_APPEAL", req -> {
            JsonObject b = s.find("bills", "billId", req.param("billId"));
            String reason = req.param("reason", "").trim();
            if (b == null || b.get("status").getAsInt() != 0 || reason.isEmpty()) {
                return Envelope.fail(400, b == null ? "账单不存在" : reason.isEmpty() ? "请输入申诉理由" : "账单已处理");
            }
            b.addProperty("status", 2);
            b.addProperty("appeal", reason);
            return Envelope.ok(new JsonPrimitiveList().add("suc", 1).obj);
        });

        // ------------------------------------------------------------ commission

        s.api("API_POST_GETCOMMISSIONACCOUNT", req -> {
            JsonObject c = commission(s, req.userId());
            if (c == null) {
                return Envelope.v3Fail("用户不存在");
            }
            double can = c.get("canWithdrawCommission").getAsDouble();
            double ing = c.get("withdrawingCommission").getAsDouble();
            double pending = 0, settled = 0;
            for (JsonObject r : of(s.list("commissionRows"), "userId", req.userId())) {
                if ("2".equals(r.get("settlementStatus").getAsString())) {
                    pending += r.get("commission").getAsDouble();
                } else {
                    settled += r.get("commission").getAsDouble();
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("commission", money(can + ing));
            d.addProperty("withdrewCommission", money(c.get("withdrewCommission").getAsDouble()));
            d.addProperty("withdrawingCommission", money(ing));
            d.addProperty("canWithdrawCommission", money(can));
            d.addProperty("commissionMinWithdraw", money(c.get("commissionMinWithdraw").getAsDouble()));
            d.addProperty("pendingSettlement", money(pending));
            d.addProperty("settled", money(settled));
            d.addProperty("toErPaoCommission", money(c.get("toErPaoCommission").getAsDouble()));
            return Envelope.v3(d);
        });

        // 佣金明细 by SettlementStatus (1 已结算, 2 待结算), newest first, PageNo 1-based
        s.api("API_POST_REFERRERSETTLEMENT", req -> {
            String status = req.param("SettlementStatus", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : of(s.list("commissionRows"), "userId", req.userId())) {
                if (status.equals(r.get("settlementStatus").getAsString())) {
                    rows.add(r);
                }
            }
            rows.sort((a, b) -> b.get("reciveTime").getAsString().compareTo(a.get("reciveTime").getAsString()));
            return Envelope.v3(page(rows, req), rows.size());
        });

        // 佣金提现记录 with the given Status, newest first
        s.api("API_POST_GETWITHDRAWALSCOMMISSIONLIST", req -> {
            String status = req.param("Status", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject w : of(s.list("commissionWithdrawals"), "userId", req.userId())) {
                if (status.isEmpty() || status.equals(w.get("withdrawalsSataus").getAsString())) {
                    rows.add(w);
                }
            }
            rows.sort((a, b) -> b.get("withdrawalsId").getAsInt() - a.get("withdrawalsId").getAsInt());
            return Envelope.v3(page(rows, req), rows.size());
        });

        // 佣金提现: checks the sign-in password and the limits; the amount moves to 提现中 and a record (status 10) is kept
        s.api("API_POST_APPLYWITHDRAWALSCOMMISSION", req -> {
            String userId = req.userId();
            JsonObject user = CoreRoutes.user(s, userId);
            JsonObject c = commission(s, userId);
            if (user == null || c == null) {
                return Envelope.v3Fail("用户不存在");
            }
            if (!user.get("password").getAsString().equals(req.param("UserPassword"))) {
                return Envelope.v3Fail("登录密码不匹配");
            }
            JsonObject card = s.find("bankCards", "bankCardId", req.param("BankCardId"));
            if (card == null || !card.get("userId").getAsString().equals(userId)) {
                return Envelope.v3Fail("请选择一张银行卡");
            }
            double amount = parse(req.param("WithdrawalsAmount"));
            double can = c.get("canWithdrawCommission").getAsDouble();
            if (!(amount >= c.get("commissionMinWithdraw").getAsDouble()) || amount > can) {
                return Envelope.v3Fail(amount > can ? "账户余额不足" : "最小提现金额" + money(c.get("commissionMinWithdraw").getAsDouble()) + "元");
            }
            c.addProperty("canWithdrawCommission", round(can - amount));
            c.addProperty("withdrawingCommission", round(c.get("withdrawingCommission").getAsDouble() + amount));
            JsonObject w = new JsonObject();
            w.addProperty("withdrawalsId", s.nextId("commissionWithdrawals", "withdrawalsId"));
            w.addProperty("userId", Integer.parseInt(userId));
            w.addProperty("withdrawalsAmount", money(amount));
            w.addProperty("payment", "0.00");
            w.addProperty("bankCardDes", bankName(s, card) + " 尾号" + last4(card));
            w.addProperty("applyTime", CoreRoutes.now());
            w.addProperty("paymentTime", "");
            w.addProperty("withdrawalsSataus", "10");
            s.list("commissionWithdrawals").add(w);
            return Envelope.v3(w);
        });

        // 佣金转入猫市联合卡: from the available commission into the joint card's balance
        s.api("API_POST_COMMISSIONTRANSFERTOCOMBINEDCARD", req -> {
            String userId = req.userId();
            JsonObject c = commission(s, userId);
            JsonObject card = jointCard(s, userId);
            if (c == null) {
                return Envelope.v3Fail("用户不存在");
            }
            if (card == null) {
                return Envelope.v3Fail("您还没有猫市联合卡");
            }
            double amount = parse(req.param("TransferAmount"));
            double can = c.get("canWithdrawCommission").getAsDouble();
            if (!(amount > 0) || amount > can) {
                return Envelope.v3Fail(amount > can ? "账户余额不足" : "请输入转入金额");
            }
            c.addProperty("canWithdrawCommission", round(can - amount));
            c.addProperty("toErPaoCommission", round(c.get("toErPaoCommission").getAsDouble() + amount));
            card.addProperty("aprmb", round(card.get("aprmb").getAsDouble() + amount));
            addTrade(s, card, "佣金转入", amount);
            return Envelope.v3(new JsonPrimitiveList().add("aprmb", money(card.get("aprmb").getAsDouble())).obj);
        });

        // ------------------------------------------------------------ 猫市 cards

        s.api("API_SPECIALCARDS_V3_2", req -> {
            if (CoreRoutes.user(s, req.userId()) == null) {
                return Envelope.v3Fail("用户不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonObject c : of(s.list("erpaoCards"), "userId", req.userId())) {
                if (c.get("accountType").getAsInt() == 1) {
                    list.add(cardInfo(c, false));
                }
            }
            return Envelope.v3(list, list.size());
        });

        // 联合卡: the card (totalCount 1), or the projects it would cover as plain text (totalCount 0)
        s.api("API_JOINTCARDS_V3_2", req -> {
            if (CoreRoutes.user(s, req.userId()) == null) {
                return Envelope.v3Fail("用户不存在");
            }
            JsonObject card = jointCard(s, req.userId());
            if (card == null) {
                return Envelope.v3(s.data().get("erpaoProjects"), 0);
            }
            return Envelope.v3(cardInfo(card, true), 1);
        });

        s.api("API_ERPAOCARD_RECHARGE_DEFAULTMONEY_V3_2", req -> Envelope.v3(s.obj("erpaoRecharge").deepCopy()));

        // 充值下单: an unpaid recharge order (code CZ...) at the stored rate; paying it is the pay way's (which stays unpaid)
        s.api("API_ERPAOCARD_RECHARGE_V3_2", req -> {
            String userId = req.userId();
            JsonObject card = s.find("erpaoCards", "id", req.param("CartId"));
            if (card == null || !card.get("userId").getAsString().equals(userId)
                    || card.get("accountType").getAsInt() != req.intParam("AccountType", 0)) {
                return Envelope.v3Fail("充值卡不存在");
            }
            double face = parse(req.param("ChongzhiMoney"));
            if (!(face > 0)) {
                return Envelope.v3Fail("请输入充值金额");
            }
            double pay = round(face * Double.parseDouble(s.obj("erpaoRecharge").get("rate").getAsString()));
            if (Math.abs(pay - parse(req.param("RealPayMoney"))) > 0.01) {
                return Envelope.v3Fail("支付金额有误");
            }
            int orderId = 9000 + s.nextId("erpaoOrders", "seq");
            JsonObject o = new JsonObject();
            o.addProperty("seq", orderId - 9000);
            o.addProperty("orderId", orderId);
            o.addProperty("orderCode", "CZ" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + orderId);
            o.addProperty("userId", Integer.parseInt(userId));
            o.addProperty("cardId", card.get("id").getAsInt());
            o.addProperty("realPayMoney", pay);
            o.addProperty("chongzhiMoney", face);
            o.addProperty("status", "unpaid");
            o.addProperty("createTime", CoreRoutes.now());
            s.list("erpaoOrders").add(o);
            JsonObject d = new JsonObject();
            d.addProperty("orderId", orderId);
            d.addProperty("orderCode", o.get("orderCode").getAsString());
            return Envelope.v3(d);
        });

        // 收支明细: the trades of the user's cards of AccountType (and ProjectIds when given)
        s.web("URL_BALANCEPAYMENTDETAIL_V3_2", req -> {
            String userId = req.param("UserId");
            int type = req.intParam("AccountType", 1);
            String projects = req.param("ProjectIds", "");
            Page p = new Page("收支明细");
            int n = 0;
            for (JsonObject c : of(s.list("erpaoCards"), "userId", userId)) {
                if (c.get("accountType").getAsInt() != type
                        || (!projects.isEmpty() && !"null".equals(projects) && !projects.equals(c.get("projectIds").getAsString()))) {
                    continue;
                }
                p.heading(c.get("projectNames").getAsString() + "  卡号：" + c.get("cartNo").getAsString()
                        + "  余额：￥" + money(c.get("aprmb").getAsDouble()));
                for (JsonObject t : of(s.list("erpaoTrades"), "cardId", c.get("id").getAsString())) {
                    double a = t.get("amount").getAsDouble();
                    p.text(t.get("time").getAsString() + "  " + t.get("name").getAsString() + "  " + (a >= 0 ? "+" : "") + money(a));
                    n++;
                }
            }
            if (n == 0) {
                p.text("暂无收支记录");
            }
            return p.html();
        });
    }

    // ------------------------------------------------------------------ helpers

    /** A small builder of a JSON object (for the {"suc":1}-style answers). */
    private static final class JsonPrimitiveList {
        final JsonObject obj = new JsonObject();

        JsonPrimitiveList add(String k, Object v) {
            if (v instanceof Number) {
                obj.addProperty(k, (Number) v);
            } else {
                obj.addProperty(k, String.valueOf(v));
            }
            return this;
        }
    }

    private static List<JsonObject> of(JsonArray all, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && o.has(key) && value.equals(o.get(key).getAsString())) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject account(StubServer s, String userId) {
        JsonObject acc = s.find("accounts", "userId", userId);
        if (acc == null && CoreRoutes.user(s, userId) != null) {
            acc = new JsonObject();
            acc.addProperty("userId", Integer.parseInt(userId));
            acc.addProperty("balance", 0);
            s.list("accounts").add(acc);
        }
        return acc;
    }

    private static JsonObject commission(StubServer s, String userId) {
        JsonObject c = s.find("commission", "userId", userId);
        if (c == null && CoreRoutes.user(s, userId) != null) {
            c = new JsonObject();
            c.addProperty("userId", Integer.parseInt(userId));
            for (String k : new String[]{"canWithdrawCommission", "withdrawingCommission", "withdrewCommission", "toErPaoCommission"}) {
                c.addProperty(k, 0);
            }
            c.addProperty("commissionMinWithdraw", 50);
            s.list("commission").add(c);
        }
        return c;
    }

    private static JsonObject jointCard(StubServer s, String userId) {
        for (JsonObject c : of(s.list("erpaoCards"), "userId", userId)) {
            if (c.get("accountType").getAsInt() == 2) {
                return c;
            }
        }
        return null;
    }

    /** A card as the card screens read it; the joint card's balance is a string there. */
    private static JsonObject cardInfo(JsonObject c, boolean balanceAsText) {
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("projectNames", c.get("projectNames"));
        if (balanceAsText) {
            o.addProperty("aprmb", money(c.get("aprmb").getAsDouble()));
        } else {
            o.addProperty("aprmb", round(c.get("aprmb").getAsDouble()));
        }
        o.add("cartNo", c.get("cartNo"));
        o.add("projectIds", c.get("projectIds"));
        o.add("accountTypeId", c.get("accountTypeId"));
        o.add("jifen", c.get("jifen"));
        return o;
    }

    static void addTrade(StubServer s, JsonObject card, String name, double amount) {
        JsonObject t = new JsonObject();
        t.add("cardId", card.get("id"));
        t.addProperty("time", CoreRoutes.now());
        t.addProperty("name", name);
        t.addProperty("amount", round(amount));
        s.list("erpaoTrades").add(t);
    }

    /** A stored card as GET_MYCARD_LIST lists it: the last four digits, the bank's name and logo. */
    private static JsonObject cardOut(StubServer s, JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("bankCardId", c.get("bankCardId"));
        o.addProperty("bankName", bankName(s, c));
        o.addProperty("bankCardNum", last4(c));
        o.add("isDefault", c.get("isDefault"));
        o.addProperty("bankLogoUrl", logoUrl(s, c.get("bankId").getAsString()));
        o.add("type", c.get("type"));
        o.add("province_areaName", c.get("provinceName"));
        o.add("city_areaName", c.get("cityName"));
        o.add("area_areaName", c.get("areaName"));
        o.add("bankBranchName", c.get("bankBranchName"));
        return o;
    }

    private static String bankName(StubServer s, JsonObject card) {
        JsonObject b = s.find("banks", "bankId", card.get("bankId").getAsString());
        return b == null ? "" : b.get("bankName").getAsString();
    }

    private static String last4(JsonObject card) {
        String n = card.get("cardNum").getAsString();
        return n.substring(Math.max(0, n.length() - 4));
    }

    private static String logoUrl(StubServer s, String bankId) {
        return s.base() + "api/bank_logo?bankId=" + bankId;
    }

    /** Province, city and area names for the ids, from the "provinces" tree (GETADDRESSLIST's shape); "" when unknown. */
    private static String[] areaNames(StubServer s, String p, String c, String a) {
        String[] out = {"", "", ""};
        if (!s.data().has("provinces") || !s.data().get("provinces").isJsonArray()) {
            return out;
        }
        for (JsonObject pr : of(s.list("provinces"), "province_id", p)) {
            out[0] = pr.get("province_name").getAsString();
            if (!pr.has("pro_data")) {
                break;
            }
            for (JsonObject ci : of(pr.getAsJsonArray("pro_data"), "city_id", c)) {
                out[1] = ci.get("city_name").getAsString();
                if (!ci.has("city_data")) {
                    break;
                }
                for (JsonObject ar : of(ci.getAsJsonArray("city_data"), "area_id", a)) {
                    out[2] = ar.get("area_name").getAsString();
                }
            }
        }
        return out;
    }

    private static String billUrl(StubServer s, JsonObject b) {
        return s.base() + "web/billdetail?billId=" + b.get("billId").getAsInt();
    }

    private static String settlementUrl(StubServer s, String userId, String status) {
        return s.base() + "web/accountsettlement?user_id=" + userId + (status.isEmpty() ? "" : "&status=" + status);
    }

    /** The bridge argument {"url": ...}. */
    private static JsonObject urlArg(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        return o;
    }

    /** One page of rows, by PageNo (1-based) and PageSize (default 10). */
    private static JsonArray page(List<JsonObject> rows, Req req) {
        int size = Math.max(1, req.intParam("PageSize", 10));
        int from = (Math.max(1, req.intParam("PageNo", 1)) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            JsonObject o = rows.get(i).deepCopy();
            o.remove("userId");
            out.add(o);
        }
        return out;
    }

    private static double parse(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
