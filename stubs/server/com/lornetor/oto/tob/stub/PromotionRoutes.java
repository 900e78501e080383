/*
 * Binds promotion, picker and shipping-template handlers to the StubServer kept in s, so register
 * must run before any handler. It also writes a mall record for each stored promotion that lacks
 * one. publish checks the user's sign, the product, the SKUs and the dates, then creates or
 * updates the record in "promotions" and rewrites its mall copy through toMall. currentStatus
 * works out a promotion's state from its status and from its dates, compared as strings against
 * today. stop, delete, homeInfo, onSale and promo all rely on that state. Templates in "yunfei"
 * are kept per user, and saving one as default clears that flag on the user's other templates.
 */
package com.lornetor.oto.tob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the backend stand-in (see StubServer): promotions (publish, edit, save-as, stop, delete,
 * the effect list), the pickers' data (the supplier's goods and SKUs, target objects, the area
 * tree) and the shipping-fee templates with their pages.
 *
 * Data: "promotions" (each stored with its product id, SKU prices, area ids, target, dates,
 * template and status: 4 = stopped by the seller, deleted = true once deleted), "promotionObjects",
 * "promotionAreas" (the area tree, "全国" id 1 first), "yunfei" (templates per user). current_status
 * is computed from the dates and status. The goods are ProductRoutes' "supplierProducts" (商品管理),
 * read in the shape the promotion screens parse. Each promotion is also the mall's record of it
 * (under "mall", same id): publishing writes it, the mall offers it while it runs, and an order of
 * it takes the promotion's stock and its product SKU's stock.
 */
public final class PromotionRoutes implements Routes {

    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;
        s.api("API_PROMOTION_ISPROMOTION", this::isPromotion);
        s.api("ISEXIST_YUNFEI_MOREN", this::defaultTemplate);
        s.api("PROMOTION_BYID_DETAIL", this::detail);
        s.api("GET_MY_SELECT_GOODS", this::goods);
        s.api("GET_SKU_BY_PROID", this::skus);
        s.api("API_PROMOTION_OBJECTS_V3_4", r -> Envelope.v3(s.obj("promotionObjects")));
        s.api("PROMOTION_AREA", r -> Envelope.ok(s.list("promotionAreas")));
        s.api("API_PROMOTION_PUBLISH_V3_4", this::publish);
        s.api("HOME_INFO", this::homeInfo);
        s.api("STOP_PROMOTION", this::stop);
        s.api("DEL_ACTIVITY", this::delete);
        s.api("API_PROMOTION_AREAS", this::areasOf);
        s.api("YUNFEI_ADDS", this::saveTemplate);
        s.web("promotion_detail", this::detailPage);
        s.web("URL_PROEFFECTDETAIL_V3_1", this::effectPage);
        s.web("YUNFEI_SETTINGS", this::templatesPage);
        s.web("YUNFEI_ADDS", this::templatePage);
        s.web("yunfei_edit", this::templatePage);
        for (JsonElement e : s.list("promotions")) {
            if (mallRecord(s, e.getAsJsonObject().get("promotion_id").getAsString()) == null) {
                toMall(s, e.getAsJsonObject());
            }
        }
    }

    // ------------------------------------------------------------------ the goods and the mall

    /** A product of 商品管理 as the promotion screens read it ([GOOD] with [SKU]s), or null. */
    static JsonObject good(StubServer s, String proId) {
        JsonObject p = proId == null ? null : s.find("supplierProducts", "pro_id", proId);
        if (p == null) {
            return null;
        }
        JsonObject g = ProductRoutes.row(p);
        g.add("provider_id", p.get("provider_id"));
        g.add("user_id", p.get("user_id"));
        g.add("unit", p.get("unit"));
        JsonArray skus = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("sku_info")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject sk = new JsonObject();
            sk.add("sku_id", in.get("sku_id"));
            sk.add("specs", in.get("specs"));
            sk.addProperty("salesPrice", in.get("skusalesprice").getAsDouble());
            sk.addProperty("salesInventory", in.get("skusalesinventory").getAsInt());
            sk.add("skusalesprice", in.get("skusalesprice"));
            sk.add("skusalesinventory", in.get("skusalesinventory"));
            JsonArray specs = new JsonArray();
            for (String vid : in.get("salepropvalids").getAsString().split("\\|")) {
                for (JsonElement pe : s.list("productSaleProps")) {
                    for (JsonElement ve : pe.getAsJsonObject().getAsJsonArray("values")) {
                        if (ve.getAsJsonObject().get("salePropVId").getAsString().equals(vid)) {
                            specs.add(spec(pe.getAsJsonObject().get("propName").getAsString(), ve.getAsJsonObject().deepCopy()));
                        }
                    }
                }
            }
            if (specs.size() == 0) {
                JsonObject v = new JsonObject();
                v.add("salePropVId", in.get("sku_id"));
                v.add("salePropVal", in.get("specs"));
                specs.add(spec("规格", v));
            }
            sk.add("skuSpecs", specs);
            skus.add(sk);
        }
        g.add("sku_info", skus);
        return g;
    }

    private static JsonObject spec(String propName, JsonObject value) {
        JsonObject o = new JsonObject();
        o.addProperty("propName", propName);
        o.add("salePropValues", value);
        return o;
    }

    private static JsonObject mallRecord(StubServer s, String promotionId) {
        for (JsonElement e : s.obj("mall").getAsJsonArray("promotions")) {
            if (e.getAsJsonObject().get("promotion_id").getAsString().equals(promotionId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Writes (or rewrites) the mall's record of a promotion, in MallRoutes' shape. */
    private static void toMall(StubServer s, JsonObject p) {
        JsonObject good = good(s, p.get("pro_id").getAsString());
        JsonObject product = s.find("supplierProducts", "pro_id", p.get("pro_id").getAsString());
        JsonObject user = s.find("users", "userId", p.get("user_id").getAsString());
        JsonObject t = s.find("yunfei", "id", p.get("shippingFree_id").getAsString());
        if (good == null || user == null) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("promotion_id", p.get("promotion_id").getAsInt());
        m.addProperty("pro_id", p.get("pro_id").getAsInt());
        m.addProperty("providerUserId", p.get("user_id").getAsInt());
        m.addProperty("provider_id", p.get("provider_id").getAsInt());
        m.addProperty("projectId", "");
        m.addProperty("promotion_name", user.get("nickName").getAsString());
        m.addProperty("promotion_title", p.get("promotion_title").getAsString());
        m.add("catId", product.get("catId"));
        JsonObject cat = ProductRoutes.findCategory(s, product.get("catId").getAsString());
        m.addProperty("catName", cat == null ? "" : cat.get("catName").getAsString());
        m.add("longName", good.get("longName"));
        m.add("retailPrice", good.get("retailPrice"));
        m.addProperty("sale_amount", p.get("sale_amount").getAsInt());
        m.addProperty("bussines_count", "0");
        m.addProperty("rest_endtime", Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(),
                LocalDate.parse(p.get("promotion_end_time").getAsString())) + 1) + "天");
        m.addProperty("expressPrice", t == null ? "0.00" : String.format("%.2f", t.get("expressPrice").getAsDouble()));
        m.addProperty("priceLimit", t == null ? "0" : t.get("priceLimit").getAsString());
        m.addProperty("expDesc", t == null ? "包邮" : t.get("desc").getAsString());
        m.add("proContent", new JsonArray());
        m.add("comments", new JsonArray());
        JsonArray skus = new JsonArray();
        double min = Double.MAX_VALUE;
        for (JsonElement e : p.getAsJsonArray("skus")) {
            JsonObject ps = e.getAsJsonObject();
            JsonObject ms = new JsonObject();
            String specs = "";
            for (JsonElement ge : good.getAsJsonArray("sku_info")) {
                if (ge.getAsJsonObject().get("sku_id").getAsInt() == ps.get("sku_id").getAsInt()) {
                    specs = ge.getAsJsonObject().get("specs").getAsString();
                }
            }
            double price = Double.parseDouble(ps.get("purchase_price").getAsString());
            min = Math.min(min, price);
            ms.addProperty("sku_id", ps.get("sku_id").getAsInt());
            ms.addProperty("specs", specs);
            ms.addProperty("prop", "规格");
            ms.addProperty("val", specs);
            ms.addProperty("price", String.format("%.2f", price));
            ms.addProperty("stock", ps.get("pro_amount").getAsInt());
            ms.addProperty("limitBuyCount", (int) Double.parseDouble(ps.get("purchase_quantity").getAsString()));
            ms.addProperty("combinedSalesCount", 1);
            skus.add(ms);
        }
        m.addProperty("purchase_price", String.format("%.2f", skus.size() == 0 ? 0 : min));
        m.add("skus", skus);
        JsonArray mall = s.obj("mall").getAsJsonArray("promotions");
        mall.remove(mallRecord(s, p.get("promotion_id").getAsString()));
        mall.add(m);
    }

    /** Whether the mall offers this promotion: a published one while it runs; the mall's own records always. */
    static boolean onSale(StubServer s, String promotionId) {
        JsonObject p = s.find("promotions", "promotion_id", promotionId);
        return p == null || (!deleted(p) && currentStatus(p) == 2);
    }

    /** An order of count of a SKU of the mall's promotion: the promotion's stock and its product SKU's stock go down. */
    static void sold(StubServer s, String promotionId, String proId, String skuId, int count) {
        JsonObject p = s.find("promotions", "promotion_id", promotionId);
        for (JsonElement e : p == null ? new JsonArray() : p.getAsJsonArray("skus")) {
            if (e.getAsJsonObject().get("sku_id").getAsString().equals(skuId)) {
                e.getAsJsonObject().addProperty("pro_amount", e.getAsJsonObject().get("pro_amount").getAsInt() - count);
            }
        }
        ProductRoutes.sell(s, proId, skuId, count);
    }

    // ------------------------------------------------------------------ publishing

    private Object isPromotion(Req r) {
        String uid = r.userId();
        for (JsonElement e : s.list("promotions")) {
            if (uid != null && uid.equals(e.getAsJsonObject().get("user_id").getAsString())) {
                return Envelope.v3(new com.google.gson.JsonPrimitive(1));
            }
        }
        return Envelope.v3(new com.google.gson.JsonPrimitive(0));
    }

    private Object defaultTemplate(Req r) {
        JsonObject t = null;
        for (JsonObject y : templates(r.userId())) {
            if (y.get("isDefault").getAsBoolean()) {
                t = y;
            }
        }
        JsonObject list = new JsonObject();
        if (t == null) {
            list.addProperty("shipppingName", "包邮");
            list.addProperty("shippingFree_id", 0);
            list.addProperty("hasDefault", 0);
        } else {
            list.addProperty("shipppingName", shippingName(t));
            list.addProperty("shippingFree_id", t.get("id").getAsInt());
            list.addProperty("hasDefault", 1);
        }
        JsonObject std = new JsonObject();
        std.add("list", list);
        return Envelope.okStd(std);
    }

    private Object detail(Req r) {
        JsonObject p = promotion(r.param("promotion_id"), r.userId());
        if (p == null) {
            return Envelope.fail(404, "推广不存在");
        }
        JsonObject std = new JsonObject();
        std.add("list", promo(p));
        return Envelope.okStd(std);
    }

    private Object goods(Req r) {
        JsonArray list = new JsonArray();
        String provider = r.param("provider_id");
        for (JsonElement e : s.list("supplierProducts")) {
            JsonObject g = e.getAsJsonObject();
            if (provider != null && provider.equals(g.get("provider_id").getAsString())) {
                list.add(good(s, g.get("pro_id").getAsString()));
            }
        }
        return Envelope.ok(list);
    }

    private Object skus(Req r) {
        JsonObject g = good(s, r.param("pro_id"));
        return Envelope.ok(g == null ? new JsonArray() : g.getAsJsonArray("sku_info"));
    }

    /** Add, edit (provider_id carries an existing promotion id of this user) or save-as. */
    private Object publish(Req r) {
        String uid = r.param("userId");
        JsonObject user = s.find("users", "userId", uid);
        if (user == null || !user.get("userSign").getAsString().equals(r.param("userSign"))) {
            return Envelope.v3Fail("登录已失效，请重新登录");
        }
        JsonObject good = good(s, r.param("pro_id"));
        if (good == null) {
            return Envelope.v3Fail("请选择推广商品");
        }
        JsonArray skuInfo = r.json.has("skuInfo") && r.json.get("skuInfo").isJsonArray()
                ? r.json.getAsJsonArray("skuInfo") : new JsonArray();
        if (skuInfo.size() == 0) {
            return Envelope.v3Fail("请设置商品的SKU");
        }
        String start = r.param("promotion_start_time", "");
        String end = r.param("promotion_end_time", "");
        if (start.isEmpty() || end.isEmpty() || end.compareTo(start) < 0) {
            return Envelope.v3Fail("请正确选择推广时间");
        }
        JsonObject p = promotion(r.param("provider_id"), uid);
        if (p != null && !p.get("pro_id").getAsString().equals(r.param("pro_id"))) {
            p = null;
        }
        if (p == null) {
            p = new JsonObject();
            int mallNext = 1;
            for (JsonElement e : s.obj("mall").getAsJsonArray("promotions")) {
                mallNext = Math.max(mallNext, e.getAsJsonObject().get("promotion_id").getAsInt() + 1);
            }
            p.addProperty("promotion_id", Math.max(s.nextId("promotions", "promotion_id"), mallNext));
            p.addProperty("user_id", Integer.parseInt(uid));
            p.addProperty("provider_id", user.get("provider_id").getAsInt());
            p.addProperty("status", 0);
            p.addProperty("pv", 0);
            p.addProperty("coverage", 0);
            p.addProperty("earnings", 0);
            s.list("promotions").add(p);
        }
        p.addProperty("pro_id", good.get("pro_id").getAsInt());
        p.addProperty("promotion_title", r.param("promotion_title", ""));
        p.addProperty("promotion_start_time", start);
        p.addProperty("promotion_end_time", end);
        p.addProperty("promotion_obj", r.intParam("promotion_obj", 2));
        String info = r.param("promotion_obj_info", "ALL");
        p.addProperty("promotionObjInfo", info.endsWith(",") ? info.substring(0, info.length() - 1) : info);
        p.addProperty("rebate", r.param("rebate", "0.00"));
        p.addProperty("sale_amount", r.intParam("sale_amount", 1));
        p.addProperty("shippingFree_id", r.intParam("shippingFree_id", 0));
        p.addProperty("area_ids", r.param("area_ids", "1"));
        JsonArray skus = new JsonArray();
        for (JsonElement e : skuInfo) {
            JsonObject in = e.getAsJsonObject();
            JsonObject sk = new JsonObject();
            sk.addProperty("sku_id", in.get("sku_id").getAsInt());
            sk.addProperty("pro_amount", (int) Double.parseDouble(in.get("pro_amount").getAsString()));
            sk.addProperty("purchase_price", in.get("purchase_price").getAsString());
            sk.addProperty("purchase_number", in.has("purchase_number") ? in.get("purchase_number").getAsString() : "0");
            sk.addProperty("purchase_quantity", in.has("purchase_quantity") ? in.get("purchase_quantity").getAsString() : "0");
            skus.add(sk);
        }
        p.add("skus", skus);
        toMall(s, p);
        JsonObject data = new JsonObject();
        data.addProperty("promotionId", p.get("promotion_id").getAsInt());
        return Envelope.v3(data);
    }

    // ------------------------------------------------------------------ effect

    private Object homeInfo(Req r) {
        String status = r.param("current_status", "");
        String name = r.param("pro_name", "");
        List<JsonObject> rows = new ArrayList<>();
        int coverage = 0;
        double earnings = 0;
        for (JsonElement e : s.list("promotions")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("user_id").getAsString().equals(r.userId()) || deleted(p)) {
                continue;
            }
            coverage += p.get("coverage").getAsInt();
            earnings += p.get("earnings").getAsDouble();
            JsonObject good = good(s, p.get("pro_id").getAsString());
            if (!status.isEmpty() && !status.equals(String.valueOf(currentStatus(p)))) {
                continue;
            }
            if (!name.isEmpty() && (good == null || !good.get("longName").getAsString().contains(name))) {
                continue;
            }
            rows.add(p);
        }
        rows.sort((a, b) -> b.get("promotion_id").getAsInt() - a.get("promotion_id").getAsInt());
        int offset = Math.max(0, r.intParam("offset", 0));
        int limit = r.intParam("limit", 5);
        JsonArray list = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) {
            list.add(promo(rows.get(i)));
        }
        JsonObject env = Envelope.ok(list, rows.size());
        env.addProperty("count", list.size());
        Envelope.std(env).addProperty("coverage_count", String.valueOf(coverage));
        Envelope.std(env).addProperty("earnings_count", String.format("%.2f", earnings));
        return env;
    }

    private Object stop(Req r) {
        JsonObject p = promotion(r.param("promotion_id"), r.userId());
        if (p == null) {
            return Envelope.fail(404, "推广不存在");
        }
        if (currentStatus(p) != 2) {
            return Envelope.fail(400, "只有进行中的推广可以终止");
        }
        p.addProperty("status", 4);
        return Envelope.ok(new JsonArray());
    }

    private Object delete(Req r) {
        JsonObject p = promotion(r.param("promotion_id"), r.userId());
        if (p == null) {
            return Envelope.fail(404, "推广不存在");
        }
        if (currentStatus(p) == 2) {
            return Envelope.fail(400, "进行中的推广不能删除");
        }
        p.addProperty("deleted", true);
        return Envelope.ok(new JsonArray());
    }

    /** The areas of one promotion, camelCase, three levels; errCode 1000 when nationwide. */
    private Object areasOf(Req r) {
        JsonObject p = s.find("promotions", "promotion_id", r.param("PromotionId"));
        if (p == null) {
            return Envelope.v3Fail("推广不存在");
        }
        List<String> ids = areaIds(p);
        if (ids.contains("1")) {
            JsonObject env = Envelope.v3(null);
            env.addProperty("errCode", 1000);
            return env;
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : s.list("promotionAreas")) {
            JsonObject a = pick(e.getAsJsonObject(), ids, 1);
            if (a != null) {
                data.add(a);
            }
        }
        return Envelope.v3(data);
    }

    /** The node when it or any node below it is chosen, keeping only the chosen part below. */
    private JsonObject pick(JsonObject area, List<String> ids, int level) {
        boolean chosen = ids.contains(area.get("area_id").getAsString());
        JsonArray sub = new JsonArray();
        if (area.has("content")) {
            for (JsonElement e : area.getAsJsonArray("content")) {
                JsonObject c = chosen ? pick(e.getAsJsonObject(), all(e.getAsJsonObject()), level + 1)
                        : pick(e.getAsJsonObject(), ids, level + 1);
                if (c != null) {
                    sub.add(c);
                }
            }
        }
        if (!chosen && sub.size() == 0) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("areaId", area.get("area_id").getAsString());
        o.addProperty("areaName", area.get("area_name").getAsString());
        if (level < 3) {
            o.add("subAreas", sub);
        }
        return o;
    }

    private static List<String> all(JsonObject area) {
        List<String> ids = new ArrayList<>();
        ids.add(area.get("area_id").getAsString());
        if (area.has("content")) {
            for (JsonElement e : area.getAsJsonArray("content")) {
                ids.addAll(all(e.getAsJsonObject()));
            }
        }
        return ids;
    }

    private Object detailPage(Req r) {
        JsonObject p = s.find("promotions", "promotion_id", r.param("promotion_id"));
        if (p == null) {
            return new Page("推广详情").text("推广不存在").html();
        }
        JsonObject d = promo(p);
        Page page = new Page("推广详情");
        page.text(d.get("longName").getAsString());
        page.text("推广语：" + d.get("promotion_title").getAsString());
        page.text("推广时间：" + d.get("promotion_start_time").getAsString() + " 至 " + d.get("promotion_end_time").getAsString());
        page.text("浏览量 " + d.get("pv").getAsInt() + "，覆盖商户 " + d.get("coverage").getAsInt());
        page.button("活动详情", "pushToSpreadDetailVC", d.get("promotion_id").getAsString());
        return page.html();
    }

    private Object effectPage(Req r) {
        JsonObject p = s.find("promotions", "promotion_id", r.param("promotionId"));
        if (p == null) {
            return new Page("活动详情").text("推广不存在").html();
        }
        JsonObject d = promo(p);
        Page page = new Page("活动详情");
        page.text(d.get("longName").getAsString() + "（" + statusName(currentStatus(p)) + "）");
        for (JsonElement e : d.getAsJsonArray("sku_info")) {
            JsonObject sk = e.getAsJsonObject();
            page.text("SKU " + sk.get("sku_id").getAsString() + "：推广价 " + sk.get("purchase_price").getAsString()
                    + " 元，库存 " + sk.get("pro_amount").getAsInt());
        }
        StringBuilder names = new StringBuilder();
        for (JsonElement e : d.getAsJsonArray("areaInfo")) {
            names.append(names.length() > 0 ? "、" : "").append(e.getAsJsonObject().get("area_name").getAsString());
        }
        page.text("推广区域：" + names);
        page.button("查看推广区域", "generalizeArea", d.get("promotion_id").getAsString());
        return page.html();
    }

    // ------------------------------------------------------------------ shipping-fee templates

    private Object templatesPage(Req r) {
        String uid = r.param("user_id");
        boolean picking = "Spread".equals(r.param("From"));
        Page page = new Page("运费方案");
        for (JsonObject t : templates(uid)) {
            String line = t.get("name").getAsString() + "：" + t.get("desc").getAsString()
                    + (t.get("isDefault").getAsBoolean() ? "（默认）" : "")
                    + (String.valueOf(t.get("id").getAsInt()).equals(r.param("ShipmentId")) ? "（当前）" : "");
            page.text(line);
            if (picking) {
                page.button("选择", "getYFShippingFree_id", t.get("id").getAsInt(), t.get("name").getAsString());
            }
            page.button("修改", "clickYFSettingsItem", "/web/yunfei_edit?id=" + t.get("id").getAsInt() + "&user_id=" + uid);
        }
        if (templates(uid).isEmpty()) {
            page.text("您还没有运费方案");
        }
        return page.html();
    }

    /** The add page (/web/yunfei_adds?user_id=) or the change page (/web/yunfei_edit?id=&user_id=). */
    private Object templatePage(Req r) {
        JsonObject t = s.find("yunfei", "id", r.param("id"));
        Page page = new Page(t == null ? "添加运费方案" : "修改运费方案");
        page.raw("<form id=\"f\">"
                + "<input type=\"hidden\" name=\"user_id\" value=\"" + Page.esc(r.param("user_id", "")) + "\"/>"
                + (t == null ? "" : "<input type=\"hidden\" name=\"id\" value=\"" + t.get("id").getAsInt() + "\"/>")
                + "<p>方案名称 <input name=\"name\" value=\"" + (t == null ? "" : Page.esc(t.get("name").getAsString())) + "\"/></p>"
                + "<p>运费(元) <input name=\"expressPrice\" value=\"" + (t == null ? "0" : t.get("expressPrice").getAsString()) + "\"/></p>"
                + "<p>满额包邮(元) <input name=\"priceLimit\" value=\"" + (t == null ? "0" : t.get("priceLimit").getAsString()) + "\"/></p>"
                + "<p>设为默认 <input type=\"checkbox\" name=\"isDefault\" value=\"1\""
                + (t != null && t.get("isDefault").getAsBoolean() ? " checked" : "") + "/></p>"
                + "<p><button type=\"button\" onclick=\"save()\">保存</button></p></form>");
        page.script("function save(){var x=new XMLHttpRequest();x.open('POST','/api/yunfei_adds');"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){var j=JSON.parse(x.responseText);" + Page.call("goYFSettingsActivity").replace(")", "j.status==200)") + ";};"
                + "x.send(new URLSearchParams(new FormData(document.getElementById('f'))).toString());}");
        return page.html();
    }

    /** Adds (no id) or changes a template of user_id; the page then calls goYFSettingsActivity. */
    private Object saveTemplate(Req r) {
        String uid = r.userId();
        if (s.find("users", "userId", uid) == null) {
            return Envelope.fail(400, "用户不存在");
        }
        String name = r.param("name", "").trim();
        if (name.isEmpty()) {
            return Envelope.fail(400, "请输入方案名称");
        }
        double price;
        double limit;
        try {
            price = Double.parseDouble(r.param("expressPrice", "0"));
            limit = Double.parseDouble(r.param("priceLimit", "0"));
        } catch (NumberFormatException e) {
            return Envelope.fail(400, "请输入正确的金额");
        }
        JsonObject t = s.find("yunfei", "id", r.param("id"));
        if (t != null && !t.get("user_id").getAsString().equals(uid)) {
            return Envelope.fail(400, "运费方案不存在");
        }
        if (t == null) {
            t = new JsonObject();
            t.addProperty("id", s.nextId("yunfei", "id"));
            t.addProperty("user_id", Integer.parseInt(uid));
            s.list("yunfei").add(t);
        }
        boolean isDefault = "1".equals(r.param("isDefault"));
        if (isDefault) {
            for (JsonObject o : templates(uid)) {
                o.addProperty("isDefault", false);
            }
        }
        t.addProperty("name", name);
        t.addProperty("expressPrice", money(price));
        t.addProperty("priceLimit", money(limit));
        t.addProperty("isDefault", isDefault);
        t.addProperty("desc", desc(price, limit));
        JsonObject list = new JsonObject();
        list.addProperty("id", t.get("id").getAsInt());
        JsonObject std = new JsonObject();
        std.add("list", list);
        return Envelope.okStd(std);
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    private static String desc(double price, double limit) {
        if (price == 0) {
            return "包邮";
        }
        return "运费" + money(price) + "元" + (limit > 0 ? "，满" + money(limit) + "元包邮" : "");
    }

    private List<JsonObject> templates(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("yunfei")) {
            JsonObject t = e.getAsJsonObject();
            if (uid != null && uid.equals(t.get("user_id").getAsString())) {
                out.add(t);
            }
        }
        return out;
    }

    /** The two-line name the app splits at its last "n": name, a literal backslash-n, description. */
    private static String shippingName(JsonObject t) {
        return t.get("name").getAsString() + "\\n" + t.get("desc").getAsString();
    }

    // ------------------------------------------------------------------ shapes

    private JsonObject promotion(String id, String uid) {
        JsonObject p = s.find("promotions", "promotion_id", id);
        if (p == null || deleted(p) || uid == null || !uid.equals(p.get("user_id").getAsString())) {
            return null;
        }
        return p;
    }

    private static boolean deleted(JsonObject p) {
        return p.has("deleted") && p.get("deleted").getAsBoolean();
    }

    /** 0 ended, 1 not started, 2 in progress, 3 stopped (status 4 or 5), by today's date. */
    static int currentStatus(JsonObject p) {
        int status = p.get("status").getAsInt();
        if (status == 4 || status == 5) {
            return 3;
        }
        String today = LocalDate.now().toString();
        if (p.get("promotion_end_time").getAsString().compareTo(today) < 0) {
            return 0;
        }
        if (p.get("promotion_start_time").getAsString().compareTo(today) > 0) {
            return 1;
        }
        return 2;
    }

    private static String statusName(int cs) {
        return new String[]{"已结束", "未开始", "进行中", "已终止"}[cs];
    }

    private static List<String> areaIds(JsonObject p) {
        return Arrays.asList(p.get("area_ids").getAsString().split(","));
    }

    /** A promotion as the app reads it: [PROMO] with its goods' keys, SKUs, areas, targets and template. */
    private JsonObject promo(JsonObject p) {
        JsonObject good = good(s, p.get("pro_id").getAsString());
        JsonObject o = new JsonObject();
        for (String k : new String[]{"longName", "src", "retailPrice", "productNo", "unit"}) {
            if (good != null && good.has(k)) {
                o.add(k, good.get(k));
            }
        }
        int cs = currentStatus(p);
        String id = p.get("promotion_id").getAsString();
        o.addProperty("promotion_id", id);
        o.addProperty("pro_id", p.get("pro_id").getAsInt());
        o.addProperty("user_id", p.get("user_id").getAsInt());
        o.addProperty("provider_id", p.get("provider_id").getAsString());
        o.addProperty("promotion_title", p.get("promotion_title").getAsString());
        o.addProperty("promotion_start_time", p.get("promotion_start_time").getAsString());
        o.addProperty("promotion_end_time", p.get("promotion_end_time").getAsString());
        o.addProperty("current_status", cs);
        o.addProperty("status", p.get("status").getAsInt());
        if (cs == 2) {
            o.addProperty("surplus_day", ChronoUnit.DAYS.between(LocalDate.now(),
                    LocalDate.parse(p.get("promotion_end_time").getAsString())) + 1);
        }
        o.addProperty("promotion_obj", p.get("promotion_obj").getAsInt());
        String info = p.get("promotionObjInfo").getAsString();
        o.addProperty("promotionObjInfo", info);
        o.addProperty("promotionObjInfoName", objNames(p.get("promotion_obj").getAsInt(), info));
        o.addProperty("rebate", p.get("rebate").getAsString());
        o.addProperty("sale_amount", p.get("sale_amount").getAsInt());
        o.addProperty("pv", p.get("pv").getAsInt());
        o.addProperty("coverage", p.get("coverage").getAsInt());
        o.addProperty("earnings", p.get("earnings").getAsDouble());
        int pv = p.get("pv").getAsInt();
        o.addProperty("ransformation", pv == 0 ? "0%" : Math.round(100.0 * p.get("coverage").getAsInt() / pv) + "%");
        o.addProperty("link", s.base() + "web/promotion_detail?promotion_id=" + id);
        // template
        JsonObject t = s.find("yunfei", "id", p.get("shippingFree_id").getAsString());
        o.addProperty("shippingFree_id", p.get("shippingFree_id").getAsInt());
        o.addProperty("shippingName", t == null ? "包邮" : shippingName(t));
        o.addProperty("expDesc", t == null ? "包邮" : t.get("desc").getAsString());
        o.addProperty("expressPrice", t == null ? "0" : t.get("expressPrice").getAsString());
        o.addProperty("priceLimit", t == null ? "0" : t.get("priceLimit").getAsString());
        // areas: the chosen ids with their names ("全国" for 1)
        JsonArray areaInfo = new JsonArray();
        for (String a : areaIds(p)) {
            JsonObject ai = new JsonObject();
            ai.addProperty("area_id", a);
            String an = areaName(s.list("promotionAreas"), a);
            ai.addProperty("area_name", an == null ? a : an);
            areaInfo.add(ai);
        }
        o.add("areaInfo", areaInfo);
        // SKUs: the goods' SKU with the promotion's price, stock and limits
        JsonArray skus = new JsonArray();
        int amount = 0;
        String minPrice = null;
        for (JsonElement e : p.getAsJsonArray("skus")) {
            JsonObject ps = e.getAsJsonObject();
            JsonObject sk = new JsonObject();
            if (good != null) {
                for (JsonElement ge : good.getAsJsonArray("sku_info")) {
                    if (ge.getAsJsonObject().get("sku_id").getAsInt() == ps.get("sku_id").getAsInt()) {
                        sk = ge.getAsJsonObject().deepCopy();
                    }
                }
            }
            for (String k : ps.keySet()) {
                sk.add(k, ps.get(k));
            }
            skus.add(sk);
            amount += ps.get("pro_amount").getAsInt();
            if (minPrice == null || Double.parseDouble(ps.get("purchase_price").getAsString()) < Double.parseDouble(minPrice)) {
                minPrice = ps.get("purchase_price").getAsString();
            }
        }
        o.add("sku_info", skus);
        o.addProperty("pro_amount", amount);
        o.addProperty("purchase_price", minPrice == null ? "0" : minPrice);
        return o;
    }

    private String objNames(int group, String info) {
        String key = group == 1 ? "userLevels" : group == 3 ? "channelLevels" : "providerTypes";
        StringBuilder b = new StringBuilder();
        for (String code : info.split(",")) {
            String name = code;
            for (JsonElement e : s.obj("promotionObjects").getAsJsonArray(key)) {
                if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                    name = e.getAsJsonObject().get("name").getAsString();
                }
            }
            b.append(b.length() > 0 ? "," : "").append(name);
        }
        return b.toString();
    }

    private static String areaName(JsonArray tree, String id) {
        for (JsonElement e : tree) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("area_id").getAsString().equals(id)) {
                return a.get("area_name").getAsString();
            }
            if (a.has("content")) {
                String n = areaName(a.getAsJsonArray("content"), id);
                if (n != null) {
                    return n;
                }
            }
        }
        return null;
    }
}
