package com.lornetor.oto.tob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see StubServer): the calls only the older generation of screens
 * makes, computed from the other areas' data — the legacy identity authentication (GETAUTHINFO,
 * IDENTITY_AUTH, MODIFY_IDENTITY_AUTH, IS_PROVIDER_TYPE_EXIST on "userAuths" and "users"), the goods
 * centre grid (GETGOODS, GETGOODS_IDENTIFICATION: the running "promotions" with
 * their goods from "supplierProducts"), the buyer's order list by status (GET_ORDER_LIST on "orders", rows as
 * OrderRoutes builds them), the sale properties of a category (GET_SKU_BY_CATEGORY on
 * "productSaleProps") and the providers with their products (GET_ALL_PROVIDER on
 * "supplierProducts" and "userAuths").
 *
 * <p>An authentication sent with an identity type (AuthActivity) is approved at once (status 3,
 * user type "B"); one sent without (RZ_Activity) waits for the back office (status 1, see
 * UserCentreRoutes.review). Each change of identity type is counted in the record's
 * "identityChanges".
 */
public class OlderRoutes implements Routes {

    @Override
    public void register(StubServer s) {
        // 认证信息: {auth_status, list: the submitted record or ""}
        s.api("GETAUTHINFO", req -> {
            JsonObject user = CoreRoutes.user(s, req.userId());
            if (user == null) {
                return Envelope.fail(400, "用户不存在");
            }
            JsonObject auth = s.find("userAuths", "userId", req.userId());
            JsonObject std = new JsonObject();
            std.addProperty("auth_status", auth == null ? 0 : auth.get("auditStatus").getAsInt());
            if (auth == null) {
                std.addProperty("list", "");
            } else {
                std.add("list", authInfo(s, auth));
            }
            return Envelope.okStd(std);
        });

        s.api("IDENTITY_AUTH", req -> submit(s, req, false));
        s.api("MODIFY_IDENTITY_AUTH", req -> submit(s, req, true));

        // 身份类型检查: edit mode (user_id sent) answers how often the type was changed, new mode a
        // message when the licence number is already certified with that type ("" = may submit)
        s.api("IS_PROVIDER_TYPE_EXIST", req -> {
            JsonObject list = new JsonObject();
            String userId = req.param("user_id", "");
            if (!userId.isEmpty()) {
                JsonObject auth = s.find("userAuths", "userId", userId);
                list.addProperty("hasIdentityCount", auth == null || !auth.has("identityChanges") ? 0
                        : auth.get("identityChanges").getAsInt());
            } else {
                String msg = "";
                for (JsonElement e : s.list("userAuths")) {
                    JsonObject a = e.getAsJsonObject();
                    if (str(a, "businessLicenseNO").equals(req.param("businessLicenseNO", ""))
                            && str(a, "providerTypeCode").equals(req.param("providerTypeCode", ""))) {
                        msg = "该证照已认证为" + str(a, "providerTypeName") + "，不能重复认证";
                    }
                }
                list.addProperty("msg", msg);
            }
            JsonObject std = new JsonObject();
            std.add("list", list);
            return Envelope.okStd(std);
        });

        // 商品中心: the running promotions, newest first (the certified supplier's call, which adds its
        // provider_id, lists the same)
        s.api("GETGOODS", req -> goods(s, req));
        s.api("GETGOODS_IDENTIFICATION", req -> goods(s, req));

        // 我的订单 (older list): the buyer's packages, all or of one status, paged
        s.api("GET_ORDER_LIST", req -> {
            String userId = req.param("user_id");
            if (CoreRoutes.user(s, userId) == null) {
                return Envelope.fail(400, "用户不存在");
            }
            String status = req.param("orderStatus", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (!userId.equals(o.get("userId").getAsString())) {
                    continue;
                }
                JsonObject row = OrderRoutes.buyerRow(s, o);
                if (status.isEmpty() || status.equals(row.get("status").getAsString())) {
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> b.get("orderPackageId").getAsInt() - a.get("orderPackageId").getAsInt());
            return Envelope.ok(page(rows, req), rows.size());
        });

        // 类目的销售属性: {salePropId, propName, salePropValueList:[{salePropVId, salePropVal}]}
        s.api("GET_SKU_BY_CATEGORY", req -> {
            String catId = req.param("catId", "");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("productSaleProps")) {
                JsonObject p = e.getAsJsonObject();
                for (JsonElement c : p.getAsJsonArray("catIds")) {
                    if (c.getAsString().equals(catId)) {
                        JsonObject o = new JsonObject();
                        o.add("salePropId", p.get("salePropId"));
                        o.add("propName", p.get("propName"));
                        o.add("salePropValueList", p.get("values"));
                        list.add(o);
                    }
                }
            }
            if (list.size() == 0) {
                return Envelope.fail(400, "该分类没有规格");
            }
            return Envelope.ok(list);
        });

        // 供应商及其商品: [{provider_id, provider_name, proInfo:[products]}], providers with products only
        s.api("GET_ALL_PROVIDER", req -> {
            Map<String, JsonObject> byProvider = new LinkedHashMap<>();
            for (JsonElement e : s.list("supplierProducts")) {
                JsonObject p = e.getAsJsonObject();
                if (p.has("isUsing") && !p.get("isUsing").getAsBoolean()) {
                    continue;
                }
                String pid = p.get("provider_id").getAsString();
                JsonObject provider = byProvider.get(pid);
                if (provider == null) {
                    provider = new JsonObject();
                    provider.addProperty("provider_id", pid);
                    provider.addProperty("provider_name", providerName(s, p.get("user_id").getAsString()));
                    provider.add("proInfo", new JsonArray());
                    byProvider.put(pid, provider);
                }
                JsonObject good = p.deepCopy();
                // the older bean holds the description as one text
                if (good.has("proContent") && good.get("proContent").isJsonArray()) {
                    List<String> parts = new ArrayList<>();
                    for (JsonElement c : good.getAsJsonArray("proContent")) {
                        parts.add(c.isJsonPrimitive() ? c.getAsString() : c.toString());
                    }
                    good.addProperty("proContent", String.join("\n", parts));
                }
                provider.getAsJsonArray("proInfo").add(good);
            }
            JsonArray list = new JsonArray();
            byProvider.values().forEach(list::add);
            return Envelope.ok(list);
        });
    }

    /** IDENTITY_AUTH / MODIFY_IDENTITY_AUTH: the record stored, answered {suc: 1}. */
    private static Object submit(StubServer s, Req req, boolean modify) {
        String userId = req.param("user_id", "");
        JsonObject user = CoreRoutes.user(s, userId);
        if (user == null) {
            return Envelope.fail(400, "用户不存在");
        }
        for (String k : new String[]{"business_name", "business_number", "business_img_url", "contact_name", "contact_mobile"}) {
            if (req.param(k, "").trim().isEmpty()) {
                return Envelope.fail(400, "请填写完整的认证信息");
            }
        }
        if (!req.param("contact_mobile").matches("1\\d{10}")) {
            return Envelope.fail(400, "手机号格式有误");
        }
        JsonObject auth = s.find("userAuths", "userId", userId);
        if (modify && auth == null) {
            return Envelope.fail(400, "尚未提交认证");
        }
        if (auth == null) {
            auth = new JsonObject();
            auth.addProperty("providerApplyID", s.nextId("userAuths", "providerApplyID"));
            auth.addProperty("userId", Integer.parseInt(userId));
            s.list("userAuths").add(auth);
        }
        auth.addProperty("providerName", req.param("business_name").trim());
        auth.addProperty("businessLicenseNO", req.param("business_number").trim());
        auth.addProperty("businessLicensePic", req.param("business_img_url"));
        auth.addProperty("linkman", req.param("contact_name").trim());
        auth.addProperty("mobile", req.param("contact_mobile"));
        String typeCode = req.param("providerTypeCode", "");
        if (typeCode.isEmpty()) {
            // the older form: the back office reviews it
            setStatus(auth, 1, "审核中", "");
            user.addProperty("ispassident", 1);
        } else {
            JsonObject type = s.find("identityTypes", "providerTypeCode", typeCode);
            if (type == null) {
                return Envelope.fail(400, "身份类型不存在");
            }
            if (modify && !typeCode.equals(str(auth, "providerTypeCode"))) {
                auth.addProperty("identityChanges", (auth.has("identityChanges") ? auth.get("identityChanges").getAsInt() : 0) + 1);
            }
            auth.addProperty("providerTypeCode", typeCode);
            auth.addProperty("providerCode", typeCode);
            auth.addProperty("providerTypeName", str(type, "providerTypeName"));
            auth.addProperty("industryIds", req.param("industryIds", ""));
            auth.addProperty("industryNames", industryNames(s, req.param("industryIds", "")));
            auth.addProperty("licenseType", req.param("licenseType", ""));
            auth.addProperty("licenseTypeId", req.param("licenseTypeId", ""));
            setStatus(auth, 3, "已通过", "");
            user.addProperty("ispassident", 3);
            user.addProperty("authorinfo", "3");
            user.addProperty("authorinfoName", str(type, "providerTypeName"));
            user.addProperty("userType", "B");
        }
        JsonObject std = new JsonObject();
        std.addProperty("suc", 1);
        std.addProperty("list", "");
        return Envelope.okStd(std);
    }

    private static void setStatus(JsonObject auth, int status, String name, String reason) {
        auth.addProperty("auditStatus", status);
        auth.addProperty("auditStatusName", name);
        auth.addProperty("lastAuditContent", reason);
    }

    /** A "userAuths" record as the older screens read it (bean AuthInfoBean). */
    private static JsonObject authInfo(StubServer s, JsonObject auth) {
        JsonObject o = new JsonObject();
        o.addProperty("business_name", str(auth, "providerName"));
        o.addProperty("business_number", str(auth, "businessLicenseNO"));
        o.addProperty("auth_number", str(auth, "providerApplyID"));
        o.addProperty("contact_name", str(auth, "linkman"));
        o.addProperty("contact_mobile", str(auth, "mobile"));
        o.addProperty("business_img_url", str(auth, "businessLicensePic"));
        o.addProperty("reason", str(auth, "lastAuditContent"));
        JsonArray industries = new JsonArray();
        for (String id : str(auth, "industryIds").split(",")) {
            JsonObject ind = s.find("industries", "industryId", id);
            if (ind != null) {
                industries.add(ind.deepCopy());
            }
        }
        o.add("industryInfo", industries);
        o.addProperty("industryIds", str(auth, "industryIds"));
        o.addProperty("providerTypeCode", str(auth, "providerTypeCode"));
        o.addProperty("providerTypeName", str(auth, "providerTypeName"));
        o.addProperty("licenseType", str(auth, "licenseType"));
        o.addProperty("licenseTypeId", str(auth, "licenseTypeId"));
        return o;
    }

    private static String industryNames(StubServer s, String ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject ind = s.find("industries", "industryId", id.trim());
            if (ind != null) {
                names.add(str(ind, "industryName"));
            }
        }
        return String.join(",", names);
    }

    private static Object goods(StubServer s, Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.list("promotions")) {
            JsonObject p = e.getAsJsonObject();
            if ((p.has("deleted") && p.get("deleted").getAsBoolean()) || PromotionRoutes.currentStatus(p) != 2) {
                continue;
            }
            JsonObject good = PromotionRoutes.good(s, p.get("pro_id").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("promotion_id", p.get("promotion_id").getAsString());
            o.addProperty("pro_id", p.get("pro_id").getAsInt());
            o.addProperty("promotion_title", str(p, "promotion_title"));
            o.addProperty("sale_amount", p.get("sale_amount").getAsInt());
            o.addProperty("longName", good == null ? "" : str(good, "longName"));
            o.addProperty("src", good == null ? "" : str(good, "src"));
            o.add("retailPrice", good == null ? null : good.get("retailPrice"));
            double min = -1;
            for (JsonElement k : p.getAsJsonArray("skus")) {
                double v = Double.parseDouble(k.getAsJsonObject().get("purchase_price").getAsString());
                min = min < 0 ? v : Math.min(min, v);
            }
            o.addProperty("purchase_price", String.valueOf(Math.max(min, 0)));
            rows.add(o);
        }
        rows.sort((a, b) -> b.get("promotion_id").getAsInt() - a.get("promotion_id").getAsInt());
        return Envelope.ok(page(rows, req), rows.size());
    }

    private static JsonArray page(List<JsonObject> rows, Req req) {
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = req.intParam("limit", 10);
        JsonArray out = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static String providerName(StubServer s, String userId) {
        JsonObject auth = s.find("userAuths", "userId", userId);
        if (auth != null) {
            return str(auth, "providerName");
        }
        JsonObject user = CoreRoutes.user(s, userId);
        return user == null ? "" : str(user, "nickName");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
