package com.lornetor.oto.tob.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in (see StubServer): the two answer envelopes the app parses.
 * Legacy: {status, errormsg, message, count?, stdclass:{list, total?, ...}} (success is
 * status 200). V3: {isSuccess, isBizSuccess, bizErrorMsg, bizErrorCode, errCode, errorMsg, errMsg,
 * data, totalCount, traceNo} (success is isBizSuccess). Also the JSON writing: non-ASCII escaped
 * as \\uXXXX, so the text survives any charset the app decodes with. Numbers print as stored:
 * keep ints as Java ints (addProperty(k, 5), not 5.0) so the app's Integer.parseInt reads them.
 */
public final class Envelope {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static long trace = 1000;

    private Envelope() {
    }

    // ------------------------------------------------------------------ legacy

    /** Legacy success: stdclass = {list}. */
    public static JsonObject ok(JsonElement list) {
        JsonObject std = new JsonObject();
        std.add("list", list == null ? new JsonArray() : list);
        return okStd(std);
    }

    /** Legacy success with a paging total: stdclass = {list, total}. */
    public static JsonObject ok(JsonElement list, int total) {
        JsonObject env = ok(list);
        env.getAsJsonObject("stdclass").addProperty("total", total);
        return env;
    }

    /** Legacy success with a stdclass the caller built (list and any other keys). */
    public static JsonObject okStd(JsonObject stdclass) {
        JsonObject env = new JsonObject();
        env.addProperty("status", 200);
        env.addProperty("errormsg", "");
        env.addProperty("message", "");
        env.add("stdclass", stdclass);
        return env;
    }

    /** Legacy failure: the status, errormsg/message = msg, stdclass = {list: msg, total: 0}. */
    public static JsonObject fail(int status, String msg) {
        JsonObject std = new JsonObject();
        std.addProperty("list", msg);
        std.addProperty("total", 0);
        JsonObject env = new JsonObject();
        env.addProperty("status", status);
        env.addProperty("errormsg", msg);
        env.addProperty("message", msg);
        env.add("stdclass", std);
        return env;
    }

    /** The stdclass of a legacy envelope, to add keys to. */
    public static JsonObject std(JsonObject env) {
        return env.getAsJsonObject("stdclass");
    }

    // ------------------------------------------------------------------ V3

    /** V3 success with data (an object, array or scalar) and totalCount 0. */
    public static JsonObject v3(JsonElement data) {
        return v3(data, 0);
    }

    /** V3 success with data and a totalCount. */
    public static JsonObject v3(JsonElement data, int totalCount) {
        JsonObject env = v3Base(true, "", 0);
        env.add("data", data == null ? JsonNull.INSTANCE : data);
        env.addProperty("totalCount", totalCount);
        return env;
    }

    /** V3 business failure: bizErrorMsg/errMsg/errorMsg = msg, errCode 0, data null. */
    public static JsonObject v3Fail(String msg) {
        return v3Fail(0, msg);
    }

    /** V3 business failure with an errCode (e.g. 1000, 2001 where the app tells them apart). */
    public static JsonObject v3Fail(int errCode, String msg) {
        JsonObject env = v3Base(false, msg, errCode);
        env.add("data", JsonNull.INSTANCE);
        env.addProperty("totalCount", 0);
        return env;
    }

    private static JsonObject v3Base(boolean ok, String msg, int errCode) {
        JsonObject env = new JsonObject();
        env.addProperty("isSuccess", true);
        env.addProperty("isBizSuccess", ok);
        env.addProperty("bizErrorMsg", msg);
        env.addProperty("bizErrorCode", errCode == 0 ? "" : String.valueOf(errCode));
        env.addProperty("errCode", errCode);
        env.addProperty("errorMsg", msg);
        env.addProperty("errMsg", msg);
        synchronized (Envelope.class) {
            env.addProperty("traceNo", "T" + (++trace));
        }
        return env;
    }

    // ------------------------------------------------------------------ both

    /** An error both families read as failure (unknown path, handler fault). */
    public static JsonObject error(int status, String msg) {
        JsonObject env = fail(status, msg);
        JsonObject v3 = v3Fail(status, msg);
        for (String k : v3.keySet()) {
            env.add(k, v3.get(k));
        }
        return env;
    }

    /** The JSON text of an answer, every non-ASCII character escaped as \\uXXXX. */
    public static String toJson(JsonElement e) {
        String s = GSON.toJson(e);
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x80) {
                b.append(c);
            } else {
                b.append(String.format("\\u%04x", (int) c));
            }
        }
        return b.toString();
    }
}
