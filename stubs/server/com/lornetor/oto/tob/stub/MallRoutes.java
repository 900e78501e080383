package com.lornetor.oto.tob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in (see StubServer): the mall, computed from the data under "mall" —
 * promotion goods with SKUs and stock (the mall, search, product detail pages), the cart page and
 * its count, the 猫市 cards that may pay an order, order creation (checks stock, limits, address,
 * amounts, card balances and the pay password; takes the stock and the card money), the card pay
 * result, the web pay page (billing stand-in: it never takes money, the order stays unpaid),
 * shipping addresses, and the province/city/area tree (GETADDRESSLIST), made from {@link #AREAS}
 * and kept as "provinces" (MoneyRoutes names a bank card's area from it).
 * Orders are written to the top-level "orders" in OrderRoutes' record shape (one record per seller),
 * so the order lists show them; the cards are MoneyRoutes' "erpaoCards" (a payment is one of their trades).
 * Besides its own records, "mall" holds one record per published promotion (PromotionRoutes writes
 * it, same id); the mall offers those while they run, and an order takes their product SKU's stock.
 */
public class MallRoutes implements Routes {

    /** 34 provinces: "provinceId name;cityId name:areaId name,areaId name;..." (real names). */
    static final String[] AREAS = {
            "110000 北京市;110100 北京市:110101 东城区,110102 西城区,110105 朝阳区,110108 海淀区",
            "120000 天津市;120100 天津市:120101 和平区,120102 河东区,120104 南开区",
            "130000 河北省;130100 石家庄市:130102 长安区,130104 桥西区,130105 新华区;130200 唐山市:130202 路南区,130203 路北区",
            "140000 山西省;140100 太原市:140105 小店区,140106 迎泽区,140107 杏花岭区",
            "150000 内蒙古自治区;150100 呼和浩特市:150102 新城区,150103 回民区,150104 玉泉区",
            "210000 辽宁省;210100 沈阳市:210102 和平区,210103 沈河区,210105 皇姑区;210200 大连市:210202 中山区,210203 西岗区",
            "220000 吉林省;220100 长春市:220102 南关区,220103 宽城区,220104 朝阳区",
            "230000 黑龙江省;230100 哈尔滨市:230102 道里区,230103 南岗区,230104 道外区",
            "310000 上海市;310100 上海市:310101 黄浦区,310104 徐汇区,310105 长宁区,310115 浦东新区",
            "320000 江苏省;320100 南京市:320102 玄武区,320104 秦淮区,320106 鼓楼区;320500 苏州市:320506 吴中区,320508 姑苏区",
            "330000 浙江省;330100 杭州市:330102 上城区,330105 拱墅区,330106 西湖区,330108 滨江区;330200 宁波市:330203 海曙区,330205 江北区",
            "340000 安徽省;340100 合肥市:340102 瑶海区,340103 庐阳区,340104 蜀山区",
            "350000 福建省;350100 福州市:350102 鼓楼区,350103 台江区,350104 仓山区;350200 厦门市:350203 思明区,350206 湖里区",
            "360000 江西省;360100 南昌市:360102 东湖区,360103 西湖区,360104 青云谱区",
            "370000 山东省;370100 济南市:370102 历下区,370103 市中区,370104 槐荫区;370200 青岛市:370202 市南区,370203 市北区",
            "410000 河南省;410100 郑州市:410102 中原区,410103 二七区,410105 金水区",
            "420000 湖北省;420100 武汉市:420102 江岸区,420103 江汉区,420106 武昌区",
            "430000 湖南省;430100 长沙市:430102 芙蓉区,430103 天心区,430104 岳麓区",
            "440000 广东省;440100 广州市:440103 荔湾区,440104 越秀区,440106 天河区;440300 深圳市:440303 罗湖区,440304 福田区,440305 南山区",
            "450000 广西壮族自治区;450100 南宁市:450102 兴宁区,450103 青秀区,450105 江南区",
            "460000 海南省;460100 海口市:460105 秀英区,460106 龙华区,460108 美兰区",
            "500000 重庆市;500100 重庆市:500103 渝中区,500105 江北区,500106 沙坪坝区",
            "510000 四川省;510100 成都市:510104 锦江区,510105 青羊区,510107 武侯区",
            "520000 贵州省;520100 贵阳市:520102 南明区,520103 云岩区,520111 花溪区",
            "530000 云南省;530100 昆明市:530102 五华区,530103 盘龙区,530111 官渡区",
            "540000 西藏自治区;540100 拉萨市:540102 城关区,540103 堆龙德庆区",
            "610000 陕西省;610100 西安市:610102 新城区,610103 碑林区,610104 莲湖区",
            "620000 甘肃省;620100 兰州市:620102 城关区,620103 七里河区,620104 西固区",
            "630000 青海省;630100 西宁市:630102 城东区,630103 城中区,630104 城西区",
            "640000 宁夏回族自治区;640100 银川市:640104 兴庆区,640105 西夏区,640106 金凤区",
            "650000 新疆维吾尔自治区;650100 乌鲁木齐市:650102 天山区,650103 沙依巴克区,650104 新市区",
            "710000 台湾省;710100 台北市:",
            "810000 香港特别行政区;810100 香港岛:810101 中西区,810102 湾仔区",
            "820000 澳门特别行政区;820100 澳门半岛:820101 花地玛堂区,820104 大堂区",
    };

    private StubServer s;
    /** id → name of every province, city and area. */
    private final Map<String, String> areaNames = new LinkedHashMap<>();
    private JsonArray areaTree;
    /** The goods picture every promotion shows (a plain placeholder, stored as an uploaded file). */
    private String picture;

    @Override
    public void register(StubServer server) {
        this.s = server;
        areaTree = buildAreaTree();
        s.data().add("provinces", areaTree);
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    img.setRGB(x, y, 0xE8E8E8);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            picture = s.saveFile("goods.png", out.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }

        // ------------------------------------------------------------ areas and addresses
        s.api("GETADDRESSLIST", req -> Envelope.ok(areaTree.deepCopy()));

        s.api("DEFAULT_ADDRESS", req -> {
            JsonObject def = null;
            for (JsonObject a : addresses(req.userId())) {
                if (def == null || a.get("isdefault").getAsBoolean()) {
                    def = a;
                }
                if (a.get("isdefault").getAsBoolean()) {
                    break;
                }
            }
            if (def == null) {
                JsonObject env = Envelope.fail(201, "您还没有收货地址");
                Envelope.std(env).addProperty("total", 0);
                return env;
            }
            return Envelope.ok(addressJson(def), 1);
        });

        s.api("MY_ADDRESS_LIST", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : addresses(req.userId())) {
                list.add(addressJson(a));
            }
            return Envelope.ok(list, list.size());
        });

        s.api("CREAT_NEW_ADDRESS", req -> saveAddress(req, null));
        s.api("UPDATE_ADDRESS", req -> {
            JsonObject a = address(req.userId(), req.param("address_id"));
            return a == null ? Envelope.fail(400, "收货地址不存在") : saveAddress(req, a);
        });

        s.api("UPDATE_MOREN_ADDRESS", req -> {
            JsonObject a = address(req.userId(), req.param("address_id"));
            if (a == null) {
                return Envelope.fail(400, "收货地址不存在");
            }
            for (JsonObject o : addresses(req.userId())) {
                o.addProperty("isdefault", o == a);
            }
            return Envelope.ok(addressJson(a));
        });

        s.api("DELETE_ADDRESS", req -> {
            JsonObject a = address(req.userId(), req.param("address_id"));
            if (a == null) {
                return Envelope.fail(400, "收货地址不存在");
            }
            mall().getAsJsonArray("addresses").remove(a);
            if (a.get("isdefault").getAsBoolean()) {
                for (JsonObject o : addresses(req.userId())) {
                    o.addProperty("isdefault", true); // the first one left becomes the default
                    break;
                }
            }
            return Envelope.ok(new JsonArray());
        });

        // ------------------------------------------------------------ goods
        s.api("GETGOODDETAIL", req -> {
            JsonObject p = promotion(req.param("promotion_id"));
            if (p == null) {
                return Envelope.fail(400, "商品已下架");
            }
            return Envelope.ok(promotionJson(p, req.userId()));
        });

        s.api("API_GET_LIMITCOUNT", req -> {
            JsonObject sku = sku(promotion(req.param("PromotionId")), req.param("SkuId"));
            if (sku == null) {
                return Envelope.v3Fail("商品不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("limitBuyCount", sku.get("limitBuyCount").getAsInt());
            return Envelope.v3(d);
        });

        s.api("API_POST_PROMOTION", req -> {
            JsonArray out = new JsonArray();
            JsonElement list = req.json.get("PromotionSkuList");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                return Envelope.v3Fail("参数错误");
            }
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject p = promotion(str(in, "PromotionId"));
                JsonObject sku = sku(p, str(in, "SkuId"));
                if (sku == null) {
                    return Envelope.v3Fail("商品不存在");
                }
                JsonObject o = new JsonObject();
                o.addProperty("SkuId", sku.get("sku_id").getAsInt());
                o.addProperty("PromotionId", p.get("promotion_id").getAsString());
                o.addProperty("combinedSalesCount", sku.get("combinedSalesCount").getAsInt());
                out.add(o);
            }
            return Envelope.v3(out);
        });

        // 200 iff sale_amount ≤ buy_count ≤ pro_amount and within the limit (what the app sends is all it sends)
        s.api("VALIDATE_CAN_BUY", req -> {
            JsonObject v = com.google.gson.JsonParser.parseString(req.param("validateInfo", "{}")).getAsJsonObject();
            int buy = intOf(v, "buy_count");
            int already = intOf(v, "already_buy_count");
            int stock = intOf(v, "pro_amount");
            int start = intOf(v, "sale_amount");
            int limit = intOf(v, "purchase_quantity");
            if (buy < start) {
                return Envelope.fail(400, "购买数必须大于起售数");
            }
            if (buy > stock) {
                return Envelope.fail(400, "可销库存不足");
            }
            if (limit > 0 && buy + already > limit) {
                return Envelope.fail(400, "超出限购");
            }
            return Envelope.ok(new JsonArray());
        });

        // ------------------------------------------------------------ cart
        s.api("ADD_SHOPPINGCART", req -> {
            String userId = req.userId();
            JsonObject p = promotion(req.param("promotion_id"));
            JsonObject sku = sku(p, req.param("sku_id"));
            int amount = req.intParam("amount", 0);
            if (CoreRoutes.user(s, userId) == null || sku == null) {
                return Envelope.fail(400, "商品不存在");
            }
            if (amount <= 0) {
                return Envelope.fail(400, "请选择购买数量");
            }
            JsonObject row = cartRow(userId, p, sku);
            int total = amount + (row == null ? 0 : row.get("amount").getAsInt());
            if (total > sku.get("stock").getAsInt()) {
                return Envelope.fail(400, "可销库存不足");
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", nextId("cart", "id"));
                row.addProperty("userId", Integer.parseInt(userId));
                row.addProperty("promotionId", p.get("promotion_id").getAsInt());
                row.addProperty("skuId", sku.get("sku_id").getAsInt());
                mall().getAsJsonArray("cart").add(row);
            }
            row.addProperty("amount", total);
            return Envelope.ok(new JsonArray());
        });

        s.api("GET_SHOPPINGCART_COUNT", req -> {
            JsonObject std = new JsonObject();
            std.add("list", new JsonArray());
            std.addProperty("shoppingCartNum", cart(req.userId()).size());
            return Envelope.okStd(std);
        });

        // ------------------------------------------------------------ cards and orders
        s.api("API_ERPAOCAR_ORDER_V3_3", req -> {
            String userId = req.userId();
            double may = num(req.param("MayPayPrice", "0"));
            JsonArray skus = req.json.has("SkuList") ? req.json.getAsJsonArray("SkuList") : new JsonArray();
            JsonObject d = new JsonObject();
            JsonObject combined = new JsonObject();
            combined.addProperty("cardId", 0);
            JsonArray special = new JsonArray();
            for (JsonObject c : cards(userId)) {
                if (!cardFits(c, skus)) {
                    continue;
                }
                double canPay = Math.min(c.get("aprmb").getAsDouble(), may);
                JsonObject o = new JsonObject();
                o.addProperty("cardId", c.get("id").getAsInt());
                o.addProperty("cardName", cardName(c));
                o.addProperty("canPay", round(canPay));
                if (c.get("accountType").getAsInt() == 1) {
                    o.addProperty("projectId", Integer.parseInt(c.get("projectIds").getAsString().split(",")[0].trim()));
                    special.add(o);
                } else {
                    o.addProperty("cardTotalPay", round(c.get("aprmb").getAsDouble()));
                    o.addProperty("projectIds", c.get("projectIds").getAsString());
                    combined = o;
                }
            }
            d.add("combinedCard", combined);
            d.add("specialCardList", special);
            return Envelope.v3(d);
        });

        s.api("API_CREATE_ORDER", this::createOrder);

        s.api("API_ERPAOCAR_PAYRESULT_V3_3", req -> {
            JsonObject o = s.find("orders", "orderId", req.param("OrderId"));
            if (o == null) {
                return Envelope.v3Fail("订单不存在");
            }
            JsonObject d = new JsonObject();
            d.add("orderPayList", o.has("cardPays") ? o.getAsJsonArray("cardPays").deepCopy() : new JsonArray());
            return Envelope.v3(d);
        });

        // ------------------------------------------------------------ pages
        s.web("PURCHASINGGOODS_V3_4", this::mallPage);
        s.web("API_POST_SEARCH", this::searchPage);
        s.web("SELECTADDRESSLOCATION", req -> {
            Page page = new Page("地理位置");
            for (JsonElement pe : areaTree) {
                JsonObject prov = pe.getAsJsonObject();
                page.heading(prov.get("province_name").getAsString());
                for (JsonElement ce : prov.getAsJsonArray("pro_data")) {
                    JsonObject city = ce.getAsJsonObject();
                    JsonObject pick = new JsonObject();
                    pick.addProperty("name", city.get("city_name").getAsString());
                    pick.addProperty("area_id", city.get("city_id").getAsString());
                    pick.addProperty("province_id", prov.get("province_id").getAsString());
                    page.button(city.get("city_name").getAsString(), "selectCurrentArea", pick);
                }
            }
            return page.html();
        });
        s.web("GOOD_DETAIL_WEB", req -> {
            JsonObject p = promotion(req.param("promotion_id"));
            if (p == null) {
                return new Page("商品详情").text("商品已下架").html();
            }
            Page page = new Page(p.get("longName").getAsString());
            page.image(image(p));
            for (JsonElement e : p.getAsJsonArray("proContent")) {
                page.text(e.getAsString());
            }
            return page.html();
        });
        s.web("GOOD_COMMENT_WEB", req -> {
            JsonObject p = promotion(req.param("promotion_id"));
            Page page = new Page("商品评价");
            JsonArray cs = p == null ? new JsonArray() : p.getAsJsonArray("comments");
            if (cs.size() == 0) {
                page.text("暂无评价");
            }
            for (JsonElement e : cs) {
                JsonObject c = e.getAsJsonObject();
                page.text(c.get("nickName").getAsString() + " " + c.get("time").getAsString() + "：" + c.get("content").getAsString());
            }
            return page.html();
        });
        s.web("SHOPPINGCART_LIST", this::cartPage);
        s.web("COUDAN", this::couDanPage);
        s.web("ORDER_DETAIL_WEB", req -> {
            JsonObject o = s.find("orders", "orderId", req.param("orderId"));
            if (o == null) {
                return new Page("订单详情").text("订单不存在").html();
            }
            return orderPage(new Page("订单详情"), o).html();
        });
        // 网页支付: the billing stand-in; no money is taken, the order stays unpaid
        s.web("PAY_URL", req -> {
            JsonObject o = s.find("orders", "orderCode", req.param("orderId"));
            String userId = req.param("userId");
            String sign = md5(userId + req.param("dataTime") + "oto_pay");
            if (o == null || !String.valueOf(o.get("userId").getAsInt()).equals(userId)
                    || !sign.equalsIgnoreCase(req.param("sign", ""))) {
                return new Page("支付").text("订单不存在或签名错误").html();
            }
            Page page = orderPage(new Page("支付"), o);
            page.text("支付服务暂不可用，订单未支付。");
            page.button("返回", "goBack", 2);
            page.button("查看订单", "intoOrderDetailVC", 0, String.valueOf(o.get("orderId").getAsInt()),
                    s.base() + "web/order_detail_web?orderId=" + o.get("orderId").getAsInt());
            return page.html();
        });
    }

    // ================================================================== addresses

    private JsonArray buildAreaTree() {
        JsonArray tree = new JsonArray();
        for (String line : AREAS) {
            String[] parts = line.split(";");
            String[] p = parts[0].split(" ");
            JsonObject prov = new JsonObject();
            prov.addProperty("province_id", p[0]);
            prov.addProperty("province_name", p[1]);
            areaNames.put(p[0], p[1]);
            JsonArray cities = new JsonArray();
            for (int i = 1; i < parts.length; i++) {
                String[] cityAndAreas = parts[i].split(":", -1);
                String[] c = cityAndAreas[0].split(" ");
                JsonObject city = new JsonObject();
                city.addProperty("city_id", c[0]);
                city.addProperty("city_name", c[1]);
                areaNames.put(c[0], c[1]);
                JsonArray areas = new JsonArray();
                for (String a : cityAndAreas[1].split(",")) {
                    if (a.isEmpty()) {
                        continue;
                    }
                    String[] ap = a.split(" ");
                    JsonObject area = new JsonObject();
                    area.addProperty("area_id", ap[0]);
                    area.addProperty("area_name", ap[1]);
                    areaNames.put(ap[0], ap[1]);
                    areas.add(area);
                }
                city.add("city_data", areas);
                cities.add(city);
            }
            prov.add("pro_data", cities);
            tree.add(prov);
        }
        return tree;
    }

    private JsonObject mall() {
        return s.obj("mall");
    }

    private Iterable<JsonObject> rows(String key, String userId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        JsonArray arr = mall().has(key) ? mall().getAsJsonArray(key) : new JsonArray();
        if (!mall().has(key)) {
            mall().add(key, arr);
        }
        for (JsonElement e : arr) {
            JsonObject o = e.getAsJsonObject();
            if (userId == null || String.valueOf(o.get("userId").getAsInt()).equals(userId)) {
                out.add(o);
            }
        }
        return out;
    }

    private Iterable<JsonObject> addresses(String userId) {
        return rows("addresses", userId == null ? "" : userId);
    }

    private JsonObject address(String userId, String addressId) {
        for (JsonObject a : addresses(userId)) {
            if (a.get("address_id").getAsString().equals(addressId)) {
                return a;
            }
        }
        return null;
    }

    private JsonObject addressJson(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("address_id", a.get("address_id").getAsString());
        o.addProperty("name", a.get("name").getAsString());
        o.addProperty("phone", a.get("phone").getAsString());
        String pn = areaNames.getOrDefault(a.get("province_id").getAsString(), "");
        String cn = areaNames.getOrDefault(a.get("city_id").getAsString(), "");
        String an = areaNames.getOrDefault(a.get("area_id").getAsString(), "");
        o.addProperty("province_id", a.get("province_id").getAsString());
        o.addProperty("province_name", pn);
        o.addProperty("city_id", a.get("city_id").getAsString());
        o.addProperty("city_name", cn);
        o.addProperty("area_id", a.get("area_id").getAsString());
        o.addProperty("area_name", an);
        o.addProperty("address", a.get("address").getAsString());
        o.addProperty("addressDetail", pn + cn + an + a.get("address").getAsString());
        o.addProperty("isdefault", a.get("isdefault").getAsBoolean());
        return o;
    }

    /** Adds (a == null) or updates an address; empty area ids on update keep the old ones. */
    private JsonObject saveAddress(Req req, JsonObject a) {
        String userId = req.userId();
        if (CoreRoutes.user(s, userId) == null) {
            return Envelope.fail(400, "用户不存在");
        }
        String name = req.param("name", "").trim();
        String phone = req.param("phone", "").trim();
        String street = req.param("address", "").trim();
        if (name.isEmpty() || street.isEmpty()) {
            return Envelope.fail(400, "请填写收货人和详细地址");
        }
        if (!phone.matches("1\\d{10}")) {
            return Envelope.fail(400, "请输入正确手机号码");
        }
        String province = req.param("province", "");
        String city = req.param("city", "");
        String area = req.param("area", "");
        boolean keepArea = a != null && province.isEmpty() && city.isEmpty();
        if (!keepArea) {
            if (!areaNames.containsKey(province) || !areaNames.containsKey(city)
                    || !(area.equals("0") || areaNames.containsKey(area))) {
                return Envelope.fail(400, "请选择所属区域");
            }
        }
        if (a == null) {
            a = new JsonObject();
            a.addProperty("address_id", nextId("addresses", "address_id"));
            a.addProperty("userId", Integer.parseInt(userId));
            a.addProperty("isdefault", !addresses(userId).iterator().hasNext());
            mall().getAsJsonArray("addresses").add(a);
        }
        a.addProperty("name", name);
        a.addProperty("phone", phone);
        a.addProperty("address", street);
        if (!keepArea) {
            a.addProperty("province_id", province);
            a.addProperty("city_id", city);
            a.addProperty("area_id", area);
        }
        return Envelope.ok(addressJson(a));
    }

    // ================================================================== goods

    private JsonObject promotion(String id) {
        return id == null || !PromotionRoutes.onSale(s, id) ? null : find("promotions", "promotion_id", id);
    }

    /** The promotions the mall offers now. */
    private Iterable<JsonObject> onSale() {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject p : rowsAll("promotions")) {
            if (PromotionRoutes.onSale(s, p.get("promotion_id").getAsString())) {
                out.add(p);
            }
        }
        return out;
    }

    private JsonObject find(String key, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : rowsAll(key)) {
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private Iterable<JsonObject> rowsAll(String key) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        if (!mall().has(key)) {
            mall().add(key, new JsonArray());
        }
        for (JsonElement e : mall().getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private int nextId(String key, String field) {
        int max = 0;
        for (JsonObject o : rowsAll(key)) {
            max = Math.max(max, o.get(field).getAsInt());
        }
        return max + 1;
    }

    private static JsonObject sku(JsonObject p, String skuId) {
        if (p == null || skuId == null) {
            return null;
        }
        for (JsonElement e : p.getAsJsonArray("skus")) {
            if (e.getAsJsonObject().get("sku_id").getAsString().equals(skuId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String image(JsonObject p) {
        return picture;
    }

    /** How many of this SKU the user has bought in orders not cancelled. */
    private int bought(String userId, int skuId) {
        int n = 0;
        for (JsonElement oe : s.list("orders")) {
            JsonObject o = oe.getAsJsonObject();
            if (o.get("status").getAsInt() < 0 || !o.get("userId").getAsString().equals(userId)) {
                continue;
            }
            for (JsonElement it : o.getAsJsonArray("items")) {
                if (it.getAsJsonObject().get("sku_id").getAsInt() == skuId) {
                    n += it.getAsJsonObject().get("count").getAsInt();
                }
            }
        }
        return n;
    }

    private int stock(JsonObject p) {
        int n = 0;
        for (JsonElement e : p.getAsJsonArray("skus")) {
            n += e.getAsJsonObject().get("stock").getAsInt();
        }
        return n;
    }

    /** The promotion as the app parses it ([PROMO] with [GOOD] and [SKU] keys). */
    private JsonObject promotionJson(JsonObject p, String userId) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"promotion_id", "pro_id", "providerUserId", "provider_id", "projectId",
                "promotion_name", "promotion_title", "catId", "catName", "longName", "purchase_price", "retailPrice",
                "sale_amount", "bussines_count", "rest_endtime", "expressPrice", "priceLimit", "expDesc"}) {
            o.add(k, p.get(k));
        }
        o.addProperty("promotion_id", p.get("promotion_id").getAsString());
        o.addProperty("providerUserId", p.get("providerUserId").getAsString());
        o.addProperty("user_id", p.get("providerUserId").getAsInt());
        o.addProperty("current_status", 2);
        o.addProperty("pro_amount", stock(p));
        o.addProperty("promotion_pic", picture);
        o.addProperty("src", image(p));
        JsonArray imgs = new JsonArray();
        imgs.add(image(p));
        o.add("imageSrc", imgs);
        o.addProperty("link", s.base() + "web/good_detail_web?promotion_id=" + p.get("promotion_id").getAsString());
        JsonArray skus = new JsonArray();
        double min = Double.MAX_VALUE;
        double max = 0;
        for (JsonElement e : p.getAsJsonArray("skus")) {
            JsonObject k = e.getAsJsonObject();
            JsonObject sk = new JsonObject();
            sk.addProperty("sku_id", k.get("sku_id").getAsInt());
            sk.addProperty("skuName", p.get("longName").getAsString() + " " + k.get("specs").getAsString());
            sk.addProperty("specs", k.get("specs").getAsString());
            sk.addProperty("salesPrice", k.get("price").getAsString());
            sk.addProperty("purchase_price", k.get("price").getAsString());
            sk.addProperty("salesInventory", k.get("stock").getAsInt());
            sk.addProperty("pro_amount", k.get("stock").getAsInt());
            sk.addProperty("hasBoughtCount", bought(userId, k.get("sku_id").getAsInt()));
            sk.addProperty("limitBuyCount", k.get("limitBuyCount").getAsInt());
            sk.addProperty("purchase_quantity", String.valueOf(k.get("limitBuyCount").getAsInt()));
            JsonArray specs = new JsonArray();
            JsonObject spec = new JsonObject();
            spec.addProperty("propName", k.get("prop").getAsString());
            JsonObject val = new JsonObject();
            val.addProperty("salePropVId", k.get("sku_id").getAsInt());
            val.addProperty("salePropVal", k.get("val").getAsString());
            spec.add("salePropValues", val);
            specs.add(spec);
            sk.add("skuSpecs", specs);
            skus.add(sk);
            min = Math.min(min, k.get("price").getAsDouble());
            max = Math.max(max, k.get("price").getAsDouble());
        }
        o.add("sku_info", skus);
        if (skus.size() > 1 && max > min) {
            o.addProperty("purchase_price", money(min) + "-" + money(max));
        }
        return o;
    }

    // ================================================================== pages

    private String mallPage(Req req) {
        String userId = req.param("user_id");
        String provider = req.param("providerUserId");
        String catId = req.param("catId");
        String title = "B".equals(req.param("userType")) ? "批发商城" : "促销商城";
        Page page = new Page(title);
        page.script("function getShopCartRefresh(){ }");
        page.script("function getFromAndroid(area){ var a = JSON.parse(area);"
                + " location.href = location.href.replace(/&areaId=[^&]*/, '') + '&areaId=' + a.area_id; }");
        String areaName = "全国";
        if (req.has("areaId")) {
            areaName = areaNames.getOrDefault(req.param("areaId"), "全国");
        } else {
            for (JsonObject a : addresses(userId)) {
                if (a.get("isdefault").getAsBoolean()) {
                    areaName = areaNames.getOrDefault(a.get("city_id").getAsString(), "全国");
                }
            }
        }
        page.script("window.onload = function(){ " + Page.call("changeTitleShow", areaName) + "; };");
        page.text("配送区域：" + areaName);
        page.button("购物车(" + cart(userId).size() + ")", "goMyShoppingCart");
        for (JsonObject p : onSale()) {
            if (provider != null && !provider.equals(p.get("providerUserId").getAsString())) {
                continue;
            }
            if (catId != null && !catId.equals(p.get("catId").getAsString())) {
                continue;
            }
            goodsRow(page, p);
        }
        return page.html();
    }

    private String searchPage(Req req) {
        String keyword = req.param("keyword", "");
        Page page = new Page("搜索");
        page.raw("<form method=\"get\"><input type=\"hidden\" name=\"user_id\" value=\"" + Page.esc(req.param("user_id"))
                + "\"/><input type=\"hidden\" name=\"from\" value=\"" + Page.esc(req.param("from"))
                + "\"/><input type=\"hidden\" name=\"where\" value=\"android\"/><input name=\"keyword\" value=\""
                + Page.esc(keyword) + "\"/><button type=\"submit\">搜索</button></form>");
        if (!keyword.isEmpty()) {
            int n = 0;
            for (JsonObject p : onSale()) {
                if (p.get("longName").getAsString().contains(keyword) || p.get("catName").getAsString().contains(keyword)) {
                    goodsRow(page, p);
                    n++;
                }
            }
            if (n == 0) {
                page.text("没有找到“" + keyword + "”相关的商品");
            }
        }
        return page.html();
    }

    private void goodsRow(Page page, JsonObject p) {
        JsonObject arg = new JsonObject();
        arg.addProperty("promotion_id", p.get("promotion_id").getAsString());
        page.image(image(p));
        page.text(p.get("longName").getAsString() + "  ¥" + p.get("purchase_price").getAsString() + "  库存" + stock(p)
                + "  " + p.get("promotion_name").getAsString());
        page.button("查看", "toGoodDetail", arg);
    }

    private java.util.List<JsonObject> cart(String userId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject o : rows("cart", userId == null ? "" : userId)) {
            out.add(o);
        }
        return out;
    }

    private JsonObject cartRow(String userId, JsonObject p, JsonObject sku) {
        for (JsonObject o : cart(userId)) {
            if (o.get("promotionId").getAsInt() == p.get("promotion_id").getAsInt()
                    && o.get("skuId").getAsInt() == sku.get("sku_id").getAsInt()) {
                return o;
            }
        }
        return null;
    }

    /** The cart page; /clean empties the cart, /update?id=&amount= changes a row (0 removes it). */
    private String cartPage(Req req) {
        String uid = req.param("uid");
        String query = "?uid=" + uid + "&userType=" + req.param("userType", "C");
        if (req.rest.equals("clean")) {
            for (JsonObject o : cart(uid)) {
                mall().getAsJsonArray("cart").remove(o);
            }
        } else if (req.rest.equals("update")) {
            JsonObject row = find("cart", "id", req.param("id"));
            if (row != null && String.valueOf(row.get("userId").getAsInt()).equals(uid)) {
                int amount = req.intParam("amount", 0);
                if (amount <= 0) {
                    mall().getAsJsonArray("cart").remove(row);
                } else {
                    row.addProperty("amount", amount);
                }
            }
        }
        Page page = new Page("我的购物车");
        page.script("function android_clean_shoppingcart(){ location.href = '" + s.base() + "web/shoppingcart_list/clean"
                + query + "'; }");
        // one package per seller, as the order confirm screen lists them
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        double total = 0;
        double trans = 0;
        for (JsonObject row : cart(uid)) {
            JsonObject p = promotion(row.get("promotionId").getAsString());
            JsonObject sku = sku(p, row.get("skuId").getAsString());
            if (sku == null) {
                continue;
            }
            String seller = p.get("providerUserId").getAsString();
            JsonObject shop = shops.get(seller);
            if (shop == null) {
                shop = new JsonObject();
                shop.addProperty("providerName", p.get("promotion_name").getAsString());
                shop.addProperty("expDesc", p.get("expDesc").getAsString());
                shop.addProperty("goods", 0.0);
                shop.add("data", new JsonArray());
                shop.add("p", p);
                shops.put(seller, shop);
            }
            int amount = row.get("amount").getAsInt();
            JsonObject item = new JsonObject();
            item.addProperty("longName", p.get("longName").getAsString());
            item.addProperty("amount", String.valueOf(amount));
            item.addProperty("limitAmount", sku.get("limitBuyCount").getAsInt());
            item.addProperty("proAmount", p.get("sale_amount").getAsInt());
            item.addProperty("specs", sku.get("prop").getAsString() + ":" + sku.get("val").getAsString());
            item.addProperty("salesPrice", sku.get("price").getAsString());
            item.addProperty("src", image(p));
            item.addProperty("salesToal", (double) sku.get("stock").getAsInt());
            item.addProperty("SkuId", sku.get("sku_id").getAsString());
            item.addProperty("PromotionId", p.get("promotion_id").getAsString());
            item.addProperty("ProviderUserId", seller);
            item.addProperty("OriginalProductId", p.get("pro_id").getAsString());
            item.addProperty("OriginalProviderId", p.get("provider_id").getAsString());
            shop.getAsJsonArray("data").add(item);
            shop.addProperty("goods", shop.get("goods").getAsDouble() + amount * sku.get("price").getAsDouble());
            JsonObject arg = new JsonObject();
            arg.addProperty("promotion_id", p.get("promotion_id").getAsString());
            page.text(p.get("promotion_name").getAsString() + "：" + p.get("longName").getAsString() + " "
                    + item.get("specs").getAsString() + " ¥" + sku.get("price").getAsString() + " x" + amount);
            page.button("查看", "toGoodDetail", arg);
            page.link("删除", s.base() + "web/shoppingcart_list/update" + query + "&id=" + row.get("id").getAsInt() + "&amount=0");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> e : shops.entrySet()) {
            JsonObject shop = e.getValue();
            JsonObject p = shop.remove("p").getAsJsonObject();
            double goods = shop.remove("goods").getAsDouble();
            double fee = postFee(p, goods);
            shop.addProperty("expressPrice", money(fee));
            shop.addProperty("totalPrice", money(goods + fee));
            total += goods + fee;
            trans += fee;
            list.add(shop);
            if (fee > 0 && num(p.get("priceLimit").getAsString()) > 0) {
                page.text(shop.get("providerName").getAsString() + "：再买" + money(num(p.get("priceLimit").getAsString()) - goods) + "元包邮");
                page.button("去凑单", "goCouDan", "/web/coudan?uid=" + uid + "&providerUserId=" + e.getKey());
            }
        }
        if (list.size() == 0) {
            page.text("购物车是空的");
            return page.html();
        }
        JsonObject commit = new JsonObject();
        commit.addProperty("total", money(total));
        commit.addProperty("transExpenses", money(trans));
        commit.add("list", list);
        page.text("合计：¥" + money(total) + "（含运费¥" + money(trans) + "）");
        page.script("var cartCommit = " + Envelope.toJson(commit) + ";");
        page.raw("<p><button onclick=\"window.androidFunction.shoppingCartCommit(JSON.stringify(cartCommit))\">结算</button></p>");
        return page.html();
    }

    private String couDanPage(Req req) {
        String provider = req.param("providerUserId");
        Page page = new Page("凑单");
        for (JsonObject p : onSale()) {
            if (p.get("providerUserId").getAsString().equals(provider)) {
                goodsRow(page, p);
            }
        }
        return page.html();
    }

    /** The order of a record of the top-level "orders" (OrderRoutes' shape): all its packages. */
    private Page orderPage(Page page, JsonObject o) {
        page.text("订单号：" + o.get("orderCode").getAsString());
        page.text("状态：" + OrderRoutes.statusName(o.get("status").getAsInt()));
        double may = 0;
        double residual = 0;
        for (JsonElement pe : s.list("orders")) {
            JsonObject pk = pe.getAsJsonObject();
            if (!pk.get("orderId").getAsString().equals(o.get("orderId").getAsString())) {
                continue;
            }
            double before = may;
            may += pk.get("postFee").getAsDouble();
            for (JsonElement it : pk.getAsJsonArray("items")) {
                JsonObject i = it.getAsJsonObject();
                page.text(i.get("longName").getAsString() + " ¥" + money(i.get("price").getAsDouble()) + " x" + i.get("count").getAsInt());
                may += i.get("price").getAsDouble() * i.get("count").getAsInt();
            }
            residual += pk.has("residualMayPayPrice") ? pk.get("residualMayPayPrice").getAsDouble() : may - before;
        }
        page.text("合计：¥" + money(may) + "  待支付：¥" + money(residual));
        return page;
    }

    // ================================================================== orders

    private static double postFee(JsonObject p, double goods) {
        double limit = num(p.get("priceLimit").getAsString());
        return limit == 0 || goods < limit ? num(p.get("expressPrice").getAsString()) : 0;
    }

    /** The user's 猫市 cards, the ones MoneyRoutes lists ("erpaoCards": accountType 1 special, 2 joint; aprmb = balance). */
    private Iterable<JsonObject> cards(String userId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : s.list("erpaoCards")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static String cardName(JsonObject c) {
        return c.get("accountType").getAsInt() == 1 ? c.get("projectNames").getAsString() : "猫市联合卡";
    }

    /** Whether a card may pay for any of the items (one of its projects). */
    private boolean cardFits(JsonObject card, JsonArray items) {
        String projects = card.get("projectIds").getAsString();
        for (JsonElement e : items) {
            JsonObject p = promotion(str(e.getAsJsonObject(), "PromotionId"));
            if (p == null || p.get("projectId").getAsString().isEmpty()) {
                continue;
            }
            for (String id : projects.split(",")) {
                if (id.trim().equals(p.get("projectId").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private Object createOrder(Req req) {
        String userId = req.userId();
        if (CoreRoutes.user(s, userId) == null) {
            return Envelope.v3Fail("用户不存在");
        }
        JsonObject addr = address(userId, req.param("UserAddressId"));
        if (addr == null) {
            return Envelope.v3Fail("请先选择收货地址");
        }
        JsonArray skuList = req.json.has("SkuIdList") ? req.json.getAsJsonArray("SkuIdList") : new JsonArray();
        if (skuList.size() == 0) {
            return Envelope.v3Fail("请选择商品");
        }
        Map<String, String> remarks = new LinkedHashMap<>();
        if (req.json.has("RemarkList")) {
            for (JsonElement e : req.json.getAsJsonArray("RemarkList")) {
                remarks.put(str(e.getAsJsonObject(), "ProviderUserId"), str(e.getAsJsonObject(), "UserRemark"));
            }
        }
        // each item checked against stock, start amount and limit; failed items are left out
        Map<String, JsonObject> packages = new LinkedHashMap<>();
        JsonArray failed = new JsonArray();
        StringBuilder failText = new StringBuilder();
        Map<String, Double> goodsBySeller = new LinkedHashMap<>();
        for (JsonElement e : skuList) {
            JsonObject in = e.getAsJsonObject();
            JsonObject p = promotion(str(in, "PromotionId"));
            JsonObject sku = sku(p, str(in, "SkuId"));
            int count = (int) num(str(in, "BuyCount"));
            // the product's own SKU (商品管理), when the good is one
            JsonObject own = sku == null ? null : ProductRoutes.sku(s, p.get("pro_id").getAsString(), sku.get("sku_id").getAsString());
            String reason = null;
            if (sku == null) {
                reason = "商品已下架";
            } else if (count < p.get("sale_amount").getAsInt()) {
                reason = "购买数小于起售数";
            } else if (count > sku.get("stock").getAsInt() || (own != null && count > own.get("skusalesinventory").getAsInt())) {
                reason = "库存不足";
            } else if (sku.get("limitBuyCount").getAsInt() > 0
                    && bought(userId, sku.get("sku_id").getAsInt()) + count > sku.get("limitBuyCount").getAsInt()) {
                reason = "超出限购";
            }
            if (reason != null) {
                JsonObject f = new JsonObject();
                f.addProperty("promotionId", (int) num(str(in, "PromotionId")));
                f.addProperty("skuId", (int) num(str(in, "SkuId")));
                failed.add(f);
                failText.append(p == null ? "" : p.get("longName").getAsString()).append(reason).append("；");
                continue;
            }
            String seller = p.get("providerUserId").getAsString();
            JsonObject pk = packages.get(seller);
            if (pk == null) {
                pk = new JsonObject();
                pk.addProperty("providerUserId", p.get("providerUserId").getAsInt());
                pk.addProperty("providerId", p.get("provider_id").getAsInt());
                pk.addProperty("providerName", p.get("promotion_name").getAsString());
                String remark = remarks.get(seller);
                pk.addProperty("userRemark", remark == null ? "" : remark);
                pk.add("items", new JsonArray());
                packages.put(seller, pk);
            }
            JsonObject item = new JsonObject();
            item.addProperty("promotionId", p.get("promotion_id").getAsInt());
            item.addProperty("pro_id", p.get("pro_id").getAsInt());
            item.addProperty("sku_id", sku.get("sku_id").getAsInt());
            item.addProperty("count", count);
            item.addProperty("price", sku.get("price").getAsDouble());
            item.addProperty("longName", p.get("longName").getAsString());
            item.addProperty("src", image(p));
            item.addProperty("specs", sku.get("specs").getAsString());
            item.addProperty("isover", 0);
            item.addProperty("systemRemark", "");
            pk.getAsJsonArray("items").add(item);
            goodsBySeller.merge(seller, count * sku.get("price").getAsDouble(), Double::sum);
        }
        if (packages.isEmpty()) {
            JsonObject env = Envelope.v3Fail(2001, failText.toString());
            env.add("data", failed);
            return env;
        }
        double goods = 0;
        double fees = 0;
        for (Map.Entry<String, Double> g : goodsBySeller.entrySet()) {
            goods += g.getValue();
            fees += postFee(promotion(packages.get(g.getKey()).getAsJsonArray("items").get(0).getAsJsonObject()
                    .get("promotionId").getAsString()), g.getValue());
        }
        double may = round(goods + fees);
        double residual = round(num(req.param("ResidualMayPayPrice", String.valueOf(may))));
        // the amounts the app shows must be the server's (checked only when nothing failed)
        if (failed.size() == 0 && Math.abs(num(req.param("MayPayPrice", "0")) - may) > 0.01) {
            return Envelope.v3Fail("订单金额有误，请返回重新下单");
        }
        // 猫市卡: the pay password, each card's owner, project and balance
        JsonArray cardPays = new JsonArray();
        double paid = 0;
        JsonArray cardList = req.json.has("CardPayList") ? req.json.getAsJsonArray("CardPayList") : new JsonArray();
        if (cardList.size() > 0) {
            JsonObject pw = mall().getAsJsonObject("payPasswords");
            if (pw == null || !pw.has(userId) || !pw.get(userId).getAsString().equals(req.param("UserPassword"))) {
                return Envelope.v3Fail("支付密码错误");
            }
            for (JsonElement e : cardList) {
                JsonObject c = s.find("erpaoCards", "id", str(e.getAsJsonObject(), "CardId"));
                double pay = round(num(str(e.getAsJsonObject(), "PayMoney")));
                if (c == null || !String.valueOf(c.get("userId").getAsInt()).equals(userId)
                        || !cardFits(c, skuList)) {
                    return Envelope.v3Fail("该猫市卡不能支付此订单");
                }
                if (pay <= 0 || pay > c.get("aprmb").getAsDouble() + 0.001) {
                    return Envelope.v3Fail(cardName(c) + "余额不足");
                }
                paid += pay;
            }
        } else {
            residual = may;
        }
        if (failed.size() == 0 && Math.abs(paid + residual - may) > 0.01) {
            return Envelope.v3Fail("支付金额有误，请返回重新下单");
        }
        residual = Math.max(0, round(may - paid));
        // all checks passed: take the stock and the card money, clear the cart rows ordered
        int orderId = s.nextId("orders", "orderId");
        String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        String code = "O" + day + orderId;
        for (JsonElement e : cardList) {
            JsonObject c = s.find("erpaoCards", "id", str(e.getAsJsonObject(), "CardId"));
            double pay = round(num(str(e.getAsJsonObject(), "PayMoney")));
            c.addProperty("aprmb", round(c.get("aprmb").getAsDouble() - pay));
            MoneyRoutes.addTrade(s, c, "订单支付 " + code, -pay);
            JsonObject cp = new JsonObject();
            cp.addProperty("title", cardName(c));
            cp.addProperty("payMoney", pay);
            cardPays.add(cp);
        }
        // one record per seller's package in the order lists' "orders" (OrderRoutes' shape)
        for (Map.Entry<String, JsonObject> g : packages.entrySet()) {
            JsonObject pk = g.getValue();
            for (JsonElement it : pk.getAsJsonArray("items")) {
                JsonObject i = it.getAsJsonObject();
                JsonObject p = promotion(i.get("promotionId").getAsString());
                JsonObject sku = sku(p, i.get("sku_id").getAsString());
                sku.addProperty("stock", sku.get("stock").getAsInt() - i.get("count").getAsInt());
                PromotionRoutes.sold(s, p.get("promotion_id").getAsString(), p.get("pro_id").getAsString(),
                        sku.get("sku_id").getAsString(), i.get("count").getAsInt());
                JsonObject row = cartRow(userId, p, sku);
                if (row != null && !req.has("IsImmediately")) {
                    mall().getAsJsonArray("cart").remove(row);
                }
            }
            int packageId = s.nextId("orders", "orderPackageId");
            pk.addProperty("orderPackageId", packageId);
            pk.addProperty("orderId", orderId);
            pk.addProperty("orderCode", code);
            pk.addProperty("orderPackageCode", "P" + day + packageId);
            pk.addProperty("userId", Integer.parseInt(userId));
            pk.addProperty("addressId", addr.get("address_id").getAsInt());
            pk.addProperty("status", residual > 0 ? 10 : 20);
            pk.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            pk.addProperty("postFee", round(postFee(promotion(pk.getAsJsonArray("items").get(0).getAsJsonObject()
                    .get("promotionId").getAsString()), goodsBySeller.get(g.getKey()))));
            // each package its own part of what is left to pay
            pk.addProperty("residualMayPayPrice", round(residual * (goodsBySeller.get(g.getKey()) + pk.get("postFee").getAsDouble()) / may));
            pk.add("cardPays", cardPays.deepCopy());
            s.list("orders").add(pk);
        }

        JsonObject d = new JsonObject();
        d.addProperty("orderid", orderId);
        d.addProperty("orderCode", code);
        d.addProperty("residualMayPayPrice", money(residual));
        if (failed.size() > 0) {
            JsonObject env = Envelope.v3Fail(1000, failText + "&订单" + code + "的其余商品已提交成功");
            env.add("data", failed);
            return env;
        }
        return Envelope.v3(d);
    }

    // ================================================================== small helpers

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static int intOf(JsonObject o, String k) {
        return (int) num(str(o, k));
    }

    private static double num(String v) {
        try {
            return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return "";
        }
    }
}
