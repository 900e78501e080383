package com.lornetor.oto.tob.money;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lornetor.oto.tob.stub.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The money tests' look at the stub server: its stored rows, and pages fetched as the WebView would. */
final class Stub {

    private Stub() {
    }

    /** The rows of an area of the server's data that belong to the user. */
    static List<JsonObject> rows(String area, String userId) {
        return StubServer.ensureStarted().read(d -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : d.getAsJsonArray(area)) {
                if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                    out.add(e.getAsJsonObject().deepCopy());
                }
            }
            return out;
        });
    }

    static JsonObject row(String area, String userId) {
        return rows(area, userId).get(0);
    }

    /** GETs an address; the body, after checking the answer is 200. */
    static String get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (c.getResponseCode() != 200) {
                throw new AssertionError("HTTP " + c.getResponseCode() + " for " + url);
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }
}
