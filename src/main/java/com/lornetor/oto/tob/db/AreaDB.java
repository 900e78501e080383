/*
 * Caches a three-level province, city and area hierarchy in one flat local SQLite table, so
 * pickers can be filled and names turned back into ids. insertAreaList flattens the nested beans
 * into one row per leaf inside a single transaction. The array methods then list the distinct
 * names one level down, given the names above, and the id methods map a chosen name path back to
 * its id. Every method takes its SQLiteDatabase from the caller, opened (writable for inserts)
 * from the shared instance that getInstance returns.
 */
package com.lornetor.oto.tob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornetor.oto.tob.bean.AreaBean;
import com.lornetor.oto.tob.bean.CityBean;
import com.lornetor.oto.tob.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

public class AreaDB extends SQLiteOpenHelper{
	/**
	 * Shared helper: getInstance creates it on the first call with that context and returns the
	 * same object after, ignoring later contexts.
	 */
	private static AreaDB areaDB;
	public static AreaDB getInstance(Context context){
		if(areaDB == null){
			areaDB = new AreaDB(context);
		}
		return areaDB;
	}
	/**
	 * Raising this above the installed version makes onUpgrade drop the table, so every cached row
	 * is lost and must be inserted again.
	 */
	private static final int AREA_DB_VERSION = 1;							//数据库版本
	private static final String AREA_DB_NAME = "area_db.db";				//数据库名
	private static final String AREA_DB_TABLE_NAME = "area";				//表名
	private static final String KEY_ID = "_id";								//唯一标识符
	private static final String KEY_PROVINCE_ID = "province_id";
	private static final String KEY_PROVINCE = "province";
	private static final String KEY_CITY_ID = "city_id";
	private static final String KEY_CITY = "city";
	private static final String KEY_AREA_ID = "area_id";
	private static final String KEY_AREA = "area";
	
	/**
	 * Only the two province columns are NOT NULL; the city and area columns get the empty string
	 * when a level has no children.
	 */
	private static final String CAREATE_TABLE_SQL = "create table if not exists area " +	//创建表的SQL语句
			"(" + KEY_ID + " integer primary key autoincrement," +
			
			KEY_PROVINCE_ID + " varchar(255) not null , " +
			KEY_PROVINCE + " varchar(255) not null, " +
			KEY_CITY_ID + " varchar(255) , " +
			KEY_CITY + " varchar(255) , " +
			KEY_AREA_ID + " varchar(255), " +
			KEY_AREA + " varchar(255)" +
			")" + ";";
	
	public AreaDB(Context context) {
		super(context, AREA_DB_NAME, null, AREA_DB_VERSION);		//创建数据库
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CAREATE_TABLE_SQL);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is dropped rather than migrated, so no data survives an upgrade.
		if(oldVersion<newVersion){							//DB不一致，删除表格重新创建
			db.execSQL("DROP TABLE IF EXISTS " + AREA_DB_TABLE_NAME);
			onCreate(db);
		}
	}
	/**
	 * 插入区域列表
	 * @param areas
	 * @param db
	 * @throws Exception 
	 */
	public void insertAreaList(List<ProvinceBean> areas,SQLiteDatabase db) throws Exception {
		// Without a transaction each insert would commit on its own; here the whole tree commits
		// once, and any exception thrown before setTransactionSuccessful, such as from a null
		// child list, rolls back every row already inserted.
		db.beginTransaction();	//手动设置开始事务  
		try {
		for(ProvinceBean areaBean:areas){
			// A province with no cities still gets one row, with empty city and area columns.
			// Example: a province with two cities, one holding three areas and one holding none,
			// yields 3 + 1 = 4 rows.
			if(areaBean.getPro_data().isEmpty() || !(areaBean.getPro_data().size()>0)){
				ContentValues contentValues = getValues(areaBean.getProvince_id(), areaBean.getProvince_name(),
						"", "", "", "");
				db.insert(AREA_DB_TABLE_NAME, null, contentValues);
			}else{
				for (CityBean cityBean : areaBean.getPro_data()) {
					if(cityBean.getCity_data().isEmpty() || !(cityBean.getCity_data().size()>0)){
						ContentValues areaValues = getValues(areaBean.getProvince_id(), areaBean.getProvince_name(),
								cityBean.getCity_id(), cityBean.getCity_name(), "", "");
						db.insert(AREA_DB_TABLE_NAME, null, areaValues);
					}else{
						for(AreaBean communityBean:cityBean.getCity_data()){
							ContentValues communityValues = getValues(areaBean.getProvince_id(),
									areaBean.getProvince_name(), cityBean.getCity_id(), cityBean.getCity_name(),
									communityBean.getArea_id(), communityBean.getArea_name());
							// SQLiteDatabase.insert reports a constraint failure by returning -1
							// rather than throwing, so a row with a null province id is skipped
							// silently and the rest still commits.
							db.insert(AREA_DB_TABLE_NAME, null, communityValues);
						}
					}
				}
			}
			
		}
		db.setTransactionSuccessful();	//设置事务处理成功，不设置会自动回滚不提交  
		} finally {
		db.endTransaction();	//处理完成  
		}
	}
	
	
	/**
	 * Missing levels are passed as "" rather than null, so the equality queries below can still
	 * find those rows.
	 */
	public ContentValues getValues(String province_id,String province,String city_id,String city,String area_id,String area){
		ContentValues values = new ContentValues();
		values.put(KEY_PROVINCE_ID, province_id);
		values.put(KEY_PROVINCE, province);
		values.put(KEY_CITY_ID, city_id);
		values.put(KEY_CITY, city);
		values.put(KEY_AREA_ID, area_id);
		values.put(KEY_AREA, area);
		return values;
	}
	
	/**
	 * 获取省份数组
	 * @param db
	 * @return
	 */
	public String[] getProvinceArray(SQLiteDatabase db){
		String[] result;
		List<String> list = new ArrayList<String>();
		// distinct collapses the repeats left by one-row-per-leaf flattening; with no ORDER BY,
		// the array comes in whatever order SQLite returns.
		String sql = "select distinct "+KEY_PROVINCE+" from " + AREA_DB_TABLE_NAME;
		Cursor cs = db.rawQuery(sql, null);  
		if (cs != null) {  
			while (cs.moveToNext()) {  
				String temp = cs.getString(cs.getColumnIndex(KEY_PROVINCE));  
				list.add(temp);  
			}  
		}
		try {
			cs.close();  
		} catch (Exception e) {
			e.printStackTrace();
		}
		result = list.toArray(new String[list.size()]);
		return result;  
	}
	
	/**
	 * 获取根据省份,获取城市数组
	 * @param db
	 * @param province
	 * @return
	 */
	public String[] getCityArray(SQLiteDatabase db,String province){
		String[] result;
		List<String> list = new ArrayList<String>();
		// A childless province stores "" as its city, so it yields a one-element array holding the
		// empty string rather than an empty array.
		String sql = "select distinct " + KEY_CITY + " from " + AREA_DB_TABLE_NAME + " where "+KEY_PROVINCE+" = ?";
		Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(province)});
		if (cs != null) {
			while (cs.moveToNext()) {
				String temp = cs.getString(cs.getColumnIndex(KEY_CITY));
				list.add(temp);
			}
		}
		try {
			cs.close();  
		} catch (Exception e) {
			e.printStackTrace();
		}
		result = list.toArray(new String[list.size()]);
		return result;
	}
	
	/**
	 * 获取根据省份、城市,获取小区数组
	 * @param db
	 * @param province
	 * @param city
	 * @return
	 */
	public String[] getAreaArray(SQLiteDatabase db,String province,String city){
		String[] result;
		List<String> list = new ArrayList<String>();
		String sql = "select distinct " + KEY_AREA + " from " + AREA_DB_TABLE_NAME + " where " +
				KEY_PROVINCE+ " = ? and "+KEY_CITY+"=?";
		// String.valueOf turns a null argument into the text "null", so it matches only rows
		// holding that word; an unknown province and city pair gives an empty array.
		Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(province), String.valueOf(city)});
		if (cs != null) {
			while (cs.moveToNext()) {
				String temp = cs.getString(cs.getColumnIndex(KEY_AREA));
				list.add(temp);
			}
		}
		try {
			cs.close();  
		} catch (Exception e) {
			e.printStackTrace();
		}
		result = list.toArray(new String[list.size()]);
		return result;
	}
	/**
	 * 根据省份获取省份id
	 * @param db
	 * @param province
	 * @return
	 */
	public String getProvinceId(SQLiteDatabase db,String province){
		// Stays "" when no row matches; if several distinct ids share the name, the loop keeps the
		// one from the last row read.
		String provinceId = "";
		String sql = "select distinct " + KEY_PROVINCE_ID + " from " + AREA_DB_TABLE_NAME + " where "+KEY_PROVINCE+" = ?";
		Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(province)});
		if(cs!=null){
			while(cs.moveToNext()){
				provinceId = cs.getString(cs.getColumnIndex(KEY_PROVINCE_ID));
			}
		}
		try {
			cs.close();  
		} catch (Exception e) {
			e.printStackTrace();
		}
		return provinceId;
	}
	
	/**
	 * 根据省份，城市获取城市id
	 * @param db
	 * @param province
	 * @param city
	 * @return
	 */
	public String getCityId(SQLiteDatabase db,String province,String city){
		String cityId = "";
		String sql = "select distinct " + KEY_CITY_ID + " from " + AREA_DB_TABLE_NAME + " where " +
				KEY_PROVINCE+ " = ? and "+KEY_CITY+"=?";
		Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(province), String.valueOf(city)});
		if(cs!=null){
			while(cs.moveToNext()){
				cityId = cs.getString(cs.getColumnIndex(KEY_CITY_ID));
			}
		}
		try {
			cs.close();  
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityId;
	}
	
	/**
	 * 根据省份、城市、小区获取小区id
	 * @param db
	 * @param province
	 * @param city
	 * @param area
	 * @return
	 */
	public String getAreaId(SQLiteDatabase db,String province,String city,String area){
		String areaId = "";
		String sql = "select distinct " + KEY_AREA_ID + " from " + AREA_DB_TABLE_NAME + " where " +
				KEY_PROVINCE+ " = ? and "+KEY_CITY+"=? and "+KEY_AREA+" = ?";
		// Matching needs the full name path, so the same area name under two cities resolves
		// separately.
		Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(province), String.valueOf(city), String.valueOf(area)});
		if(cs!=null){
			while(cs.moveToNext()){
				areaId = cs.getString(cs.getColumnIndex(KEY_AREA_ID));
			}
		}
		try {
			cs.close();  
		} catch (Exception e) {
			e.printStackTrace();
		}
		return areaId;
	}
}
