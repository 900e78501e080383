package com.lornetor.oto.tob.products;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.lornetor.oto.tob.bean.GoodBean;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the product tests: the rows a product list shows. */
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
}
