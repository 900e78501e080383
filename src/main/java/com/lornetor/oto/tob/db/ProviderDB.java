/*
 * Keeps a local SQLite store for providers. insertProviderList writes each ProviderGoods as an id
 * and name row in the provider table, inside one transaction. The caller supplies the database
 * opened from the shared instance. Raising the version drops both named tables before onCreate
 * runs again.
 */
package com.lornetor.oto.tob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornetor.oto.tob.bean.ProviderGoods;

import java.util.List;

public class ProviderDB extends SQLiteOpenHelper{
	/**
	 * Public and set on the first getInstance call; the context passed to that first call is the
	 * one kept.
	 */
	public static ProviderDB providerDB;
	public static ProviderDB getInstance(Context context){
		if(providerDB == null){
			providerDB = new ProviderDB(context);
		}
		return providerDB;
	}
	private static final int AREA_DB_VERSION = 1;							//数据库版本
	private static final String AREA_DB_NAME = "provider_db.db";				//数据库名
	private static final String AREA_DB_TABLE_NAME = "provider";				//表名
	private static final String AREA_DB_TABLE_NAME_GOOD = "provider_good";				//表名商品
	private static final String KEY_ID = "_id";								//唯一标识符
	private static final String KEY_PROVIDER_ID = "provider_id";
	private static final String KEY_PROVIDER_NAME = "provider_name";
	private static final String PROVIDER_GOOD_CONTENT = "proInfo";					//商品信息
	
	
	private static final String CREATE_TABLE_SQL_PROVIDER = "create table if not exists " + AREA_DB_TABLE_NAME + " " +	//创建表的SQL语句
			"(" + KEY_ID + " integer primary key autoincrement," +
			
			KEY_PROVIDER_ID + " varchar(255) not null , " +									//id
			KEY_PROVIDER_NAME + " varchar(255) not null" + 								//name
			")" + ";";
	private static final String CREATE_TABLE_SQL_PROVIDER_GOODS = "create table if not exists " + AREA_DB_TABLE_NAME + " " +	//创建表的SQL语句
			"(" + KEY_ID + " integer primary key autoincrement," +
			
			PROVIDER_GOOD_CONTENT + "text not null" +
			")" + ";";				
	
	public ProviderDB(Context context) {
		super(context, AREA_DB_NAME, null, AREA_DB_VERSION);		//创建数据库
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL_PROVIDER);
		db.execSQL(CREATE_TABLE_SQL_PROVIDER_GOODS);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops "provider" and "provider_good", then reruns onCreate, so cached providers never
		// survive an upgrade.
		if(oldVersion<newVersion){							//DB不一致，删除表格重新创建
			db.execSQL("DROP TABLE IF EXISTS " + AREA_DB_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + AREA_DB_TABLE_NAME_GOOD);
			onCreate(db);
		}
	}
	/**
	 * 插入供应商列表
	 * @param providers
	 * @param db
	 */
	public void insertProviderList(List<ProviderGoods> providers,SQLiteDatabase db){
		// All rows commit together: an exception before setTransactionSuccessful rolls back the
		// whole batch, and an empty list commits nothing.
		db.beginTransaction();	//手动设置开始事务  
		try {
		for(ProviderGoods providerGoods:providers){
			ContentValues contentValues = getProviderValues(providerGoods.getProvider_id(), providerGoods.getProvider_name());
			// A null id or name breaks NOT NULL, so insert returns -1 and skips that provider
			// without aborting the rest.
			db.insert(AREA_DB_TABLE_NAME, null, contentValues);
		}
		db.setTransactionSuccessful();	//设置事务处理成功，不设置会自动回滚不提交  
		} finally {
		db.endTransaction();	//处理完成  
		}
	}
	
	public ContentValues getProviderValues(String provider_id,String provider_name){
		ContentValues values = new ContentValues();
		values.put(KEY_PROVIDER_ID, provider_id);
		values.put(KEY_PROVIDER_NAME, provider_name);
		return values;
	}
	
}
