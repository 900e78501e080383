package com.lornetor.oto.tob.start;

import com.lornetor.oto.tob.stub.StubServer;

import java.lang.reflect.Field;
import java.util.Map;

/** The SMS code the stub server last "sent" to a phone (it prints it to its log and keeps it), as the user reads it. */
final class Sms {

    private Sms() {
    }

    @SuppressWarnings("unchecked")
    static String lastCode(String phone) {
        try {
            StubServer s = StubServer.ensureStarted();
            Field f = StubServer.class.getDeclaredField("smsCodes");
            f.setAccessible(true);
            synchronized (s) {
                return ((Map<String, String>) f.get(s)).get(phone);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
