/*
 * Caches a three-level goods category tree in one flat SQLite table, using the same scheme as the
 * area cache. insertAreaList walks each top category, its infos children and their tinfos
 * grandchildren, writing one row per leaf in a single transaction. The query methods read the
 * distinct names at a level, or map a name path back to its ids. The levels are stored in columns
 * named province, city and area. Callers pass in the database from the shared instance, writable
 * for inserting.
 */
package com.lornetor.oto.tob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornetor.oto.tob.bean.CategoryOneBean;

import java.util.ArrayList;
import java.util.List;

public class CategoryDB extends SQLiteOpenHelper{

	/**
	 * Created on the first getInstance call and reused after; the second constructor does not
	 * touch it.
	 */
	private static CategoryDB categoryDB;

	public static CategoryDB getInstance(Context context) {
		if (categoryDB == null) {
			categoryDB = new CategoryDB(context);
		}
		return categoryDB;
	}

	/**
	 * Any install below 4 has its table dropped and recreated on open, losing all cached rows.
	 */
	private static final int CATEGORY_DB_VERSION = 4; // 数据库版本
	private static final String CATEGORY_DB_NAME = "category_db.db"; // 数据库名
	private static final String CATEGORY_DB_TABLE_NAME = "category"; // 表名
	private static final String KEY_ID = "_id"; // 唯一标识符
	/**
	 * The SQL and getValues both use these constants rather than literal column names, so the
	 * level-to-column mapping stays consistent only while every query goes through them.
	 */
	private static final String KEY_CATEGORY_ONE_ID = "province_id";
	private static final String KEY_CATEGORY_ONE = "province";
	private static final String KEY_CATEGORY_TWO_ID = "city_id";
	private static final String KEY_CATEGORY_TWO = "city";
	private static final String KEY_CATEGORY_THREE_ID = "area_id";
	private static final String KEY_CATEGORY_THREE = "area";

	private static final String CAREATE_TABLE_SQL = "create table if not exists "
			+ CATEGORY_DB_TABLE_NAME
			+ " " + // 创建表的SQL语句
			"("
			+ KEY_ID
			+ " integer primary key autoincrement," +

			KEY_CATEGORY_ONE_ID + " varchar(255) not null , " +
			KEY_CATEGORY_ONE + " varchar(255) not null, " +
			KEY_CATEGORY_TWO_ID + " varchar(255) , " +
			KEY_CATEGORY_TWO + " varchar(255) , " +
			KEY_CATEGORY_THREE_ID + " varchar(255), " +
			KEY_CATEGORY_THREE + " varchar(255)" +
			")" + ";";

	public CategoryDB(Context context) {
		super(context, CATEGORY_DB_NAME, null, CATEGORY_DB_VERSION); // 创建数据库
	}

	/**
	 * A caller can pick the file name, cursor factory and version; a different name opens a
	 * separate file, which onCreate builds with the same schema.
	 */
	public CategoryDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CAREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops rather than migrates, so cached categories never survive a version bump.
		if (oldVersion < newVersion) { // DB不一致，删除表格重新创建
			db.execSQL("DROP TABLE IF EXISTS " + CATEGORY_DB_TABLE_NAME);
			onCreate(db);
		}
	}

	/**
	 * 插入商品分类
	 * 
	 * @param areas
	 * @param db
	 * @throws Exception
	 */
	public void insertAreaList(List<CategoryOneBean> areas, SQLiteDatabase db)
			throws Exception {
		// The whole tree commits once; an exception before setTransactionSuccessful, for example a
		// null infos or tinfos list, rolls back everything inserted so far.
		db.beginTransaction(); // 手动设置开始事务
		try {
		for (CategoryOneBean areaBean : areas) {
			// A top category without children becomes one row, with the lower levels set to "".
			// Example: one top category with two children, the first holding two grandchildren and
			// the second none, yields 2 + 1 = 3 rows.
			if (areaBean.getInfos().isEmpty()
					|| !(areaBean.getInfos().size() > 0)) {
				ContentValues contentValues = getValues(areaBean.getCatId(),
						areaBean.getCatName(), "", "", "", "");
				db.insert(CATEGORY_DB_TABLE_NAME, null, contentValues);
			} else {
				for (CategoryOneBean cityBean : areaBean.getInfos()) {
					if (cityBean.getTinfos().isEmpty()
							|| !(cityBean.getTinfos().size() > 0)) {
						ContentValues areaValues = getValues(
								areaBean.getCatId(), areaBean.getCatName(),
								cityBean.getCatId(), cityBean.getCatName(), "",
								"");
						db.insert(CATEGORY_DB_TABLE_NAME, null, areaValues);
					} else {
						for (CategoryOneBean communityBean : cityBean
								.getTinfos()) {
							ContentValues communityValues = getValues(
									areaBean.getCatId(), areaBean.getCatName(),
									cityBean.getCatId(), cityBean.getCatName(),
									communityBean.getCatId(),
									communityBean.getCatName());
							// insert returns -1 instead of throwing when a NOT NULL column gets
							// null, so such a row is dropped without aborting the batch.
							db.insert(CATEGORY_DB_TABLE_NAME, null,
									communityValues);
						}
					}
				}
			}

		}
		db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	/**
	 * Empty strings, not nulls, stand for missing levels, so the equality queries can match those
	 * rows on "".
	 */
	public ContentValues getValues(String one_id, String one_name,
			String two_id, String two_name, String three_id, String three_name) {
		ContentValues values = new ContentValues();
		values.put(KEY_CATEGORY_ONE_ID, one_id);
		values.put(KEY_CATEGORY_ONE, one_name);
		values.put(KEY_CATEGORY_TWO_ID, two_id);
		values.put(KEY_CATEGORY_TWO, two_name);
		values.put(KEY_CATEGORY_THREE_ID, three_id);
		values.put(KEY_CATEGORY_THREE, three_name);
		return values;
	}

	/**
	 * 获取一级数组
	 * 
	 * @param db
	 * @return
	 */
	public String[] getOneArray(SQLiteDatabase db) {
		String[] result;
		List<String> list = new ArrayList<String>();
		// distinct removes the repeats that flattening leaves; the order is whatever SQLite
		// returns.
		String sql = "select distinct " + KEY_CATEGORY_ONE + " from "
				+ CATEGORY_DB_TABLE_NAME;
		Cursor cs = db.rawQuery(sql, null);
		if (cs != null) {
			while (cs.moveToNext()) {
				String temp = cs.getString(cs
						.getColumnIndex(KEY_CATEGORY_ONE));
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
	 * 获取根据一级,获取二级数组
	 * 
	 * @param db
	 * @param one
	 * @return
	 */
	public String[] getTwoArray(SQLiteDatabase db, String one) {
		String[] result;
		List<String> list = new ArrayList<String>();
		String sql = "select distinct " + KEY_CATEGORY_TWO + " from "
				+ CATEGORY_DB_TABLE_NAME + " where " + KEY_CATEGORY_ONE
				+ " = ?";
		// String.valueOf turns a null argument into the text "null". A name with no rows gives an
		// empty array, and a childless top category gives [""].
		Cursor cs = db.rawQuery(sql, new String[] { String.valueOf(one) });
		if (cs != null) {
			while (cs.moveToNext()) {
				String temp = cs.getString(cs
						.getColumnIndex(KEY_CATEGORY_TWO));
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
	 * 获取根据一级、二级,获取三级数组
	 * 
	 * @param db
	 * @param one
	 * @param two
	 * @return
	 */
	public String[] getThreeArray(SQLiteDatabase db, String one, String two) {
		String[] result;
		List<String> list = new ArrayList<String>();
		// Filters on both upper names, so a level-two name used under two top categories is kept
		// apart.
		String sql = "select distinct " + KEY_CATEGORY_THREE + " from "
				+ CATEGORY_DB_TABLE_NAME + " where " + KEY_CATEGORY_ONE
				+ " = ? and " + KEY_CATEGORY_TWO + "=?";
		Cursor cs = db.rawQuery(sql,
				new String[] { String.valueOf(one), String.valueOf(two) });
		if (cs != null) {
			while (cs.moveToNext()) {
				String temp = cs.getString(cs
						.getColumnIndex(KEY_CATEGORY_THREE));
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
	 * 根据一级获取一级id
	 * 
	 * @param db
	 * @param province
	 * @return
	 */
	public String getOneId(SQLiteDatabase db, String province) {
		// Returns "" when nothing matches; if distinct still leaves several ids for the name, the
		// last row read wins.
		String provinceId = "";
		String sql = "select distinct " + KEY_CATEGORY_ONE_ID + " from "
				+ CATEGORY_DB_TABLE_NAME + " where " + KEY_CATEGORY_ONE
				+ " = ?";
		Cursor cs = db.rawQuery(sql, new String[] { String.valueOf(province) });
		if (cs != null) {
			while (cs.moveToNext()) {
				provinceId = cs.getString(cs
						.getColumnIndex(KEY_CATEGORY_ONE_ID));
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
	 * 根据一级，二级获取二级id
	 * 
	 * @param db
	 * @param one
	 * @param two
	 * @return
	 */
	public String getTwoId(SQLiteDatabase db, String one, String two) {
		String cityId = "";
		String sql = "select distinct " + KEY_CATEGORY_TWO_ID + " from "
				+ CATEGORY_DB_TABLE_NAME + " where " + KEY_CATEGORY_ONE
				+ " = ? and " + KEY_CATEGORY_TWO + "=?";
		Cursor cs = db.rawQuery(sql,
				new String[] { String.valueOf(one), String.valueOf(two) });
		if (cs != null) {
			while (cs.moveToNext()) {
				cityId = cs.getString(cs
						.getColumnIndex(KEY_CATEGORY_TWO_ID));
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
	 * 根据一级、二级、三级获取三级id
	 * 
	 * @param db
	 * @param one
	 * @param two
	 * @param three
	 * @return
	 */
	public String getThreeId(SQLiteDatabase db, String one, String two,
			String three) {
		String areaId = "";
		// All three names must match, so the same level-three name under different parents returns
		// only that path's id.
		String sql = "select distinct " + KEY_CATEGORY_THREE_ID + " from "
				+ CATEGORY_DB_TABLE_NAME + " where " + KEY_CATEGORY_ONE
				+ " = ? and " + KEY_CATEGORY_TWO + "=? and "
				+ KEY_CATEGORY_THREE + " = ?";
		Cursor cs = db.rawQuery(sql, new String[] { String.valueOf(one),
				String.valueOf(two), String.valueOf(three) });
		if (cs != null) {
			while (cs.moveToNext()) {
				areaId = cs.getString(cs
						.getColumnIndex(KEY_CATEGORY_THREE_ID));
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
