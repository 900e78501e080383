package com.lornetor.oto.tob.usercentre;

import com.google.gson.JsonObject;
import com.lornetor.oto.tob.stub.CoreRoutes;
import com.lornetor.oto.tob.stub.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test data of the user-centre tests: a user of their own (the seed users are shared by every test in the run), and
 * the SMS code the stub server prints to its log.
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

    /** Runs the action and returns the code the server's log shows as sent to the phone. */
    static String smsCodeLogged(String phone, Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new TeeStream(out, log), true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("SMS to " + phone + ": (\\d{6})").matcher(log.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    private static final class TeeStream extends java.io.OutputStream {
        private final PrintStream a;
        private final ByteArrayOutputStream b;

        TeeStream(PrintStream a, ByteArrayOutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int c) {
            a.write(c);
            synchronized (b) {
                b.write(c);
            }
        }

        @Override
        public void write(byte[] buf, int off, int len) {
            a.write(buf, off, len);
            synchronized (b) {
                b.write(buf, off, len);
            }
        }
    }
}
