package com.lornetor.oto.tob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in (see StubServer): the start of the app, computed from the data —
 * sign-in with its roles and the sign it issues (API_LOGIN_V3_1, API_POST_CHECKUSERSIGN,
 * LOGIN_OFF), registration (API_REGISTER_V3_1; its SMS code comes from the user centre's
 * GETSMSCODE_UPDATE_USER_NUMBER), password recovery (SEND_CODE_FORGET, API_CHECKFORGETPWD_V3_1;
 * the new password is set by the user centre's API_RETRIEVEPWD_V3_1), the home
 * hub (HOME_VIEWPAGER and its images; the cart count is the mall's, in MallRoutes), the app file
 * the version answer names, invitations and allies (GWT_INVITE_LIST, API_POST_GETMYALLIES,
 * API_POST_GETMYALLIESFROMLEVEL) and the pages INVITE_JOIN and ABOUTAS.
 * Data: "users" (shared), "banners", "referrers" (who invited whom), "aboutUs", "appVersion".
 */
public class StartRoutes implements Routes {

    @Override
    public void register(StubServer s) {
        // 登录: LoginName (or the UserId picked among the roles) and PassWord
        s.api("API_LOGIN_V3_1", req -> {
            String password = req.param("PassWord", "");
            List<JsonObject> found = new ArrayList<>();
            if (req.has("UserId")) {
                JsonObject u = CoreRoutes.user(s, req.param("UserId"));
                if (u != null) {
                    found.add(u);
                }
            } else {
                found = usersWhere(s, "loginName", req.param("LoginName", ""));
            }
            found.removeIf(u -> !password.equals(u.get("password").getAsString()));
            if (found.isEmpty()) {
                return Envelope.v3Fail("用户名或密码错误");
            }
            JsonObject d = new JsonObject();
            if (found.size() > 1) {
                d.addProperty("isSkip", false);
                d.add("listuserResultSimp", roles(found));
                return Envelope.v3(d);
            }
            JsonObject user = found.get(0);
            user.addProperty("userSign", newSign(user));
            JsonObject std = new JsonObject();
            std.add("list", CoreRoutes.userInfo(user));
            d.addProperty("isSkip", true);
            d.add("stdclass", std);
            return Envelope.v3(d);
        });

        // 登录是否有效: data true while the sign is the one issued at the last sign-in
        s.api("API_POST_CHECKUSERSIGN", req -> {
            JsonObject user = CoreRoutes.user(s, req.param("UserId"));
            String sign = req.param("UserSign", "");
            return Envelope.v3(new JsonPrimitive(
                    user != null && sign.equals(user.get("userSign").getAsString())));
        });

        // 退出登录: the sign issued is no longer valid
        s.api("LOGIN_OFF", req -> {
            JsonObject user = CoreRoutes.user(s, req.param("user_id"));
            if (user == null) {
                return Envelope.fail(400, "用户不存在");
            }
            user.addProperty("userSign", newSign(user));
            return Envelope.ok(new JsonArray());
        });

        // 注册: a new user not yet certified, who signs in with the phone and password
        s.api("API_REGISTER_V3_1", req -> {
            String nick = req.param("NickName", "").trim();
            String phone = req.param("Phone", "");
            String password = req.param("PassWord", "");
            if (!s.checkSmsCode(phone, req.param("Code"))) {
                return Envelope.v3Fail("验证码不正确");
            }
            if (!usersWhere(s, "phone", phone).isEmpty() || !usersWhere(s, "loginName", phone).isEmpty()) {
                return Envelope.v3Fail("该手机号已注册");
            }
            if (nick.isEmpty() || !usersWhere(s, "nickName", nick).isEmpty()) {
                return Envelope.v3Fail("该用户名已被使用");
            }
            JsonObject u = new JsonObject();
            u.addProperty("userId", s.nextId("users", "userId"));
            u.addProperty("loginName", phone);
            u.addProperty("password", password);
            u.addProperty("nickName", nick);
            u.addProperty("phone", phone);
            u.addProperty("userPic", "");
            u.addProperty("sex", "1");
            u.addProperty("provider_id", 0);
            u.addProperty("authorinfo", "0");
            u.addProperty("authorinfoName", "");
            u.addProperty("ispassident", 0);
            u.addProperty("userType", "C");
            u.addProperty("userSign", newSign(u));
            u.addProperty("msg", "");
            s.list("users").add(u);
            return Envelope.v3(new JsonPrimitive(true));
        });

        // 找回密码的验证码
        s.api("SEND_CODE_FORGET", req -> {
            String phone = req.param("phone", "");
            if (usersWhere(s, "phone", phone).isEmpty()) {
                return Envelope.fail(400, "该手机号未注册");
            }
            s.sendSmsCode(phone);
            return Envelope.ok(new JsonArray());
        });

        // 找回密码第一步: the phone's code, then the role when several users share the phone
        s.api("API_CHECKFORGETPWD_V3_1", req -> {
            String phone = req.param("Phone", "");
            if (!s.checkSmsCode(phone, req.param("Code"))) {
                return Envelope.v3Fail("验证码不正确");
            }
            List<JsonObject> found = usersWhere(s, "phone", phone);
            if (req.has("NickName")) {
                found.removeIf(u -> !req.param("NickName").equals(u.get("nickName").getAsString()));
            }
            if (found.isEmpty()) {
                return Envelope.v3Fail("该手机号未注册");
            }
            JsonObject d = new JsonObject();
            d.addProperty("isSkip", found.size() == 1);
            if (found.size() > 1) {
                d.add("listuserResultSimp", roles(found));
            }
            return Envelope.v3(d);
        });

        // 首页广告: the banners, each image served below
        s.api("HOME_VIEWPAGER", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("banners")) {
                JsonObject b = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("imgurl", s.base() + "web/start_banner_image/" + b.get("id").getAsInt() + ".png");
                o.add("OpenPar", b.get("OpenPar"));
                o.add("openTitle", b.get("openTitle"));
                list.add(o);
            }
            return Envelope.ok(list);
        });
        s.web("start_banner_image", req -> {
            JsonObject b = s.find("banners", "id", req.rest.replace(".png", ""));
            if (b == null) {
                return Envelope.error(404, "no banner " + req.rest);
            }
            BufferedImage img = new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(b.get("color").getAsString()).getRGB();
            for (int x = 0; x < img.getWidth(); x++) {
                for (int y = 0; y < img.getHeight(); y++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new StubServer.Reply(out.toByteArray(), "image/png");
        });

        // 新版本安装包: the file the version answer names (a zip, as an apk is)
        s.web("app_download", req -> {
            JsonObject v = s.obj("appVersion");
            if (!req.rest.equals(v.get("fileName").getAsString())) {
                return Envelope.error(404, "no file " + req.rest);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((v.get("version").getAsString() + "\n" + v.get("updateDetail").getAsString())
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return new StubServer.Reply(out.toByteArray(), "application/vnd.android.package-archive");
        });

        // 我的邀请: the users this user invited, newest first, paged by offset/limit
        s.api("GWT_INVITE_LIST", req -> {
            List<JsonObject> invited = allies(s, req.param("user_id", ""));
            invited.sort((a, b) -> b.get("registerTime").getAsString().compareTo(a.get("registerTime").getAsString()));
            int offset = Math.max(0, req.intParam("offset", 0));
            int limit = req.intParam("limit", 10);
            JsonArray list = new JsonArray();
            for (int i = offset; i < Math.min(invited.size(), offset + limit); i++) {
                JsonObject r = invited.get(i);
                JsonObject u = CoreRoutes.user(s, r.get("userId").getAsString());
                JsonObject o = new JsonObject();
                o.add("name", u.get("loginName"));
                o.add("nickName", u.get("nickName"));
                o.add("createTime", r.get("registerTime"));
                o.addProperty("checkResult", u.get("ispassident").getAsInt() == 3 ? "已认证" : "未认证");
                list.add(o);
            }
            return Envelope.ok(list, invited.size());
        });

        // 我的盟友: how many allies on each of the three levels
        s.api("API_POST_GETMYALLIES", req -> {
            if (CoreRoutes.user(s, req.param("UserId")) == null) {
                return Envelope.v3Fail("用户不存在");
            }
            JsonObject d = new JsonObject();
            for (int level = 1; level <= 3; level++) {
                d.addProperty("myAllyLev" + level + "Count", level(s, req.param("UserId"), level).size());
            }
            return Envelope.v3(d);
        });

        // 某一级的盟友 (Level 0: all three levels)
        s.api("API_POST_GETMYALLIESFROMLEVEL", req -> {
            int level = req.intParam("Level", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (int l = 1; l <= 3; l++) {
                if (level == 0 || level == l) {
                    rows.addAll(level(s, req.param("UserId", ""), l));
                }
            }
            JsonArray data = new JsonArray();
            for (JsonObject r : rows) {
                JsonObject u = CoreRoutes.user(s, r.get("userId").getAsString());
                JsonObject o = new JsonObject();
                o.add("orderCount", r.get("orderCount"));
                o.addProperty("providerType", u.get("authorinfoName").getAsString().isEmpty()
                        ? "未认证" : u.get("authorinfoName").getAsString());
                o.add("registerTime", r.get("registerTime"));
                o.add("userName", u.get("nickName"));
                o.add("userPic", u.get("userPic"));
                data.add(o);
            }
            return Envelope.v3(data, data.size());
        });

        // 邀请商户加入的页面: who invites, and how to join
        s.web("INVITE_JOIN", req -> {
            JsonObject inviter = CoreRoutes.user(s, req.param("user_id"));
            if (inviter == null) {
                return new Page("邀请商户加入").text("邀请人不存在").html();
            }
            return new Page("邀请商户加入")
                    .text(inviter.get("nickName").getAsString() + " 邀请您加入")
                    .text("注册成为商户后即成为TA的盟友，已有 " + allies(s, inviter.get("userId").getAsString()).size()
                            + " 位商户通过TA加入。")
                    .link("下载App", s.base() + "web/app_download/" + s.obj("appVersion").get("fileName").getAsString())
                    .html();
        });

        // 关于我们: the text from the data and the version the app shows (ver=V1.0)
        s.web("ABOUTAS", req -> {
            JsonObject about = s.obj("aboutUs");
            return new Page("关于我们")
                    .text(about.get("company").getAsString())
                    .text(about.get("intro").getAsString())
                    .text("当前版本 " + req.param("ver", "") + "，最新版本 V" + s.obj("appVersion").get("version").getAsString())
                    .html();
        });
    }

    /** The users whose field has this value. */
    private static List<JsonObject> usersWhere(StubServer s, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has(field) && value.equals(u.get(field).getAsString())) {
                out.add(u);
            }
        }
        return out;
    }

    /** The role list of the role dialog: [{nickName, userId}]. */
    private static JsonArray roles(List<JsonObject> users) {
        JsonArray list = new JsonArray();
        for (JsonObject u : users) {
            JsonObject r = new JsonObject();
            r.add("nickName", u.get("nickName"));
            r.add("userId", u.get("userId"));
            list.add(r);
        }
        return list;
    }

    /** A new sign for the user (the one the sign check accepts from now on). */
    private static String newSign(JsonObject user) {
        return "sign-" + user.get("userId").getAsString() + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** The referral rows of the users this user invited directly. */
    private static List<JsonObject> allies(StubServer s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("referrers")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("referrerId").getAsString().equals(userId) && CoreRoutes.user(s, r.get("userId").getAsString()) != null) {
                out.add(r);
            }
        }
        return out;
    }

    /** The referral rows of the allies on a level: 1 invited by the user, 2 by those, 3 by those. */
    private static List<JsonObject> level(StubServer s, String userId, int level) {
        List<JsonObject> rows = allies(s, userId);
        for (int l = 2; l <= level; l++) {
            List<JsonObject> next = new ArrayList<>();
            for (JsonObject r : rows) {
                next.addAll(allies(s, r.get("userId").getAsString()));
            }
            rows = next;
        }
        return rows;
    }
}
