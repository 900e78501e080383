package com.lornetor.oto.tob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Part of the backend stand-in (see StubServer): orders after purchase — the buyer's list by status
 * (NEW_SHOUHUO_LIST), cancel (CANCEL_ORDER), confirm receipt (CONFIRM_ORDER_RECEIVED), the seller's
 * list (GET_SEND_PACKAGE_LIST), couriers (GET_WULIU_LIST), shipping (GO_SEND_PACKAGE), and the pages:
 * order detail (URL_ORDERDETAIL_V3_2), the web shipping form (WEB_INPUTTRANSPORTNUM_V3_6), logistics
 * (/web/express) and review (/web/comment). Data: "orders", "couriers".
 *
 * <p>"orders" holds one record per order package (the part of an order one seller ships); an order
 * placed elsewhere (the mall) adds one record per seller, all with the same orderId:
 * <pre>
 * { "orderPackageId": 7001,            unique int
 *   "orderId": 6001, "orderCode": "O…", "orderPackageCode": "P…",
 *   "userId": 1001,                    the buyer (users.userId)
 *   "providerId": 503, "providerName": "…",   the seller (users.provider_id and its name)
 *   "status": 10,                      10 待付款, 20/25 待发货, 40 已发货(待收货), 45 待评价, 50 已完成,
 *                                      -5 已取消, -4 系统作废
 *   "postFee": 10.0, "createTime": "yyyy-MM-dd HH:mm:ss",
 *   "items": [ { "pro_id", "sku_id", "longName", "src", "specs", "price": 52.0, "count": 2,
 *                "isover": 0, "systemRemark": "" } ],
 *   "express": { "expressName", "remark", "expressNo", "time" },   once shipped
 *   "review":  { "score", "content", "time" } }                    once reviewed
 * </pre>
 * The amount to pay is computed: sum of price*count plus postFee; a mall order also keeps
 * "residualMayPayPrice" (what is left to pay after its 猫市 cards), "cardPays" and its items' "promotionId". "couriers" = [{expressName, remark}].
 */
public class OrderRoutes implements Routes {

    private static final long AUTO_CONFIRM_DAYS = 10;

    @Override
    public void register(StubServer s) {
        // 收货单: the buyer's packages of one status (0 = all), newest first, paged by offset/limit
        s.api("NEW_SHOUHUO_LIST", req -> {
            String userId = req.param("user_id");
            if (CoreRoutes.user(s, userId) == null) {
                return Envelope.fail(400, "用户不存在");
            }
            int status = req.intParam("status", 0);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : records(s)) {
                if (userId.equals(o.get("userId").getAsString()) && (status == 0 || status(o) == status)) {
                    mine.add(o);
                }
            }
            JsonArray page = new JsonArray();
            for (JsonObject o : page(mine, req)) {
                page.add(buyerRow(s, o));
            }
            return Envelope.ok(page, mine.size());
        });

        // 取消订单: every unpaid package of the buyer's order is cancelled
        s.api("CANCEL_ORDER", req -> {
            List<JsonObject> packages = byOrder(s, req.param("orderId"), req.param("user_id"));
            if (packages.isEmpty()) {
                return Envelope.fail(400, "订单不存在");
            }
            for (JsonObject o : packages) {
                if (status(o) != 10) {
                    return Envelope.fail(400, "订单已付款或已取消，不能取消");
                }
            }
            for (JsonObject o : packages) {
                o.addProperty("status", -5);
            }
            return Envelope.ok(new JsonArray());
        });

        // 确认收货: a shipped package of the buyer's becomes 待评价
        s.api("CONFIRM_ORDER_RECEIVED", req -> {
            JsonObject o = s.find("orders", "orderPackageId", req.param("orderPackageId"));
            if (o == null || !o.get("userId").getAsString().equals(req.param("user_id"))) {
                return Envelope.fail(400, "订单不存在");
            }
            if (status(o) != 40) {
                return Envelope.fail(400, "该订单还未发货，不能确认收货");
            }
            o.addProperty("status", 45);
            o.addProperty("receiveTime", CoreRoutes.now());
            return Envelope.ok(new JsonArray());
        });

        // 发货单: the seller's packages (all, or one orderPackageStatus), newest first, paged
        s.api("GET_SEND_PACKAGE_LIST", req -> {
            String providerId = req.param("provider_id");
            if (providerId == null || providerId.isEmpty() || "0".equals(providerId)) {
                return Envelope.fail(400, "您还不是供应商");
            }
            int status = req.intParam("orderPackageStatus", 0);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : records(s)) {
                if (providerId.equals(o.get("providerId").getAsString()) && (status == 0 || status(o) == status)) {
                    mine.add(o);
                }
            }
            JsonArray page = new JsonArray();
            for (JsonObject o : page(mine, req)) {
                page.add(sellerRow(s, o));
            }
            return Envelope.ok(page, mine.size());
        });

        // 物流公司: with user_id {Usual: the seller's recently used, All}; without it the plain list
        s.api("GET_WULIU_LIST", req -> {
            JsonArray all = s.list("couriers").deepCopy();
            JsonObject user = CoreRoutes.user(s, req.param("user_id"));
            if (user == null) {
                return Envelope.ok(all);
            }
            Set<String> used = new LinkedHashSet<>();
            List<JsonObject> shipped = new ArrayList<>();
            for (JsonObject o : records(s)) {
                if (o.has("express") && o.get("providerId").getAsString().equals(user.get("provider_id").getAsString())) {
                    shipped.add(o);
                }
            }
            shipped.sort((a, b) -> b.getAsJsonObject("express").get("time").getAsString()
                    .compareTo(a.getAsJsonObject("express").get("time").getAsString()));
            for (JsonObject o : shipped) {
                used.add(o.getAsJsonObject("express").get("expressName").getAsString());
            }
            JsonArray usual = new JsonArray();
            for (String name : used) {
                JsonObject c = s.find("couriers", "expressName", name);
                if (c != null) {
                    usual.add(c.deepCopy());
                }
            }
            JsonObject list = new JsonObject();
            list.add("Usual", usual);
            list.add("All", all);
            return Envelope.ok(list);
        });

        // 发货: the seller's package waiting for shipment gets its courier and number and is shipped
        s.api("GO_SEND_PACKAGE", req -> {
            JsonObject o = s.find("orders", "orderPackageId", req.param("orderPackageId"));
            if (o == null || !o.get("providerId").getAsString().equals(req.param("provider_id"))) {
                return Envelope.fail(400, "订单不存在");
            }
            if (status(o) != 20 && status(o) != 25) {
                return Envelope.fail(400, "该订单不是待发货状态");
            }
            String name = req.param("expressName", "").trim();
            String no = req.param("expressNo", "").trim();
            String remark = req.param("remark", "");
            if (name.isEmpty() && !remark.isEmpty()) {
                JsonObject c = s.find("couriers", "remark", remark);
                name = c == null ? "" : c.get("expressName").getAsString();
            }
            if (name.isEmpty()) {
                return Envelope.fail(400, "物流公司不能为空");
            }
            if (!no.matches("[0-9A-Za-z]{6,30}")) {
                return Envelope.fail(400, "请填写正确的快递单号！");
            }
            JsonObject express = new JsonObject();
            express.addProperty("expressName", name);
            express.addProperty("remark", remark);
            express.addProperty("expressNo", no);
            express.addProperty("time", CoreRoutes.now());
            o.add("express", express);
            o.addProperty("status", 40);
            return Envelope.ok(new JsonArray());
        });

        // 订单详情页: every package of the order, its items, amounts, courier and review
        s.web("URL_ORDERDETAIL_V3_2", req -> {
            List<JsonObject> packages = new ArrayList<>();
            for (JsonObject o : records(s)) {
                if (o.get("orderId").getAsString().equals(req.param("orderId", ""))) {
                    packages.add(o);
                }
            }
            Page p = new Page("订单详情");
            if (packages.isEmpty()) {
                return p.text("订单不存在").html();
            }
            p.text("订单号：" + packages.get(0).get("orderCode").getAsString());
            p.text("下单时间：" + packages.get(0).get("createTime").getAsString());
            for (JsonObject o : packages) {
                p.heading(o.get("providerName").getAsString() + "　" + statusName(status(o)));
                for (JsonElement e : o.getAsJsonArray("items")) {
                    JsonObject i = e.getAsJsonObject();
                    p.text(i.get("longName").getAsString() + "　" + i.get("specs").getAsString() + "　￥"
                            + money(i.get("price").getAsDouble()) + " x " + i.get("count").getAsInt());
                }
                p.text("运费：￥" + money(o.get("postFee").getAsDouble()) + "　合计：￥" + money(amount(o)));
                if (o.has("express")) {
                    JsonObject x = o.getAsJsonObject("express");
                    p.text("物流：" + x.get("expressName").getAsString() + "　" + x.get("expressNo").getAsString());
                }
                if (o.has("review")) {
                    p.text("评价：" + o.getAsJsonObject("review").get("content").getAsString());
                }
            }
            return p.html();
        });

        // 填写快递单号 (web): the form posts GO_SEND_PACKAGE and then tells the app successfulDelivery()
        s.web("WEB_INPUTTRANSPORTNUM_V3_6", req -> {
            JsonObject o = s.find("orders", "orderPackageId", req.param("OrderPackageId"));
            Page p = new Page("填写快递单号");
            if (o == null || !o.get("providerId").getAsString().equals(req.param("ProviderId"))) {
                return p.text("订单不存在").html();
            }
            p.text("包裹号：" + o.get("orderPackageCode").getAsString() + "　" + statusName(status(o)));
            StringBuilder options = new StringBuilder();
            for (JsonElement e : s.list("couriers")) {
                JsonObject c = e.getAsJsonObject();
                options.append("<option value=\"").append(Page.esc(c.get("remark").getAsString())).append("\">")
                        .append(Page.esc(c.get("expressName").getAsString())).append("</option>");
            }
            p.raw("<p>物流公司 <select id=\"courier\">" + options + "</select></p>");
            p.raw("<p>快递单号 <input id=\"expressNo\"/></p>");
            p.raw("<p id=\"msg\"></p><p><button onclick=\"ship()\">确认发货</button></p>");
            p.script("function ship() {\n"
                    + "  var c = document.getElementById('courier');\n"
                    + "  var body = 'provider_id=" + o.get("providerId").getAsString()
                    + "&user_id=" + Page.esc(req.param("UserId", "")) + "&orderId=" + o.get("orderId").getAsString()
                    + "&orderPackageId=" + o.get("orderPackageId").getAsString()
                    + "&transportCost=" + money(o.get("postFee").getAsDouble()) + "'\n"
                    + "    + '&remark=' + encodeURIComponent(c.value)\n"
                    + "    + '&expressName=' + encodeURIComponent(c.options[c.selectedIndex].text)\n"
                    + "    + '&expressNo=' + encodeURIComponent(document.getElementById('expressNo').value);\n"
                    + "  var x = new XMLHttpRequest();\n"
                    + "  x.open('POST', '/api/go_send_package');\n"
                    + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
                    + "  x.onload = function () {\n"
                    + "    var r = JSON.parse(x.responseText);\n"
                    + "    if (r.status == 200) { " + Page.call("successfulDelivery") + "; }\n"
                    + "    else { document.getElementById('msg').innerText = r.errormsg; }\n"
                    + "  };\n"
                    + "  x.send(body);\n"
                    + "}");
            return p.html();
        });

        // 物流信息: the package's courier, number and its trace, computed from the shipping time
        s.web("express", req -> {
            JsonObject o = s.find("orders", "orderPackageId", req.param("orderPackageId"));
            Page p = new Page("物流信息");
            if (o == null || !o.has("express")) {
                return p.text("暂无物流信息").html();
            }
            JsonObject x = o.getAsJsonObject("express");
            p.text("物流公司：" + x.get("expressName").getAsString());
            p.text("快递单号：" + x.get("expressNo").getAsString());
            p.text("状态：" + statusName(status(o)));
            if (o.has("receiveTime")) {
                p.text(o.get("receiveTime").getAsString() + "　已签收");
            } else if (status(o) >= 45) {
                p.text("已签收");
            } else {
                p.text("运输中");
            }
            p.text(x.get("time").getAsString() + "　卖家已发货：" + o.get("providerName").getAsString());
            return p.html();
        });

        // 我要评价: the form posts to /web/comment/save, then tells the app getCommentCode(...)
        s.web("comment", req -> {
            JsonObject o = s.find("orders", "orderPackageId", req.param("orderPackageId"));
            if ("save".equals(req.rest)) {
                return saveReview(s, o, req);
            }
            Page p = new Page("我要评价");
            if (o == null) {
                return p.text("订单不存在").html();
            }
            for (JsonElement e : o.getAsJsonArray("items")) {
                p.text(e.getAsJsonObject().get("longName").getAsString());
            }
            String orderId = o.get("orderId").getAsString();
            String packageId = o.get("orderPackageId").getAsString();
            p.raw("<p>评分 <select id=\"score\"><option>5</option><option>4</option><option>3</option>"
                    + "<option>2</option><option>1</option></select></p>");
            p.raw("<p><textarea id=\"content\" placeholder=\"说说这次进货的感受\"></textarea></p>");
            p.raw("<p><button onclick=\"send()\">提交评价</button></p>");
            p.script("function send() {\n"
                    + "  var body = 'user_id=" + Page.esc(req.param("user_id", o.get("userId").getAsString()))
                    + "&orderPackageId=" + packageId + "'\n"
                    + "    + '&score=' + document.getElementById('score').value\n"
                    + "    + '&content=' + encodeURIComponent(document.getElementById('content').value);\n"
                    + "  var x = new XMLHttpRequest();\n"
                    + "  x.open('POST', '/web/comment/save');\n"
                    + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
                    + "  x.onload = function () {\n"
                    + "    var r = JSON.parse(x.responseText);\n"
                    + "    window.androidFunction.getCommentCode(" + orderId + ", " + packageId
                    + ", r.errormsg, r.status == 200);\n"
                    + "  };\n"
                    + "  x.send(body);\n"
                    + "}");
            return p.html();
        });
    }

    /** Stores the buyer's review of a received package, which is then 已完成. */
    private static JsonObject saveReview(StubServer s, JsonObject o, Req req) {
        if (o == null || !o.get("userId").getAsString().equals(req.param("user_id"))) {
            return Envelope.fail(400, "订单不存在");
        }
        if (status(o) != 45) {
            return Envelope.fail(400, "该订单不能评价");
        }
        String content = req.param("content", "").trim();
        if (content.isEmpty()) {
            return Envelope.fail(400, "请填写评价内容");
        }
        JsonObject review = new JsonObject();
        review.addProperty("score", Math.max(1, Math.min(5, req.intParam("score", 5))));
        review.addProperty("content", content);
        review.addProperty("time", CoreRoutes.now());
        o.add("review", review);
        o.addProperty("status", 50);
        return Envelope.ok(new JsonArray());
    }

    // ------------------------------------------------------------------ rows

    /** A package as the buyer's list reads it (bean.MyOrderBean). */
    static JsonObject buyerRow(StubServer s, JsonObject o) {
        int status = status(o);
        JsonObject r = new JsonObject();
        r.add("orderId", o.get("orderId"));
        r.add("orderCode", o.get("orderCode"));
        r.add("orderPackageId", o.get("orderPackageId"));
        r.addProperty("status", status);
        r.addProperty("orderStatusName", statusName(status));
        r.add("providerName", o.get("providerName"));
        r.addProperty("leftday", status == 40 ? leftDay(o) : "");
        r.addProperty("residualMayPayPrice", status == 10 && o.has("residualMayPayPrice")
                ? o.get("residualMayPayPrice").getAsDouble() : round(amount(o)));
        r.addProperty("mayPayPrice", round(amount(o)));
        r.addProperty("postFee", money(o.get("postFee").getAsDouble()));
        r.addProperty("longName", longName(o));
        links(s, o, r);
        JsonArray items = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject it = new JsonObject();
            it.add("src", i.get("src"));
            it.add("longName", i.get("longName"));
            it.addProperty("price", money(i.get("price").getAsDouble()));
            it.add("count", i.get("count"));
            it.add("specs", i.get("specs"));
            it.addProperty("isover", i.has("isover") ? i.get("isover").getAsInt() : 0);
            it.addProperty("systemRemark", i.has("systemRemark") ? i.get("systemRemark").getAsString() : "");
            items.add(it);
        }
        r.add("orderItemList", items);
        return r;
    }

    /** A package as the seller's list reads it (bean.MyFahuoBean). */
    static JsonObject sellerRow(StubServer s, JsonObject o) {
        int status = status(o);
        JsonObject r = new JsonObject();
        r.add("orderId", o.get("orderId"));
        r.addProperty("proName", longName(o));
        r.add("provider_id", o.get("providerId"));
        r.add("providerName", o.get("providerName"));
        r.add("orderPackageId", o.get("orderPackageId"));
        r.addProperty("orderPackageStatus", status);
        r.addProperty("orderPackageStatusName", sellerStatusName(status));
        r.addProperty("postFee", money(o.get("postFee").getAsDouble()));
        r.addProperty("mayPayPrice", money(amount(o)));
        r.add("orderPackageCode", o.get("orderPackageCode"));
        links(s, o, r);
        JsonArray items = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject it = new JsonObject();
            it.add("count", i.get("count"));
            it.add("pro_id", i.get("pro_id"));
            it.add("sku_id", i.get("sku_id"));
            it.add("longName", i.get("longName"));
            it.add("src", i.get("src"));
            it.add("productPic", i.get("src"));
            it.add("specs", i.get("specs"));
            it.addProperty("price", money(i.get("price").getAsDouble()));
            it.addProperty("retailPrice", money(i.get("price").getAsDouble()));
            items.add(it);
        }
        r.add("orderPackageItemList", items);
        return r;
    }

    private static void links(StubServer s, JsonObject o, JsonObject r) {
        String pkg = o.get("orderPackageId").getAsString();
        r.addProperty("link", s.base() + "web/url_orderdetail_v3_2?orderId=" + o.get("orderId").getAsString());
        r.addProperty("express_link", o.has("express") ? s.base() + "web/express?orderPackageId=" + pkg : "");
        r.addProperty("evaluation_link", s.base() + "web/comment?orderPackageId=" + pkg + "&user_id="
                + o.get("userId").getAsString());
    }

    // ------------------------------------------------------------------ helpers

    /** The order records, newest package first. */
    private static List<JsonObject> records(StubServer s) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.list("orders")) {
            all.add(e.getAsJsonObject());
        }
        all.sort((a, b) -> b.get("orderPackageId").getAsInt() - a.get("orderPackageId").getAsInt());
        return all;
    }

    private static List<JsonObject> byOrder(StubServer s, String orderId, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : records(s)) {
            if (o.get("orderId").getAsString().equals(orderId) && o.get("userId").getAsString().equals(userId)) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<JsonObject> page(List<JsonObject> rows, Req req) {
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = req.intParam("limit", 10);
        return rows.subList(Math.min(offset, rows.size()), Math.min(rows.size(), offset + Math.max(1, limit)));
    }

    private static int status(JsonObject o) {
        return o.get("status").getAsInt();
    }

    static String statusName(int status) {
        switch (status) {
            case 10: return "待付款";
            case 20:
            case 25: return "待发货";
            case 40: return "待收货";
            case 45: return "待评价";
            case 50: return "已完成";
            case -5: return "已取消";
            case -4: return "系统作废";
            default: return "";
        }
    }

    private static String sellerStatusName(int status) {
        switch (status) {
            case 10: return "待付款";
            case 20:
            case 25: return "待发货";
            case 40: return "已发货";
            case 45: return "已收货";
            case 50: return "已完成";
            case -5: return "已取消";
            case -4: return "系统作废";
            default: return "";
        }
    }

    private static double amount(JsonObject o) {
        double sum = o.get("postFee").getAsDouble();
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            sum += i.get("price").getAsDouble() * i.get("count").getAsInt();
        }
        return sum;
    }

    private static String longName(JsonObject o) {
        JsonArray items = o.getAsJsonArray("items");
        if (items.size() == 0) {
            return "";
        }
        String first = items.get(0).getAsJsonObject().get("longName").getAsString();
        return items.size() == 1 ? first : first + " 等" + items.size() + "件";
    }

    /** 自动确认收货: days left of the ten after shipping. */
    private static String leftDay(JsonObject o) {
        try {
            long shipped = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .parse(o.getAsJsonObject("express").get("time").getAsString()).getTime();
            long days = AUTO_CONFIRM_DAYS - TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - shipped);
            return days > 0 ? "还剩" + days + "天自动确认收货" : "即将自动确认收货";
        } catch (ParseException | RuntimeException e) {
            return "";
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
