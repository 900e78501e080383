package com.lornetor.oto.tob.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * Part of the backend stand-in (see StubServer): builds the plain HTML pages the app loads in its
 * WebViews. Their controls call the app's bridge, window.androidFunction.&lt;method&gt;(args), with
 * the arguments the app parses (a JsonElement argument is passed as its JSON text, a string).
 *
 * <pre>
 * Page p = new Page("购物车");
 * p.text("合计 3 件");
 * p.button("结算", "shoppingCartCommit", cartJson);
 * return p.html();
 * </pre>
 */
public final class Page {

    private final String title;
    private final StringBuilder body = new StringBuilder();
    private final StringBuilder script = new StringBuilder();

    public Page(String title) {
        this.title = title;
        heading(title);
    }

    public Page heading(String text) {
        body.append("<h3>").append(esc(text)).append("</h3>\n");
        return this;
    }

    public Page text(String text) {
        body.append("<p>").append(esc(text)).append("</p>\n");
        return this;
    }

    /** An image (an http:// address). */
    public Page image(String src) {
        body.append("<img src=\"").append(esc(src)).append("\" width=\"100\"/>\n");
        return this;
    }

    public Page link(String label, String href) {
        body.append("<p><a href=\"").append(esc(href)).append("\">").append(esc(label)).append("</a></p>\n");
        return this;
    }

    /** A button calling window.androidFunction.method(args...). */
    public Page button(String label, String method, Object... args) {
        body.append("<p><button onclick=\"").append(esc(call(method, args))).append("\">")
                .append(esc(label)).append("</button></p>\n");
        return this;
    }

    /** Raw HTML, as given. */
    public Page raw(String html) {
        body.append(html).append('\n');
        return this;
    }

    /** Script text (e.g. the functions the app calls with javascript:...). */
    public Page script(String js) {
        script.append(js).append('\n');
        return this;
    }

    public String html() {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width\"/><title>" + esc(title) + "</title>"
                + (script.length() > 0 ? "<script>\n" + script + "</script>" : "")
                + "</head>\n<body>\n" + body + "</body></html>\n";
    }

    /** The script text of a bridge call: window.androidFunction.method(arg, ...). */
    public static String call(String method, Object... args) {
        StringBuilder b = new StringBuilder("window.androidFunction.").append(method).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                b.append(", ");
            }
            b.append(js(args[i]));
        }
        return b.append(')').toString();
    }

    /** A script literal: numbers and booleans as they are, anything else (JSON as its text) as a quoted string. */
    public static String js(Object v) {
        if (v == null) {
            return "null";
        }
        if (v instanceof Number || v instanceof Boolean) {
            return String.valueOf(v);
        }
        String s = v instanceof JsonElement ? Envelope.toJson((JsonElement) v) : String.valueOf(v);
        return Envelope.toJson(new JsonPrimitive(s));
    }

    /** HTML escaping of text and attribute values. */
    public static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }
}
