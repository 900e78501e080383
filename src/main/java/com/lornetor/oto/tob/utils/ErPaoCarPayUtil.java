/*
 * Builds the payment-card rows for an order and recomputes the amount still to pay whenever a card
 * is toggled. initView clears old rows and adds one ErPaoPayView per special card plus one for the
 * combined card, each toggle updating that card's used flag. doErPaoCarPay then sums the special
 * cards in use, limits what the combined card may cover, and passes the remaining amount and the
 * combined card model to the callback. jointCard and jointReSult are the same object passed to
 * initView, so setJointCardPrice changes that caller-supplied model's canPay.
 */
package com.lornetor.oto.tob.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lornetor.oto.tob.bean.CombinedCardModel;
import com.lornetor.oto.tob.bean.SpecialCardListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 二跑车支付
 * **/
@SuppressLint("ResourceAsColor")
public class ErPaoCarPayUtil {
	private LinearLayout erpaoFooterView;
	private Context mContext;
	private double totalPay = 0;
	private List<ErPaoPayView> erPaoCarLists=new ArrayList<ErPaoPayView>();
	private ErPaoPayView comCardPayCar;
	private List<SpecialCardListModel>specialLists=null;
	private CombinedCardModel jointCard=null;
	private CombinedCardModel jointReSult=null;
	/**
	 * Holds the combined card's canPay as it was at initView; recalculations limit against this
	 * value rather than the amount already rewritten into the model.
	 */
	private double jointCarCanPay=0;
	private boolean jointCardEnable =true;
	private Handler mHandler;
	private LayoutInflater mInflater;
	public ErPaoCarPayUtil(Context c,LinearLayout view,Handler e,double totalPay,UserErPaoCarResultPay callBack){
		this.mContext=c;
		this.erpaoFooterView=view;
		this.mHandler=e;
		this.totalPay=totalPay;
		userErPaoPayCallback=callBack;
		mInflater=LayoutInflater.from(mContext);
	}
	/**
	 * 动态添加二跑车支付
	 * **/
	public void initView(List<SpecialCardListModel>specials,CombinedCardModel comCard){
		erPaoCarLists.clear();
		erpaoFooterView.removeAllViews();//先移除所有的View 然后重新添加
		specialLists=null;
		jointCard=null;
		jointReSult=null;
		if (specials!=null&&specials.size()>0) {
			this.specialLists=specials;
			for (int i = 0; i < specials.size(); i++) {
				final ErPaoPayView eachPayCar=new ErPaoPayView(mContext);
				eachPayCar.getTvCarName().setText(specialLists.get(i).getCardName());
				eachPayCar.getTvPayMoney().setText("余额可支付"+PriceUtil.
						getPriceForMat2(specialLists.get(i).getCanPay()+"")+"元");
				// Captured so each listener updates its own card in specialLists.
				final int index=i; //final 之后不能再改变值修饰符
				eachPayCar.getTbIsEnable().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					@SuppressLint("ResourceAsColor")
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						eachPayCar.isToEnable(isChecked);
						specialLists.get(index).setUsed(isChecked);
						doErPaoCarPay(isChecked);
					}
				});
				erPaoCarLists.add(eachPayCar);
				erpaoFooterView.addView(eachPayCar);
			}
		}
		if (comCard!=null) {
			jointCard=comCard;
			jointReSult=comCard;
			this.jointCarCanPay=comCard.getCanPay();
			// The row has to exist before setJointCardPrice is called on the next lines, because
			// that method writes to comCardPayCar.
			comCardPayCar=new ErPaoPayView(mContext);
			comCardPayCar.getTvCarName().setText(comCard.getCardName());
			setJointCardPrice(comCard.getCanPay());
			comCardPayCar.getTbIsEnable().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@SuppressLint("ResourceAsColor")
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					comCardPayCar.isToEnable(isChecked);
					jointCard.setUsed(isChecked);
					doErPaoCarPay(isChecked);
				}
			});
			erPaoCarLists.add(comCardPayCar);
			erpaoFooterView.addView(comCardPayCar);
		}
	}
	//joint联合卡相关计算
	private void doErPaoCarPay(boolean isChecked){
		// Worked example: total 100, combined card cardTotalPay 80 and canPay 50 with project ids
		// ["5"], and a used special card with canPay 30 on project 5. Special cards add 30, the
		// overlap is 30, so the combined card may cover 80-30 = 50, limited to 50. With the
		// combined card on, 80 is covered and 20 remains; with it off, 70 remains.
		double specialPay=0;
		if (jointCard!=null) {//联合卡不为空
			boolean isUserJointCanPay=true;//默认 用户能用上联合卡支付的钱
			double specialALl=0;
			String [] projectIds=jointCard.getProjectIds();
			if (!(specialLists==null||specialLists.size()<=0)) {//专属卡
				for (SpecialCardListModel specail : specialLists) {
					
					if (specail.isUsed()) {//判断是不是使用了这张专属卡支付
						specialPay+=specail.getCanPay();//专属卡一共使用的金额
						for (int j = 0; j < projectIds.length; j++) {
							// Project ids arrive as strings; a non-numeric id makes parseInt throw
							// NumberFormatException.
							int p=Integer.parseInt(projectIds[j]);
							MyLog.e(MyLog.TAG, "包含Id=== p:"+p+"---specail.getProjectId():"+specail.getProjectId());
							if (p==specail.getProjectId()) {
								isUserJointCanPay=false;//只用过这张专属卡支付 ===获取使用过的专属卡
								specialALl+=specail.getCanPay();
							}
						}
					}
				}
			}
			//重点:总额-专属卡使用总额=实际需要支付的联合卡
			double resultJoint=jointCard.getCardTotalPay()-specialALl;
			MyLog.e(MyLog.TAG, "resultJoint="+jointCard.getCardTotalPay()+"-"+specialALl+"="+
			resultJoint+"==jointCard.getCanPay()=="+jointCard.getCanPay());
			// If no used special card shares a project with the combined card, it may cover its
			// full original canPay.
			if (isUserJointCanPay) {//联合卡 本身判断
				resultJoint=jointCarCanPay;
				MyLog.e(MyLog.TAG, "jointCard.getCanPay()=="+"resultJoint="+resultJoint);
			}else {
				if (resultJoint>=jointCarCanPay) {//看联合卡剩余金额
					resultJoint=jointCarCanPay;
				}
			}
			MyLog.e(MyLog.TAG, "联合卡的数据"+"resultJoint="+resultJoint);
			setJointCardPrice(resultJoint);//设置联合卡显示值
			if (jointCard.isUsed()) {//联合卡处于使用状态
				specialPay+=resultJoint;//专属卡总使用+联合卡使用金额
			}
		}else {//没有联合卡
			if (!(specialLists==null||specialLists.size()<=0)) {
				for (SpecialCardListModel specail : specialLists) {
					if (specail.isUsed()) {
						specialPay+=specail.getCanPay();
					}
				}
			}
		}
		// Covered amounts above the total are clamped, so the callback never receives a negative
		// amount.
		double needPay= totalPay- specialPay;
		if (needPay<0) {
			needPay=0;
		}
		// Converted with double-to-string concatenation, e.g. 20 becomes "20.0".
		usedErPaoCarPayResult(needPay+"");
	}
	
	private void usedErPaoCarPayResult(String payMoney){
		userErPaoPayCallback.resultPayMoneyValue(payMoney,jointReSult);
	}
	private void setJointCardPrice(double jointPrice){
		jointReSult.setCanPay(jointPrice);
		comCardPayCar.getTvPayMoney().setText("余额可支付"+PriceUtil.getPriceForMat2(jointPrice+"")+"元");
	}
	public double getTotalPay() {
		return totalPay;
	}
	public void setTotalPay(double totalPay) {
		this.totalPay = totalPay;
	}
	//用户使用二跑专属卡结果回调
	public interface UserErPaoCarResultPay{
		public void resultPayMoneyValue(String payMonyValue,CombinedCardModel jointCardModel);
	}
	private UserErPaoCarResultPay userErPaoPayCallback;
}
