package com.lornetor.oto.tob.money;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lornetor.oto.tob.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

/** The money tests' look at the stub server: its stored rows. */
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

    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }
}
