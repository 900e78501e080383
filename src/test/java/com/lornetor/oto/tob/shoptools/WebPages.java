package com.lornetor.oto.tob.shoptools;

import com.google.gson.JsonParser;


/** What a test of the shop tools reads off the stub's pages: the argument a control hands the bridge. */
final class WebPages {

    private WebPages() {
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
