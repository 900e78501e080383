/*
 * Lets a user enter a product (up to five photos, category, brand, weight, pack count, barcode,
 * description images and priced SKUs) and then create it on the server, save edits to an existing
 * one, or delete it. Child screens and dialogs return their picks through onActivityResult and the
 * back callbacks, and each text change re-runs setConfirmButtonClick. On submit, commitGoodFile
 * uploads local photos as one zip through UploadPhoto before setRequestParams posts the product.
 * reuqestType selects both the request that is built and how onResponse reads the reply.
 * goodInfo's SKU list, the first container's SKU rows and cs_addordel are kept in the same order.
 */
package com.lornetor.oto.tob.commoditymanagement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.CategoryOneBean;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.bean.HttpRes;
import com.lornetor.oto.tob.bean.PhotoPathBean;
import com.lornetor.oto.tob.bean.SkuInfo;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.FlowLayout;
import com.lornetor.oto.tob.custom.NumberPickerDialog;
import com.lornetor.oto.tob.custom.ShowCustomDialog;
import com.lornetor.oto.tob.db.CategoryDB;
import com.lornetor.oto.tob.finals.Contants;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.BitmapModel;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.FileModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.HttpUtil;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.view.NoScrollListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callbacks this screen receives: view clicks, the camera-or-gallery chooser
 * through onClick(int), text changes, the delete confirmation through back(String), and the
 * category picker through the five-argument back.
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class AddOrChangeGoodActivity extends BaseActivity implements View.OnClickListener, ShowCustomDialog.OnAlertSelectId, TextWatcher, ConfirmModel.OnclickCofirmBtn, NumberPickerDialog.OnCustomDialogListener {

    // Message code handled by mHandler; the sender puts the row index in arg1.
    public static final int TAG_REMOVE_SKU = 226868;
    // Message code handled by mHandler; the sender puts the row index in arg1 and the new sale
    // price in obj.
    public static final int TAG_UPDATEPRICE_SKU = 227381;
    // Product photo paths, each either a remote URL (contains "http:/") or a local file path; the
    // image tiles, the confirm state and the zip upload all read this list.
    private ArrayList<String> selectGoodImages;
    private CategoryDB categoryDB;
    private SQLiteDatabase sqLiteDatabase;
    // Target file of the camera shot, set in goCamera and read when result 1001 arrives; it is
    // saved in the instance state because the screen can be recreated while the camera app is
    // open.
    private String cameraPhotoPath;
    private boolean isEdit;
    private String fileName;
    private Button confirmButton;
    private FlowLayout imageFlowLayout;
    private int imageWidth;
    private EditText productNameEditText;
    private TextView productTypeTextView, productBrandTextView;
    private EditText productWeightEditText;
    private TextView productDesTextView, productBarCodeTextView;
    private GoodBean goodInfo;
    // Chosen category id as text; picking a different one in the picker callback clears the brand
    // and all SKUs, and the SKU screen refuses to open while this is empty.
    private String catid;
    // 1 loads categories, 2 adds, 3 edits, 5 deletes. It must be set before setRequestParams and
    // keep its value until onResponse, which reads it again to choose how to handle the reply.
    private int reuqestType;
    private EditText productPackNumberEdiText;
    // Category names read from the local database; the category picker only opens when this is
    // non-empty.
    private String[] one;
    private final String className = "com.lornetor.oto.tob.commoditymanagement.AddOrChangeGoodActivity";

    private final String TAG = "AddOrEditProductActivity";
    // Request codes for child screens; the camera and gallery use the literals 1001 and 1002
    // instead.
    private final int PRODUCT_DES_REQUESTCODE = 1012;
    private final int STANDARD_REQUESTCODE = 1010;
    private final int PRODUCT_BRAND_REQUESTCODE = 1023;
    private final int SCANNER_REQUESTCODE = 1024;
    // Description images; getDescPaths sends their net paths. Null until a description is chosen
    // or restored.
    private ArrayList<PhotoPathBean> selectImages;
    // Remote photos kept at submit, rebuilt in commitGoodFile and, in edit mode, appended to
    // zipArray by getParamsMap.
    private ArrayList<String> netImageList = new ArrayList<>();
    private ArrayList<String> deleteNetImages = new ArrayList<>();
    private File zipFile;
    // Value sent as "imagesrc": reset at each submit, replaced with the entries returned by the
    // zip upload, and extended with remote URLs when editing.
    private JSONArray zipArray = new JSONArray();
    // Set to -1 when the category changes and to 0 when the brand screen returns no id.
    private int brandId;
    private LinearLayout ll_previewStandard_item_addordel_list, ll_previewStandard_item_addordel_list2;
    private TextView tv_market_value_stock_value;
    private RelativeLayout rl_addSpecifications;
    private NoScrollListView lvSKUS;

    // In add mode, new SKUs from the selection screen are gathered here and this list is then set
    // as goodInfo's SKU list.
    private List<SkuInfo> skuInfoList_webview = new ArrayList<>();
    // skuInfo is a summary string from TransformControl passed to the SKU screen; skuList is the
    // JSON text of the SKUs, rebuilt by getParamsMap at submit.
    private String skuInfo, skuList;
    // Running position for rows added by setViewShow_CS_addordel2; it is never reset, so numbering
    // continues across calls.
    private int index = 0;
    // One holder per SKU row, in row order; getEt_market_value reads the prices from it by index.
    private List<CS_addordel> cs_addordel;
    // Copy of the SKU list made by showSKUListData; the handler messages remove or reprice entries
    // here by index, not in goodInfo.
    private List<SkuInfo> skuLists = new ArrayList<SkuInfo>();

    // Created with the activity on the main thread, so its messages run there; the category thread
    // posts 102 here so the array is reloaded on the main thread after the insert.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102:
                    one = categoryDB.getOneArray(sqLiteDatabase);
                    break;
                case TAG_REMOVE_SKU: {
                    // arg1 must be a valid index into skuLists, or remove throws
                    // IndexOutOfBoundsException.
                    int postionIndex = msg.arg1;
                    skuLists.remove(postionIndex);
                    MyLog.e(MyLog.TAG, "删除对应的SKU--postionIndex=" + postionIndex);
                    break;
                }
                case TAG_UPDATEPRICE_SKU: {
                    int pIndex = msg.arg1;
                    MyLog.e(MyLog.TAG, "删除对应的SKU--postionIndex=" + pIndex);
                    // obj must be non-null; its string form becomes the new price of the SKU at
                    // index arg1.
                    skuLists.get(pIndex).setSkusalesprice(msg.obj.toString());
                    break;
                }
                default:
                    break;
            }
        }
    };

    // Opens this screen for a result; after a successful add or edit it finishes with RESULT_OK,
    // which the caller sees in onActivityResult under requestcode.
    public static void startAction(Activity activity, int requestcode, boolean isEdit, String pro_id, GoodBean productBaseInfoBean) {
        Intent intent = new Intent(activity, AddOrChangeGoodActivity.class);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("pro_id", pro_id);
        intent.putExtra("product", productBaseInfoBean);
        activity.startActivityForResult(intent, requestcode);
    }

    // isEdit defaults to false; in add mode goodInfo may stay null here, and initImageView then
    // makes an empty GoodBean.
    public void getIntentData() {
        if (getIntent() != null) {
            isEdit = getIntent().getBooleanExtra("isEdit", false);
            goodInfo = (GoodBean) getIntent().getSerializableExtra("product");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start wipes the zip and image cache folders and reads the intent. On
        // recreation, goodInfo and isEdit are read from the saved state instead, and
        // onRestoreInstanceState (which runs after onCreate) applies them again. The cached
        // image files that commitGoodFile zips are kept.
        if (savedInstanceState == null) {
            clearFileInfo();
            getIntentData();
        } else {
            getSaveInstanceState(savedInstanceState);
        }
        // Order matters: the views must exist before setShowView, setBaseViewShow and
        // setConfirmButtonClick touch them, and imageWidth must be set before any image tile is
        // inflated.
        setContentView(R.layout.mine_add_product_layout);
        imageWidth = ActivityModel.getImageWidth(30, 4, 5, this);
        initFlowView();
        initContentView();
        setShowView();
        // Loads the cached categories and starts the network refresh with reuqestType 1.
        getCategoryInfo();
        // Only an edit that carries a product fills the fields here; a recreated screen is filled
        // later by onRestoreInstanceState.
        if (isEdit && goodInfo != null) {
            setBaseViewShow();
        }
        initImageView();
        // Runs after the fields and images are filled, so the button state reflects them.
        setConfirmButtonClick();
    }

    // Clicks on the inherited back icon and action text go to this activity's onClick.
    @Override
    protected void initView() {
        super.initView();
        backIcon.setOnClickListener(this);
        clickText.setOnClickListener(this);
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
    }

    // In edit mode goodInfo must be non-null, since its image list is read directly; an empty list
    // is replaced by a new one before drawing. In add mode goodInfo becomes a new GoodBean and
    // only the add tile is shown.
    public void initImageView() {
        if (isEdit) {
            selectGoodImages = goodInfo.getImageSrc();
            if (selectGoodImages.isEmpty()) {
                selectGoodImages = new ArrayList<>();
            }
            changeImageUI();
        } else {
            goodInfo = new GoodBean();
            setImageView();
        }
    }

    public void getCategoryInfo() {
        // Reads the categories already stored so the picker works before the network answers, then
        // requests a fresh list.
        categoryDB = CategoryDB.getInstance(this);
        sqLiteDatabase = categoryDB.getWritableDatabase();
        one = categoryDB.getOneArray(sqLiteDatabase);
        reuqestType = 1;
        setRequestParams(className);
    }

    // Builds the request for the current reuqestType and queues it under the tag
    // "AddOrEditProductActivity", which onStop uses to cancel it. When the base check returns
    // false, nothing is sent and false is returned.
    @Override
    public boolean setRequestParams(String className) {
        if (super.setRequestParams(className)) {
            JsonObjectPostRequest jsonObjectPostRequest = null;
            Map<String, String> paramsMap = new HashMap<>();
            switch (reuqestType) {
                case 1:
                    //获取商品分类
                    String url = Urls.GET_PRODUCTS_CATEGORY;
                    jsonObjectPostRequest = new JsonObjectPostRequest(url, AddOrChangeGoodActivity.this, AddOrChangeGoodActivity.this);
                    break;
                case 2:
                    //添加商品
                    url = Urls.ADD_NEW_PRODUCTS;
                    // Add builds its map with getParamsMap(false) and edit with
                    // getParamsMap(true); the flag decides which id and image fields go in.
                    jsonObjectPostRequest = new JsonObjectPostRequest(url, getParamsMap(false), AddOrChangeGoodActivity.this, AddOrChangeGoodActivity.this);
                    break;
                case 3:
                    //编辑商品
                    url = Urls.EDIT_PRODUCTS;
                    jsonObjectPostRequest = new JsonObjectPostRequest(url, getParamsMap(true), AddOrChangeGoodActivity.this, AddOrChangeGoodActivity.this);
                    break;
                case 5:
                    url = Urls.DELETE_PRODUCT_BY_PROID;
                    // The id goes in as a one-element JSON array, so pro_id 42 is sent as "[42]".
                    paramsMap.put("pro_ids", "[" + goodInfo.getPro_id() + "]");
                    paramsMap.put("provider_id", DataSaveModel.getProvider_id(this));
                    jsonObjectPostRequest = new JsonObjectPostRequest(url, paramsMap, AddOrChangeGoodActivity.this, AddOrChangeGoodActivity.this);
                    break;

                default:
                    break;
            }
            MyApplication.mApp.addToRequestQueue(jsonObjectPostRequest, "AddOrEditProductActivity");
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onStop() {
        // Cancels queued requests under this screen's tag before stopping, so the screen does not
        // react to them.
        MyApplication.mApp.cancelPendingRequests("AddOrEditProductActivity");
        super.onStop();
    }

    // Copies each row's typed price into the SKU at the same index, then serializes the SKUs and
    // gathers the form fields. For example, rows reading "￥12.50" and "8" set the first two prices
    // to "12.50" and "8". Add mode sends the uploaded image entries plus provider_id; edit mode
    // sends pro_id and appends the remote URLs kept in netImageList to the same array.
    public Map<String, String> getParamsMap(boolean mapIsEdit) {
        //用输入框中的价格更新规格售价
        List<String> skuie = new ArrayList<String>();
        List<String> el_market_value = getEt_market_value();
        for (int i = 0; i < el_market_value.size(); i++) {
            goodInfo.getSku_info().get(i).setSkusalesprice(el_market_value.get(i));
        }
        skuList = getJsonStr(goodInfo.getSku_info());
        Map<String, String> map = new HashMap<>();
        map.put("user_id", DataSaveModel.getUserId(this));
        map.put("longname", productNameEditText.getText().toString());
        map.put("productdescription", getDescPaths());
        map.put("catid", catid);
        map.put("brandid", brandId + "");
        map.put("weight", productWeightEditText.getText().toString());
        map.put("skulist", skuList);
        //单位为kg
        map.put("unit", "kg");
        map.put("qtyctn", productPackNumberEdiText.getText().toString());
        // The barcode is optional and is sent only when the field is non-empty.
        if (StringModel.isNotEmpty(productBarCodeTextView.getText().toString())) {
            map.put("barcode", productBarCodeTextView.getText().toString());
        }
        if (mapIsEdit) {
            map.put("pro_id", goodInfo.getPro_id() + "");
            for (String path : netImageList) {
                zipArray.put(path);
            }
            map.put("imagesrc", zipArray.toString());
        } else {
            map.put("imagesrc", zipArray.toString());
            map.put("provider_id", DataSaveModel.getProvider_id(this));
        }
        return map;
    }

    // Re-enables the confirm button first. With status 200 it dispatches on reuqestType; other
    // statuses show the server's errormsg. Any exception, such as a missing key, shows a generic
    // toast and makes the button clickable again for add and edit.
    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        MyLog.e(MyLog.TAG, "添加商品--->" + response.toString());
        controlSubmitButton(confirmButton, true);
        try {
            if (response.getInt("status") == 200) {
                if (reuqestType == 1) {
                    getProductCategorySuccess(response);
                } else if (reuqestType == 2) {
                    JSONObject obj = response.getJSONObject("stdclass");
                    // An add counts as done only when stdclass.list is non-empty and not "0"; then
                    // the screen finishes with RESULT_OK, otherwise it stays open with the button
                    // clickable.
                    if (StringModel.isNotEmpty(obj.getString("list")) && !obj.getString("list").equals("0")) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    confirmButton.setClickable(true);
                } else if (reuqestType == 3 || reuqestType == 5) {
                    editOrDeleteSuccess(response);
                }
            } else {
                ToastModel.showToastInCenter(response.getString("errormsg"));
            }
        } catch (Exception e) {
            if (reuqestType == 3 || reuqestType == 2) {
                confirmButton.setClickable(true);
            }
            ToastModel.showToastInCenter("服务器异常，请稍后再试!");
        }
    }

    // Broadcasts "update.mine.productlist" locally so product lists can reload. After a delete it
    // returns to MyProducts with FLAG_ACTIVITY_CLEAR_TOP, which removes the screens above it;
    // after an edit it finishes with RESULT_OK.
    public void editOrDeleteSuccess(JSONObject response) throws JSONException {
        ActivityModel.getLocalBroadcastManager(this);
        MyApplication.mApp.mLocalBroadcastManager.sendBroadcast(new Intent("update.mine.productlist"));
        if (reuqestType == 5) {
            Intent intent = new Intent(this, MyProducts.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            confirmButton.setClickable(true);
            setResult(RESULT_OK);
            finish();
        }
    }

    // Parses the category list and, when one is present, writes it to the database on a new thread
    // so the insert stays off the main thread. After the insert the progress dialog is dismissed
    // and message 102 makes mHandler reload the array; a failed insert is only printed. A null
    // list writes nothing.
    public void getProductCategorySuccess(JSONObject response) throws Exception {
        if (TransformControl.getCategoryList(response) != null) {
            final List<CategoryOneBean> categorys = TransformControl.getCategoryList(response);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        categoryDB.insertAreaList(categorys, sqLiteDatabase);
                        mMyProgressDialog.dismiss();
                        mHandler.sendEmptyMessage(102);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    // The delete action is shown only when editing. The button starts clickable only in edit mode,
    // and setConfirmButtonClick recomputes this once the fields are filled. Both modes use the
    // same background.
    public void setShowView() {
        clickText.setText(isEdit ? "删除" : "");
        clickText.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        titleText.setText(isEdit ? "编辑商品" : "添加商品");
        confirmButton.setText(isEdit ? "保存修改" : "提交");
        confirmButton.setClickable(isEdit ? true : false);
        confirmButton.setBackgroundResource(isEdit ? R.drawable.btn_red_select : R.drawable.btn_red_select);
    }

    // Sets 5 dp spacing both ways between image tiles.
    public void initFlowView() {
        imageFlowLayout = (FlowLayout) findViewById(R.id.product_img_flowlayout);
        imageFlowLayout.setVerticalSpacing(ActivityModel.dip2px(this, 5));
        imageFlowLayout.setHorizontalSpacing(ActivityModel.dip2px(this, 5));
    }

    // Finds the form views. Clicks on the SKU and description rows go to onClick, which dispatches
    // by view id; the text watcher is attached last, after every watched view is found.
    public void initContentView() {
        productNameEditText = (EditText) findViewById(R.id.product_name_value_editText);
        productTypeTextView = (TextView) findViewById(R.id.add_product_type_value_textview);
        productBrandTextView = (TextView) findViewById(R.id.add_product_brand_value_textview);
        productWeightEditText = (EditText) findViewById(R.id.add_product_weight_editText);
        productDesTextView = (TextView) findViewById(R.id.add_product_des_value_textview);
        productBarCodeTextView = (TextView) findViewById(R.id.product_bar_code_value_textview);
        productPackNumberEdiText = (EditText) findViewById(R.id.good_packnumber_editext);
        confirmButton = (Button) findViewById(R.id.add_product_confirm_button);
        ll_previewStandard_item_addordel_list = (LinearLayout) findViewById(R.id.ll_previewStandard_item_addordel_list);
        ll_previewStandard_item_addordel_list2 = (LinearLayout) findViewById(R.id.ll_previewStandard_item_addordel_list2);
        rl_addSpecifications = (RelativeLayout) findViewById(R.id.rl_addSpecifications);
        rl_addSpecifications.setOnClickListener(this);
        productDesTextView.setOnClickListener(this);
        setTextWatcher();
        lvSKUS = (NoScrollListView) findViewById(R.id.lvSKUS);
    }

    // Each watched field re-runs setConfirmButtonClick through onTextChanged. The barcode is not
    // watched, and it does not take part in the button check.
    public void setTextWatcher() {
        productNameEditText.addTextChangedListener(this);
        productTypeTextView.addTextChangedListener(this);
        productBrandTextView.addTextChangedListener(this);
        productWeightEditText.addTextChangedListener(this);
        productDesTextView.addTextChangedListener(this);
        productPackNumberEdiText.addTextChangedListener(this);
    }

    // The button becomes clickable only with at least one photo, all six fields non-empty, and the
    // description field reading exactly "已设置", which is set only when description images exist.
    // For example, five fields filled and two photos but no description leave it unclickable. The
    // background is the same either way; only clickability changes.
    public void setConfirmButtonClick() {
        boolean isExistImage = false;
        if (selectGoodImages != null && selectGoodImages.size() > 0) {
            isExistImage = true;
        }
        String productNameStr = productNameEditText.getText().toString();
        String productTypeStr = productTypeTextView.getText().toString();
        String productBrandStr = productBrandTextView.getText().toString();
        String productWeightStr = productWeightEditText.getText().toString();
        String productDesStr = productDesTextView.getText().toString();
        String productPackNumber = productPackNumberEdiText.getText().toString();
        if (isExistImage && !productNameStr.isEmpty() && !productTypeStr.isEmpty() && !productBrandStr.isEmpty() && !productWeightStr.isEmpty() && !productDesStr.isEmpty() && !productPackNumber.isEmpty() && productDesStr.equals("已设置")) {
            confirmButton.setClickable(true);
            confirmButton.setBackgroundResource(R.drawable.btn_red_select);
        } else {
            confirmButton.setClickable(false);
            confirmButton.setBackgroundResource(R.drawable.btn_red_select);
        }
    }

    // Runs after onCreate, so it overrides what initImageView set up and applies the saved product
    // to the views again.
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            getSaveInstanceState(savedInstanceState);
            setSaveInstanceStateData();
        }
    }

    // In add mode a new GoodBean collects the fields; in edit mode the live goodInfo itself is
    // updated and saved. Only non-empty fields are copied, and a weight that does not parse as a
    // float is skipped.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("malls", "onSaveInstanceState");
        outState.putSerializable("camerapath", cameraPhotoPath);
        GoodBean goodInfoOld = new GoodBean();
        if (isEdit) {
            goodInfoOld = goodInfo;
        }
        if (StringModel.isNotEmpty(productNameEditText.getText().toString())) {
            goodInfoOld.setLongName(productNameEditText.getText().toString());
        }
        if (StringModel.isNotEmpty(productTypeTextView.getText().toString())) {
            goodInfoOld.setCatName(productTypeTextView.getText().toString());
        }
        if (StringModel.isNotEmpty(productBrandTextView.getText().toString())) {
            goodInfoOld.setBrandName(productBrandTextView.getText().toString());
        }
        if (StringModel.isNotEmpty(productWeightEditText.getText().toString())) {
            try {
                goodInfoOld.setWeight(Float.parseFloat(productWeightEditText.getText().toString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        goodInfoOld.setBrandId(brandId);
        if (StringModel.isNotEmpty(catid)) {
            // catid is parsed as an int, so "12" is stored as 12; a non-numeric catid would throw
            // NumberFormatException.
            goodInfoOld.setCatId(Integer.parseInt(catid));
        }
        if (StringModel.isNotEmpty(skuInfo)) {
            goodInfoOld.setSkuInfo(skuInfo);
        }
        if (StringModel.isNotEmpty(skuList)) {
            goodInfoOld.setSkuList(skuList);
        }
        if (selectImages != null && selectImages.size() > 0) {
            goodInfoOld.setSelectNetPaths(selectImages);
        }
        if (selectGoodImages != null && selectGoodImages.size() > 0) {
            goodInfoOld.setImageSrc(selectGoodImages);
        }
        // Always written, so getSaveInstanceState can read "good" on restore.
        outState.putSerializable("good", goodInfoOld);
        outState.putBoolean("isEdit", isEdit);
    }

    // Expects the keys written by onSaveInstanceState; "good" must be present, because its image
    // list is read at once.
    public void getSaveInstanceState(Bundle savedInstanceState) {
        cameraPhotoPath = savedInstanceState.getString("camerapath");
        goodInfo = (GoodBean) savedInstanceState.getSerializable("good");
        selectGoodImages = goodInfo.getImageSrc();
        isEdit = savedInstanceState.getBoolean("isEdit");
    }

    // Refills the views and the button state, then, when photos exist, redraws them and writes
    // their copies again into ImageLoadPath, the folder commitGoodFile zips.
    public void setSaveInstanceStateData() {
        setBaseViewShow();
        setConfirmButtonClick();
        if (!selectGoodImages.isEmpty() && selectGoodImages.size() > 0) {
            changeImageUI();
            try {
                BitmapModel.saveBitmap(selectGoodImages, Contants.ImageLoadPath);
            } catch (Exception e) {
                Log.e("malls", String.valueOf(e.getMessage()));
            }
        }
    }

    // Copies goodInfo into the form. Each text field is set only when its value is non-empty, and
    // a weight of 0 leaves the weight field empty. SKU rows are rebuilt only when the SKU summary
    // is non-empty, and the description is marked "已设置" only when it has images.
    public void setBaseViewShow() {
        catid = goodInfo.getCatId() + "";
        brandId = goodInfo.getBrandId();
        if (StringModel.isNotEmpty(goodInfo.getLongName())) {
            productNameEditText.setText(goodInfo.getLongName());
        }
        if (StringModel.isNotEmpty(goodInfo.getCatName())) {
            productTypeTextView.setText(goodInfo.getCatName());
        }
        if (StringModel.isNotEmpty(goodInfo.getBrandName())) {
            productBrandTextView.setText(goodInfo.getBrandName());
        }
        if (goodInfo.getWeight() != 0) {
            productWeightEditText.setText(goodInfo.getWeight() + "");
        }
        if (StringModel.isNotEmpty(goodInfo.getQtyctn())) {
            productPackNumberEdiText.setText(goodInfo.getQtyctn());
        }
        if (StringModel.isNotEmpty(goodInfo.getSkuInfo())) {
            setViewShow_CS_addordel(goodInfo);
            skuInfo = goodInfo.getSkuInfo();
            skuList = goodInfo.getSkuList();
            showSKUListData(goodInfo.getSku_info());
        }
        if (goodInfo.getSelectNetPaths() != null && goodInfo.getSelectNetPaths().size() > 0) {
            productDesTextView.setText("已设置");
            selectImages = goodInfo.getSelectNetPaths();
        }
        if (StringModel.isNotEmpty(goodInfo.getBarCode())) {
            productBarCodeTextView.setText(goodInfo.getBarCode());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Adds the single add tile at the front of the grid with its delete badge hidden; its "add"
    // tag makes imageOnclick open the photo chooser.
    public void setImageView() {
        View convertView = LayoutInflater.from(this).inflate(R.layout.add_product_imageview, null);
        TextView deleteView = (TextView) convertView.findViewById(R.id.product_item_delete_image);
        deleteView.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.product_item_image);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageWidth;
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.btn_add));
        deleteView.setVisibility(View.GONE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageOnclick((String) v.getTag());
            }
        });
        imageView.setTag("add");
        deleteView.setTag("add");
        imageFlowLayout.addView(convertView, 0);
    }

    // Only the add tile's tag opens the chooser; tapping a photo does nothing.
    public void imageOnclick(String str) {
        if (str.equals("add")) {
            ShowCustomDialog.showAlert(this, this, "选择照片", "", "");
        }
    }

    // The "add" tile is ignored. Remote paths are recorded in deleteNetImages. For a local path,
    // the cached copies of the images left are saved again, numbered in their order.
    public void deleteOnclick(String str) {
        if (!str.equals("add")) {
            selectGoodImages.remove(str);
            // A path counts as remote only if it contains "http:/"; commitGoodFile and
            // setImageViewSrc use the same test.
            if (str.indexOf("http:/") != -1) {
                deleteNetImages.add(str);
            } else {
                try {
                    BitmapModel.saveBitmap(selectGoodImages, Contants.ImageLoadPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            changeImageUI();
        }
    }

    // Dispatches clicks by view id.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_product_type_value_textview://商品类别
                one = categoryDB.getOneArray(sqLiteDatabase);
                if (one != null && one.length > 0) {
                    NumberPickerDialog dialog = new NumberPickerDialog(AddOrChangeGoodActivity.this, categoryDB, sqLiteDatabase,
                            AddOrChangeGoodActivity.this);
                    dialog.show();
                }
                break;
            case R.id.add_product_brand_value_textview:
                ChooseBrand.startAction(this, PRODUCT_BRAND_REQUESTCODE, catid);
                break;
            case R.id.add_product_des_value_textview:
                AddOrChangeDescActivity.startAction(this, PRODUCT_DES_REQUESTCODE, selectImages, isEdit);
                break;
            case R.id.add_product_confirm_button:
                // Submitting needs at least one SKU; goodInfo's SKU list must be non-null here.
                if (goodInfo.getSku_info().size() <= 0) {
                    ToastModel.showToastInCenter("请先添加新规格");
                    break;
                }
                // Records an analytics event for the submit tap before the network check.
                MobclickAgent.onEvent(this, "addGoods_submit_click");
                if (!ActivityModel.isNetAvailable()) {
                    ToastModel.showToastInCenter("网络未连接!");
                    return;
                }
                if (!isEdit) {
                    commitGoodFile();
                    reuqestType = 2;
                } else {
                    // reuqestType is set first here because, when every photo is remote,
                    // commitGoodFile calls setRequestParams at once, and that call reads it.
                    reuqestType = 3;
                    commitGoodFile();
                }
                break;
            case R.id.top_ibtn:
                finish();
                break;
            case R.id.tv_bianji:
                ConfirmModel.CancelAlertDialog("确定删除?", this, this);
                break;
            case R.id.product_bar_code_value_textview:
                ScannerActivity.startAction(this, SCANNER_REQUESTCODE);
                break;
            case R.id.rl_addSpecifications:
                // Saves the typed prices into the SKUs before leaving, since the rows are rebuilt
                // from goodInfo when the SKU screen returns. The SKU screen opens only after a
                // category is chosen.
                List<String> el_market_value = new ArrayList<String>();
                el_market_value = getEt_market_value();
                for (int i = 0; i < el_market_value.size(); i++) {
                    goodInfo.getSku_info().get(i).setSkusalesprice(el_market_value.get(i));
                }
                if (StringModel.isNotEmpty(catid)) {
                    SelectSkuWebViewActivity.startAction(this, STANDARD_REQUESTCODE, catid, skuInfo, goodInfo == null ? "" : goodInfo.getPro_id() + "");
                } else {
                    ConfirmModel.showWarnAlert(AddOrChangeGoodActivity.this, "请先选择商品分类", null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled child screen changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001://相机
                    // Needs the path set by goCamera, and a path already in the list is not added
                    // twice. After adding, the cached copies are rewritten so the zip includes the
                    // new shot.
                    if (StringModel.isEmpty(cameraPhotoPath)) {
                        break;
                    } else {
                        if (selectGoodImages == null) {
                            selectGoodImages = new ArrayList<>();
                        }
                        if (!selectGoodImages.contains(cameraPhotoPath)) {
                            selectGoodImages.add(cameraPhotoPath);
                            setConfirmButtonClick();
                            changeImageUI();
                            try {
                                BitmapModel.saveBitmap(selectGoodImages, Contants.ImageLoadPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 1002://图库
                    // The picker was given the current list in goPick, and its result replaces the
                    // whole list.
                    selectGoodImages = (ArrayList<String>) data.getSerializableExtra("selectImages");
                    changeImageUI();
                    try {
                        BitmapModel.saveBitmap(selectGoodImages, Contants.ImageLoadPath);
                    } catch (Exception e) {
                    }
                    break;
                case STANDARD_REQUESTCODE:
                    // The first SKU container is cleared even when the result is empty. A result
                    // of "[]" has length 2, so it changes nothing else.
                    ll_previewStandard_item_addordel_list.removeAllViews();
                    if (StringModel.isNotEmpty(data.getStringExtra("resultSku")) && data.getStringExtra("resultSku").length() > 2) {
                        try {
                            // Each entry must carry all six keys read below, and skucostprice must
                            // be an int; otherwise the exception is dropped and the rows are not
                            // redrawn.
                            JSONArray array = new JSONArray(data.getStringExtra("resultSku"));
                            skuInfo = TransformControl.getSkuInfo(array);
                            skuList = data.getStringExtra("resultSku");
                            if (StringModel.isNotEmpty(skuInfo)) {
                                for (int i = 0; i < array.length(); i++) {
                                    SkuInfo info1 = new SkuInfo();
                                    JSONObject objTemp = array.getJSONObject(i);
                                    info1.setSpecs(objTemp.getString("specs"));
                                    info1.setSkusalesprice(objTemp.getString("skusalesprice"));
                                    info1.setSkusalesinventory(objTemp.getString("skusalesinventory"));
                                    info1.setSalepropvalids(objTemp.getString("salepropvalids"));
                                    info1.setSkuname(objTemp.getString("skuname"));
                                    info1.setSkucostprice(objTemp.getInt("skucostprice"));

                                    // An existing SKU whose specs text equals the new one's is
                                    // removed before the new one is added. In add mode the new
                                    // SKUs go through skuInfoList_webview; in edit mode they go
                                    // straight into goodInfo's list.
                                    if (!isEdit) {
                                        //如果不是编辑，则删除重复规格，并添加新的规格
                                        for (int j = 0; j < goodInfo.getSku_info().size(); j++) {
                                            if (goodInfo.getSku_info().get(j).getSpecs().equals(info1.getSpecs()))
                                                goodInfo.getSku_info().remove(j);
                                        }
                                        skuInfoList_webview.add(info1);
                                        goodInfo.setSku_info(skuInfoList_webview);
                                    } else {
                                        //如果是编辑，则直接删除重复规格，并添加新的规格
                                        for (int j = 0; j < goodInfo.getSku_info().size(); j++) {
                                            if (goodInfo.getSku_info().get(j).getSpecs().equals(info1.getSpecs()))
                                                goodInfo.getSku_info().remove(j);
                                        }
                                        goodInfo.getSku_info().add(info1);
                                    }
                                }
                            }
                            MyLog.d(MyLog.TAG, goodInfo.getSku_info().size() + "===========before");
                            // Rebuilds the rows from goodInfo and refreshes the skuLists copy.
                            setViewShow_CS_addordel(goodInfo);
                            showSKUListData(goodInfo.getSku_info());
                        } catch (Exception e) {
                        }
                    }
                    setConfirmButtonClick();
                    break;
                case PRODUCT_DES_REQUESTCODE:
                    // Any non-empty list marks the description "已设置", which setConfirmButtonClick
                    // requires.
                    selectImages = (ArrayList<PhotoPathBean>) data.getSerializableExtra("selectImages");
                    if (!selectImages.isEmpty() && selectImages.size() > 0) {
                        productDesTextView.setText("已设置");
                        setConfirmButtonClick();
                    }
                    break;
                case PRODUCT_BRAND_REQUESTCODE:
                    // brandId falls back to 0 when the extra is missing.
                    brandId = data.getIntExtra("brandId", 0);
                    String name = data.getStringExtra("brandname");
                    productBrandTextView.setText(name);
                    setConfirmButtonClick();
                    break;
                case SCANNER_REQUESTCODE:
                    // "2" in returnCode means a code typed by hand, which fills only the barcode
                    // field. Otherwise the scanner returns a product: in edit mode only its
                    // barcode and name are taken, in add mode it replaces goodInfo entirely, and
                    // then the form is refilled from goodInfo.
                    if("2".equals(data.getStringExtra("returnCode"))){
                        productBarCodeTextView.setText(data.getStringExtra("inputCode"));
                        break;
                    }else if (isEdit) {
                        GoodBean scannedInfo = (GoodBean) data.getSerializableExtra("goodinfo");
                        goodInfo.setBarCode(scannedInfo.getBarCode());
                        goodInfo.setLongName(scannedInfo.getLongName());
                    } else {
                        goodInfo = (GoodBean) data.getSerializableExtra("goodinfo");
                    }
                    setBaseViewShow();
                    break;
            }
        }
    }

    // Replaces the content of skuLists with the given SKUs; later changes to skuLists do not touch
    // the given list itself.
    private void showSKUListData(List<SkuInfo> showSkuLists) {
        MyLog.e(MyLog.TAG, "编辑商品的时候SKU列表数据---" + showSkuLists.size());
        skuLists.clear();
        skuLists.addAll(showSkuLists);
    }

    // Rebuilds the grid with one tile per photo, each tagged with its path so the delete badge
    // knows which one to remove, then adds an add tile while fewer than five photos exist. Three
    // photos give four tiles; five photos give five tiles and no add tile.
    public void changeImageUI() {
        imageFlowLayout.removeAllViews();
        for (int i = 0; i < selectGoodImages.size(); i++) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.add_product_imageview, null);
            TextView deleteView = (TextView) convertView.findViewById(R.id.product_item_delete_image);
            deleteView.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.product_item_image);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageWidth;
            setImageViewSrc(imageView, selectGoodImages.get(i));
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageOnclick((String) v.getTag());
                }
            });
            imageView.setTag(selectGoodImages.get(i));
            deleteView.setTag(selectGoodImages.get(i));
            deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteOnclick((String) v.getTag());
                }
            });
            imageFlowLayout.addView(convertView, i);
        }
        if (selectGoodImages.size() < 5) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.add_product_imageview, null);
            TextView deleteView = (TextView) convertView.findViewById(R.id.product_item_delete_image);
            deleteView.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.product_item_image);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageWidth;
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.btn_add));
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageOnclick((String) v.getTag());
                }
            });
            deleteView.setVisibility(View.GONE);
            imageView.setTag("add");
            imageFlowLayout.addView(convertView);
        }
    }

    public void setImageViewSrc(ImageView imageView, String str) {
        if (StringModel.isNotEmpty(str)) {
            if (str.indexOf("http:/") != -1) {
                try {
                    MyApplication.mApp.getImageLoader().displayImage(str, imageView);
                } catch (Exception e) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.moren_img));
                    e.printStackTrace();
                }
            } else {
                if (str.indexOf("/") == -1) {
                    Integer.parseInt(str);
                    imageView.setImageResource(R.drawable.moren_img);
                } else {
                    try {
                        MyApplication.mApp.getImageLoader().displayImage("file://" + str, imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.moren_img));
                    }
                }
            }
        }
    }

    // Chooser callback: 1 opens the camera and 2 the gallery; other values are ignored.
    @Override
    public void onClick(int whichButton) {
        switch (whichButton) {
            case 1://相机
                goCamera();
                break;
            case 2://图库
                goPick();
                break;

            default:
                break;
        }
    }

    // Builds a file name from the current time in milliseconds, creates its parent folder, and
    // asks the camera to write the photo there through EXTRA_OUTPUT. The absolute path is kept in
    // cameraPhotoPath for the 1001 result. Without mounted external storage, only a toast is
    // shown.
    public void goCamera() {
        String state = Environment.getExternalStorageState();
        fileName = "Pinshap/" + System.currentTimeMillis() + ".jpg";
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent toCarmeraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File PHOTO_DIR = Environment.getExternalStorageDirectory();
            File file = new File(PHOTO_DIR, fileName);
            if (!file.exists()) {
                // mkdir creates a single level, which is enough because the parent folder sits
                // directly in external storage.
                file.getParentFile().mkdir();
            }
            Uri imageUri = Uri.fromFile(file);
            cameraPhotoPath = file.getAbsolutePath();
            toCarmeraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(toCarmeraIntent, 1001);
        } else {
            ToastModel.showToastInCenter("请确认插入SD卡");
        }
    }

    // Passes 5 and the current photo list; the result comes back under 1002 and replaces the list.
    public void goPick() {
        SelectPictureActivity.startAction(this, 1002, 5, selectGoodImages);
    }

    // Shows the progress dialog and resets zipArray, then splits the photos into remote URLs
    // (netImageList) and local files. If any file is local, the old zip folder is deleted, the
    // cache folder ImageLoadPath is zipped, and UploadPhoto sends it; otherwise the product
    // request goes out at once. For example, three photos with one URL leave two local files, so
    // an upload happens first.
    public void commitGoodFile() {
        setShowDialogProgess(true);
        zipArray = new JSONArray();
        if (!selectGoodImages.isEmpty() && selectGoodImages.size() > 0) {
            try {
                netImageList = new ArrayList<>();
                for (String path : selectGoodImages) {
                    if (path.indexOf("http:/") != -1) {
                        netImageList.add(path);
                    }
                }
                if (selectGoodImages.size() - netImageList.size() > 0) {
                    FileModel.deleteDir(Contants.zipPath);
                    zipFile = FileModel.getZipFile(Contants.ImageLoadPath);
                    // No zip file means nothing can be uploaded; the dialog is hidden and the
                    // submit stops.
                    if (zipFile == null) {
                        setShowDialogProgess(false);
                        return;
                    }
                    new UploadPhoto().execute();
                } else {
                    setRequestParams(className);
                }
            } catch (Exception e) {
                setShowDialogProgess(false);
            }
        } else {
            // An empty photo list stops the submit with a toast.
            ToastModel.showToastInCenter("请至少选择一张照片！");
            setShowDialogProgess(false);
        }
    }

    // doInBackground posts the zip as the "img_zip" field off the main thread and returns null on
    // any failure. onPostExecute runs on the main thread: with status 200 it takes the image
    // entries from the reply into zipArray and posts the product with the reuqestType set before
    // the submit. Every failure hides the dialog and shows a toast.
    class UploadPhoto extends AsyncTask<Integer, Integer, HttpRes> {
        @Override
        protected HttpRes doInBackground(Integer... params) {
            HttpRes res = null;
            try {
                res = HttpUtil.postSingleFile(Urls.UPLOAD_ZIP_FILE, null, zipFile, "img_zip");
            } catch (Exception e) {
                Log.e("malls", String.valueOf(e.getMessage()));
            }
            return res;
        }

        @Override
        protected void onPostExecute(HttpRes result) {
            try {
                if (result == null) {
                    ToastModel.showToastInCenter("上传图片失败");
                    setShowDialogProgess(false);
                    return;
                }
                JSONObject obj = new JSONObject(result.getJson());
                if (obj.getInt("status") == 200) {
                    zipArray = TransformControl.getZipImages(obj);
                    if (zipArray == null) {
                        ToastModel.showToastInCenter("上传图片失败");
                        setShowDialogProgess(false);
                        return;
                    }
                    setRequestParams(className);
                } else {
                    ToastModel.showToastInCenter("服务器异常");
                    setShowDialogProgess(false);
                }
            } catch (Exception e) {
                ToastModel.showToastInCenter("服务器异常");
                setShowDialogProgess(false);
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    // Any text change in a watched field re-checks the confirm button; the other two watcher
    // methods do nothing.
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setConfirmButtonClick();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    // Called by the delete confirmation; only the "确定" button text sends the delete request with
    // reuqestType 5.
    @Override
    public void back(String str) {
        if (str.equals("确定")) {
            reuqestType = 5;
            setRequestParams(className);
        }
    }

    @Override
    public void back(String paramOne, String paramTwo, String paramThree) {
    }

    // Category picker result; the type field shows showText. When a different category replaces an
    // earlier one, the brand, both SKU containers, goodInfo's SKUs, the SKU strings and the row
    // holders are cleared, while the first pick, with catid still empty, clears nothing. For
    // example, catid "3" followed by id "7" clears everything; "3" again keeps it all.
    @Override
    public void back(String paramOne, String paramTwo, String paramThree, String id, String showText) {
        productTypeTextView.setText(showText);
        if (StringModel.isNotEmpty(catid) && !catid.equals(id)) {
            brandId = -1;
            productBrandTextView.setText("");
            ll_previewStandard_item_addordel_list.removeAllViews();
            ll_previewStandard_item_addordel_list.setVisibility(View.GONE);
            ll_previewStandard_item_addordel_list2.removeAllViews();
            ll_previewStandard_item_addordel_list2.setVisibility(View.GONE);
            goodInfo.getSku_info().clear();
            skuInfo = null;
            skuList = null;
            cs_addordel = null;
            setConfirmButtonClick();
        }
        catid = id;
    }

    // Deletes both the zip folder and the photo cache folder.
    public void clearFileInfo() {
        FileModel.deleteDir(Contants.zipPath);
        FileModel.deleteDir(Contants.ImageLoadPath);
    }

    // Returns the net paths of the description images as a JSON array text; selectImages must be
    // non-null.
    public String getDescPaths() {
        JSONArray descpath = new JSONArray();
        for (PhotoPathBean pathBean : selectImages) {
            descpath.put(pathBean.getNetPath());
        }
        return descpath.toString();
    }

    // Shows or hides the inherited progress dialog and does nothing while it is null.
    public void setShowDialogProgess(boolean bool) {
        if (mMyProgressDialog != null) {
            if (bool) {
                mMyProgressDialog.show();
            } else {
                mMyProgressDialog.dismiss();
            }
        }
    }

    // Rows are appended in sku_info order after the container is cleared. cs_addordel is
    // restarted so its order matches the rows, which getEt_market_value and getParamsMap rely on.
    public void setViewShow_CS_addordel(GoodBean goodInfo) {
        if (goodInfo.getSku_info() != null && goodInfo.getSku_info().size() > 0) {
            ll_previewStandard_item_addordel_list.removeAllViews();
            ll_previewStandard_item_addordel_list.setVisibility(View.VISIBLE);
            cs_addordel = new ArrayList<>();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < goodInfo.getSku_info().size(); i++) {
                // Rows take the full width. The delete listener finds the row's current index when
                // clicked, so removing earlier rows keeps later deletes aligned.
                ll_previewStandard_item_addordel_list.addView(getView_commoditySpecifications(goodInfo.getSku_info().get(i), i, false), params);
            }
        }
    }

    // Appends rows to the second container without clearing it, numbering them from index.
    // cs_addordel is restarted, so afterwards it holds only the rows of this call.
    public void setViewShow_CS_addordel2(List<SkuInfo> SkuInfo_) {
        if (SkuInfo_ != null && SkuInfo_.size() > 0) {
            ll_previewStandard_item_addordel_list2.setVisibility(View.VISIBLE);
            cs_addordel = new ArrayList<>();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (SkuInfo skuInfo : SkuInfo_) {
                ll_previewStandard_item_addordel_list2.addView(getView_commoditySpecifications(skuInfo, index, true), params);
                index++;
            }
        }
    }

    /**
     * 商品规格
     *
     * @param skuInfo
     * @param flag
     */
    @SuppressLint("InflateParams")
    public LinearLayout getView_commoditySpecifications(final SkuInfo skuInfo, final int position, final boolean flag) {
        // Builds one SKU row: the specs text, an editable price shown as "￥" plus the value from
        // StringModel.getPointTwo, and the stock as plain text. cs_addordel must be non-null
        // before this is called, because the row's holder is appended to it.
        final LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.commodity_specifications_list, null);
        EditText et_market_value = (EditText) itemView.findViewById(R.id.et_market_value);
        EditText et_stock_value2 = (EditText) itemView.findViewById(R.id.et_stock_value2);
        TextView tv_specifications_value_addordel = (TextView) itemView.findViewById(R.id.tv_specifications_value);
        TextView tv_market_value_addordel = (TextView) itemView.findViewById(R.id.tv_market_value);
        TextView tv_stock_value_addordel = (TextView) itemView.findViewById(R.id.tv_stock_value);
        LinearLayout ll_del_setting = (LinearLayout) itemView.findViewById(R.id.ll_del_setting);
        ImageView iv_del_setting = (ImageView) itemView.findViewById(R.id.iv_del_setting);
        tv_specifications_value_addordel.setText(skuInfo.getSpecs());
        et_market_value.setText("￥" + StringModel.getPointTwo(skuInfo.getSkusalesprice()));
        tv_stock_value_addordel.setText(skuInfo.getSkusalesinventory());
        tv_stock_value_addordel.setVisibility(View.VISIBLE);
        et_stock_value2.setVisibility(View.GONE);
        tv_market_value_addordel.setVisibility(View.GONE);
        et_market_value.setVisibility(View.VISIBLE);
        ll_del_setting.setVisibility(View.VISIBLE);
        iv_del_setting.setVisibility(View.VISIBLE);
        ll_del_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the row, the SKU and the holder at the same index so the three lists
                // stay aligned; the index is looked up in the first container.
                int pos = ll_previewStandard_item_addordel_list.indexOfChild(itemView);
                ll_previewStandard_item_addordel_list.removeViewAt(pos);
                goodInfo.getSku_info().remove(pos);
                MyLog.d(MyLog.TAG, goodInfo.getSku_info().size() + "===========after");
                cs_addordel.remove(pos);
            }
        });
        cs_addordel.add(new CS_addordel(tv_specifications_value_addordel, tv_market_value_addordel, tv_market_value_addordel, skuInfo, et_market_value, ll_del_setting, iv_del_setting, et_stock_value2));
        return itemView;
    }

    /**
     * CS_addordel 商品规格
     * CS 是商品规格的简写
     */
    class CS_addordel {
        /**
         * Holds the views of one SKU row; getEt_market_value reads et_market_value directly from
         * here.
         */
        private TextView tv_specifications_value_addordel, tv_market_value_addordel, tv_stock_value_addordel;
        private SkuInfo skuInfo;
        private EditText et_market_value;
        private ImageView iv_del_setting;
        private LinearLayout ll_del_setting;
        private EditText et_stock_value2;

        public EditText getEt_stock_value2() {
            return et_stock_value2;
        }

        public void setEt_stock_value2(EditText et_stock_value2) {
            this.et_stock_value2 = et_stock_value2;
        }

        public EditText getEt_market_value() {
            return et_market_value;
        }

        public void setEt_market_value(EditText et_market_value) {
            this.et_market_value = et_market_value;
        }

        public LinearLayout getLl_del_setting() {
            return ll_del_setting;
        }

        public void setLl_del_setting(LinearLayout ll_del_setting) {
            this.ll_del_setting = ll_del_setting;
        }

        public ImageView getIv_del_setting() {
            return iv_del_setting;
        }

        public void setIv_del_setting(ImageView iv_del_setting) {
            this.iv_del_setting = iv_del_setting;
        }

        public SkuInfo getSkuInfo() {
            return skuInfo;
        }

        public void setSkuInfo(SkuInfo skuInfo) {
            this.skuInfo = skuInfo;
        }

        public TextView getTv_specifications_value_addordel() {
            return tv_specifications_value_addordel;
        }

        public void setTv_specifications_value_addordel(TextView tv_specifications_value_addordel) {
            this.tv_specifications_value_addordel = tv_specifications_value_addordel;
        }

        public TextView getTv_market_value_addordel() {
            return tv_market_value_addordel;
        }

        public void setTv_market_value_addordel(TextView tv_market_value_addordel) {
            this.tv_market_value_addordel = tv_market_value_addordel;
        }

        public TextView getTv_stock_value_addordel() {
            return tv_stock_value_addordel;
        }

        public void setTv_stock_value_addordel(TextView tv_stock_value_addordel) {
            this.tv_stock_value_addordel = tv_stock_value_addordel;
        }

        public CS_addordel(TextView tv_specifications_value_addordel, TextView tv_market_value_addordel, TextView tv_stock_value_addordel, SkuInfo skuInfo, EditText et_market_value, LinearLayout ll_del_setting, ImageView iv_del_setting, EditText et_stock_value2) {
            this.tv_specifications_value_addordel = tv_specifications_value_addordel;
            this.tv_market_value_addordel = tv_market_value_addordel;
            this.skuInfo = skuInfo;
            this.tv_stock_value_addordel = tv_stock_value_addordel;
            this.et_market_value = et_market_value;
            this.iv_del_setting = iv_del_setting;
            this.ll_del_setting = ll_del_setting;
            this.et_stock_value2 = et_stock_value2;
        }

    }

    // Serializes the SKUs as a JSON array of objects with the six SKU fields, adding sku_id only
    // in edit mode. On JSONException the result is "" rather than a partial array.
    private String getJsonStr(List<SkuInfo> skuInfosList) {
        String objStr = "";
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < skuInfosList.size(); i++) {
                JSONObject object = new JSONObject();
                if (isEdit) {
                    MyLog.e(MyLog.TAG, "编辑商品的时候---skuId = " + skuInfosList.get(i).getSku_id());
                    object.put("sku_id", skuInfosList.get(i).getSku_id());
                }
                object.put("salepropvalids", skuInfosList.get(i).getSalepropvalids());
                object.put("skuname", skuInfosList.get(i).getSkuname());
                object.put("skusalesprice", skuInfosList.get(i).getSkusalesprice());
                object.put("skucostprice", skuInfosList.get(i).getSkucostprice());
                object.put("specs", skuInfosList.get(i).getSpecs());
                object.put("skusalesinventory", skuInfosList.get(i).getSkusalesinventory());
                array.put(object);
            }
            objStr = array.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return objStr;
    }


    public List<String> getEt_market_value() {
        // Returns one price string per holder in cs_addordel order, or an empty list when
        // cs_addordel is null, in which case the callers' copy loops change nothing. Callers index
        // goodInfo's SKU list by the same position, so the two lists must stay in step.
        List<String> el_market_value = new ArrayList<String>();
        if (cs_addordel != null) {
            for (int i = 0; i < cs_addordel.size(); i++) {
                //去掉开头的货币符号
                String string = cs_addordel.get(i).et_market_value.getText().toString().trim();
                // Drops the leading "￥" sign put there when the row was built, if it is still
                // present. "￥12.50" becomes "12.50"; a field without the sign is taken as typed.
                el_market_value.add(string.startsWith("￥") ? string.substring(1, string.length()) : string);
            }
            return el_market_value;
        }
        return el_market_value;
    }
}
