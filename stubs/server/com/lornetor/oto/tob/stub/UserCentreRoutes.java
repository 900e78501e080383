package com.lornetor.oto.tob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in (see StubServer): the user centre, computed from the data —
 * profile (FIX_USER_INFO, FIX_HEAD_IMG), bound phone (NEXT_UPDATE_USER_NUMBER,
 * GETSMSCODE_UPDATE_USER_NUMBER, SUBMIT_UPDATE_USER_NUMBER), password (the old one checked by
 * NEXT_UPDATE_USER_NUMBER, the new one set by API_RETRIEVEPWD_V3_1 into the user's "password"),
 * identity authentication (type, licence and industry lists, UPLOAD_ONE_PICTURE,
 * API_USER_AUTH_SUBMIT_V3_3, API_USER_AUTHINFORMATION_V3_3), the QR code page
 * (WEB_DIMENSIONCODE_V3_6) and agent applications (API_GETPROJECTDETAIL_V3_6,
 * API_APPLYEDAGENT_V3_6, API_SAVEAPPLY_V3_6, API_MOREPRODUCT_V3_6).
 * Data: "users" (profile fields changed here), "identityTypes", "licenseTypes", "industries",
 * "userAuths" (one record a user; auditStatus 0 none, 1 reviewing, 2 rejected, 3 approved),
 * "agentProjects", "agentApplies". Reviewing a submitted authentication is the back office's
 * work, outside the app: {@link #review}.
 */
public class UserCentreRoutes implements Routes {

    @Override
    public void register(StubServer s) {
        // 修改昵称: legacy envelope
        s.api("FIX_USER_INFO", req -> {
            JsonObject user = CoreRoutes.user(s, req.userId());
            String nick = req.param("nickname", "").trim();
            if (user == null) {
                return Envelope.fail(400, "用户不存在");
            }
            if (nick.length() < 2 || nick.length() > 16 || Character.isDigit(nick.charAt(0))) {
                return Envelope.fail(400, "昵称格式有误");
            }
            user.addProperty("nickName", nick);
            if (req.has("sex") && !req.param("sex", "").isEmpty()) {
                user.addProperty("sex", req.param("sex"));
            }
            return Envelope.ok(CoreRoutes.userInfo(user));
        });

        // 修改头像: the picture stored and served, its address kept as the user's userPic
        s.api("FIX_HEAD_IMG", req -> {
            JsonObject user = CoreRoutes.user(s, req.userId());
            Req.Part photo = req.file("photo") != null ? req.file("photo") : req.firstFile();
            if (user == null) {
                return Envelope.fail(400, "用户不存在");
            }
            if (photo == null || photo.bytes.length == 0) {
                return Envelope.fail(400, "请选择头像图片");
            }
            String url = s.saveFile(photo.fileName + ".jpg", photo.bytes);
            user.addProperty("userPic", url);
            JsonObject list = new JsonObject();
            list.addProperty("picurl", url);
            return Envelope.ok(list);
        });

        // 校验登录密码 (更换手机号第一步; 修改密码时校验原密码)
        s.api("NEXT_UPDATE_USER_NUMBER", req -> {
            JsonObject user = CoreRoutes.user(s, req.userId());
            if (user == null) {
                return Envelope.fail(400, "用户不存在");
            }
            if (!user.get("password").getAsString().equals(req.param("password"))) {
                return Envelope.fail(400, "密码错误");
            }
            return Envelope.ok(new JsonPrimitive("校验成功"));
        });

        // 新手机号的短信验证码: printed to the server's log
        s.api("GETSMSCODE_UPDATE_USER_NUMBER", req -> {
            String phone = req.param("phone", "").trim();
            if (!phone.matches("1\\d{10}")) {
                return Envelope.fail(400, "手机号码格式不正确");
            }
            if (s.find("users", "phone", phone) != null) {
                return Envelope.fail(400, "该手机号已被绑定");
            }
            s.sendSmsCode(phone);
            return Envelope.ok(new JsonPrimitive("验证码已发送"));
        });

        // 提交更换: the code checked, the phone bound to the user
        s.api("SUBMIT_UPDATE_USER_NUMBER", req -> {
            JsonObject user = CoreRoutes.user(s, req.userId());
            String phone = req.param("phone", "").trim();
            if (user == null) {
                return Envelope.fail(400, "用户不存在");
            }
            if (!s.checkSmsCode(phone, req.param("captcha"))) {
                return Envelope.fail(400, "验证码错误");
            }
            if (s.find("users", "phone", phone) != null) {
                return Envelope.fail(400, "该手机号已被绑定");
            }
            user.addProperty("phone", phone);
            return Envelope.ok(new JsonPrimitive("更换成功"));
        });

        // 设置新密码: the users of the phone (narrowed by NickName when sent) get the new password
        s.api("API_RETRIEVEPWD_V3_1", req -> {
            String phone = req.param("Phone", "");
            String nick = req.param("NickName");
            String pwd = req.param("PassWord", "");
            if (!pwd.matches("(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,12}")) {
                return Envelope.v3Fail("密码为6-12位数字和字母组合");
            }
            int changed = 0;
            for (JsonElement e : s.list("users")) {
                JsonObject u = e.getAsJsonObject();
                boolean samePhone = phone.equals(str(u, "phone")) || phone.equals(str(u, "loginName"));
                if (samePhone && (nick == null || nick.equals(str(u, "nickName")))) {
                    u.addProperty("password", pwd);
                    changed++;
                }
            }
            if (changed == 0) {
                return Envelope.v3Fail("用户不存在");
            }
            return Envelope.v3(new JsonPrimitive(true));
        });

        // 身份类型、证照类型、行业: legacy lists
        s.api("GET_INDETITY_TYPE_LIST", req -> Envelope.ok(s.list("identityTypes")));
        s.api("GET_ENTLICENSE_LIST", req -> Envelope.ok(s.list("licenseTypes")));
        s.api("GET_INDUSTRY_LIST", req -> Envelope.ok(s.list("industries")));

        // 上传证照图片: stdclass.img_url
        s.api("UPLOAD_ONE_PICTURE", req -> {
            Req.Part part = req.firstFile();
            if (part == null || part.bytes.length == 0) {
                return Envelope.fail(400, "请选择图片");
            }
            JsonObject std = new JsonObject();
            std.addProperty("list", "");
            std.addProperty("img_url", s.saveFile(part.fileName + ".png", part.bytes));
            return Envelope.okStd(std);
        });

        // 身份认证信息: the user's record, {} when none was submitted
        s.api("API_USER_AUTHINFORMATION_V3_3", req -> {
            if (CoreRoutes.user(s, req.param("UserId")) == null) {
                return Envelope.v3Fail("用户不存在");
            }
            JsonObject auth = s.find("userAuths", "userId", req.param("UserId"));
            return Envelope.v3(auth == null ? new JsonObject() : auth.deepCopy());
        });

        // 提交身份认证: stored as reviewing; a licence number another user holds asks to merge (errCode 1000)
        s.api("API_USER_AUTH_SUBMIT_V3_3", req -> {
            String userId = req.param("UserId");
            JsonObject user = CoreRoutes.user(s, userId);
            if (user == null) {
                return Envelope.v3Fail("用户不存在");
            }
            for (String k : new String[]{"ProviderName", "Linkman", "Mobile", "BusinessLicenseNO", "BusinessLicensePic",
                    "IndustryIds", "ProviderTypeCode", "LicenseTypeId"}) {
                if (req.param(k, "").isEmpty()) {
                    return Envelope.v3Fail("认证信息不完整: " + k);
                }
            }
            JsonObject type = s.find("identityTypes", "providerTypeCode", req.param("ProviderTypeCode"));
            JsonObject licence = s.find("licenseTypes", "licenseTypeId", req.param("LicenseTypeId"));
            if (type == null || licence == null) {
                return Envelope.v3Fail("身份类型或证照类型不存在");
            }
            Set<String> industryIds = new LinkedHashSet<>();
            for (String id : req.param("IndustryIds").split(",")) {
                if (s.find("industries", "industryId", id.trim()) == null) {
                    return Envelope.v3Fail("所属行业不存在");
                }
                industryIds.add(id.trim());
            }
            JsonObject holder = null;
            for (JsonElement e : s.list("userAuths")) {
                JsonObject a = e.getAsJsonObject();
                if (!userId.equals(str(a, "userId")) && req.param("BusinessLicenseNO").equals(str(a, "businessLicenseNO"))) {
                    holder = a;
                }
            }
            boolean merge = "true".equals(req.param("IsAgreeToMerge"));
            if (holder != null && !merge) {
                return Envelope.v3Fail(1000, "该证照已认证过，提交后将合并经营范围。");
            }
            if (holder != null) {
                for (String id : str(holder, "industryIds").split(",")) {
                    if (!id.isEmpty()) {
                        industryIds.add(id);
                    }
                }
            }
            JsonObject auth = s.find("userAuths", "userId", userId);
            if (auth == null) {
                auth = new JsonObject();
                auth.addProperty("providerApplyID", s.nextId("userAuths", "providerApplyID"));
                auth.addProperty("userId", Integer.parseInt(userId));
                s.list("userAuths").add(auth);
            }
            auth.addProperty("providerName", req.param("ProviderName"));
            auth.addProperty("linkman", req.param("Linkman"));
            auth.addProperty("mobile", req.param("Mobile"));
            auth.addProperty("businessLicenseNO", req.param("BusinessLicenseNO"));
            auth.addProperty("businessLicensePic", req.param("BusinessLicensePic"));
            auth.addProperty("licenseTypeId", Integer.parseInt(req.param("LicenseTypeId")));
            auth.addProperty("licenseType", str(licence, "licenseName"));
            auth.addProperty("providerTypeCode", str(type, "providerTypeCode"));
            auth.addProperty("providerTypeName", str(type, "providerTypeName"));
            auth.addProperty("providerCode", str(type, "providerTypeCode"));
            auth.addProperty("industryIds", String.join(",", industryIds));
            auth.addProperty("industryNames", industryNames(s, industryIds));
            auth.addProperty("mergedWith", holder == null ? 0 : holder.get("providerApplyID").getAsInt());
            setStatus(auth, 1, "");
            user.addProperty("ispassident", 1);
            JsonObject data = new JsonObject();
            data.add("providerApplyId", auth.get("providerApplyID"));
            data.addProperty("ispassident", 1);
            return Envelope.v3(data);
        });

        // 我的二维码: a page with the certified user's QR code
        s.web("WEB_DIMENSIONCODE_V3_6", req -> {
            String userId = req.param("UserId");
            JsonObject user = CoreRoutes.user(s, userId);
            JsonObject auth = s.find("userAuths", "userId", userId);
            Page p = new Page("我的二维码");
            if (user == null || auth == null || auth.get("auditStatus").getAsInt() != 3) {
                return p.text("您还未通过身份认证").html();
            }
            String pic = req.param("userpic", "");
            if (pic.startsWith("http://")) {
                p.image(pic);
            }
            p.text(str(user, "nickName")).text(str(auth, "providerName") + " · " + str(auth, "providerTypeName"));
            p.raw("<img id=\"qrcode\" width=\"200\" src=\"data:image/png;base64,"
                    + qrPng(s.base() + "web/web_dimensioncode_v3_6?UserId=" + userId) + "\"/>");
            return p.text("扫一扫上面的二维码，加我为渠道").html();
        });

        // 项目海报: a plain picture in the project's colour (/web/agent_poster/<projectId>)
        s.web("AGENT_POSTER", req -> {
            JsonObject p = s.find("agentProjects", "projectId", req.rest);
            BufferedImage img = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
            int rgb = p == null ? 0xCCCCCC : Integer.parseInt(str(p, "posterColor"), 16);
            for (int x = 0; x < 60; x++) {
                for (int y = 0; y < 90; y++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new StubServer.Reply(out.toByteArray(), "image/png");
        });

        // 代理项目详情: UserId is the shop owner
        s.api("API_GETPROJECTDETAIL_V3_6", req -> {
            JsonObject project = project(s, req.param("ProjectId"), req.param("UserId"));
            if (project == null) {
                return Envelope.v3Fail("代理项目不存在");
            }
            JsonObject data = new JsonObject();
            JsonObject p = project.deepCopy();
            p.remove("skuList");
            p.remove("posterColor");
            p.addProperty("poster", s.base() + "web/agent_poster/" + str(project, "projectId"));
            data.add("project", p);
            data.add("skuList", project.get("skuList"));
            return Envelope.v3(data);
        });

        // 我的代理申请: the user's authentication as "license", the stored application as "agencyProtoInfo"
        s.api("API_APPLYEDAGENT_V3_6", req -> {
            String userId = req.param("UserId");
            JsonObject user = CoreRoutes.user(s, userId);
            JsonObject project = project(s, req.param("ProjectId"), null);
            if (user == null || project == null) {
                return Envelope.v3Fail(user == null ? "用户不存在" : "代理项目不存在");
            }
            JsonObject auth = s.find("userAuths", "userId", userId);
            JsonObject apply = apply(s, userId, project.get("projectId").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("userName", str(user, "nickName"));
            data.addProperty("userId", user.get("userId").getAsInt());
            data.add("projectId", project.get("projectId"));
            data.addProperty("projectName", str(project, "projectName"));
            data.addProperty("providerTypeName", auth == null ? "" : str(auth, "providerTypeName"));
            data.addProperty("industryNames", auth == null ? "" : str(auth, "industryNames"));
            data.addProperty("auditStatusName", apply == null ? "未申请" : str(apply, "auditStatusName"));
            data.add("agencyProtoInfo", apply == null ? JsonNull.INSTANCE : apply.deepCopy());
            if (auth == null) {
                data.add("license", JsonNull.INSTANCE);
            } else {
                JsonObject licence = auth.deepCopy();
                licence.add("status", auth.get("auditStatus"));
                licence.add("source", new JsonPrimitive(1));
                licence.addProperty("isRequired", true);
                data.add("license", licence);
            }
            return Envelope.v3(data);
        });

        // 提交代理申请: stored, then listed as agencyProtoInfo
        s.api("API_SAVEAPPLY_V3_6", req -> {
            String userId = req.param("CurrentUserId");
            JsonObject user = CoreRoutes.user(s, userId);
            JsonObject project = project(s, req.param("ProjectId"), null);
            if (user == null || project == null) {
                return Envelope.v3Fail(user == null ? "用户不存在" : "代理项目不存在");
            }
            if (req.param("UserName", "").trim().isEmpty() || req.param("UserCall", "").trim().isEmpty()) {
                return Envelope.v3Fail("请填写姓名和联系电话");
            }
            JsonObject auth = s.find("userAuths", "userId", userId);
            if (auth == null) {
                return Envelope.v3Fail("请先填写身份认证信息");
            }
            String projectId = project.get("projectId").getAsString();
            if (apply(s, userId, projectId) != null) {
                return Envelope.v3Fail("您已申请过该项目的代理");
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", s.nextId("agentApplies", "id"));
            a.addProperty("userId", user.get("userId").getAsInt());
            a.add("projectId", project.get("projectId"));
            a.add("providerId", project.get("providerUserId"));
            a.add("authId", auth.get("providerApplyID"));
            a.addProperty("userName", req.param("UserName").trim());
            a.addProperty("userCall", req.param("UserCall").trim());
            a.addProperty("userEmail", req.param("UserEmail", ""));
            a.addProperty("tradeAction", req.param("TradeAction", ""));
            a.addProperty("auditStatus", 1);
            a.addProperty("auditStatusName", "审核中");
            a.addProperty("createTime", CoreRoutes.now());
            s.list("agentApplies").add(a);
            return Envelope.v3(a.deepCopy());
        });

        // 店铺更多商品: the SKUs of the shop owner's agent projects
        s.api("API_MOREPRODUCT_V3_6", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("agentProjects")) {
                JsonObject p = e.getAsJsonObject();
                if (str(p, "providerUserId").equals(req.param("UserId"))) {
                    out.addAll(p.getAsJsonArray("skuList"));
                }
            }
            return Envelope.v3(out, out.size());
        });
    }

    /**
     * The back office's review of a submitted authentication: 3 approves it (the user becomes a
     * certified supplier of the chosen type), 2 rejects it with a reason.
     */
    public static void review(StubServer s, String userId, int status, String reason) {
        s.read(d -> {
            JsonObject auth = s.find("userAuths", "userId", userId);
            JsonObject user = CoreRoutes.user(s, userId);
            setStatus(auth, status, reason);
            user.addProperty("ispassident", status);
            if (status == 3) {
                user.addProperty("userType", "B");
                user.addProperty("authorinfo", "3");
                user.addProperty("authorinfoName", str(auth, "providerTypeName"));
            }
            return null;
        });
    }

    private static void setStatus(JsonObject auth, int status, String reason) {
        String[] names = {"未认证", "审核中", "已驳回", "已通过"};
        auth.addProperty("auditStatus", status);
        auth.addProperty("auditStatusName", names[status]);
        auth.addProperty("lastAuditContent", reason);
    }

    private static String industryNames(StubServer s, Set<String> ids) {
        StringBuilder b = new StringBuilder();
        for (String id : ids) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(str(s.find("industries", "industryId", id), "industryName"));
        }
        return b.toString();
    }

    /** The project with this id (of this shop owner when given), or null. */
    private static JsonObject project(StubServer s, String projectId, String providerUserId) {
        JsonObject p = s.find("agentProjects", "projectId", projectId);
        if (p != null && providerUserId != null && !providerUserId.equals(str(p, "providerUserId"))) {
            return null;
        }
        return p;
    }

    private static JsonObject apply(StubServer s, String userId, String projectId) {
        for (JsonElement e : s.list("agentApplies")) {
            JsonObject a = e.getAsJsonObject();
            if (userId.equals(str(a, "userId")) && projectId.equals(str(a, "projectId"))) {
                return a;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    /** A QR code of the text as PNG, base64. */
    private static String qrPng(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
