package com.lornetor.oto.tob.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the backend stand-in (see StubServer): one request as the app sends it, with its query
 * parameters, form parameters (application/x-www-form-urlencoded body), JSON body
 * (application/json), headers (e.g. CurrentUserId, UserSign) and multipart file parts.
 * {@link #param(String)} looks in the JSON body, the form and the query alike.
 */
public final class Req {

    /** One file part of a multipart/form-data body. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** The path without the query, e.g. /api/get_info_by_id. */
    public final String path;
    /** What follows the route's own path, e.g. "12" for /web/select_sku/12; "" when nothing does. */
    public final String rest;
    public final Map<String, String> query;
    public final Map<String, String> form;
    /** The JSON body, empty when the body is no JSON object. */
    public final JsonObject json;
    /** File parts by field name. */
    public final Map<String, Part> files;
    /** The raw body as text. */
    public final String body;
    private final HttpExchange ex;

    private Req(HttpExchange ex, String path, String rest, Map<String, String> query, Map<String, String> form,
                JsonObject json, Map<String, Part> files, String body) {
        this.ex = ex;
        this.method = ex.getRequestMethod();
        this.path = path;
        this.rest = rest;
        this.query = Collections.unmodifiableMap(query);
        this.form = Collections.unmodifiableMap(form);
        this.json = json;
        this.files = Collections.unmodifiableMap(files);
        this.body = body;
    }

    static Req read(HttpExchange ex, String path, String rest) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        Map<String, String> query = new LinkedHashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, Part> files = new LinkedHashMap<>();
        JsonObject json = new JsonObject();
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(raw, type, ex.getRequestHeaders().getFirst("Content-Type"), form, files);
        } else if (type.contains("json") || body.trim().startsWith("{")) {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) {
                    json = e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // no JSON: left empty
            }
        } else {
            parseUrlEncoded(body, form);
        }
        return new Req(ex, path, rest, query, form, json, files, body);
    }

    /** A parameter from the JSON body, the form or the query (in that order), or null. */
    public String param(String name) {
        if (json.has(name)) {
            JsonElement e = json.get(name);
            if (e.isJsonNull()) {
                return null;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        if (form.containsKey(name)) {
            return form.get(name);
        }
        return query.get(name);
    }

    /** The parameter, or def when absent or empty. */
    public String param(String name, String def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The parameter as an int, or def when absent, empty or no integer. */
    public int intParam(String name, int def) {
        String v = param(name);
        try {
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean has(String name) {
        return param(name) != null;
    }

    /** A request header, or null. */
    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** The calling user: the user_id / UserId / userId / uid parameter, else the CurrentUserId header. */
    public String userId() {
        for (String k : new String[]{"user_id", "UserId", "userId", "uid"}) {
            String v = param(k);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return header("CurrentUserId");
    }

    /** A file part by field name, or null. */
    public Part file(String name) {
        return files.get(name);
    }

    /** The first file part, whatever its field name, or null. */
    public Part firstFile() {
        return files.isEmpty() ? null : files.values().iterator().next();
    }

    @Override
    public String toString() {
        return method + " " + path + " query=" + query + " form=" + form + " json=" + json + " files=" + files.keySet();
    }

    // ------------------------------------------------------------------ parsing

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // the app builds some page queries by hand, not encoded
        }
    }

    private static void parseMultipart(byte[] raw, String lowerType, String type, Map<String, String> form,
                                       Map<String, Part> files) {
        int bi = lowerType.indexOf("boundary=");
        if (bi < 0) {
            return;
        }
        String boundary = type.substring(bi + "boundary=".length()).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF
            int next = indexOf(raw, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] bytes = java.util.Arrays.copyOfRange(raw, dataStart, Math.max(dataStart, dataEnd));
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            String partType = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    partType = line.substring("content-type:".length()).trim();
                }
            }
            if (fileName != null) {
                files.put(name, new Part(name, fileName, partType, bytes));
            } else if (name != null) {
                form.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String piece : head.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1).split("\r\n")[0].trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
