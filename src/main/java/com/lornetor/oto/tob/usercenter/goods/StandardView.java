/*
 * Builds one row of a product specification form by inflating a layout, looking up its child views
 * and keeping them together with the row's specification and product ids, its data object and
 * several state flags. An isEdit flag chosen at construction decides which half of the row is
 * shown: editable inputs and a clickable specification field, or read-only text views and a
 * preview field. An integer tag is copied onto the clickable and container views so that one
 * shared click listener can tell which row fired. The isOld, isCanceled and isAdded flags are only
 * stored here; callers set and read them.
 */
package com.lornetor.oto.tob.usercenter.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.SKUChooseBean;

/**
 * Both constructors inflate with a null root, which is what this lint check reports.
 */
@SuppressLint("InflateParams")
public class StandardView {
	
	private FrameLayout standardFl; //布局
	private TextView skuTextView; //添加旧规格时显示已展示的旧规格
	private TextView priceTextView; //添加旧规格时显示的旧的价格
	private TextView stockTextView; //添加旧规格时显示的旧的库存
	
	private EditText priceEditText; //添加新规格时填写价格
	private EditText stockEditText; //添加新规格时填写库存
	private ImageView cancelStandardBtn; //取消规格标识图片
	private TextView previewSkuTextView; //预览的时候用这个显示规格
	private View standardView; //规格布局
	private String sku_id;  //规格ID
	private String pro_id; //商品ID
	private boolean isOld; //是否是旧的规格(编辑时添加的)
	private SKUChooseBean bean; //规格信息
	private int optype; //判断新增还是编辑
	
	/**
	 * The field and the tags on the views are separate copies: setTag changes only this field, and
	 * setViewTag changes only the views.
	 */
	private int tag; //计数标识
	private boolean isCanceled = false; //是否取消了规格(编辑时用)
	private boolean isAdded = false; //是否是新加的布局(编辑时用),编辑时当新加的布局删除的时候用
	
	/**
	 * The listener and watcher passed in are shared by every row. The listener goes on the
	 * specification field and the cancel image, and the watcher goes on the specification field
	 * and both inputs. The specification field's clickable flag is set after its listener is
	 * attached, because attaching a listener makes a view clickable again.
	 */
	public StandardView(boolean isEdit,View.OnClickListener l,int tag,TextWatcher w,Activity activity){
		this.tag = tag;
		LayoutInflater inflater = LayoutInflater.from(activity);
		standardView = inflater.inflate(R.layout.product_standard_layout,null);
		standardFl = (FrameLayout) standardView.findViewById(R.id.standard_fl);
		skuTextView = (TextView) standardView.findViewById(R.id.add_product_sku_value_textview);
		priceTextView = (TextView) standardView.findViewById(R.id.add_product_price_value_textview);
		stockTextView = (TextView) standardView.findViewById(R.id.add_product_stock_value_textview);
		priceEditText = (EditText) standardView.findViewById(R.id.add_product_price_editext);
		stockEditText = (EditText) standardView.findViewById(R.id.add_product_stock_editText);
		cancelStandardBtn = (ImageView) standardView.findViewById(R.id.standard_cancel);
		previewSkuTextView = (TextView) standardView.findViewById(R.id.preview_product_sku_value_textview);
		/**规格编号*/
		skuTextView.setOnClickListener(l);
		/**选择规格*/
		skuTextView.setClickable(!isEdit);
		skuTextView.addTextChangedListener(w);
		/****skuTextView点击事件因为动态类似，都是根据Tag来区分是哪个的，所以每个布局都带着Tag****/
		skuTextView.setTag(tag);
		
		// Each isEdit pair is complementary. For example, isEdit true shows the preview field and
		// the price and stock text views, and hides the specification field, the frame and both
		// inputs. With false, the reverse is shown.
		previewSkuTextView.setVisibility(isEdit ?View.VISIBLE:View.GONE);
		skuTextView.setVisibility(isEdit ?View.GONE:View.VISIBLE);
		/**标准布局Tag*/
		standardFl.setVisibility(isEdit ?View.GONE:View.VISIBLE);
		/**取消规格*/
		cancelStandardBtn.setClickable(isEdit ?false:true);
		cancelStandardBtn.setOnClickListener(l);
		cancelStandardBtn.setTag(tag);
		standardFl.setTag(tag);
		priceEditText.setVisibility(isEdit ?View.GONE:View.VISIBLE);
		priceTextView.setVisibility(isEdit ?View.VISIBLE:View.GONE);
		priceEditText.addTextChangedListener(w);
		
		stockEditText.setVisibility(isEdit ?View.GONE:View.VISIBLE);
		stockTextView.setVisibility(isEdit ?View.VISIBLE:View.GONE);
		stockEditText.addTextChangedListener(w);
		
		standardView.setTag(tag);
	}
	/**
	 * 
	 * @param isEdit 是否是编辑模式
	 * @param tag 计数标识
	 */
	public StandardView(boolean isEdit,int tag,Activity activity){
		// Uses the same lookups and visibility rules as the first constructor but attaches no
		// listener or watcher, so this row only displays values.
		this.tag = tag;
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		standardView = inflater.inflate(R.layout.product_standard_layout,null);
		standardFl = (FrameLayout) standardView.findViewById(R.id.standard_fl);
		skuTextView = (TextView) standardView.findViewById(R.id.add_product_sku_value_textview);
		priceTextView = (TextView) standardView.findViewById(R.id.add_product_price_value_textview);
		stockTextView = (TextView) standardView.findViewById(R.id.add_product_stock_value_textview);
		priceEditText = (EditText) standardView.findViewById(R.id.add_product_price_editext);
		stockEditText = (EditText) standardView.findViewById(R.id.add_product_stock_editText);
		cancelStandardBtn = (ImageView) standardView.findViewById(R.id.standard_cancel);
		previewSkuTextView = (TextView) standardView.findViewById(R.id.preview_product_sku_value_textview);
		/**规格编号*/
		skuTextView.setClickable(!isEdit);
		/**选择规格*/
		/****skuTextView点击事件因为动态类似，都是根据Tag来区分是哪个的，所以每个布局都带着Tag****/
		skuTextView.setTag(tag);
		
		previewSkuTextView.setVisibility(isEdit ?View.VISIBLE:View.GONE);
		skuTextView.setVisibility(isEdit ?View.GONE:View.VISIBLE);
		// No click listener is attached after this line, so in edit mode the cancel image stays
		// unclickable.
		cancelStandardBtn.setClickable(isEdit ?false:true);
		/**标准布局Tag*/
		standardFl.setVisibility(isEdit ?View.GONE:View.VISIBLE);
		/**取消规格*/
		cancelStandardBtn.setTag(tag);
		standardFl.setTag(tag);
		priceEditText.setVisibility(isEdit ?View.GONE:View.VISIBLE);
		priceTextView.setVisibility(isEdit ?View.VISIBLE:View.GONE);
		stockEditText.setVisibility(isEdit ?View.GONE:View.VISIBLE);
		stockTextView.setVisibility(isEdit ?View.VISIBLE:View.GONE);
		
		// The price and stock inputs and the preview field never receive the tag. Only the root,
		// the frame, the specification field and the cancel image carry it.
		standardView.setTag(tag);
	}
	public boolean isOld() {
		return isOld;
	}
	public void setOld(boolean isOld) {
		this.isOld = isOld;
	}
	public String getPro_id() {
		return pro_id;
	}
	public void setPro_id(String pro_id) {
		this.pro_id = pro_id;
	}
	public String getSku_id() {
		return sku_id;
	}
	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}
	public int getOptype() {
		return optype;
	}
	public void setOptype(int optype) {
		this.optype = optype;
	}
	public FrameLayout getStandardFl() {
		return standardFl;
	}
	/**
	 * Replacing the frame does not tag the new view. A later setViewTag call tags it.
	 */
	public void setStandardFl(FrameLayout standardFl) {
		this.standardFl = standardFl;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	/**
	 * Defaults to false. It is changed only through setCanceled.
	 */
	public boolean isCanceled() {
		return isCanceled;
	}
	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}
	/**
	 * Defaults to false. It is changed only through setAdded.
	 */
	public boolean isAdded() {
		return isAdded;
	}
	public void setAdded(boolean isAdded) {
		this.isAdded = isAdded;
	}
	public SKUChooseBean getBean() {
		return bean;
	}
	public void setBean(SKUChooseBean bean) {
		this.bean = bean;
	}
	
	public View getStandardView() {
		return standardView;
	}
	/**
	 * Replacing the root does not look up its children again, so the child fields still refer to
	 * views inside the previously inflated layout.
	 */
	public void setStandardView(View standardView) {
		this.standardView = standardView;
	}
	public TextView getSkuTextView() {
		return skuTextView;
	}
	public void setSkuTextView(TextView skuTextView) {
		this.skuTextView = skuTextView;
	}
	public TextView getPriceTextView() {
		return priceTextView;
	}
	public void setPriceTextView(TextView priceTextView) {
		this.priceTextView = priceTextView;
	}
	public TextView getStockTextView() {
		return stockTextView;
	}
	public void setStockTextView(TextView stockTextView) {
		this.stockTextView = stockTextView;
	}
	public EditText getPriceEditText() {
		return priceEditText;
	}
	public void setPriceEditText(EditText priceEditText) {
		this.priceEditText = priceEditText;
	}
	public EditText getStockEditText() {
		return stockEditText;
	}
	public void setStockEditText(EditText stockEditText) {
		this.stockEditText = stockEditText;
	}
	public ImageView getCancelStandardBtn() {
		return cancelStandardBtn;
	}
	public void setCancelStandardBtn(ImageView cancelStandardBtn) {
		this.cancelStandardBtn = cancelStandardBtn;
	}
	public TextView getPreviewSkuTextView() {
		return previewSkuTextView;
	}
	public void setPreviewSkuTextView(TextView previewSkuTextView) {
		this.previewSkuTextView = previewSkuTextView;
	}
	/**
	 * 设置标示
	 * @param tag
	 */
	public void setViewTag(int tag){
		// Retags the four views that carry the row tag but leaves the tag field unchanged. Call
		// setTag with the same value so getTag keeps matching what the click listener reads from
		// the views.
		this.cancelStandardBtn.setTag(tag);;
		this.skuTextView.setTag(tag);;
		this.standardFl.setTag(tag);;
		this.standardView.setTag(tag);
	}
	

}
