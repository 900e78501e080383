/*
 * Shows a screen-wide dialog anchored at the bottom, built around a NumberPickerFramelayout that
 * picks either a province, city and area or three levels of category. The constructor used fixes
 * the mode: the AreaDB one sets requestType 0 and handles the three-value change callback, and the
 * CategoryDB one sets requestType 1 and handles the five-value one. Changes reported by the layout
 * are copied into the public fields. On confirm the dialog closes, fills a still-empty selection
 * from the first database rows, and passes the result to the OnCustomDialogListener overload that
 * matches the mode.
 */
package com.lornetor.oto.tob.custom;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.db.AreaDB;
import com.lornetor.oto.tob.db.CategoryDB;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.StringModel;

public class NumberPickerDialog extends Dialog implements android.view.View.OnClickListener{
	private NumberPickerFramelayout numberPickerFramelayout;
	/**
	 * These start as empty strings, and onClick reads an empty province as nothing picked yet. The
	 * values persist between confirms, so a later confirm reuses the last pick.
	 */
	public String mcurrentProvince= "";//当前省份名
	public String mcurrentCity= "";//当前城市名
	public String mcurrentArea= "";//当前地区名
	public String categoryId= "";//categoryId
	public String showText= "";//显示文本
	private OnCustomDialogListener mCustomDialogListener;
	private  AreaDB areaDB;
	private CategoryDB categoryDB;
	/**
	 * 0 selects the area lookups and the three-value callback; 1 selects the category lookups and
	 * the five-value callback.
	 */
	private int requestType = 0;
	private SQLiteDatabase sqLiteDatabase;
	public NumberPickerDialog(Context context,AreaDB areaDB,SQLiteDatabase sqLiteDatabase,OnCustomDialogListener customDialogListener) {
		super(context, R.style.MMTheme);
		this.numberPickerFramelayout = new NumberPickerFramelayout(context, areaDB, sqLiteDatabase,this);
		this.mCustomDialogListener = customDialogListener;
		this.areaDB = areaDB;
		this.sqLiteDatabase = sqLiteDatabase;
		this.requestType = 0;
		// In area mode only the three-value callback copies anything; the category constructor
		// below does the reverse.
		this.numberPickerFramelayout.setOnDateChangedListener(new NumberPickerFramelayout.OnDateChangedListener() {

			@Override
			public void onDateChanged(String currentProvince, String currentCity, String currentArea) {
				mcurrentProvince = currentProvince;
				mcurrentCity = currentCity;
				mcurrentArea = currentArea;
			}

			@Override
			public void onDateChanged(String currentProvince, String currentCity, String currentArea, String catid, String string) {

			}
		});
	}

	public NumberPickerDialog(Context context,CategoryDB categoryDB,SQLiteDatabase sqLiteDatabase,OnCustomDialogListener customDialogListener) {
		super(context, R.style.MMTheme);
		this.numberPickerFramelayout = new NumberPickerFramelayout(context, categoryDB, sqLiteDatabase,this);
		this.mCustomDialogListener = customDialogListener;
		this.categoryDB = categoryDB;
		this.sqLiteDatabase = sqLiteDatabase;
		this.requestType = 1;
		this.numberPickerFramelayout.setOnDateChangedListener(new NumberPickerFramelayout.OnDateChangedListener() {

			@Override
			public void onDateChanged(String currentProvince, String currentCity, String currentArea) {

			}

			@Override
			public void onDateChanged(String currentProvince, String currentCity, String currentArea, String catid, String string) {
				mcurrentProvince = currentProvince;
				mcurrentCity = currentCity;
				mcurrentArea = currentArea;
				categoryId = catid;
				showText = string;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(numberPickerFramelayout);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// The window spans ActivityModel's screen width and is anchored by bottom gravity.
		lp.width = ActivityModel.getScreenWidth();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(lp);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm) {
			// Dismissed before the result is built, so the dialog closes even if a lookup below
			// throws.
			dismiss();
			// An empty province means no change was ever reported. The first entry of each level
			// is then used, so each area lookup and the first category lookup must return at least
			// one row, or index 0 throws. Empty second and third category levels give "".
			if (mcurrentProvince.isEmpty()) {
				if (requestType == 0) {
					String[] provinceArray = areaDB.getProvinceArray(sqLiteDatabase);
					mcurrentProvince = provinceArray[0];
					String[] cityArray = areaDB.getCityArray(sqLiteDatabase,provinceArray[0]);
					mcurrentCity = cityArray[0];
					String[] areaArray = areaDB.getAreaArray(sqLiteDatabase,provinceArray[0],cityArray[0]);
					mcurrentArea = areaArray[0];
				}
				else {
					String[] oneArray = categoryDB.getOneArray(sqLiteDatabase);
					mcurrentProvince = oneArray[0];
					String[] twoArray = categoryDB.getTwoArray(sqLiteDatabase,oneArray[0]);
					mcurrentCity = twoArray.length > 0 ? twoArray[0] : "";
					String[] threeArray = twoArray.length > 0 ? categoryDB.getThreeArray(sqLiteDatabase,oneArray[0],twoArray[0]) : new String[0];
					mcurrentArea = threeArray.length > 0 ? threeArray[0] : "";
					// The branch follows the first level's name. When that name is not blank, all
					// three names are joined: A, B and C give "A/B/C", and the id comes from
					// getThreeId. The shorter forms use getTwoId or getOneId.
					if (StringModel.isNotEmpty(mcurrentProvince.trim())) {
						showText = mcurrentProvince+"/"+mcurrentCity+"/"+mcurrentArea;
						categoryId = categoryDB.getThreeId(sqLiteDatabase,mcurrentProvince, mcurrentCity, mcurrentArea);
					}else if (StringModel.isNotEmpty(mcurrentCity.trim())){
						showText = mcurrentProvince+"/"+mcurrentCity;
						categoryId = categoryDB.getTwoId(sqLiteDatabase,mcurrentProvince, mcurrentCity);
					}else {
						showText = mcurrentProvince;
						categoryId = categoryDB.getOneId(sqLiteDatabase,mcurrentProvince);
					}
				}
			}
			// The listener is called without a null check, so both constructors need a non-null
			// one.
			if (requestType == 0) {
				mCustomDialogListener.back(mcurrentProvince, mcurrentCity, mcurrentArea);
			}
			else {
				mCustomDialogListener.back(mcurrentProvince, mcurrentCity, mcurrentArea, categoryId,showText);
			}
		} else if (v.getId() == R.id.cancel) {
			dismiss();
		}
	}
	public interface OnCustomDialogListener{
		public void back(String mcurrentProvince,String mcurrentCity,String mcurrentArea);
		public void back(String mcurrentProvince,String mcurrentCity,String mcurrentArea,String catid,String text);
	}
}
