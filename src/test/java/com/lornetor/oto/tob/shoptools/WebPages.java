package com.lornetor.oto.tob.shoptools;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What a test of the shop tools reads off the stub's pages: the page itself and the argument a control hands the bridge. */
final class WebPages {

    private WebPages() {
    }

    /** The page at url, as the WebView would get it. */
    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            if (c.getResponseCode() != 200) throw new AssertionError("HTTP " + c.getResponseCode() + " for " + url);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    /** The string a page's button passes to window.androidFunction.method(...) (its first control calling it). */
    static String bridgeArg(String html, String method) {
        String call = "androidFunction." + method + "(";
        int start = html.indexOf(call);
        if (start < 0) throw new AssertionError("the page has no " + method + " call");
        start += call.length();
        String literal = unescape(html.substring(start, html.indexOf(")\"", start)));
        return JsonParser.parseString(literal).getAsString();
    }

    /** An HTML attribute value back as text. */
    static String unescape(String s) {
        return s.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
