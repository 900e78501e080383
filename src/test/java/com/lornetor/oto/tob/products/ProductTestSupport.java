package com.lornetor.oto.tob.products;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.lornetor.oto.tob.bean.GoodBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the product tests: the rows a product list shows; a plain HTTP call to the stub server. */
final class ProductTestSupport {

    private ProductTestSupport() {
    }

    /** The products the list's adapter holds (header/footer rows of the pull-to-refresh list left out). */
    static List<GoodBean> rows(ListView list) {
        List<GoodBean> rows = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof GoodBean) rows.add((GoodBean) a.getItem(i));
        }
        return rows;
    }

    /** GET (form null) or form POST; answers the HTTP status and the body text, e.g. "200 {...}". */
    static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        return c.getResponseCode() + " " + body.toString("UTF-8");
    }
}
