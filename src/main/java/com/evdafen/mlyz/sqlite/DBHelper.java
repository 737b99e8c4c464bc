/*
 * Keeps the app's local SQLite store of scenic spots, guide records and voice points, and turns
 * its rows back into bean objects. One writable handle, opened in the constructor, serves every
 * query and write. onCreate builds the four tables in a fresh database, and createDataBase probes
 * an existing file and adds any table or column it lacks. insertScenic and insertDzdl insert or
 * update spot_table rows by id inside a single transaction, and resetScenicVoice replaces one
 * spot's voice rows from a JSON list. getYYbb and getScenicVoice return null when nothing matches,
 * while getDzdlList returns an empty list.
 */
package com.evdafen.mlyz.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.bean.DzdlBean;
import com.evdafen.mlyz.bean.ScenicBean;
import com.evdafen.mlyz.bean.YybbBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Shared handle that every query and write goes through. The constructor sets it,
	 * createDataBase reopens it if it is still null, and close releases it.
	 */
	private SQLiteDatabase myDb = null;

	/**
	 * The factory argument is ignored and null is passed on. getWritableDatabase makes
	 * SQLiteOpenHelper call onCreate on first use. If opening fails, the exception is only printed
	 * and myDb stays null.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, null, version);
		try {
			if (myDb == null) {
				myDb = getWritableDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The delegated constructor has already tried to open the database, so the null check here
	 * normally skips a second getWritableDatabase call.
	 */
	public DBHelper(Context context, String name, int version) {
		this(context, name, null, version);
		try {
			if (myDb == null) {
				myDb = getWritableDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every statement uses "if not exists", so running it against a database that already holds
	 * these tables changes nothing. voice_table stores coordinates as float and integer columns,
	 * while yybb_table keeps them as varchar text.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_USER_TABLE = "create table if not exists user_table(username varchar(20),"
				+ "password varchar(20)," // 密码
				+ "lasttime varchar(20))"; // 上次登录时间
		// 创建表
		db.execSQL(CREATE_USER_TABLE);
		String CREATE_SPOTS_TABLE = "create table if not exists spot_table("
				+ "id varchar(20),"// id
				+ "name varchar(20)," // 名称
				+ "address varchar(30)," // 地址
				+ "citycode varchar(30)," // 城市code
				+ "phone varchar(20)," // 电话
				+ "stime varchar(30)," // 上班时间
				+ "etime varchar(30)," // 下班时间
				+ "price varchar(10)," // 门票
				+ "disprice varchar(10)," // 折扣票
				+ "featrue varchar(100)," // 特色
				+ "content varchar(100)," // 简述
				+ "web varchar(30)," // 网址
				+ "recommand varchar(2)," // 推荐
				+ "level varchar(2)," // 类型
				+ "url varchar(30)," // 图片地址
				+ "days varchar(10)," // 门票有效期
				+ "busstime varchar(30)," + "busetime varchar(30)," + "busnote varchar(30),"
				+ "busprice varchar(30)," + "taxiprice varchar(30)," + "logo varchar(20)," + "lng varchar(10),"
				+ "lat varchar(10)," + "distince varchar(10)," + "voicefile varchar(30)," + "store varchar(2),"
				+ "map varchar(20))";
		// 创建表
		db.execSQL(CREATE_SPOTS_TABLE);
		String CREATE_SPOT_YYWJ_TABLE = "create table if not exists yybb_table(id varchar(20),"// 唯一标志
				+ "pid varchar(20)," // 景点id
				+ "audio varchar(30)," // 音频地址
				+ "lng varchar(20)," // 经度
				+ "lat varchar(20)," // 纬度
				+ "tags varchar(20))";// 标签

		db.execSQL(CREATE_SPOT_YYWJ_TABLE);
		String CREATE_SPOT_VOICE_TABLE = "create table if not exists voice_table(vid integer,"// 唯一标志
				+ "sid integer," // 景点id
				+ "lng float," // 经度
				+ "lat float," // 纬度
				+ "height float," // altitude
				+ "range float,"// 范围
				+ "xcoord integer," // x坐标
				+ "ycoord integer," // y坐标
				+ "name varchar(100)," 
				+ "logo varchar(200),"
				+ "audio varchar(200),"
				+ "tags varchar(20),"
				+ "cached varchar(2))";// 是否已缓存
		db.execSQL(CREATE_SPOT_VOICE_TABLE);
	}

	/**
	 * This is left empty, so a higher version number does not change the schema. Missing tables
	 * and columns are added by the probes in createDataBase instead.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public synchronized void close() {
		// myDb is closed first, and then the helper's own close runs.
		if (myDb != null)
			myDb.close();
		super.close();
	}

	// 添加市景点信息
	public void insertScenic(ArrayList<ScenicBean> mList) {
		// The whole list is one transaction, so either every row is inserted or updated, or none
		// of them is. An exception from any bean skips setTransactionSuccessful, and
		// endTransaction then rolls back the rows already written. An empty list commits nothing.
		myDb.beginTransaction();
		try {
		for (ScenicBean bean : mList) {
			String sql = "select * from spot_table where id=?";
			Cursor cursor = myDb.rawQuery(sql, new String[] { bean.getId() });
			if (cursor.getCount() == 0) {
				cursor.close();
				// There are 26 placeholders, 10 + 10 + 6, matched one to one with the bean getters
				// below. map is not among them, so new rows from this path have a null map.
				myDb.execSQL("insert into spot_table (id,name,address,citycode,"
						+ "phone,stime,etime,price ," + "disprice,featrue,content ,web ,"
						+ "recommand ,level ,url ,days ,busstime"
						+ " ,busetime,busnote ,busprice ,taxiprice"
						+ " ,logo,lng ,lat" + " ,distince ,voicefile)"
						+ " values (?,?,?,?,?,?,?,?,?,?,"
						+ "?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?)",
						new Object[] { bean.getId(), bean.getName(),
								bean.getAddress(), bean.getCitycode(),
								bean.getPhone(), bean.getStime(),
								bean.getEtime(), bean.getPrice(),
								bean.getDisprice(), bean.getFeature(),
								bean.getContent(), bean.getWeb(),
								bean.getRecommand(), bean.getLevel(),
								bean.getUrl(), bean.getDays(),
								bean.getBusstime(), bean.getBusetime(),
								bean.getBusnote(), bean.getBusprice(),
								bean.getTaxiprice(), bean.getLogo(),
								bean.getLng(), bean.getLat(),
								bean.getDistince(), bean.getVoicefile() });
			} else {
				cursor.close();
				// An id that already exists is updated in place, so calling this again with the
				// same list does not create duplicate spot_table rows.
				updateScenic(bean);
			}
		}
		myDb.setTransactionSuccessful();
		} finally {
		myDb.endTransaction();
		}
	}

	/**
	 * 保存音游列表
	 * 
	 * @param id
	 * @param pid
	 * @param url
	 * @param lng
	 * @param lat
	 */
	public void insertYYbb(String id, String pid, String url, String lng,
			String lat, String tags) {
		// id 与 pid 的组合已存在时不再重复插入
		String sql = "select * from yybb_table where id=? and pid=?";
		// The existence check covers the pair (id, pid), so the same id may be stored under
		// several pids. This method does not open a transaction of its own.
		Cursor cursor = myDb.rawQuery(sql, new String[] { id, pid });
		// 如果不存在，则插入一条记录
		if (cursor.getCount() == 0) {
			myDb.execSQL("insert into yybb_table (id,pid,audio,lng,lat,tags)"
					+ " values (?,?,?,?,?,?)", new Object[] { id, pid, url,
					lng, lat, tags });
		}
		cursor.close();
	}

	public ArrayList<YybbBean> getYYbb(String id) {
		ArrayList<YybbBean> yyList = null;
		String sql = "select * from yybb_table where id=?";
		// Only id is matched here, so every pid row stored under that id is returned.
		Cursor cursor = myDb.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() != 0) {
			yyList = new ArrayList<YybbBean>();
			while (cursor.moveToNext()) {
				YybbBean bean = new YybbBean();
				// select * returns the columns in table order: id, pid, audio, lng, lat, tags.
				// Index 0 is skipped, pid goes to ssv_id, and lng and lat are passed to the x and
				// y coordinate setters.
				bean.setSsv_id(cursor.getString(1));
				bean.setSsv_audio(cursor.getString(2));
				bean.setSsv_xcoord(cursor.getString(3));
				bean.setSsv_ycoord(cursor.getString(4));
				bean.setSsv_tags(cursor.getString(5));
				yyList.add(bean);
			}
			cursor.close();
		} else {
			if (cursor != null)
				cursor.close();
		}
		// The result is null, not an empty list, when no row has this id, so callers must check
		// for null.
		return yyList;
	}
	/**
	 * 返回音游列表
	 */
	public ArrayList<YybbBean> getScenicVoice(String id) {
		ArrayList<YybbBean> yyList = null;
		// Naming the columns fixes indices 0 to 12 for the reads below. Float columns come back
		// through getString as their text form.
		String sql = "select vid,sid,lng,lat,height,range,xcoord,ycoord,name,logo,audio,tags,cached from voice_table where sid=?";
		Cursor cursor = myDb.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() != 0) {
			yyList = new ArrayList<YybbBean>();
			while (cursor.moveToNext()) {
				YybbBean bean = new YybbBean();
				bean.setSsv_id(cursor.getString(0));
				bean.setSs_id(cursor.getString(1));
				bean.setSsv_lng(cursor.getString(2));
				bean.setSsv_lat(cursor.getString(3));
				bean.setSsv_altitude(cursor.getString(4));
				bean.setSsv_range(cursor.getString(5));
				bean.setSsv_xcoord(cursor.getString(6));
				bean.setSsv_ycoord(cursor.getString(7));
				bean.setLvm_name(cursor.getString(8));
				bean.setSsv_logo(cursor.getString(9));
				bean.setSsv_audio(cursor.getString(10));
				bean.setSsv_tags(cursor.getString(11));
				bean.setCached(cursor.getString(12));
				
				yyList.add(bean);
			}
			cursor.close();
		} else {
			if (cursor != null)
				cursor.close();
		}
		// As in getYYbb, the result is null when the spot has no voice rows.
		return yyList;
	}
	
	public void resetScenicVoice(int ssid,JSONObject jo ) throws JSONException {
		myDb.beginTransaction();
		try {
		// ssid is an int, so joining it into the SQL can only produce a number. The delete and all
		// the inserts share one transaction, so the old rows return if any insert fails.
		myDb.execSQL("delete from voice_table where sid="+ssid);
		// org.json's getJSONArray throws instead of returning null when "list" is missing. An
		// empty array leaves the spot with no voice rows.
		JSONArray ja = jo.getJSONArray("list");
		if (ja == null || ja.length() <= 0) {
		} else {
			JSONObject record = null;
			for (int i = 0; i < ja.length(); i++) {
				record = ja.getJSONObject(i);
				// The 13 values follow the column list in order. cached starts as the character
				// '0', and setVoiceCached later changes it to '1'. xcoord and ycoord are read with
				// getDouble but go into integer columns.
				myDb.execSQL("insert into voice_table (vid,sid,lng,lat,height,range,xcoord,ycoord,name,logo,audio,tags,cached) "
						+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { record.getInt("ssv_id"),
								record.getInt("ss_id"), record.getDouble("ssv_lng"),
								record.getDouble("ssv_lat"), record.getDouble("ssv_altitude"),
								record.getDouble("ssv_range"), record.getDouble("ssv_xcoord"),
								record.getDouble("ssv_ycoord"), record.getString("ssv_name"),
								record.getString("ssv_logo"), record.getString("ssv_audio"), 
								record.getString("ssv_tags"), '0'});
				
			}
		}
		// Reached only when every record parsed. A missing JSON key throws JSONException out of
		// the loop before this point.
		// The finally then ends the transaction unmarked, which rolls back the delete as well.
		myDb.setTransactionSuccessful();
		} finally {
		myDb.endTransaction();		
		}
		
	}
	
	public void setVoiceCached(String vid) {
		// This is a single statement outside any transaction. It marks every row with this vid, in
		// every spot, as cached.
		myDb.execSQL(
				"update voice_table set cached='1' where vid=?",
				new Object[] { vid });
	}

	
	// 获取导游列表
	public ArrayList<DzdlBean> getDzdlList(){
		// Returns an empty list when spot_table has no rows.
		ArrayList<DzdlBean> dzdlList = new ArrayList<DzdlBean>();
		// The explicit column list fixes indices 0 to 26 for the setters below. map is last, at
		// index 26, and is the column createDataBase may add with alter table.
		String sql = "select id,name,address,citycode,phone,stime,etime,price,disprice,featrue,content,web,recommand,level,url,days,busstime,busetime,busnote,busprice,taxiprice,logo,lng,lat,distince,voicefile,map from spot_table";
		Cursor cursor = myDb.rawQuery(sql, null);
		if(cursor != null && cursor.getCount() != 0){
			dzdlList = new ArrayList<DzdlBean>();
			while(cursor.moveToNext()){
				DzdlBean bean = new DzdlBean();
				bean.setSs_id(cursor.getString(0));
				bean.setSs_name(cursor.getString(1));
				bean.setSs_address(cursor.getString(2));
				bean.setSs_citycode(cursor.getString(3));
				bean.setSs_phone(cursor.getString(4));
				bean.setSs_stime(cursor.getString(5));
				bean.setSs_etime(cursor.getString(6));
				bean.setSs_price(cursor.getString(7));
				bean.setSs_disprice(cursor.getString(8));
				bean.setSs_feature(cursor.getString(9));
				bean.setSs_content(cursor.getString(10));
				bean.setSs_web(cursor.getString(11));
				bean.setSs_recommend(cursor.getString(12));
				bean.setSs_level(cursor.getString(13));
				bean.setSs_url(cursor.getString(14));
				bean.setSs_days(cursor.getString(15));
				bean.setSs_busstime(cursor.getString(16));
				bean.setSs_busetime(cursor.getString(17));
				bean.setSs_busnote(cursor.getString(18));
				bean.setSs_busprice(cursor.getString(19));
				bean.setSs_taxiprice(cursor.getString(20));
				bean.setSs_logo(cursor.getString(21));
				bean.setSs_lng(cursor.getString(22));
				bean.setSs_lat(cursor.getString(23));
				bean.setSs_distince(cursor.getString(24));
				bean.setSs_voicefile(cursor.getString(25));
				bean.setSs_map(cursor.getString(26));
				dzdlList.add(bean);
			}
			cursor.close();
		}else{
			if(cursor!=null)
				cursor.close();
		}
		return dzdlList;
	}
	
	// 添加导游地陪
		public void insertDzdl(ArrayList<DzdlBean> mList){
			// Works like insertScenic, but it also writes map, so the insert has 27 placeholders
			// (10 + 10 + 7). Existing ids go to updateDzdl inside the same transaction.
			myDb.beginTransaction();
			try {
			for (DzdlBean bean : mList) {
				String sql = "select * from spot_table where id=?";
				Cursor cursor = myDb.rawQuery(sql, new String[] { bean.getSs_id() });
				if (cursor.getCount() == 0) {
					cursor.close();
					myDb.execSQL("insert into spot_table (id,name,address,citycode,"
							+ "phone,stime,etime,price ," + "disprice,featrue,content ,web ,"
							+ "recommand ,level ,url ,days ,busstime"
							+ " ,busetime,busnote ,busprice ,taxiprice"
							+ " ,logo,lng ,lat" + " ,distince ,voicefile,map)"
							+ " values (?,?,?,?,?,?,?,?,?,?,"
							+ "?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?)",
							new Object[] { bean.getSs_id(), bean.getSs_name(),
									bean.getSs_address(), bean.getSs_citycode(),
									bean.getSs_phone(), bean.getSs_stime(),
									bean.getSs_etime(), bean.getSs_price(),
									bean.getSs_disprice(), bean.getSs_feature(),
									bean.getSs_content(), bean.getSs_web(),
									bean.getSs_recommend(), bean.getSs_level(),
									bean.getSs_url(), bean.getSs_days(),
									bean.getSs_busstime(), bean.getSs_busetime(),
									bean.getSs_busnote(), bean.getSs_busprice(),
									bean.getSs_taxiprice(), bean.getSs_logo(),
									bean.getSs_lng(), bean.getSs_lat(),
									bean.getSs_distince(), bean.getSs_voicefile(),bean.getSs_map()});
				} else {
					cursor.close();
					updateDzdl(bean);
				}
			}
			myDb.setTransactionSuccessful();
			} finally {
			myDb.endTransaction();
			}
		}
		
		// 更新导游地陪表
		public void updateDzdl(DzdlBean bean){
			// This overwrites all 27 columns of the row whose id matches, map included. When a row
			// is missing, update changes nothing and does not insert it. Called from insertDzdl it
			// joins that transaction; called alone it commits at once.
			ContentValues cvs = new ContentValues();
			cvs.put("id", bean.getSs_id());
			cvs.put("name", bean.getSs_name());
			cvs.put("address", bean.getSs_address());
			cvs.put("citycode", bean.getSs_citycode());
			cvs.put("phone", bean.getSs_phone());
			cvs.put("stime", bean.getSs_stime());
			cvs.put("etime", bean.getSs_etime());
			cvs.put("price", bean.getSs_price());
			cvs.put("disprice", bean.getSs_disprice());
			cvs.put("featrue", bean.getSs_feature());
			cvs.put("content", bean.getSs_content());
			cvs.put("web", bean.getSs_web());
			cvs.put("recommand", bean.getSs_recommend());
			cvs.put("level", bean.getSs_level());
			cvs.put("url", bean.getSs_url());
			cvs.put("days", bean.getSs_days());
			cvs.put("busstime", bean.getSs_busstime());
			cvs.put("busetime", bean.getSs_busetime());
			cvs.put("busnote", bean.getSs_busnote());
			cvs.put("busprice", bean.getSs_busprice());
			cvs.put("taxiprice", bean.getSs_taxiprice());
			cvs.put("logo", bean.getSs_logo());
			cvs.put("lng", bean.getSs_lng());
			cvs.put("lat", bean.getSs_lat());
			cvs.put("distince", bean.getSs_distince());
			cvs.put("voicefile", bean.getSs_voicefile());
			cvs.put("map", bean.getSs_map());
			myDb.update("spot_table", cvs, "id=?", new String[] { bean.getSs_id() });
		}
		
		// 更新景点
		public void updateScenic(ScenicBean bean) {

			// Like updateDzdl, but map is not put, so a map value already in the row is kept. Only
			// the 26 columns that insertScenic writes are changed.
			ContentValues cvs = new ContentValues();
			cvs.put("id", bean.getId());
			cvs.put("name", bean.getName());
			cvs.put("address", bean.getAddress());
			cvs.put("citycode", bean.getCitycode());
			cvs.put("phone", bean.getPhone());
			cvs.put("stime", bean.getStime());
			cvs.put("etime", bean.getEtime());
			cvs.put("price", bean.getPrice());
			cvs.put("disprice", bean.getDisprice());
			cvs.put("featrue", bean.getFeature());
			cvs.put("content", bean.getContent());
			cvs.put("web", bean.getWeb());
			cvs.put("recommand", bean.getRecommand());
			cvs.put("level", bean.getLevel());
			cvs.put("url", bean.getUrl());
			cvs.put("days", bean.getDays());
			cvs.put("busstime", bean.getBusstime());
			cvs.put("busetime", bean.getBusetime());
			cvs.put("busnote", bean.getBusnote());
			cvs.put("busprice", bean.getBusprice());
			cvs.put("taxiprice", bean.getTaxiprice());
			cvs.put("logo", bean.getLogo());
			cvs.put("lng", bean.getLng());
			cvs.put("lat", bean.getLat());
			cvs.put("distince", bean.getDistince());
			cvs.put("voicefile", bean.getVoicefile());
			myDb.update("spot_table", cvs, "id=?", new String[] { bean.getId() });
		}

		// 获取景点
		public ScenicBean getSecnic() {
			ScenicBean pb = null;
			String sql = "select * from spot_table";
			Cursor cs = myDb.rawQuery(sql, null);
			while (cs.moveToNext()) {
				pb = new ScenicBean();
			}
			cs.close();
			return pb;
		}

		// 获取景点列表
		public ArrayList<ScenicBean> getSecnicList() {
			return null;
		}

		// 建立本地的SQLite数据库
		public void createDataBase() throws IOException {
			// Each probe below runs a query that compiles only if the table or column exists. A
			// missing table or column makes rawQuery throw, and the catch then adds it. Closing
			// each probe cursor right away keeps cursors from piling up.
			boolean dbExist = checkDataBase();
			if (dbExist) {
				// 数据库已存在，补齐缺失的表和列
				if (myDb == null)
					myDb = getWritableDatabase();
				try{
					myDb.rawQuery("select * from yybb_table", null).close();
				}
				catch(Exception e){
					String CREATE_SPOT_YYWJ_TABLE = "create table if not exists yybb_table(id varchar(20),pid varchar(20),"// 唯一标志
							+ "audio varchar(30),"// 音频地址
							+ "lng varchar(20),"// 经度
							+ "lat varchar(20),"// 纬度
							+ "tags varchar(20))";// 标签
					myDb.execSQL(CREATE_SPOT_YYWJ_TABLE);
				}
				try{
					myDb.rawQuery("select logo from spot_table", null).close();
				}
				catch(Exception e){
					// Both logo and map are added as varchar(200), while onCreate declares logo as
					// varchar(20) and map as varchar(20). SQLite does not enforce these lengths.
					myDb.execSQL("alter table spot_table add logo varchar(200)");
				}
				try{
					myDb.rawQuery("select map from spot_table", null).close();
				}
				catch(Exception e){
					myDb.execSQL("alter table spot_table add map varchar(200)");
				}
				try{
					myDb.rawQuery("select * from voice_table where sid=0", null).close();
				}
				catch(Exception e){
					String CREATE_SPOT_VOICE_TABLE = "create table if not exists voice_table(vid integer,"// 唯一标志
							+ "sid integer," // 景点id
							+ "lng float," // 经度
							+ "lat float," // 纬度
							+ "height float," // altitude
							+ "range float,"// 范围
							+ "xcoord integer," // x坐标
							+ "ycoord integer," // y坐标
							+ "name varchar(100)," 
							+ "logo varchar(200),"
							+ "audio varchar(200),"
							+ "tags varchar(20),"
							+ "cached varchar(2))";// 是否已缓存
					myDb.execSQL(CREATE_SPOT_VOICE_TABLE);					
				}
			} else {
				// This branch runs when the file is missing or cannot be opened read-only. A file
				// that exists but cannot be opened is deleted, and an empty database is created in
				// its place. The tables are not made here; they come from onCreate.
				try {
					File dir = new File(MlyzApp.DB_PATH);
					if (!dir.exists()){
						dir.mkdirs();
					}
					File dbf = new File(MlyzApp.DB_PATH + MlyzApp.DB_NAME);
					if(dbf.exists()){
						dbf.delete();
					}
					SQLiteDatabase.openOrCreateDatabase(dbf, null).close();
				}
				// 如果在无法建立数据库文件，则抛出错误信息
				catch (Exception e) {
					// Any failure here becomes an Error, not an IOException, so a caller catching
					// Exception will not stop it.
					throw new Error("数据库创建失败");
				}
			}
		}

		// 检查数据库文件是否存在
		private boolean checkDataBase() {
			// Returns true only if the file at DB_PATH + DB_NAME opens read-only. The test handle
			// is closed at once. Only SQLiteException is treated as "missing"; any other exception
			// passes to the caller.
			SQLiteDatabase checkDB = null;

			String myPath = MlyzApp.DB_PATH + MlyzApp.DB_NAME;
			try {
				checkDB = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READONLY);
			} catch (SQLiteException e) {
				// 数据库还没存在
			}
			if (checkDB != null) {
				checkDB.close();
			}
			return checkDB != null;
		}
}
