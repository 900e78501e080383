package com.lornetor.oto.tob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the backend stand-in (see StubServer): the first calls, computed from the data — the
 * user's info (GET_INFO_BY_ID), the version check (API_APP_VERSION) and the user's feedback
 * (API_FEEDBACKLIST_V3_2, API_FEEDBACKCREATE_V3_2). Data: "users", "feedback", "appVersion".
 */
public class CoreRoutes implements Routes {

    @Override
    public void register(StubServer s) {
        // 用户信息: legacy envelope, stdclass.list = the user's info
        s.api("GET_INFO_BY_ID", req -> {
            JsonObject user = user(s, req.param("user_id"));
            if (user == null) {
                return Envelope.fail(400, "用户不存在");
            }
            return Envelope.ok(userInfo(user));
        });

        // 版本更新: compares the app's Version with the latest one in the data
        s.api("API_APP_VERSION", req -> {
            JsonObject v = s.obj("appVersion");
            String latest = v.get("version").getAsString();
            String current = req.param("Version", "0");
            JsonObject d = new JsonObject();
            d.addProperty("version", latest);
            d.addProperty("hasUpdate", compare(current, latest) < 0);
            d.addProperty("mustUpdate", compare(current, v.get("minVersion").getAsString()) < 0);
            d.addProperty("downLoadUrl", s.base() + "web/app_download/" + v.get("fileName").getAsString());
            d.addProperty("updateDetail", v.get("updateDetail").getAsString());
            return Envelope.v3(d);
        });

        // 反馈列表: the user's feedback, newest first; paged when PageNo/PageSize are sent
        s.api("API_FEEDBACKLIST_V3_2", req -> {
            if (user(s, req.param("UserId")) == null) {
                return Envelope.v3Fail("用户不存在");
            }
            JsonArray all = feedback(s, req.param("UserId"));
            int size = req.intParam("PageSize", 0);
            if (size <= 0) {
                return Envelope.v3(all, all.size());
            }
            int from = (Math.max(1, req.intParam("PageNo", 1)) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + size); i++) {
                page.add(all.get(i));
            }
            return Envelope.v3(page, all.size());
        });

        // 提交反馈: stores it and answers the whole updated list
        s.api("API_FEEDBACKCREATE_V3_2", req -> {
            String userId = req.param("UserId");
            String content = req.param("Content", "").trim();
            JsonObject user = user(s, userId);
            if (user == null) {
                return Envelope.v3Fail("用户不存在");
            }
            if (content.isEmpty()) {
                return Envelope.v3Fail("反馈内容不能为空");
            }
            if (content.length() > 150) {
                return Envelope.v3Fail("反馈内容不能超过150字");
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", s.nextId("feedback", "id"));
            f.add("userId", user.get("userId"));
            f.addProperty("content", content);
            f.addProperty("createTime", now());
            f.addProperty("replyContent", "");
            s.list("feedback").add(f);
            JsonArray all = feedback(s, userId);
            return Envelope.v3(all, all.size());
        });
    }

    /** The stored user with this id, or null. */
    public static JsonObject user(StubServer s, String userId) {
        return s.find("users", "userId", userId);
    }

    /** A user's info as the app reads it (the stored fields without the password, plus user_id). */
    public static JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.addProperty("user_id", user.get("userId").getAsString());
        return info;
    }

    /** The current time as the app shows it, yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonArray feedback(StubServer s, String userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : s.list("feedback")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("userId").getAsString().equals(userId)) {
                mine.add(f);
            }
        }
        mine.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        JsonArray out = new JsonArray();
        for (JsonObject f : mine) {
            out.add(f);
        }
        return out;
    }

    /** Compares dotted version names by number (1.10 after 1.9). */
    static int compare(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
