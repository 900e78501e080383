/*
 * Tests product creation and the picture picker under Robolectric. The first test walks
 * AddOrChangeGoodActivity through each child screen, building every child from the intent the
 * parent recorded and handing its result back with receiveResult, then creates the product and
 * checks both the reloaded MyProducts list and the server's stored copy. Pictures are real
 * single-colour PNG files written by picture(), so the uploaded main image can be told apart by
 * colour. The second test opens SelectPictureActivity through startActionCamara with two pictures
 * already chosen and a limit of 5, and checks the limit holds.
 */
package com.lornetor.oto.tob.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.bean.PhotoPathBean;
import com.lornetor.oto.tob.commoditymanagement.AddOrChangeDescActivity;
import com.lornetor.oto.tob.commoditymanagement.AddOrChangeGoodActivity;
import com.lornetor.oto.tob.commoditymanagement.ChooseBrand;
import com.lornetor.oto.tob.commoditymanagement.MyProducts;
import com.lornetor.oto.tob.commoditymanagement.SelectPictureActivity;
import com.lornetor.oto.tob.commoditymanagement.SelectSkuWebViewActivity;
import com.lornetor.oto.tob.db.CategoryDB;
import com.lornetor.oto.tob.finals.Urls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * A product is added from the list — two gallery images, the category from the picker, a brand, a
 * description image through its screen, a SKU from the SKU page — its images are zipped and uploaded, it is created,
 * and the reloaded list shows it with an uploaded image the server serves.
 */
@RunWith(RobolectricTestRunner.class)
public class AddProductTest {

    @Test
    public void addsAProductWithUploadedImagesAndListsIt() throws Exception {
        TestSupport.signIn("1001");
        MyProducts products = Robolectric.buildActivity(MyProducts.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProducts.class)).setup().get();
        ListView list = ((PullToRefreshListView) products.findViewById(R.id.my_product_pullList)).getRefreshableView();
        // The list is loaded before adding; the final wait then looks for the new name at row 0.
        TestSupport.idleUntil(() -> !ProductTestSupport.rows(list).isEmpty(), 10000);
        products.findViewById(R.id.add_good).performClick();
        Intent addIntent = shadowOf(products).getNextStartedActivity();
        AddOrChangeGoodActivity add = Robolectric.buildActivity(AddOrChangeGoodActivity.class, addIntent).setup().get();
        CategoryDB categories = CategoryDB.getInstance(add); // the category tree comes into the local table
        // The category picker below is opened only once the table's first level has entries.
        TestSupport.idleUntil(() -> categories.getOneArray(categories.getReadableDatabase()).length > 0, 10000);

        // two pictures from the gallery
        ViewGroup tiles = add.findViewById(R.id.product_img_flowlayout);
        // The first tile is the add tile; it opens a dialog whose local_pic choice starts the
        // gallery picker.
        tiles.getChildAt(0).findViewById(R.id.product_item_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.local_pic).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        ArrayList<String> pictures = new ArrayList<>();
        // The first picture is red, 0xffcc3333, the second blue, 0xff3333cc; the colours let the
        // main image be recognised after upload.
        for (int i = 0; i < 2; i++) pictures.add(picture(i == 0 ? "red" : "blue", i == 0 ? 0xffcc3333 : 0xff3333cc));
        // The gallery's answer is faked as a list of file paths under selectImages.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectImages", pictures));
        assertEquals(3, tiles.getChildCount()); // two pictures and the add tile

        // category: the picker's first entries
        add.findViewById(R.id.add_product_type_value_textview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("食品饮料/饮料/碳酸饮料", text(add, R.id.add_product_type_value_textview));

        // brand: the first brand of that category
        add.findViewById(R.id.add_product_brand_value_textview).performClick();
        Intent brandIntent = shadowOf(add).getNextStartedActivity();
        ChooseBrand brands = Robolectric.buildActivity(ChooseBrand.class, brandIntent).setup().get();
        ListView brandList = brands.findViewById(R.id.brand_list);
        TestSupport.idleUntil(() -> brandList.getAdapter() != null && brandList.getAdapter().getCount() > 0, 10000);
        // Only the first brand is tapped before tv_bianji, so the result names it.
        brandList.performItemClick(brandList.getAdapter().getView(0, null, brandList), 0, 0);
        brands.findViewById(R.id.tv_bianji).performClick();
        // The brand screen's result goes back on the request the add screen started, which fills
        // the brand field.
        shadowOf(add).receiveResult(brandIntent, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
        assertEquals("可口可乐", text(add, R.id.add_product_brand_value_textview));

        // description: one picture from the gallery, shown with its cancel mark, uploaded on 保存
        add.findViewById(R.id.add_product_des_value_textview).performClick();
        Intent descIntent = shadowOf(add).getNextStartedActivity();
        AddOrChangeDescActivity descPage = Robolectric.buildActivity(AddOrChangeDescActivity.class, descIntent).setup().get();
        // Before any picture is added the page holds no cancel mark at all, so findViewById
        // returns null.
        assertNull(descPage.findViewById(R.id.good_decs_image_cancel)); // only a picture carries a cancel mark
        descPage.findViewById(R.id.good_desc_add_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.local_pic).performClick();
        ArrayList<PhotoPathBean> desc = new ArrayList<>();
        // Unlike the product pictures, the description page's selectImages carries PhotoPathBean
        // items, built here with an empty string as the second argument.
        desc.add(new PhotoPathBean(picture("desc", 0xff33cc33), ""));
        shadowOf(descPage).receiveResult(shadowOf(descPage).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("selectImages", desc));
        ViewGroup descTiles = descPage.findViewById(R.id.good_desc_iamge_groupview);
        assertEquals(1, descTiles.getChildCount());
        assertTrue(descTiles.getChildAt(0).findViewById(R.id.good_decs_image_cancel).isShown());
        descPage.findViewById(R.id.tv_bianji).performClick();
        // 保存 uploads the picture before the page finishes, hence the longer 15000 wait.
        TestSupport.idleUntil(descPage::isFinishing, 15000);
        Intent descResult = shadowOf(descPage).getResultIntent();
        // The uploaded address is the item's net path; it is kept to match the stored description
        // at the end.
        String descUrl = ((ArrayList<PhotoPathBean>) descResult.getSerializableExtra("selectImages")).get(0).getNetPath();
        shadowOf(add).receiveResult(descIntent, Activity.RESULT_OK, descResult);

        // SKU: the page's first combination with a price and a stock, as its android() sends it
        add.findViewById(R.id.rl_addSpecifications).performClick();
        Intent skuIntent = shadowOf(add).getNextStartedActivity();
        SelectSkuWebViewActivity skuPage = Robolectric.buildActivity(SelectSkuWebViewActivity.class, skuIntent).setup().get();
        WebView web = skuPage.findViewById(R.id.webview_base);
        String url = shadowOf(web).getLastLoadedUrl();
        // The SKU page must be loaded for category 111 and user 1001, with pro_id 0.
        assertEquals(Urls.SELECT_SKU + "/111?uid=1001&pro_id=0", url);
        String html = TestSupport.get(url);
        // The page's HTML is fetched directly and its combos array cut out: the start index skips
        // the 13 characters of "var combos = ", and the end is the semicolon before the android()
        // function.
        JSONArray combos = new JSONArray(html.substring(html.indexOf("var combos = ") + 13, html.indexOf(";\nfunction android()")));
        // Only the first combination is sent, given price 5.50 and stock 100.
        JSONObject sku = combos.getJSONObject(0).put("skusalesprice", "5.50").put("skusalesinventory", "100");
        Object bridge = shadowOf(web).getJavascriptInterface("androidFunction");
        // getSkuData receives the JSON array as a string, and the SKU page's result intent is then
        // passed back to the add screen.
        bridge.getClass().getMethod("getSkuData", String.class).invoke(bridge, new JSONArray().put(sku).toString());
        shadowOf(add).receiveResult(skuIntent, Activity.RESULT_OK, shadowOf(skuPage).getResultIntent());

        String name = "测试果味汽水";
        ((EditText) add.findViewById(R.id.product_name_value_editText)).setText(name);
        ((EditText) add.findViewById(R.id.add_product_weight_editText)).setText("0.6");
        ((EditText) add.findViewById(R.id.good_packnumber_editext)).setText("24");
        // Name, weight and pack number complete the form; the button must accept clicks before it
        // is pressed.
        assertTrue(add.findViewById(R.id.add_product_confirm_button).isClickable());
        add.findViewById(R.id.add_product_confirm_button).performClick();
        // Creating zips and uploads the images, so this wait gets 15000.
        TestSupport.idleUntil(add::isFinishing, 15000);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Returning RESULT_OK without data to MyProducts must reload its list; the wait looks for
        // the new name in the first row.
        shadowOf(products).receiveResult(addIntent, Activity.RESULT_OK, null);
        TestSupport.idleUntil(() -> !ProductTestSupport.rows(list).isEmpty() && ProductTestSupport.rows(list).get(0).getLongName().equals(name), 10000);
        GoodBean added = ProductTestSupport.rows(list).get(0);
        // The stock of 100 set on the SKU must come back as the product's sales inventory.
        assertEquals(100, added.getSalesInventory());
        int main = ImageIO.read(new URL(added.getSrc())).getRGB(0, 0); // the main picture: the first picked, red
        // Red above blue: the red picture gives 0xcc against 0x33 and passes, the blue one would
        // give 0x33 against 0xcc and fail; the hex value is the failure message.
        assertTrue(Integer.toHexString(main), (main >> 16 & 0xff) > (main & 0xff));
        JSONObject stored = new JSONObject(TestSupport.post(Urls.GET_BASEINFO_BY_PROID, "pro_id=" + added.getPro_id() + "&user_id=1001"))
                .getJSONObject("stdclass").getJSONObject("list");
        // Both gallery pictures must be stored, not only the main one.
        assertEquals(2, stored.getJSONArray("imageSrc").length());
        // The description's stored picture must be the address the description page uploaded.
        assertEquals(descUrl, stored.getJSONArray("proContent").getJSONObject(0).getString("src"));
    }

    /** Pictures handed to the picker through its camera launcher count as chosen: marked, counted and held to the limit. */
    @Test
    public void countsThePicturesTheCameraLauncherHandsIn() throws Exception {
        String[] gallery = new String[6];
        // Each picture gets its own colour, i times 40 in the low byte, from 0 to 200.
        for (int i = 0; i < gallery.length; i++) gallery[i] = picture("gallery" + i, 0xff000000 + i * 40);
        // The grid is expected to list these paths in this order, so grid position i is
        // gallery[i].
        TestSupport.gallery(gallery);
        ArrayList<PhotoPathBean> chosen = new ArrayList<>();
        for (int i = 0; i < 2; i++) chosen.add(new PhotoPathBean(gallery[i], ""));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Two pictures already chosen and 5 as the limit, the two figures the done label shows.
        SelectPictureActivity.startActionCamara(host, 1, 5, chosen);
        SelectPictureActivity picker = Robolectric.buildActivity(SelectPictureActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView done = picker.findViewById(R.id.tv_bianji);
        assertEquals("完成(2/5)", done.getText().toString());
        GridView grid = picker.findViewById(R.id.gridview);
        for (int i = 0; i < gallery.length; i++) { // the two handed in are marked; the other four are tapped
            View mark = grid.getAdapter().getView(i, null, grid).findViewById(R.id.isselected);
            assertEquals(i < 2, mark.isSelected());
            // Tapping the mark selects a picture; the four taps try to bring the count from 2 to
            // 6, one over the limit of 5.
            if (i >= 2) mark.performClick();
        }
        // Idling the main looper runs the posted UI updates before the label and the toast are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("完成(5/5)", done.getText().toString()); // the sixth is one over the limit
        assertEquals("最多选择5张图片", ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** A picture file as the gallery holds it. */
    private static String picture(String name, int color) throws Exception {
        // Files go to the app's cache dir under the given name; a second call with the same name
        // overwrites the file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        // A 64 by 64 bitmap filled with one colour, so any pixel of the uploaded copy shows that
        // colour.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG keeps the colour exactly in the file; the quality argument does not apply to it.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The absolute path is what the gallery results and PhotoPathBean carry.
        return f.getAbsolutePath();
    }
}
