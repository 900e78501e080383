/*
 * Renders a product's main detail tab: an image banner with an index counter, the name, prices,
 * sales counts, purchase limit, seller and spec selection, plus buy-now, cart, seller and agent
 * buttons. onCreateView reads the arguments, initContentView binds the views and builds the dialog
 * callback, initViewPager attaches the page listener, and getDetailSuccess then fills in the data.
 * That order matters because filling the data uses the views and the listener set up in the first
 * two steps. The goodDetail object is shared state: toJudgeSKUCount may preselect its only SKU,
 * while the dialog callback, onResume, the page listener and mHandler all read it back. Purchase
 * clicks are forwarded to the host, which must be a CommodityActivity.
 */
package com.lornetor.oto.tob.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.MyViewPagerAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AddressBean;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.bean.SkuInfo;
import com.lornetor.oto.tob.commoditycenter.CommodityActivity;
import com.lornetor.oto.tob.custom.CustomSKUDialog;
import com.lornetor.oto.tob.custom.MyProgressDialog;
import com.lornetor.oto.tob.custom.RoundImageView;
import com.lornetor.oto.tob.home.PurchasingGoodsActivity;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.usercenter.myproxy.AgentPolicyActivity;
import com.lornetor.oto.tob.utils.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ProductFirstFragment extends Fragment implements View.OnClickListener {
	private TextView select_sku, time_difference, tv_index, tvExpressType;
	private RelativeLayout select_sku_rl;
	private Button shopping_cart_btn, commit_order_btn;// 购物车，立即购买
	private Button btnMyProxy;
	private View contentView, content_view;

	private String promotion_id;
	private PromotionDetail promotionDetail;
	private GoodBean goodDetail;
	private AddressBean addressBean;
	private TextView good_name, commodity_detail_describe, market_price,
			preferential_or_promotion_price,
			preferential_or_promotion_price_value, start_sale_number,
			transaction_number, tvRestrictionCount, shop_name;
	private RoundImageView shop_image;
	private LinearLayout mResult;
	private ArrayList<View> mImageViews;
	private MyViewPagerAdapter myPagerAdapter;
	private ViewPager mViewPager;
	private View pager_view;
	private CustomSKUDialog dialog;
	private CustomSKUDialog.OnCustomDialogListener customDialogListener;
	private RelativeLayout rlSeller;
	// 自定义加载圈
	protected MyProgressDialog mMyProgressDialog;
	/**
	 * This is the what-code that mHandler recognises as a banner index update.
	 */
	private final int INDEX_SHOW = 7903347;

	public ProductFirstFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.commodity_detail_layout, null);
		// Arguments are required; getArguments() is used without a null check.
		Bundle bundle = getArguments();
		promotion_id = (String) bundle.getCharSequence("promotion_id");
		promotionDetail = (PromotionDetail) bundle
				.getSerializable("promotionDetail");
		addressBean = (AddressBean) bundle.getSerializable("addressBean");
		initContentView();
		initViewPager();
		getDetailSuccess();
		return contentView;
	}

	@Override
	public void onResume() {
		// Shows a spec chosen while the fragment was paused. goodDetail is still null when no
		// promotionDetail was passed, so nothing is restored in that case.
		if (goodDetail != null && StringModel.isNotEmpty(goodDetail.sku_str)) {
			select_sku.setText(goodDetail.sku_str);
		}
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void initContentView() {
		mMyProgressDialog = new MyProgressDialog(getActivity());
		mResult = (LinearLayout) contentView
				.findViewById(R.id.commodity_detail_content);
		// When offline, the content area is hidden at creation; this class never checks the
		// network again.
		if (!ActivityModel.isNetAvailable()) {
			mResult.setVisibility(View.GONE);
		} else {
			mResult.setVisibility(View.VISIBLE);
		}

		select_sku = (TextView) contentView
				.findViewById(R.id.detail_select_value);

		select_sku_rl = (RelativeLayout) contentView
				.findViewById(R.id.select_sku_rl);
		select_sku_rl.setOnClickListener(this);
		content_view = contentView
				.findViewById(R.id.commodity_detail_content_view);
		// 商品信息
		good_name = (TextView) content_view.findViewById(R.id.commodity_detail_name);
		commodity_detail_describe = (TextView) content_view
				.findViewById(R.id.commodity_detail_describe);
		market_price = (TextView) content_view
				.findViewById(R.id.detail_market_price_value);
		preferential_or_promotion_price = (TextView) content_view
				.findViewById(R.id.detail_preferential_or_promotion_price);
		preferential_or_promotion_price_value = (TextView) content_view
				.findViewById(R.id.detail_preferential_or_promotion_price_value);
		time_difference = (TextView) content_view
				.findViewById(R.id.detail_commodity_time);
		start_sale_number = (TextView) contentView
				.findViewById(R.id.detail_start_sale_number);
		transaction_number = (TextView) contentView
				.findViewById(R.id.detail_transaction_number);
		tvRestrictionCount = (TextView) contentView
				.findViewById(R.id.tvRestrictionCount);
		shop_image = (RoundImageView) contentView
				.findViewById(R.id.detail_shop_image);
		shop_name = (TextView) contentView.findViewById(R.id.detail_shop_name);

		tvExpressType = (TextView) contentView.findViewById(R.id.tvExpressType);
		rlSeller = (RelativeLayout) contentView.findViewById(R.id.rlSeller);
		rlSeller.setOnClickListener(this);
		// Author info "3" labels the price 采购价 (purchase price); any other value gives 优惠价
		// (discount price). getAuthorInfo must not return null, because equals is called on its
		// result.
		if (DataSaveModel.getAuthorInfo(getActivity()).equals("3")) {
			preferential_or_promotion_price.setText("采购价:");
		} else {
			preferential_or_promotion_price.setText("优惠价:");
		}
		commit_order_btn = (Button) contentView.findViewById(R.id.commit_order_btn);
		commit_order_btn.setOnClickListener(this);
		shopping_cart_btn = (Button) contentView.findViewById(R.id.shopping_cart_btn);
		shopping_cart_btn.setOnClickListener(this);
		// 我要代理 按钮
		btnMyProxy = (Button) contentView.findViewById(R.id.btn_myProxy);
		btnMyProxy.setOnClickListener(this);
		
		// Reacts only to "dismiss": it shows goodDetail.sku_str if a spec was chosen, otherwise it
		// restores the hint. The dialogs open only when promotionDetail is non-null, and in that
		// case getDetailSuccess has already set goodDetail.
		customDialogListener = new CustomSKUDialog.OnCustomDialogListener() {
			@Override
			public void back(String name) {
				if (name.equals("dismiss")) {
					if (StringModel.isEmpty(goodDetail.sku_str)) {
						select_sku.setHint(getResources().getString(
								R.string.text_select_sku_hint));
					} else {
						select_sku.setText(goodDetail.sku_str);
					}
				}
			}
		};

		if (promotionDetail != null) {
			tvExpressType.setText(promotionDetail.getExpDesc() + "");
		}
	}

	public void initViewPager() {
		mImageViews = new ArrayList<View>();
		pager_view = contentView.findViewById(R.id.detail_top_viewpager);
		mViewPager = (ViewPager) pager_view.findViewById(R.id.top_viewpager);
		tv_index = (TextView) pager_view.findViewById(R.id.tv_index);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 如果循环展示，需要修改
				if (goodDetail.getImageSrc().size() > 1) {
					Message msg = new Message();
					msg.arg1 = position + 1;
					msg.what = INDEX_SHOW;
					// The update is queued to mHandler and runs later on its looper thread, not
					// inline in the listener.
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The spec check reads the label's text, not goodDetail.sku_str. getText ignores the hint,
		// so an unselected label reads as empty.
		String skuString = select_sku.getText().toString().trim();
		switch (v.getId()) {
		// 立即购买
		case R.id.commit_order_btn:
			// 友盟统计
			MobclickAgent.onEvent(getActivity(), "purchase_atOnce");
			if (promotionDetail != null) {
				// 先判断是否选择规格
				if (StringModel.isEmpty(skuString)) {
					// Dialog type 2 is used for buy-now, 1 for add-to-cart below, and 0 for the
					// plain spec selector.
					dialog = new CustomSKUDialog(getActivity(), promotionDetail,
							customDialogListener, addressBean, 2);
					dialog.show();
					return;
				}
				((CommodityActivity) getActivity())
						.getDefaultAddressSuccess(promotionDetail);
			}
			break;

		case R.id.shopping_cart_btn:
			if (promotionDetail != null) {
				// 先判断是否选择规格
				if (StringModel.isEmpty(skuString)) {
					dialog = new CustomSKUDialog(getActivity(), promotionDetail,
							customDialogListener, addressBean, 1);
					dialog.show();
					return;
				}
				((CommodityActivity) getActivity())
						.getShoppingCart(promotionDetail);
			}
			break;

		case R.id.select_sku_rl:
			// 防止商品信息 网络数据 还没有返回！
			if (promotionDetail != null) {
				dialog = new CustomSKUDialog(getActivity(), promotionDetail,
						customDialogListener, addressBean, 0);
				dialog.show();
			}
			break;

		case R.id.rlSeller:
			Bundle bundle = new Bundle();
			bundle.putInt("from", 1);
			// Opens the seller's goods list with from = 1, the promotion name as shop name and the
			// provider id, then finishes the host activity.
			bundle.putString("shopName", promotionDetail.getPromotion_name());
			bundle.putString("providerUserId",
					promotionDetail.getProviderUserId());
			PurchasingGoodsActivity.startAction(getActivity(), bundle);
			((CommodityActivity) getActivity()).finish();
			break;

		case R.id.btn_myProxy:// 我要代理
			Bundle bundleAgent = new Bundle();
			// The agent page receives the project, shop name and provider id; setContentData shows
			// this button only when a project id exists.
			bundleAgent.putString("ProjectId", promotionDetail.getProjectId());
			bundleAgent.putString("ShopName",
					promotionDetail.getPromotion_name());
			bundleAgent.putString("ProviderUserId", promotionDetail.getProviderUserId());
			MyLog.e(MyLog.TAG,"--promotionDetail.getProviderUserId()--" + promotionDetail.getProviderUserId());
			AgentPolicyActivity.startAction(getActivity(), bundleAgent);
			break;
		default:
			break;
		}
	}

	/**
	 * 详情成功
	 */
	public void getDetailSuccess() {
		// When promotionDetail is null, only a toast ("商品已下架", off the shelf) is shown: no view is
		// filled and goodDetail stays null.
		if (promotionDetail == null) {
			ToastModel.showToastInCenter("商品已下架");
		} else {
			if (promotionDetail.getGoodInfo() == null) {
				// Missing goods info is replaced by an empty GoodBean, and SKU preselection is
				// skipped.
				goodDetail = new GoodBean();
			} else {
				goodDetail = promotionDetail.getGoodInfo();
				toJudgeSKUCount();
			}

			// 设置商品的图片列表
			if (goodDetail.getImageSrc() != null && goodDetail.getImageSrc().size() > 0) {
				setViewPagerData();
			} else if (StringModel.isNotEmpty(goodDetail.getSrc())) {
				ArrayList<String> imageSrc = new ArrayList<String>();
				imageSrc.add(goodDetail.getSrc());
				goodDetail.setImageSrc(imageSrc);
				setViewPagerData();
			}
			setContentData();
		}
	}

	/**
	 * 判断SKU的数量，只有一个的时候直接进行默认的选择
	 */
	private void toJudgeSKUCount() {
		// getSku_info must be non-null. With exactly one SKU, its name, bought and limit counts,
		// id, stock and price are copied onto goodDetail, so the label shows the spec and buy and
		// cart skip the dialog. With zero or several SKUs nothing is preselected.
		List<SkuInfo> skus = goodDetail.getSku_info();
		if (skus.size() > 0) {

			if (skus.size() == 1) {
				SkuInfo skuInfo = skus.get(0);
				goodDetail.setSku_str(skuInfo.getSkuShowName());
				goodDetail.hasBoughtCount = skuInfo.getHasBoughtCount();
				goodDetail.limitBuyCount = skuInfo.getLimitBuyCount();
				goodDetail.setSku_id(skuInfo.getSku_id());
				goodDetail.sku_salesInventory = skuInfo.getPro_amount();
				goodDetail.sku_salesPrice = skuInfo.getPurchase_price();
				// count starts at the promotion's starting sale amount, the same value shown in
				// start_sale_number.
				goodDetail.count = promotionDetail.getPromotion_sale_amount();
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INDEX_SHOW:
				// 目前展示第几个
				if (goodDetail.getImageSrc().size() > 1) {
					tv_index.setVisibility(View.VISIBLE);
					String index = msg.arg1 + "/"
							+ goodDetail.getImageSrc().size();
					tv_index.setText(index);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 设置banner信息
	 */
	public void setViewPagerData() {
		// Each URL becomes a full-size ImageView tagged with its index; an empty URL or a loader
		// exception shows the moren_img placeholder. mImageViews is created once in initViewPager,
		// so a second call would append to it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < goodDetail.getImageSrc().size(); i++) {
			// 设置ImageView的源
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(params);
			if (StringModel.isNotEmpty(goodDetail.getImageSrc().get(i))) {
				try {
					MyApplication.mApp.getImageLoader().displayImage(goodDetail.getImageSrc().get(i), imageView);
				} catch (Exception e) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.moren_img));
				}
			} else {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.moren_img));
			}
			imageView.setTag(i);
			mImageViews.add(imageView);
		}

		myPagerAdapter = new MyViewPagerAdapter(mImageViews);
		mViewPager.setAdapter(myPagerAdapter);
		// 如果循环展示，需要修改
		if (goodDetail.getImageSrc().size() > 1) {
			Message msg = new Message();
			msg.arg1 = 1;
			msg.what = INDEX_SHOW;
			mHandler.sendMessage(msg);
		} else {
			tv_index.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置商品信息
	 */
	public void setContentData() {
		
		MyLog.d(MyLog.TAG, "设置是否显示  我要代理" + promotionDetail.getProjectId());
		// 判断是否有商品的代理权
		if (TextUtils.isEmpty(promotionDetail.getProjectId())
				|| promotionDetail.getProjectId().equals("null")) {
			btnMyProxy.setVisibility(View.GONE);
		} else {
			btnMyProxy.setVisibility(View.VISIBLE);
		}
		
		if (StringModel.isNotEmpty(goodDetail.getLongName())) {
			good_name.setText(goodDetail.getLongName());
		}

		if (StringModel.isNotEmpty(promotionDetail.getPromotion_title())) {
			commodity_detail_describe.setText(promotionDetail
					.getPromotion_title());
		} else {
			commodity_detail_describe.setVisibility(View.GONE);
		}

		// 离销售剩余的时间
		if (StringModel.isNotEmpty(promotionDetail.getRest_endtime())) {
			time_difference.setText("距离促销结束还有"+promotionDetail.getRest_endtime());
		}

		// Strikes through the retail price so it reads as the pre-discount price.
		market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		market_price.setText("¥" + StringModel.getPointTwo(goodDetail.getRetailPrice()));

		// With several SKUs, the raw price string goes to getQjJPointTwo. Otherwise it is parsed
		// as a float first, so in that case it must be numeric.
		if (goodDetail.getSku_info().size() > 1) {
			preferential_or_promotion_price_value.setText("¥" + StringModel.getQjJPointTwo(promotionDetail.getPromotion_purchase_price()));
		} else {
			preferential_or_promotion_price_value.setText("¥" + StringModel.getPointTwo(Float.parseFloat(promotionDetail.getPromotion_purchase_price())));
		}

		start_sale_number.setText(promotionDetail.getPromotion_sale_amount() + "");
		
		// An empty business count is shown as "0".
		if (StringModel.isNotEmpty(promotionDetail.getPromotion_bussines_count())) {
			transaction_number.setText(promotionDetail.getPromotion_bussines_count() + "");
		} else {
			transaction_number.setText("0");
		}
		
		MyLog.e(MyLog.TAG, "商品限购数:" + promotionDetail.getLimitCount());
		// 商品限购数
		if (promotionDetail.getLimitCount() != -1) {
			String limitCountStr = "<font>限购量:</font><font color='#fc4d54'>"
					+ promotionDetail.getLimitCount() + "</font>";
			tvRestrictionCount.setText(Html.fromHtml(limitCountStr));
		} else {
			String limitCountStr = "<font>限购量:</font><font color='#fc4d54'>无</font>";
			tvRestrictionCount.setText(Html.fromHtml(limitCountStr));
		}

		// The seller image falls back to moren_img when the URL is empty or the loader throws.
		if (StringModel.isNotEmpty(promotionDetail.getPromotion_pic())) {
			try {
				MyApplication.mApp.getImageLoader().displayImage(
						promotionDetail.getPromotion_pic(), shop_image);
			} catch (Exception e) {
				shop_image.setImageResource(R.drawable.moren_img);
			}
		} else {
			shop_image.setImageResource(R.drawable.moren_img);
		}
		if (StringModel.isNotEmpty(promotionDetail.getPromotion_name())) {
			shop_name.setText(promotionDetail.getPromotion_name());
		}
		// Shows the preselected or previously chosen spec; otherwise the hint leaves the label
		// text empty, which onClick treats as no spec chosen.
		if (StringModel.isNotEmpty(goodDetail.sku_str)) {
			select_sku.setText(goodDetail.sku_str);
		} else {
			select_sku.setHint(getResources().getString(
					R.string.text_select_sku_hint));
		}
	}

}
