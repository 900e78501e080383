/*
 * Registers API and page handlers on the StubServer that read and change product records kept in
 * its "supplierProducts" list, alongside the category, brand and sale-property lists, answering
 * API calls through Envelope and building pages with Page. Add and edit both pass checkForm before
 * fill rebuilds the product's fields and its sku_info, so an SKU whose sku_id already exists on
 * that product keeps it, while every other SKU gets a new id one above the highest stored. The
 * storage pages show a per-SKU form on GET and, on POST, write the stock and answer with a page
 * whose script calls saveInventoryChange. sku and sell are package-visible so other route classes
 * can look up an SKU and deduct sold stock. Before any handler is registered, seedImages stores a
 * generated grey PNG and a description image for each stored product whose image list is empty.
 */
package com.lornetor.oto.tob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Part of the backend stand-in (see StubServer): the supplier's products — the list
 * (GET_MY_PRODUCTS), the detail (GET_BASEINFO_BY_PROID), the category tree (GET_PRODUCTS_CATEGORY),
 * the brands of a category (GET_BRANDID_BY_CATID), the barcode look-up (GET_GOODINFO_BY_BARCODE),
 * the image zip upload (UPLOAD_ZIP_FILE: unzipped, each image stored under /files/ and its address
 * answered), add / edit / delete (ADD_NEW_PRODUCTS, EDIT_PRODUCTS, DELETE_PRODUCT_BY_PROID), and the
 * pages SELECT_SKU (spec combinations of the category; android() calls getSkuData) and
 * RECEIVE_STORAGE / EXCEPTION_RECEIVE_STORAGE (a form per SKU; the post stores the stock and the
 * answer page calls saveInventoryChange). Data: "productCategories", "productBrands",
 * "productSaleProps", "supplierProducts". These products are the goods the other areas use: the
 * promotion picker offers them (PromotionRoutes), mall orders and cashier sales take their SKUs' stock.
 */
public class ProductRoutes implements Routes {

    private static final String PRODUCTS = "supplierProducts";

    @Override
    public void register(StubServer s) {
        seedImages(s);

        // 我的商品: the provider's products, newest first, paged by offset/limit
        s.api("GET_MY_PRODUCTS", req -> {
            String provider = req.param("provider_id", "");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.list(PRODUCTS)) {
                if (provider.equals(e.getAsJsonObject().get("provider_id").getAsString())) {
                    mine.add(0, e.getAsJsonObject());
                }
            }
            int offset = Math.max(0, req.intParam("offset", 0));
            int limit = req.intParam("limit", 10);
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(mine.size(), offset + limit); i++) {
                page.add(row(mine.get(i)));
            }
            return Envelope.ok(page, mine.size());
        });

        // 商品详情
        s.api("GET_BASEINFO_BY_PROID", req -> {
            JsonObject p = s.find(PRODUCTS, "pro_id", req.param("pro_id"));
            return p == null ? Envelope.fail(400, "商品不存在") : Envelope.ok(detail(s, p));
        });

        // 商品分类: the three-level tree
        s.api("GET_PRODUCTS_CATEGORY", req -> Envelope.ok(s.list("productCategories")));

        // 分类下的品牌
        s.api("GET_BRANDID_BY_CATID", req -> {
            String cat = req.param("catId", "");
            JsonArray brands = new JsonArray();
            for (JsonElement e : s.list("productBrands")) {
                JsonObject b = e.getAsJsonObject();
                if (b.getAsJsonArray("catIds").contains(new com.google.gson.JsonPrimitive(cat))) {
                    JsonObject o = new JsonObject();
                    o.add("brandId", b.get("brandId"));
                    o.add("brandName", b.get("brandName"));
                    o.addProperty("logo", "");
                    brands.add(o);
                }
            }
            return Envelope.ok(brands);
        });

        // 条码查商品: a stored product with that barcode
        s.api("GET_GOODINFO_BY_BARCODE", req -> {
            String code = req.param("barcode", "");
            JsonObject p = code.isEmpty() ? null : s.find(PRODUCTS, "barcode", code);
            return p == null ? Envelope.fail(400, "没有该商品信息") : Envelope.ok(detail(s, p));
        });

        // 上传图片压缩包: each image of the zip stored, their addresses in the order of the entries' names
        s.api("UPLOAD_ZIP_FILE", req -> {
            Req.Part zip = req.files.get("img_zip");
            if (zip == null) {
                return Envelope.fail(400, "没有上传文件");
            }
            TreeMap<String, byte[]> images = new TreeMap<>();
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.bytes))) {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    if (entry.isDirectory()) {
                        continue;
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    images.put(entry.getName(), out.toByteArray());
                }
            }
            JsonArray urls = new JsonArray();
            for (Map.Entry<String, byte[]> image : images.entrySet()) {
                urls.add(s.saveFile(image.getKey(), image.getValue()));
            }
            return urls.size() == 0 ? Envelope.fail(400, "压缩包里没有图片") : Envelope.ok(urls);
        });

        // 添加商品: answers the new pro_id
        s.api("ADD_NEW_PRODUCTS", req -> {
            String provider = req.param("provider_id", "");
            if (provider.isEmpty() || "0".equals(provider)) {
                return Envelope.fail(400, "您还不是供应商");
            }
            String check = checkForm(s, req);
            if (check != null) {
                return Envelope.fail(400, check);
            }
            JsonObject p = new JsonObject();
            int id = s.nextId(PRODUCTS, "pro_id");
            p.addProperty("pro_id", id);
            p.addProperty("provider_id", Integer.parseInt(provider));
            p.addProperty("user_id", req.intParam("user_id", 0));
            p.addProperty("productNo", String.format("P%07d", id));
            p.addProperty("isUsing", false);
            p.addProperty("saleCount", 0);
            p.add("sku_info", new JsonArray());
            fill(s, p, req);
            s.list(PRODUCTS).add(p);
            return Envelope.ok(new com.google.gson.JsonPrimitive(String.valueOf(id)));
        });

        // 编辑商品
        s.api("EDIT_PRODUCTS", req -> {
            JsonObject p = s.find(PRODUCTS, "pro_id", req.param("pro_id"));
            if (p == null) {
                return Envelope.fail(400, "商品不存在");
            }
            String check = checkForm(s, req);
            if (check != null) {
                return Envelope.fail(400, check);
            }
            fill(s, p, req);
            return Envelope.ok(new com.google.gson.JsonPrimitive("成功"));
        });

        // 删除商品: pro_ids is a JSON array text, e.g. "[42]"
        s.api("DELETE_PRODUCT_BY_PROID", req -> {
            String provider = req.param("provider_id", "");
            JsonArray ids = JsonParser.parseString(req.param("pro_ids", "[]")).getAsJsonArray();
            int removed = 0;
            for (JsonElement id : ids) {
                JsonObject p = s.find(PRODUCTS, "pro_id", id.getAsString());
                if (p != null && provider.equals(p.get("provider_id").getAsString())) {
                    s.list(PRODUCTS).remove(p);
                    removed++;
                }
            }
            return removed == 0 ? Envelope.fail(400, "商品不存在") : Envelope.ok(new com.google.gson.JsonPrimitive("成功"));
        });

        // 选择规格: every combination of the category's sale properties; android() sends the checked ones
        s.web("SELECT_SKU", req -> {
            String catId = req.rest;
            List<JsonObject> props = new ArrayList<>();
            for (JsonElement e : s.list("productSaleProps")) {
                if (e.getAsJsonObject().getAsJsonArray("catIds").contains(new com.google.gson.JsonPrimitive(catId))) {
                    props.add(e.getAsJsonObject());
                }
            }
            String tids = req.param("tids", "");
            Page page = new Page("选择规格");
            if (props.isEmpty()) {
                page.text("该分类没有规格");
            }
            JsonArray combos = combos(props);
            StringBuilder rows = new StringBuilder("<table>");
            for (int i = 0; i < combos.size(); i++) {
                JsonObject c = combos.get(i).getAsJsonObject();
                boolean checked = ("," + tids + ",").contains("|" + c.get("salepropvalids").getAsString() + ",");
                rows.append("<tr><td><input type=\"checkbox\" id=\"c").append(i).append('"').append(checked ? " checked" : "")
                        .append("/></td><td>").append(Page.esc(c.get("specs").getAsString()))
                        .append("</td><td>售价<input id=\"p").append(i).append("\" value=\"0.00\" size=\"6\"/></td>")
                        .append("<td>库存<input id=\"n").append(i).append("\" value=\"0\" size=\"6\"/></td></tr>");
            }
            page.raw(rows.append("</table>").toString());
            page.script("var combos = " + Envelope.toJson(combos) + ";\n"
                    + "function android() {\n"
                    + "  var out = [];\n"
                    + "  for (var i = 0; i < combos.length; i++) {\n"
                    + "    if (!document.getElementById('c' + i).checked) continue;\n"
                    + "    var c = combos[i];\n"
                    + "    c.skusalesprice = document.getElementById('p' + i).value;\n"
                    + "    c.skusalesinventory = document.getElementById('n' + i).value;\n"
                    + "    out.push(c);\n"
                    + "  }\n"
                    + "  " + "window.androidFunction.getSkuData(JSON.stringify(out));\n"
                    + "}");
            return page.html();
        });

        s.web("RECEIVE_STORAGE", req -> storagePage(s, req, true));
        s.web("EXCEPTION_RECEIVE_STORAGE", req -> storagePage(s, req, false));
    }

    /**
     * 收货入库 (adds the received quantity to each SKU) / 库存调整 (sets each SKU's stock). GET shows
     * the form; its POST stores the stock and answers a page that tells the app the result.
     */
    private static String storagePage(StubServer s, Req req, boolean receive) {
        String title = receive ? "收货入库" : "库存调整";
        JsonObject p = s.find(PRODUCTS, "pro_id", req.param("pro_id"));
        if (p == null || !p.get("user_id").getAsString().equals(req.param("uid", ""))) {
            return new Page(title).text("商品不存在").html();
        }
        JsonArray skus = p.getAsJsonArray("sku_info");
        if ("POST".equals(req.method)) {
            String error = null;
            int[] values = new int[skus.size()];
            for (int i = 0; i < skus.size(); i++) {
                JsonObject sku = skus.get(i).getAsJsonObject();
                int old = sku.get("skusalesinventory").getAsInt();
                int v = req.intParam("sku_" + sku.get("sku_id").getAsString(), receive ? 0 : old);
                values[i] = receive ? old + v : v;
                if (v < 0 || values[i] < 0) {
                    error = "数量不能为负数";
                }
            }
            JsonObject result = new JsonObject();
            if (error == null) {
                for (int i = 0; i < skus.size(); i++) {
                    skus.get(i).getAsJsonObject().addProperty("skusalesinventory", String.valueOf(values[i]));
                }
                result.addProperty("status", "true");
                result.addProperty("errormsg", "");
            } else {
                result.addProperty("status", "false");
                result.addProperty("errormsg", error);
            }
            Page done = new Page(title).text(error == null ? "保存成功" : error);
            done.script(Page.call("saveInventoryChange", result) + ";");
            return done.html();
        }
        Page page = new Page(title).text(p.get("longName").getAsString());
        StringBuilder form = new StringBuilder("<form method=\"post\" action=\"" + req.path + "?pro_id="
                + p.get("pro_id").getAsString() + "&uid=" + req.param("uid") + "\">");
        for (JsonElement e : skus) {
            JsonObject sku = e.getAsJsonObject();
            form.append("<p>").append(Page.esc(sku.get("specs").getAsString())).append(" 现有库存 ")
                    .append(sku.get("skusalesinventory").getAsString()).append(receive ? " 入库数量 " : " 调整为 ")
                    .append("<input name=\"sku_").append(sku.get("sku_id").getAsString()).append("\" value=\"")
                    .append(receive ? "0" : sku.get("skusalesinventory").getAsString()).append("\" size=\"6\"/></p>");
        }
        page.raw(form.append("<p><button type=\"submit\">保存</button></p></form>").toString());
        return page.html();
    }

    /** Why the add/edit form can't be stored, or null. */
    private static String checkForm(StubServer s, Req req) {
        if (req.param("longname", "").trim().isEmpty()) {
            return "请输入商品名称";
        }
        if (findCategory(s, req.param("catid", "")) == null) {
            return "请选择商品分类";
        }
        JsonArray skus = parseArray(req.param("skulist"));
        if (skus.size() == 0) {
            return "请先添加新规格";
        }
        if (parseArray(req.param("imagesrc")).size() == 0) {
            return "请至少选择一张照片";
        }
        return null;
    }

    /** Stores the form's fields into the product; SKUs with a known sku_id keep it, new ones get one. */
    private static void fill(StubServer s, JsonObject p, Req req) {
        p.addProperty("longName", req.param("longname").trim());
        p.addProperty("catId", Integer.parseInt(req.param("catid")));
        int brand = req.intParam("brandid", 0);
        if (brand > 0 || !p.has("brandId")) {
            p.addProperty("brandId", brand);
        }
        p.addProperty("weight", Double.parseDouble(req.param("weight", "0")));
        p.addProperty("unit", req.param("unit", "kg"));
        p.addProperty("qtyctn", req.param("qtyctn", ""));
        p.addProperty("barcode", req.param("barcode", ""));
        p.add("imageSrc", parseArray(req.param("imagesrc")));
        JsonArray content = new JsonArray();
        for (JsonElement e : parseArray(req.param("productdescription"))) {
            if (!e.isJsonNull() && !e.getAsString().isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("src", e.getAsString());
                content.add(o);
            }
        }
        p.add("proContent", content);
        JsonArray old = p.getAsJsonArray("sku_info");
        JsonArray skus = new JsonArray();
        int next = nextSkuId(s);
        for (JsonElement e : parseArray(req.param("skulist"))) {
            JsonObject in = e.getAsJsonObject();
            JsonObject sku = new JsonObject();
            int id = in.has("sku_id") ? in.get("sku_id").getAsInt() : 0;
            JsonObject known = null;
            for (JsonElement o : old) {
                if (id != 0 && o.getAsJsonObject().get("sku_id").getAsInt() == id) {
                    known = o.getAsJsonObject();
                }
            }
            if (known == null) {
                id = next++;
            }
            sku.addProperty("sku_id", id);
            sku.addProperty("skuNo", String.format("S%07d", id));
            sku.addProperty("specs", str(in, "specs"));
            sku.addProperty("skuname", str(in, "skuname"));
            sku.addProperty("salepropvalids", str(in, "salepropvalids"));
            sku.addProperty("skusalesprice", String.format("%.2f", Double.parseDouble(str(in, "skusalesprice").isEmpty() ? "0" : str(in, "skusalesprice"))));
            sku.addProperty("skusalesinventory", String.valueOf((int) Double.parseDouble(str(in, "skusalesinventory").isEmpty() ? "0" : str(in, "skusalesinventory"))));
            sku.addProperty("skucostprice", in.has("skucostprice") ? (int) in.get("skucostprice").getAsDouble() : 0);
            skus.add(sku);
        }
        p.add("sku_info", skus);
    }

    /** The SKU of a stored product, or null (a good that is no product here). */
    static JsonObject sku(StubServer s, String proId, String skuId) {
        JsonObject p = proId == null ? null : s.find(PRODUCTS, "pro_id", proId);
        if (p != null) {
            for (JsonElement e : p.getAsJsonArray("sku_info")) {
                if (e.getAsJsonObject().get("sku_id").getAsString().equals(skuId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Takes count off the SKU's stock and adds it to the product's sales (an order or a shop sale). */
    static void sell(StubServer s, String proId, String skuId, int count) {
        JsonObject sku = sku(s, proId, skuId);
        if (sku != null) {
            sku.addProperty("skusalesinventory", String.valueOf(sku.get("skusalesinventory").getAsInt() - count));
            JsonObject p = s.find(PRODUCTS, "pro_id", proId);
            p.addProperty("saleCount", p.get("saleCount").getAsInt() + count);
        }
    }

    private static int nextSkuId(StubServer s) {
        int max = 0;
        for (JsonElement e : s.list(PRODUCTS)) {
            for (JsonElement k : e.getAsJsonObject().getAsJsonArray("sku_info")) {
                max = Math.max(max, k.getAsJsonObject().get("sku_id").getAsInt());
            }
        }
        return max + 1;
    }

    /** A list row: the fields MyProductsAdapter shows. */
    static JsonObject row(JsonObject p) {
        JsonObject o = new JsonObject();
        o.add("pro_id", p.get("pro_id"));
        o.add("longName", p.get("longName"));
        o.add("productNo", p.get("productNo"));
        o.addProperty("retailPrice", minPrice(p));
        o.addProperty("salesInventory", inventory(p));
        o.add("saleCount", p.get("saleCount"));
        JsonArray images = p.getAsJsonArray("imageSrc");
        o.addProperty("src", images.size() > 0 ? images.get(0).getAsString() : "");
        return o;
    }

    /** The whole product as the detail, the edit screen and the barcode look-up read it. */
    private static JsonObject detail(StubServer s, JsonObject p) {
        JsonObject o = row(p);
        o.add("user_id", p.get("user_id"));
        o.add("catId", p.get("catId"));
        JsonObject cat = findCategory(s, p.get("catId").getAsString());
        o.addProperty("catName", cat == null ? "" : cat.get("catName").getAsString());
        o.add("brandId", p.get("brandId"));
        JsonObject brand = s.find("productBrands", "brandId", p.get("brandId").getAsString());
        o.addProperty("brandName", brand == null ? "" : brand.get("brandName").getAsString());
        for (String k : new String[]{"weight", "unit", "qtyctn", "barcode", "imageSrc", "proContent", "isUsing"}) {
            o.add(k, p.get(k));
        }
        JsonArray skus = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("sku_info")) {
            JsonObject sku = e.getAsJsonObject().deepCopy();
            sku.add("skuName", sku.get("skuname"));
            sku.add("salesPrice", sku.get("skusalesprice"));
            sku.add("salesInventory", sku.get("skusalesinventory"));
            skus.add(sku);
        }
        o.add("sku_info", skus);
        return o;
    }

    private static double minPrice(JsonObject p) {
        double min = 0;
        for (JsonElement e : p.getAsJsonArray("sku_info")) {
            double v = e.getAsJsonObject().get("skusalesprice").getAsDouble();
            min = min == 0 || v < min ? v : min;
        }
        return min;
    }

    private static int inventory(JsonObject p) {
        int sum = 0;
        for (JsonElement e : p.getAsJsonArray("sku_info")) {
            sum += e.getAsJsonObject().get("skusalesinventory").getAsInt();
        }
        return sum;
    }

    /** The category of any level with this id, or null. */
    static JsonObject findCategory(StubServer s, String id) {
        List<JsonElement> todo = new ArrayList<>();
        s.list("productCategories").forEach(todo::add);
        while (!todo.isEmpty()) {
            JsonObject c = todo.remove(0).getAsJsonObject();
            if (c.get("catId").getAsString().equals(id)) {
                return c;
            }
            for (String k : new String[]{"infos", "tinfos"}) {
                if (c.has(k)) {
                    c.getAsJsonArray(k).forEach(todo::add);
                }
            }
        }
        return null;
    }

    /** Every combination of one value per property, as the SKU page offers them. */
    private static JsonArray combos(List<JsonObject> props) {
        JsonArray out = new JsonArray();
        if (props.isEmpty()) {
            return out;
        }
        List<String[]> acc = new ArrayList<>();
        acc.add(new String[]{"", "", ""});
        for (JsonObject prop : props) {
            List<String[]> next = new ArrayList<>();
            for (String[] a : acc) {
                for (JsonElement v : prop.getAsJsonArray("values")) {
                    JsonObject val = v.getAsJsonObject();
                    String sep = a[0].isEmpty() ? "" : "|";
                    next.add(new String[]{a[0] + sep + val.get("salePropVId").getAsString(),
                            a[1] + (a[1].isEmpty() ? "" : "/") + val.get("salePropVal").getAsString(),
                            a[2] + (a[2].isEmpty() ? "" : " ") + val.get("salePropVal").getAsString()});
                }
            }
            acc = next;
        }
        for (String[] a : acc) {
            JsonObject c = new JsonObject();
            c.addProperty("specs", a[1]);
            c.addProperty("skusalesprice", "0.00");
            c.addProperty("skusalesinventory", "0");
            c.addProperty("salepropvalids", a[0]);
            c.addProperty("skuname", a[2]);
            c.addProperty("skucostprice", 0);
            out.add(c);
        }
        return out;
    }

    private static JsonArray parseArray(String text) {
        try {
            JsonElement e = text == null || text.isEmpty() ? null : JsonParser.parseString(text);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /** Gives each seed product that has none an image and a description image of its own, stored and served like uploads. */
    private static void seedImages(StubServer s) {
        int shade = 0;
        for (JsonElement e : s.list(PRODUCTS)) {
            JsonObject p = e.getAsJsonObject();
            if (p.getAsJsonArray("imageSrc").size() == 0) {
                try {
                    JsonArray images = new JsonArray();
                    images.add(s.saveFile("p" + p.get("pro_id").getAsString() + ".png", png(0x40 + 0x30 * (shade++ % 4))));
                    p.add("imageSrc", images);
                    JsonObject desc = new JsonObject();
                    desc.addProperty("src", s.saveFile("d" + p.get("pro_id").getAsString() + ".png", png(0xe0)));
                    p.getAsJsonArray("proContent").add(desc);
                } catch (IOException ex) {
                    StubServer.log("seed image: " + ex);
                }
            }
        }
    }

    /** A 16x16 solid grey PNG. */
    static byte[] png(int grey) throws IOException {
        int size = 16;
        byte[] raw = new byte[size * (1 + size)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                raw[y * (1 + size) + 1 + x] = (byte) grey;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 0)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
