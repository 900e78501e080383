/*
 * Shows three linked NumberPicker wheels in one of two modes, chosen by the constructor. In region
 * mode (requestType 0) the wheels hold province, city and area names from AreaDB. In category mode
 * (requestType 1) they hold three category levels from CategoryDB. initView wires confirm and
 * cancel to the caller's click listener and gives each wheel its own value-change listener.
 * Changing an upper wheel reloads the wheels below it from the database and resets them to index
 * 0. After every change the selection is read back from the wheels and sent to the registered
 * OnDateChangedListener; category mode also sends a looked-up id and a slash-joined display text.
 */
package com.lornetor.oto.tob.custom;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.db.AreaDB;
import com.lornetor.oto.tob.db.CategoryDB;
import com.lornetor.oto.tob.model.StringModel;

import net.simonvt.numberpicker.view.NumberPicker;

public class NumberPickerFramelayout extends FrameLayout {
	private NumberPicker provincePicker;
	private NumberPicker cityPicker;
	private NumberPicker areaPicker;
	private OnDateChangedListener dateChangedListener;
	private SQLiteDatabase sqLiteDatabase;
	private AreaDB areaDB;
	private String[] provinces;
	private String[] citys;
	private String[] areas;
	private String currentProvince;
	private String currentCity;
	private String currentArea;
	private String currentPickerProvince;
	private String currentPickerCity;
	private String currentPickerThree;
	private View.OnClickListener onClickListener;
	private TextView confirmTextView;
	private TextView cancelTextView;
	private CategoryDB categoryDB;
	private String[] one;
	private String[] two;
	private String[] three;
	private String currentPickerOne;
	private String currentPickerTwo;
	private int requestType;
	
	/**
	 * Tags passed to MyOnValueChangeListener so one listener class can tell which wheel fired.
	 */
	private final int TYPE_PROVINCE = 0;
	private final int TYPE_CITY = 1;
	private final int TYPE_AREA = 2;
	
	public interface OnDateChangedListener {
		void onDateChanged(String province, String city, String area);
		void onDateChanged(String one, String two, String three,String catId,String showText);
	}
	/**
	 * Region mode: provinces must be loaded and requestType set before initView runs, because
	 * initView calls setShow, which reads provinces at index 0.
	 */
	public NumberPickerFramelayout(Context context,AreaDB areaDB,SQLiteDatabase sqLiteDatabase,View.OnClickListener onClickListener) {
		super(context);
		this.areaDB = areaDB;
		this.sqLiteDatabase = sqLiteDatabase;
		this.provinces = areaDB.getProvinceArray(sqLiteDatabase);
		this.onClickListener = onClickListener;
		requestType = 0;
		
		// Attaches the layout with this view as its root, so the findViewById calls in initView
		// find the pickers and buttons inside it.
		this.inflate(context, R.layout.area_dialogpicker_dialog, this);
		
		initView();
	}
	
	/**
	 * Category mode: the first-level array is loaded up front for the same reason; the lower
	 * levels are queried later from the selected entry.
	 */
	public NumberPickerFramelayout(Context context,CategoryDB categoryDB,SQLiteDatabase sqLiteDatabase,View.OnClickListener onClickListener) {
		super(context);
		this.categoryDB = categoryDB;
		this.sqLiteDatabase = sqLiteDatabase;
		this.one = categoryDB.getOneArray(sqLiteDatabase);
		this.onClickListener = onClickListener;
		requestType = 1;
		
		this.inflate(context, R.layout.area_dialogpicker_dialog, this);
		
		initView();
	}
	
	public void initView(){
		confirmTextView = (TextView)findViewById(R.id.confirm);
		cancelTextView = (TextView)findViewById(R.id.cancel);
		
		provincePicker = (NumberPicker)findViewById(R.id.province_picker);
		cityPicker = (NumberPicker)findViewById(R.id.city_picker);
		areaPicker = (NumberPicker)findViewById(R.id.area_picker);
		
		// Blocks focus for each wheel's child views, so they cannot take focus away from the
		// wheels.
		provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		areaPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		confirmTextView.setOnClickListener(onClickListener);
		cancelTextView.setOnClickListener(onClickListener);
		
		provincePicker.setOnValueChangedListener(new MyOnValueChangeListener(TYPE_PROVINCE));
		cityPicker.setOnValueChangedListener(new MyOnValueChangeListener(TYPE_CITY));
		areaPicker.setOnValueChangedListener(new MyOnValueChangeListener(TYPE_AREA));
		
		// The mode was fixed by the constructor before this call, so exactly one of the two fill
		// methods runs.
		if (requestType == 0) {
			setShow();
		}else{
			setGoodCategoryShow();
		}
	}
	
	/**
	 * One instance per wheel. It reads and replaces the outer view's arrays and current-selection
	 * fields, so lower wheels always match the arrays last loaded.
	 */
	class MyOnValueChangeListener implements NumberPicker.OnValueChangeListener{
		private int mType;
		
		public MyOnValueChangeListener(int type) {
			mType = type;
		}
		
		@Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
			switch (mType) {
			case TYPE_PROVINCE:
				if (requestType == 0) {
					currentPickerProvince = provinces[newVal];
					citys = areaDB.getCityArray(sqLiteDatabase, currentPickerProvince);
					
					// The order of setMaxValue and setDisplayedValues keeps the names array at
					// least as long as the wheel's range at every step. For example, going from 10
					// cities (max 9) to 4, max drops to 3 before 4 names are set. Going to 15, the
					// names are set while max is still 9, then max rises to 14.
					int preMaxCityValue = cityPicker.getMaxValue();
					int maxCityValue = citys.length;
					if ((maxCityValue - 1) < preMaxCityValue) {
						cityPicker.setMinValue(0);
						cityPicker.setMaxValue(maxCityValue - 1);
						cityPicker.setValue(0);
						cityPicker.setDisplayedValues(citys);
					} else {
						cityPicker.setMinValue(0);
						cityPicker.setValue(0);
						cityPicker.setDisplayedValues(citys);
						cityPicker.setMaxValue(maxCityValue - 1);
					}
					// The city wheel was just reset to 0, so its first entry is the selection. The
					// area query below and later city changes depend on it.
					currentPickerCity = citys[0];
					
					areas = areaDB.getAreaArray(sqLiteDatabase, currentPickerProvince,currentPickerCity);
					
					int preAreaMaxValue = areaPicker.getMaxValue();
					int areaMaxValue = areas.length;
					if ((areaMaxValue - 1) < preAreaMaxValue) {
						areaPicker.setMinValue(0);
						areaPicker.setMaxValue(areaMaxValue - 1);
						areaPicker.setDisplayedValues(areas);
						areaPicker.setValue(0);
					} else {
						areaPicker.setMinValue(0);
						areaPicker.setValue(0);
						areaPicker.setDisplayedValues(areas);
						areaPicker.setMaxValue(areaMaxValue - 1);
					}
				}else{
					changeOneDataShow(oldVal, newVal);
				}
				// Runs after the lower wheels are reloaded, so the listener sees the reset city
				// and area rather than stale ones.
				onDateChanged();
				break;
			case TYPE_CITY:
				if (requestType == 0) {
					// Indexes the city list loaded for the current province; newVal stays within
					// it because the wheel's range was set from that list.
					currentPickerCity = citys[newVal];
					
					areas = areaDB.getAreaArray(sqLiteDatabase, currentPickerProvince,currentPickerCity);
					
					int preAreaMaxValue_city = areaPicker.getMaxValue();
					int areaMaxValue_city = areas.length;
					if ((areaMaxValue_city - 1) < preAreaMaxValue_city) {
						areaPicker.setMinValue(0);
						areaPicker.setMaxValue(areaMaxValue_city - 1);
						areaPicker.setValue(0);
						areaPicker.setDisplayedValues(areas);
					} else {
						areaPicker.setMinValue(0);
						areaPicker.setValue(0);
						areaPicker.setDisplayedValues(areas);
						areaPicker.setMaxValue(areaMaxValue_city - 1);
					}
				}else{
					changeTwoDataShow(oldVal, newVal);
				}
				onDateChanged();
				break;
			// The area wheel has nothing below it to reload, so only the listener is told.
			case TYPE_AREA:
				onDateChanged();
				break;
			}
		}
	}
	
	/**
	 * Fills all three wheels with the first province, its first city and that city's areas. Index
	 * 0 is read from each query, so each must return at least one entry.
	 */
	public void setShow(){
		provincePicker.setMinValue(0);
		provincePicker.setMaxValue(provinces.length - 1);
		provincePicker.setDisplayedValues(provinces);
		provincePicker.setValue(0);
		// the first province is selected until the user scrolls
		currentPickerProvince = provinces[0];

		citys = areaDB.getCityArray(sqLiteDatabase, provinces[0]);
		cityPicker.setMinValue(0);
		cityPicker.setMaxValue(citys.length-1);
		cityPicker.setDisplayedValues(citys);
		cityPicker.setValue(0);
		
		areas = areaDB.getAreaArray(sqLiteDatabase, provinces[0], citys[0]);
		areaPicker.setMinValue(0);
		areaPicker.setMaxValue(areas.length - 1);
		areaPicker.setDisplayedValues(areas);
		areaPicker.setValue(0);
	}
	
	/**
	 * A first level may have no second or third level. In that case the lower wheels keep whatever
	 * range they already had, and two or three may stay empty or null.
	 */
	public void setGoodCategoryShow(){
		provincePicker.setMinValue(0);
		provincePicker.setMaxValue(one.length - 1);
		provincePicker.setDisplayedValues(one);
		provincePicker.setValue(0);
		// the first category is selected until the user scrolls
		currentPickerOne = one[0];

		two = categoryDB.getTwoArray(sqLiteDatabase, one[0]);
		if (two.length > 0) {
			cityPicker.setMinValue(0);
			cityPicker.setMaxValue(two.length-1);
			cityPicker.setDisplayedValues(two);
			cityPicker.setValue(0);
			
			three = categoryDB.getThreeArray(sqLiteDatabase, one[0],two[0]);
			if (three.length > 0) {
				areaPicker.setMinValue(0);
				areaPicker.setMaxValue(three.length - 1);
				areaPicker.setDisplayedValues(three);
				areaPicker.setValue(0);
			}
		}
	}
	
	public void setOnDateChangedListener(OnDateChangedListener callback) {
		this.dateChangedListener = callback;
	}
	
	/**
	 * Does nothing until a listener is set. In region mode the three arrays are indexed directly
	 * by the wheel positions.
	 */
	private void onDateChanged() {
		if (dateChangedListener != null) {
			if (requestType == 0) {
				currentProvince = provinces[provincePicker.getValue()];
				currentCity = citys[cityPicker.getValue()];
				currentArea = areas[areaPicker.getValue()];
				dateChangedListener.onDateChanged(currentProvince, currentCity, currentArea);
			}else{
				currentPickerOne = one[provincePicker.getValue()];
				try {
					// An empty or missing second level, or a position outside it, gives an empty
					// string instead of an exception.
					if (two == null || two.length == 0) {
						currentPickerTwo = "";
					}else{
						currentPickerTwo = two[cityPicker.getValue()];
					}
				} catch (Exception e) {
					currentPickerTwo = "";
				}
				try {
					// Without a second level the third is forced empty. An empty three array makes
					// the index throw, and the catch also turns that into "".
					if (three == null || currentPickerTwo.length() == 0) {
						currentPickerThree = "";
					}else{
						currentPickerThree = three[areaPicker.getValue()];
					}
				} catch (Exception e) {
					currentPickerThree = "";
				}
				
				String showText;
				String newCatid;
				// Uses the deepest non-empty level. For example, one "A", two "B", three "" gives
				// showText "A/B" and the id from getTwoId.
				if (StringModel.isNotEmpty(currentPickerThree.trim())) {
					showText = currentPickerOne + "/" + currentPickerTwo + "/" + currentPickerThree;
					newCatid = categoryDB.getThreeId(sqLiteDatabase, currentPickerOne, currentPickerTwo, currentPickerThree);
				}else{
					if (StringModel.isNotEmpty(currentPickerTwo.trim())) {
						showText = currentPickerOne + "/" + currentPickerTwo;
						newCatid = categoryDB.getTwoId(sqLiteDatabase, currentPickerOne, currentPickerTwo);
					}else{
						showText = currentPickerOne;
						newCatid = categoryDB.getOneId(sqLiteDatabase, currentPickerOne);
					}
				}
				dateChangedListener.onDateChanged(currentPickerOne, currentPickerTwo, currentPickerThree,newCatid,showText);
			}
		}
	}
	
	/**
	 * Reloads levels two and three for the newly picked first-level entry. If the new second level
	 * is empty, the wheels are left as they were, but two becomes empty, so onDateChanged reports
	 * only the first level.
	 */
	public void changeOneDataShow(int oldVal,int newVal){
		currentPickerOne = one[newVal];
		two = categoryDB.getTwoArray(sqLiteDatabase, currentPickerOne);
		if (two.length > 0) {
			int preMaxCityValue = cityPicker.getMaxValue();
			int maxCityValue = two.length;
			if ((maxCityValue - 1) < preMaxCityValue) {
				cityPicker.setMinValue(0);
				cityPicker.setMaxValue(maxCityValue - 1);
				cityPicker.setValue(0);
				cityPicker.setDisplayedValues(two);
			} else {
				cityPicker.setMinValue(0);
				cityPicker.setValue(0);
				cityPicker.setDisplayedValues(two);
				cityPicker.setMaxValue(maxCityValue - 1);
			}
			currentPickerTwo = two[0];
			three = categoryDB.getThreeArray(sqLiteDatabase, currentPickerOne, currentPickerTwo);
			if (three.length > 0) {
				int preAreaMaxValue = areaPicker.getMaxValue();
				int areaMaxValue = three.length;
				if ((areaMaxValue - 1) < preAreaMaxValue) {
					areaPicker.setMinValue(0);
					areaPicker.setMaxValue(areaMaxValue - 1);
					areaPicker.setDisplayedValues(three);
					areaPicker.setValue(0);
				} else {
					areaPicker.setMinValue(0);
					areaPicker.setValue(0);
					areaPicker.setDisplayedValues(three);
					areaPicker.setMaxValue(areaMaxValue - 1);
				}	
			}
		}
	}
	
	/**
	 * With no second level the area wheel is left unchanged.
	 */
	public void changeTwoDataShow(int oldVal,int newVal){
		if (two == null || two.length == 0) {
			return;
		}
		currentPickerTwo = two[newVal];
		three = categoryDB.getThreeArray(sqLiteDatabase, currentPickerOne, currentPickerTwo);
		// If the new third level is empty, the area wheel keeps its old range and onDateChanged
		// reports an empty third level.
		if (three.length > 0) {
			int preAreaMaxValue_city = areaPicker.getMaxValue();
			int areaMaxValue_city = three.length;
			if ((areaMaxValue_city - 1) < preAreaMaxValue_city) {
				areaPicker.setMinValue(0);
				areaPicker.setMaxValue(areaMaxValue_city - 1);
				areaPicker.setValue(0);
				areaPicker.setDisplayedValues(three);
			} else {
				areaPicker.setMinValue(0);
				areaPicker.setValue(0);
				areaPicker.setDisplayedValues(three);
				areaPicker.setMaxValue(areaMaxValue_city - 1);
			}
		}
	}
}
