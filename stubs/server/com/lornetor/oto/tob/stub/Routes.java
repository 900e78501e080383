package com.lornetor.oto.tob.stub;

/**
 * Part of the backend stand-in (see StubServer): one area of the app's backend. An area registers
 * its calls with {@link StubServer#api} and its pages with {@link StubServer#web}, and is listed
 * once in StubServer's area list.
 */
public interface Routes {
    void register(StubServer s);
}
