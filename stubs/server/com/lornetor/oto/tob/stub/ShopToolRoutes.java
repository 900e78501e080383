/*
 * The register method wires three independent route groups onto one StubServer, and every handler
 * reads and changes the server's shared named lists ("sales", "channels", "analysis" and so on) in
 * place rather than keeping state of its own. Shop goods are rebuilt from "supplierProducts" on
 * each lookup, with one object per SKU, so each call sees the data as it stands at that moment.
 * SALES_ACCOUNT checks every line of a sale before it takes any stock, so a rejected line leaves
 * the stock unchanged. The analysis helpers add the "purchases" or "preferences" array when it is
 * missing, and a user's preference record is created with seven stock days the first time it is
 * read.
 */
package com.lornetor.oto.tob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Part of the backend stand-in (see StubServer): the shop tools, computed from the data.
 * Cashier (销售记账): GETGOODINFO_BY_SCAN, the CHOICE_GOOD_URL page, SALES_ACCOUNT (records the sale
 * with its items and totals, takes the goods off the shop's stock).
 * Decision analysis (决策分析): the ANALYSISLIST page (purchased goods with figures from the
 * purchases, the recorded sales and the stock), its good-data page "analysis_good" (figures, a
 * suggested quantity and the one-click order), the preference page "analysis_pref" (stock days),
 * the ANALYSISDETAIL page (the recorded sales).
 * Channels (渠道): GETCHANNELINFO_BY_USERINFO (a user found by phone and nickname), Add_CHANNEL,
 * CHANNEL_LIST_TYPE (by type, row offset paging), GET_CHANNEL_INFO, GET_CHANNEL_ORDER (0-based
 * pages), DEL_CHANNEL.
 * Data: "sales", "analysis" {purchases, preferences}, "channelShops", "channels", "channelOrders";
 * users from "users"; the shop's goods are its own products of 商品管理 ("supplierProducts"), one
 * good per SKU, whose stock a sale takes.
 */
public class ShopToolRoutes implements Routes {

    @Override
    public void register(StubServer s) {
        registerCashier(s);
        registerAnalysis(s);
        registerChannels(s);
    }

    // ------------------------------------------------------------------ cashier

    private void registerCashier(StubServer s) {
        // 扫码找商品: the seller's goods with this barcode; 80000 when the shop has none
        s.api("GETGOODINFO_BY_SCAN", req -> {
            String userId = req.userId();
            String barcode = req.param("barcode", "").trim();
            JsonArray list = new JsonArray();
            for (JsonObject g : goods(s, userId)) {
                if (barcode.equals(g.get("barcode").getAsString())) {
                    list.add(saleGood(g, 1));
                }
            }
            if (list.size() == 0) {
                return Envelope.fail(80000, "您还没有录入此商品");
            }
            return Envelope.ok(list);
        });

        // 选择商品: the seller's goods, each with a tick and a quantity; the button hands the ticked ones to getGoodList
        s.web("CHOICE_GOOD_URL", req -> {
            String userId = req.param("user_id");
            Page p = new Page("选择商品");
            List<JsonObject> mine = goods(s, userId);
            if (mine.isEmpty()) {
                p.text("您还没有录入商品");
            }
            for (JsonObject g : mine) {
                String json = Envelope.toJson(saleGood(g, 1));
                p.raw("<p><label><input type=\"checkbox\" class=\"good\" data-good=\"" + Page.esc(json) + "\"/> "
                        + Page.esc(g.get("longName").getAsString()) + " " + Page.esc(g.get("specs").getAsString())
                        + " ￥" + g.get("salesPrice").getAsString() + " 库存" + g.get("stock").getAsInt()
                        + "</label> 数量 <input type=\"number\" class=\"num\" value=\"1\" min=\"1\" style=\"width:4em\"/></p>");
            }
            p.raw("<p><button onclick=\"choose()\">确定</button></p>");
            p.script("function choose(){var goods=[],n=0,t=0;var boxes=document.querySelectorAll('.good');"
                    + "var nums=document.querySelectorAll('.num');for(var i=0;i<boxes.length;i++){if(!boxes[i].checked)continue;"
                    + "var g=JSON.parse(boxes[i].getAttribute('data-good'));g.num=parseInt(nums[i].value)||1;goods.push(g);"
                    + "n+=g.num;t+=g.num*parseFloat(g.salesPrice);}"
                    + "window.androidFunction.getGoodList(goods.length?JSON.stringify(goods):'',''+n,t.toFixed(2));}");
            return p.html();
        });

        // 销售记账: records the sale (items at the shop's prices, the total due, the amount paid, the pay way)
        s.api("SALES_ACCOUNT", req -> {
            String userId = req.userId();
            if (CoreRoutes.user(s, userId) == null) {
                return Envelope.fail(400, "用户不存在");
            }
            JsonArray skuList;
            try {
                skuList = JsonParser.parseString(req.param("skuList", "[]")).getAsJsonArray();
            } catch (RuntimeException e) {
                return Envelope.fail(400, "商品数据有误");
            }
            if (skuList.size() == 0) {
                return Envelope.fail(400, "请至少选择一件商品");
            }
            double payPrice;
            try {
                payPrice = Double.parseDouble(req.param("payPrice", ""));
            } catch (NumberFormatException e) {
                return Envelope.fail(400, "实收金额不正确");
            }
            if (payPrice < 0) {
                return Envelope.fail(400, "实收金额不正确");
            }
            String paymentId = req.param("paymentId", "0");
            if (!"0".equals(paymentId) && !"4".equals(paymentId)) {
                return Envelope.fail(400, "请选择支付方式");
            }
            JsonArray items = new JsonArray();
            double total = 0;
            for (JsonElement e : skuList) {
                JsonObject line = e.getAsJsonObject();
                JsonObject g = good(s, userId, line.get("skuId").getAsString());
                int count = line.get("buyCount").getAsInt();
                if (g == null) {
                    return Envelope.fail(400, "商品不存在");
                }
                if (count <= 0) {
                    return Envelope.fail(400, "商品数量不正确");
                }
                if (g.get("stock").getAsInt() < count) {
                    return Envelope.fail(400, g.get("longName").getAsString() + " 库存不足");
                }
                double price = Double.parseDouble(g.get("salesPrice").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("skuId", g.get("sku_id").getAsInt());
                item.addProperty("buyCount", count);
                item.addProperty("price", price);
                item.addProperty("providerUserId", Integer.parseInt(userId));
                items.add(item);
                total += price * count;
            }
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                JsonObject g = good(s, userId, item.get("skuId").getAsString());
                ProductRoutes.sell(s, g.get("pro_id").getAsString(), g.get("sku_id").getAsString(), item.get("buyCount").getAsInt());
            }
            JsonObject sale = new JsonObject();
            sale.addProperty("saleId", s.nextId("sales", "saleId"));
            sale.addProperty("userId", Integer.parseInt(userId));
            sale.addProperty("createTime", CoreRoutes.now());
            sale.addProperty("mayPayPrice", money(total));
            sale.addProperty("payPrice", money(payPrice));
            sale.addProperty("paymentId", Integer.parseInt(paymentId));
            sale.add("items", items);
            s.list("sales").add(sale);
            JsonObject std = new JsonObject();
            std.add("list", sale);
            return Envelope.okStd(std);
        });
    }

    /** A shop good as the cashier screens read it (GoodBean via TransformControl.getGoodDetail). */
    private static JsonObject saleGood(JsonObject g, int num) {
        JsonObject o = new JsonObject();
        o.add("sku_id", g.get("sku_id"));
        o.add("pro_id", g.get("pro_id"));
        o.add("user_id", g.get("user_id"));
        o.add("longName", g.get("longName"));
        o.add("specs", g.get("specs"));
        o.add("salesPrice", g.get("salesPrice"));
        o.add("barcode", g.get("barcode"));
        o.add("src", g.get("src"));
        o.addProperty("num", num);
        return o;
    }

    /** The shop's goods: each SKU of its products, {sku_id, pro_id, user_id, longName, specs, salesPrice, barcode, stock, src}. */
    private static List<JsonObject> goods(StubServer s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("supplierProducts")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("user_id").getAsString().equals(userId)) {
                continue;
            }
            for (JsonElement k : p.getAsJsonArray("sku_info")) {
                JsonObject sku = k.getAsJsonObject();
                JsonObject g = new JsonObject();
                g.add("sku_id", sku.get("sku_id"));
                g.add("pro_id", p.get("pro_id"));
                g.add("user_id", p.get("user_id"));
                g.add("longName", p.get("longName"));
                g.add("specs", sku.get("specs"));
                g.add("salesPrice", sku.get("skusalesprice"));
                g.add("barcode", p.get("barcode"));
                g.addProperty("stock", sku.get("skusalesinventory").getAsInt());
                g.add("src", ProductRoutes.row(p).get("src"));
                out.add(g);
            }
        }
        return out;
    }

    private static JsonObject good(StubServer s, String userId, String skuId) {
        for (JsonObject g : goods(s, userId)) {
            if (g.get("sku_id").getAsString().equals(skuId)) {
                return g;
            }
        }
        return null;
    }

    private static List<JsonObject> sales(StubServer s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("sales")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsString().equals(userId)) {
                out.add(o);
            }
        }
        out.sort((a, b) -> b.get("saleId").getAsInt() - a.get("saleId").getAsInt());
        return out;
    }

    // ------------------------------------------------------------------ decision analysis

    private void registerAnalysis(StubServer s) {
        // 进货商品: each purchased good with its figures; the button opens its good-data page
        s.web("ANALYSISLIST", req -> {
            String userId = req.param("user_id");
            Page p = new Page("进货商品");
            List<String> skus = purchasedSkus(s, userId);
            if (skus.isEmpty()) {
                p.text("暂无进货记录");
            }
            for (String sku : skus) {
                Figures f = figures(s, userId, sku);
                p.heading(f.name);
                p.text("进货 " + f.purchaseTimes + " 次，共 " + f.purchased + " 件，进货金额 ￥" + money(f.purchaseAmount));
                p.text("已售 " + f.sold + " 件，销售额 ￥" + money(f.salesAmount) + "，库存 " + f.stock + " 件");
                JsonObject link = new JsonObject();
                link.addProperty("link", s.base() + "web/analysis_good?user_id=" + userId + "&sku_id=" + sku);
                p.button("商品数据", "toGoodData", link);
            }
            return p.html();
        });

        // 商品数据: the figures of one good, the suggested quantity and the one-click order
        s.web("analysis_good", req -> {
            String userId = req.param("user_id");
            String sku = req.param("sku_id", "");
            JsonObject last = lastPurchase(s, userId, sku);
            if (last == null) {
                return new Page("商品数据").text("没有这件商品的进货记录").html();
            }
            Figures f = figures(s, userId, sku);
            int days = stockDays(s, userId);
            Page p = new Page("商品数据");
            p.heading(f.name);
            p.text("平均进价 ￥" + money(f.purchased == 0 ? 0 : f.purchaseAmount / f.purchased)
                    + "，售价 ￥" + f.salesPrice);
            p.text("进货 " + f.purchased + " 件，已售 " + f.sold + " 件，库存 " + f.stock + " 件");
            p.text("销售额 ￥" + money(f.salesAmount) + "，毛利 ￥" + money(f.profit));
            p.text("日均销量 " + String.format(Locale.US, "%.1f", f.dailySales) + " 件，备货 " + days + " 天");
            int suggest = Math.max(0, (int) Math.ceil(f.dailySales * days) - f.stock);
            p.text("建议进货 " + suggest + " 件");
            JsonObject pref = new JsonObject();
            pref.addProperty("link", s.base() + "web/analysis_pref?user_id=" + userId);
            p.button("偏好设置", "toPreferenceSetting", pref);
            p.button("一键下单", "toCommitOrder", adviceOrder(last, f, Math.max(1, suggest)));
            return p.html();
        });

        // 偏好设置: the stock days; a choice (a link back to this page with days=) saves it, 保存 returns to the list
        s.web("analysis_pref", req -> {
            String userId = req.param("user_id");
            Page p = new Page("偏好设置");
            int chosen = req.intParam("days", 0);
            if (chosen > 0) {
                JsonObject pref = preference(s, userId);
                pref.addProperty("stockDays", chosen);
                p.text("已保存");
            }
            p.text("备货天数：" + stockDays(s, userId) + " 天");
            for (int d : new int[]{3, 7, 15, 30}) {
                p.link(d + " 天", s.base() + "web/analysis_pref?user_id=" + userId + "&days=" + d);
            }
            JsonObject ok = new JsonObject();
            ok.addProperty("status", 200);
            p.button("保存", "toSavePreferenceSetting", ok);
            return p.html();
        });

        // 销售明细: the recorded sales, newest first, with their totals
        s.web("ANALYSISDETAIL", req -> {
            String userId = req.param("user_id");
            Page p = new Page("销售明细");
            List<JsonObject> mine = sales(s, userId);
            double due = 0;
            double paid = 0;
            for (JsonObject sale : mine) {
                due += Double.parseDouble(sale.get("mayPayPrice").getAsString());
                paid += Double.parseDouble(sale.get("payPrice").getAsString());
            }
            p.text("共 " + mine.size() + " 笔，应收 ￥" + money(due) + "，实收 ￥" + money(paid));
            for (JsonObject sale : mine) {
                StringBuilder goods = new StringBuilder();
                for (JsonElement e : sale.getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject g = good(s, userId, item.get("skuId").getAsString());
                    goods.append(g == null ? "商品" + item.get("skuId").getAsString() : g.get("longName").getAsString())
                            .append(" x").append(item.get("buyCount").getAsInt()).append("；");
                }
                p.text(sale.get("createTime").getAsString() + " " + goods + "应收 ￥" + sale.get("mayPayPrice").getAsString()
                        + "，实收 ￥" + sale.get("payPrice").getAsString() + "，"
                        + (sale.get("paymentId").getAsInt() == 4 ? "刷卡" : "现金"));
            }
            return p.html();
        });
    }

    /** The figures of one good of a shop, from its purchases, its recorded sales and its stock. */
    private static final class Figures {
        String name = "";
        String salesPrice = "0.00";
        int purchaseTimes;
        int purchased;
        double purchaseAmount;
        int sold;
        double salesAmount;
        double profit;
        int stock;
        double dailySales;
    }

    private static Figures figures(StubServer s, String userId, String sku) {
        Figures f = new Figures();
        for (JsonObject pu : purchases(s, userId)) {
            if (pu.get("sku_id").getAsString().equals(sku)) {
                f.purchaseTimes++;
                f.purchased += pu.get("count").getAsInt();
                f.purchaseAmount += pu.get("count").getAsInt() * Double.parseDouble(pu.get("price").getAsString());
            }
        }
        Set<String> saleDays = new HashSet<>();
        for (JsonObject sale : sales(s, userId)) {
            for (JsonElement e : sale.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("skuId").getAsString().equals(sku)) {
                    f.sold += item.get("buyCount").getAsInt();
                    f.salesAmount += item.get("buyCount").getAsInt() * item.get("price").getAsDouble();
                    saleDays.add(sale.get("createTime").getAsString().substring(0, 10));
                }
            }
        }
        JsonObject g = good(s, userId, sku);
        if (g != null) {
            f.name = g.get("longName").getAsString();
            f.salesPrice = g.get("salesPrice").getAsString();
            f.stock = g.get("stock").getAsInt();
        }
        double avgCost = f.purchased == 0 ? 0 : f.purchaseAmount / f.purchased;
        f.profit = f.salesAmount - avgCost * f.sold;
        f.dailySales = saleDays.isEmpty() ? 0 : (double) f.sold / saleDays.size();
        return f;
    }

    /** The one-click order's JSON as the bridge's toCommitOrder reads it: the last purchase again. */
    private static JsonObject adviceOrder(JsonObject last, Figures f, int count) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"promotion_id", "providerName", "price", "originalProductId", "originalProviderId",
                "originalSkuId", "expressPrice", "priceLimit", "expDesc"}) {
            o.addProperty(k, last.get(k).getAsString());
        }
        o.addProperty("longName", f.name);
        o.addProperty("sepec", last.has("specs") ? last.get("specs").getAsString() : "");
        o.addProperty("count", String.valueOf(count));
        o.addProperty("salesInventory", last.get("salesInventory").getAsString());
        o.addProperty("sku_id", last.get("originalSkuId").getAsString());
        o.addProperty("src", "");
        JsonObject v = new JsonObject();
        v.addProperty("already_buy_count", String.valueOf(f.purchased));
        v.addProperty("purchase_quantity", "0");
        v.addProperty("pro_amount", last.get("salesInventory").getAsString());
        v.addProperty("sale_amount", String.valueOf(f.purchased));
        o.add("validateInfo", v);
        return o;
    }

    private static List<JsonObject> purchases(StubServer s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject a = s.obj("analysis");
        if (!a.has("purchases")) {
            a.add("purchases", new JsonArray());
        }
        for (JsonElement e : a.getAsJsonArray("purchases")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsString().equals(userId)) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<String> purchasedSkus(StubServer s, String userId) {
        List<String> out = new ArrayList<>();
        for (JsonObject pu : purchases(s, userId)) {
            String sku = pu.get("sku_id").getAsString();
            if (!out.contains(sku)) {
                out.add(sku);
            }
        }
        return out;
    }

    private static JsonObject lastPurchase(StubServer s, String userId, String sku) {
        JsonObject last = null;
        for (JsonObject pu : purchases(s, userId)) {
            if (pu.get("sku_id").getAsString().equals(sku)
                    && (last == null || pu.get("createTime").getAsString().compareTo(last.get("createTime").getAsString()) > 0)) {
                last = pu;
            }
        }
        if (last != null && !last.has("specs")) {
            JsonObject g = good(s, userId, sku);
            if (g != null) {
                last = last.deepCopy();
                last.add("specs", g.get("specs"));
            }
        }
        return last;
    }

    private static JsonObject preference(StubServer s, String userId) {
        JsonObject a = s.obj("analysis");
        if (!a.has("preferences")) {
            a.add("preferences", new JsonArray());
        }
        for (JsonElement e : a.getAsJsonArray("preferences")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        JsonObject pref = new JsonObject();
        pref.addProperty("userId", Integer.parseInt(userId));
        pref.addProperty("stockDays", 7);
        a.getAsJsonArray("preferences").add(pref);
        return pref;
    }

    private static int stockDays(StubServer s, String userId) {
        return preference(s, userId).get("stockDays").getAsInt();
    }

    // ------------------------------------------------------------------ channels

    private void registerChannels(StubServer s) {
        // 查找渠道: the user with this phone and nickname, with the shop's name and contact
        s.api("GETCHANNELINFO_BY_USERINFO", req -> {
            String mobile = req.param("Mobile", "").trim();
            String nick = req.param("NickName", "").trim();
            JsonObject found = null;
            for (JsonElement e : s.list("users")) {
                JsonObject u = e.getAsJsonObject();
                if (mobile.equals(u.get("phone").getAsString()) && nick.equals(u.get("nickName").getAsString())) {
                    found = u;
                }
            }
            if (found == null) {
                return Envelope.v3Fail("没有找到该用户，请核对手机号和昵称");
            }
            JsonObject d = new JsonObject();
            d.addProperty("subordinateUserId", found.get("userId").getAsInt());
            d.addProperty("channelName", shopName(s, found));
            d.addProperty("linkman", linkman(s, found));
            return Envelope.v3(d);
        });

        // 添加渠道: an own channel (type 1) of the current user
        s.api("Add_CHANNEL", req -> {
            String current = req.param("CurrentUserId");
            String sub = req.param("SubordinateUserId");
            JsonObject subUser = CoreRoutes.user(s, sub);
            if (CoreRoutes.user(s, current) == null) {
                return Envelope.v3Fail("用户不存在");
            }
            if (subUser == null) {
                return Envelope.v3Fail("请先查找要添加的渠道");
            }
            if (current.equals(sub)) {
                return Envelope.v3Fail("不能添加自己为渠道");
            }
            if (relation(s, current, sub) != null) {
                return Envelope.v3Fail("该用户已是您的渠道");
            }
            JsonObject c = new JsonObject();
            c.addProperty("userChannelId", s.nextId("channels", "userChannelId"));
            c.addProperty("currentUserId", Integer.parseInt(current));
            c.addProperty("subordinateUserId", Integer.parseInt(sub));
            c.addProperty("channelType", 1);
            c.addProperty("channelName", shopName(s, subUser));
            c.addProperty("linkman", linkman(s, subUser));
            c.addProperty("createTime", CoreRoutes.now());
            s.list("channels").add(c);
            return Envelope.v3(c);
        });

        // 渠道列表: the user's channels of a type (0 all, 1 own, 2 external), newest first; PageNo is a row offset
        s.api("CHANNEL_LIST_TYPE", req -> {
            String userId = req.param("UserId");
            int type = req.intParam("ChannelType", 0);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.list("channels")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("currentUserId").getAsString().equals(userId)
                        && (type == 0 || c.get("channelType").getAsInt() == type)) {
                    mine.add(c);
                }
            }
            mine.sort((a, b) -> b.get("userChannelId").getAsInt() - a.get("userChannelId").getAsInt());
            int from = Math.max(0, req.intParam("PageNo", 0));
            int size = Math.max(1, req.intParam("PageSize", 10));
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(mine.size(), from + size); i++) {
                JsonObject c = mine.get(i);
                JsonObject sub = CoreRoutes.user(s, c.get("subordinateUserId").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("userName", sub == null ? "" : sub.get("nickName").getAsString());
                row.add("channelType", c.get("channelType"));
                row.addProperty("channelTypeName", typeName(c));
                row.add("providerName", c.get("channelName"));
                row.addProperty("orderCount", channelOrders(s, c).size());
                row.add("userChannelId", c.get("userChannelId"));
                row.add("subordinateUserId", c.get("subordinateUserId"));
                page.add(row);
            }
            return Envelope.v3(page, mine.size());
        });

        // 渠道详情: the channel with its user's details and its orders' count and amount
        s.api("GET_CHANNEL_INFO", req -> {
            JsonObject c = s.find("channels", "userChannelId", req.param("UserChannelId"));
            if (c == null) {
                return Envelope.v3Fail("渠道不存在");
            }
            JsonObject sub = CoreRoutes.user(s, c.get("subordinateUserId").getAsString());
            List<JsonObject> orders = channelOrders(s, c);
            double amount = 0;
            for (JsonObject o : orders) {
                amount += total(o);
            }
            String authName = sub == null || sub.get("authorinfoName").getAsString().isEmpty()
                    ? "普通用户" : sub.get("authorinfoName").getAsString();
            JsonObject d = new JsonObject();
            d.add("subordinateUserId", c.get("subordinateUserId"));
            d.addProperty("orderAmount", money(amount));
            d.addProperty("orderCount", String.valueOf(orders.size()));
            d.addProperty("channelMobilePhone", sub == null ? "" : sub.get("phone").getAsString());
            d.addProperty("channleProviderType", authName);
            d.add("channelName", c.get("channelName"));
            d.addProperty("channelUserNickName", sub == null ? "" : sub.get("nickName").getAsString());
            d.add("linkMan", c.get("linkman"));
            d.addProperty("channelTypeName", typeName(c));
            d.add("createTime", c.get("createTime"));
            return Envelope.v3(d);
        });

        // 渠道订单: the orders the channel's user placed with me, newest first; PageNo is a 0-based page
        s.api("GET_CHANNEL_ORDER", req -> {
            JsonObject c = relation(s, req.param("SuperiorUserId"), req.param("SubordinateUserId"));
            if (c == null) {
                return Envelope.v3Fail("该用户不是您的渠道");
            }
            List<JsonObject> orders = channelOrders(s, c);
            int size = Math.max(1, req.intParam("PageSize", 10));
            int from = Math.max(0, req.intParam("PageNo", 0)) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(orders.size(), from + size); i++) {
                JsonObject o = orders.get(i).deepCopy();
                String totalPrice = money(total(o));
                o.addProperty("totalPrice", totalPrice);
                o.addProperty("mayPayPrice", totalPrice);
                page.add(o);
            }
            return Envelope.v3(page, orders.size());
        });

        // 删除渠道: the current user's own channels with these ids (external channels stay)
        s.api("DEL_CHANNEL", req -> {
            String current = req.param("CurrentUserId");
            JsonArray ids = req.json.has("UserChannelIds") && req.json.get("UserChannelIds").isJsonArray()
                    ? req.json.getAsJsonArray("UserChannelIds") : new JsonArray();
            if (ids.size() == 0) {
                return Envelope.v3Fail("请选择要删除的渠道");
            }
            List<JsonObject> doomed = new ArrayList<>();
            for (JsonElement id : ids) {
                JsonObject c = s.find("channels", "userChannelId", id.getAsString());
                if (c == null || !c.get("currentUserId").getAsString().equals(current)) {
                    return Envelope.v3Fail("渠道不存在");
                }
                if (c.get("channelType").getAsInt() != 1) {
                    return Envelope.v3Fail("外部渠道不能删除");
                }
                doomed.add(c);
            }
            for (Iterator<JsonElement> it = s.list("channels").iterator(); it.hasNext(); ) {
                if (doomed.contains(it.next().getAsJsonObject())) {
                    it.remove();
                }
            }
            return Envelope.v3(new JsonArray(), 0);
        });
    }

    private static JsonObject relation(StubServer s, String current, String sub) {
        for (JsonElement e : s.list("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("currentUserId").getAsString().equals(current) && c.get("subordinateUserId").getAsString().equals(sub)) {
                return c;
            }
        }
        return null;
    }

    /** The orders the channel's user placed with the channel's owner, newest first. */
    private static List<JsonObject> channelOrders(StubServer s, JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("channelOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("buyerUserId").getAsString().equals(c.get("subordinateUserId").getAsString())
                    && o.get("providerUserId").getAsString().equals(c.get("currentUserId").getAsString())) {
                out.add(o);
            }
        }
        out.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        return out;
    }

    private static double total(JsonObject order) {
        return Double.parseDouble(order.get("price").getAsString()) * order.get("count").getAsInt()
                + Double.parseDouble(order.get("expressPrice").getAsString());
    }

    private static String typeName(JsonObject c) {
        return c.get("channelType").getAsInt() == 1 ? "自有渠道" : "外部渠道";
    }

    private static String shopName(StubServer s, JsonObject user) {
        JsonObject shop = s.find("channelShops", "userId", user.get("userId").getAsString());
        return shop != null ? shop.get("channelName").getAsString() : user.get("nickName").getAsString();
    }

    private static String linkman(StubServer s, JsonObject user) {
        JsonObject shop = s.find("channelShops", "userId", user.get("userId").getAsString());
        return shop != null ? shop.get("linkman").getAsString() : user.get("nickName").getAsString();
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
