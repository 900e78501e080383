/*
 * Fills an already inflated project detail view from an AgentProjectModel. The constructor stores
 * the context, handler and root view and resolves every child view once. After that,
 * bindingDataToUI can be called, more than once if needed, to write the project header, up to two
 * product cards and the agent policy block. All images go through Util.imgLoading with the same
 * default drawable. The right product card switches between a data layout and a no-data layout
 * depending on how many SKUs arrive.
 */
package com.lornetor.oto.tob.usercenter.myproxy.viewdisplay;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.AgentProjectModel;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.PriceUtil;
import com.lornetor.oto.tob.utils.Util;

public class AgentPolicy {
	private Context mContext;
	private Handler mHandler;
	private View rootView;

	// product bottom_line
	private ImageView ivProductImg;
	private TextView tvProductTitle, tvProductDescription;
	private TextView tvLeftProductName, tvLeftInStock, tvLeftPriceInterval;
	private ImageView ivLeftImg;
	private ImageView ivRightImg;
	private TextView tvRightProductName, tvRightInStock, tvRightPriceInterval;
	private LinearLayout llRightData, llRightNoData;

	// agent_policy
	private TextView tvAgentPolicyTitle, tvAgentPolicyDescription;
	private ImageView ivAgentPolicyImg;

	// derivative_model
	private TextView tvDerivativeTitle, tvDerivativeDescription;
	private ImageView ivDerivativeImg;

	public AgentPolicy(Context con, Handler han, View view) {
		mContext = con;
		mHandler = han;
		rootView = view;

		initRootView();
	}

	/**
	 * Lookups run only when rootView is non-null; otherwise every view field stays null. The ids
	 * must exist in the layout rootView was inflated from, or findViewById returns null for them.
	 */
	private void initRootView() {
		if (rootView != null) {
			ivProductImg = (ImageView) rootView.findViewById(R.id.ivProductImg);
			ivAgentPolicyImg = (ImageView) rootView
					.findViewById(R.id.ivAgentPolicyImg);
			ivDerivativeImg = (ImageView) rootView
					.findViewById(R.id.ivDerivativeImg);
			// 我是底线
			ivLeftImg = (ImageView) rootView.findViewById(R.id.ivLeftImg);
			ivRightImg = (ImageView) rootView.findViewById(R.id.ivRightImg);

			llRightData = (LinearLayout) rootView
					.findViewById(R.id.llRightData);
			llRightNoData = (LinearLayout) rootView
					.findViewById(R.id.llRightNoData);

			tvProductTitle = (TextView) rootView
					.findViewById(R.id.tvProductTitle);
			tvProductDescription = (TextView) rootView
					.findViewById(R.id.tvProductDescription);

			tvLeftProductName = (TextView) rootView
					.findViewById(R.id.tvLeftProductName);
			tvLeftInStock = (TextView) rootView
					.findViewById(R.id.tvLeftInStock);
			tvLeftPriceInterval = (TextView) rootView
					.findViewById(R.id.tvLeftPriceInterval);

			tvRightProductName = (TextView) rootView
					.findViewById(R.id.tvRightProductName);
			tvRightInStock = (TextView) rootView
					.findViewById(R.id.tvRightInStock);
			tvRightPriceInterval = (TextView) rootView
					.findViewById(R.id.tvRightPriceInterval);

			tvAgentPolicyTitle = (TextView) rootView
					.findViewById(R.id.tvAgentPolicyTitle);
			tvAgentPolicyDescription = (TextView) rootView
					.findViewById(R.id.tvAgentPolicyDescription);

			 tvDerivativeTitle = (TextView) rootView
			 .findViewById(R.id.tvDerivativeTitle);
			 tvDerivativeDescription = (TextView) rootView
			 .findViewById(R.id.tvDerivativeDescription);
		}
	}

	/**
	 * Only the first two SKUs are shown; any further entries are ignored.
	 */
	public void bindingDataToUI(AgentProjectModel apm) {
		tvProductTitle.setText(apm.getProjectName());
		tvProductDescription.setText(apm.getProjectJD());
		// moren_img is passed as the default image for the logo and is reused the same way for
		// every image below.
		Util.imgLoading(mContext, apm.getProjectLogo(), ivProductImg,
				R.drawable.moren_img);

		// With a null or empty SKU list this whole block is skipped, so both product cards and the
		// right-side visibility keep whatever state they already had. One SKU fills the left card
		// and shows the right no-data layout; two or more fill both cards.
		if (apm.getSkuLists() != null && apm.getSkuLists().size() > 0) {
			MyLog.d(MyLog.TAG, "相关商品----" + apm.getSkuLists().size());

			tvLeftProductName.setText(apm.getSkuLists().get(0).getLongName());
			// The spec and price texts prepend fixed labels. The sales price is formatted by
			// PriceUtil.getPriceForMat2 and appended after a label that ends in a yuan sign.
			tvLeftInStock.setText("规格：" + apm.getSkuLists().get(0).getSpecs());
			tvLeftPriceInterval.setText("建议零售价：￥"
					+ PriceUtil.getPriceForMat2(apm.getSkuLists().get(0)
							.getSalesPrice()));
			Util.imgLoading(mContext, apm.getSkuLists().get(0).getSrc(),
					ivLeftImg, R.drawable.moren_img);

			// Both right-side layouts are set explicitly on each branch. A later call with fewer
			// SKUs therefore hides a right card that an earlier call had shown.
			if (apm.getSkuLists().size() > 1) {
				llRightData.setVisibility(View.VISIBLE);
				llRightNoData.setVisibility(View.GONE);

				tvRightProductName.setText(apm.getSkuLists().get(1)
						.getLongName());
				tvRightInStock.setText("规格："
						+ apm.getSkuLists().get(1).getSpecs());
				tvRightPriceInterval.setText("建议零售价：￥"
						+ PriceUtil.getPriceForMat2(apm.getSkuLists().get(1)
								.getSalesPrice()));
				Util.imgLoading(mContext, apm.getSkuLists().get(1).getSrc(),
						ivRightImg, R.drawable.moren_img);
			} else {
				llRightData.setVisibility(View.GONE);
				llRightNoData.setVisibility(View.VISIBLE);
			}
		}

		// The policy text and image are written whatever the SKU list holds, including when it is
		// null or empty.
		tvAgentPolicyDescription.setText(apm.getProDaiLiDec());
		Util.imgLoading(mContext, apm.getProDaiLiImg(), ivAgentPolicyImg,
				R.drawable.moren_img);

	}
}
