package com.lornetor.oto.tob.usercentre;

import com.google.gson.JsonObject;
import com.lornetor.oto.tob.stub.CoreRoutes;
import com.lornetor.oto.tob.stub.StubServer;

/**
 * Test data of the user-centre tests: a user of their own (the seed users are shared by every test in the run).
 */
public final class UserCentreData {

    private UserCentreData() {
    }

    /** A new user, not yet certified, with a phone and nickname of its own; password abc123. Returns its id. */
    public static String freshUser() {
        StubServer s = StubServer.ensureStarted();
        return s.read(d -> {
            int id = s.nextId("users", "userId");
            String phone = String.format("139%08d", id);
            JsonObject u = CoreRoutes.user(s, "1002").deepCopy();
            u.addProperty("userId", id);
            u.addProperty("loginName", phone);
            u.addProperty("phone", phone);
            u.addProperty("password", "abc123");
            u.addProperty("nickName", "测试用户" + id);
            u.addProperty("userPic", "");
            u.addProperty("ispassident", 0);
            u.addProperty("userType", "C");
            u.addProperty("authorinfoName", "");
            u.addProperty("userSign", "sign-" + id);
            s.list("users").add(u);
            return String.valueOf(id);
        });
    }

    /** The stored user's field. */
    static String userField(String userId, String key) {
        StubServer s = StubServer.ensureStarted();
        return s.read(d -> CoreRoutes.user(s, userId).get(key).getAsString());
    }
}
