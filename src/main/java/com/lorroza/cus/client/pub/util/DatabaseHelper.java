/*
 * Stores the app's local data in one SQLite database: the logged-in user row, menu entries,
 * reference lists for equipment, danger types and patrol types, two contact tables, a table of
 * named date periods, and three kinds of draft records with their attached pictures. Most read
 * methods turn rows into HashMaps keyed by the upper-case names the rest of the app uses, and most
 * insert methods turn such maps back into columns. Reference data is refreshed by calling the
 * matching del method and then the insert method. Drafts link to draft_pic rows through SAVEID,
 * which equals the draft's Id, and the delete..._and_file methods remove both sides. Some methods
 * close the shared database after use; the next getReadableDatabase or getWritableDatabase call
 * opens it again.
 */
package com.lorroza.cus.client.pub.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.android.dxtk.entity.Picture;
import com.lorroza.cus.client.pub.entity.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对SQLite数据进行管理的类
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * File name of the database that the single-Context constructor, and so getInstance, opens.
	 */
	private final static String DATABASE_NAME = "xclogindb";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * version, which drops and rebuilds three of the tables below.
	 */
	private final static int DATABASE_VERSION = 2;
	// 存用户信息
	private final static String TABLE_NAME = "userlogin";
	// 菜单表
	private final static String TABLE_MENU = "menu";
	// 文件
	private final static String TABLE_FILE = "file";
	//设备信息
	private final static String TABLE_EQUIPMENT = "equipment";
	//隐患类型
	private final static String TABLE_DANGERTYPE = "dangertype";
	//巡检类型
	private final static String TABLE_PATOLTYPE = "patroltype";
	
	//安全巡检草稿箱
	private final static String TABLE_SECURITYINSPECT_DRAFT = "securityinspect_draft";
	//草稿箱图片或者录音
	private final static String TABLE_PICTURE = "draft_pic";
	
	//通讯录
	private final static String TABLE_CONTACTS = "contacts";
	//通讯录新
	private final static String TABLE_CONTACTS_NEW = "contacts_new";
	
	//巡检草稿箱
	private final static String TABLE_PATROL = "patrol";
	
	//隐患消除草稿箱
	private final static String TABLE_RISKELIMINATE = "riskeliminate";
	
	//首页日期条
	private final static String TABLE_DATE = "date";
	
	//草稿图片临时表
	private final static String TABLE_OFFLINE_FILE = "offline_file";
	
	/**
	 * Shared helper handed out by getInstance; it keeps whatever Context was passed on the first
	 * call.
	 */
	private static DatabaseHelper instance = null;//单例
	
	
	
	/**
	 * Creates the helper lazily on the first call and returns that same object afterwards, so
	 * every caller shares one SQLiteOpenHelper and one open database handle.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	/**
	 * Runs only when the database file does not exist yet; all tables are built by
	 * CreateTable4Version1.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		CreateTable4Version1(db);
	}

	/**
	 * Drops only securityinspect_draft, patrol and contacts_new, so the drafts and new-style
	 * contacts stored in them are lost. onCreate then recreates those three tables, and because
	 * every statement uses IF NOT EXISTS, the other eleven tables keep their rows and their old
	 * layout.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  	    // Draft rows whose pictures sit in draft_pic are removed here, but draft_pic itself is not
  	    // dropped, so its rows keep their old SAVEID values.
  	    db.execSQL(" drop table if exists securityinspect_draft");
  	    db.execSQL(" drop table if exists patrol");
  	    db.execSQL(" drop table if exists contacts_new");
		// Reuses the creation path; tables that survived the drops are skipped by IF NOT EXISTS.
		onCreate(db);
	}

	/**
	 * Creates all fourteen tables, each with CREATE TABLE IF NOT EXISTS, so running it again on an
	 * existing file only adds the missing ones. The column order declared here is the order that
	 * the positional INSERT statements in insert_contacts_new and insert_date depend on, so
	 * reordering columns would shift values into the wrong fields.
	 */
	private void CreateTable4Version1(SQLiteDatabase db) {
		// One row per user keyed by userId; getUserInfo reads only the first row, so delUser is
		// expected to run before insertUser to keep a single login.
		String sqluser = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ " (userId VARCHAR(32) PRIMARY KEY,"
				+ "compId VARCHAR(32), telphone VARCHAR(20), userpwd VARCHAR(50), roletype VARCHAR(3),"
				+ "width VARCHAR(4), heigth VARCHAR(4), ziplevel VARCHAR(2), loctype VARCHAR(4),"
				+ "sessionId VARCHAR(32), suserName VARCHAR(32), deptId VARCHAR(32), roleFlag VARCHAR(2))";	
		db.execSQL(sqluser);
		
		// Menu rows have no key, so a second insert_menu without delMenu first stores every entry
		// twice.
		String sqlmenu = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_MENU
				+ " (menu_name VARCHAR(30),"
				+ "icon_name VARCHAR(30),activity_name VARCHAR(200), keytext VARCHAR(300),color VARCHAR(20),default_flag VARCHAR(1) )";
				
		db.execSQL(sqlmenu);
		
		// Id is AUTOINCREMENT, so deleting rows never lets a new path reuse an old Id.
		String sqlfile = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_FILE
				+ "(Id INTEGER PRIMARY KEY AUTOINCREMENT,FILEPATH VARCHAR(100))";
				
		db.execSQL(sqlfile);
		
		//设备信息
		String equipment = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_EQUIPMENT
				+ "(Id VARCAHR(32),EQUIPMENT_NAME VARCHAR(200),EQUIPMENT_TYPE VARCHAR(100))";
				
		db.execSQL(equipment);
		
		//隐患类型
		String dengerType = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DANGERTYPE
			+ "(Id VARCAHR(3),DANGER_TYPE_NAME VARCHAR(200))";
			
		db.execSQL(dengerType);
		
		//巡检类型
		String patrolType = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PATOLTYPE
			+ "(Id VARCAHR(3),PATROL_TYPE_NAME VARCHAR(200))";
			
		db.execSQL(patrolType);
		
		//安全巡检草稿箱
		String securityinspect_draft = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_SECURITYINSPECT_DRAFT
			+ "(Id VARCHAR(14) PRIMARY KEY,EQUIPMENT_NAME VARCHAR(200),EQUIPMENT_ID VARCHAR(32),DANGER_TYPE_NAME VARCHAR(200),DANGER_TYPE_ID VARCHAR(3),DANGER_FLAG VARCAHR(3),FOLLOW_FLAG number,CONTENT VARCHAR(500))";
			
		db.execSQL(securityinspect_draft);
		
		//草稿图片
		String draft_pic = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PICTURE
			+ " (Id INTEGER PRIMARY KEY AUTOINCREMENT,IS_LAST INTEGER,STARTPOS VARCHAR(20),PICTURENAME VARCHAR(200),PICTUREPATH VARCHAR(200),EXT VARCHAR(4),TYPE VARCHAR(3),SIZE INTEGER,SAVEID VARCHAR(14))";
		
		db.execSQL(draft_pic);
		
		//通讯录
		String contacts = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CONTACTS
			+ "(Id VARCHAR(32) PRIMARY KEY,NAME VARCHAR(200),DEPARTMENT_NAME VARCHAR(200),POSITION VARCHAR(100),EMPTEL VARCHAR(100),NAME_PY VARCHAR(400),Fid VARCHAR(32))";
		
		db.execSQL(contacts);
		
		//通讯录新
		String contacts_new = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CONTACTS_NEW
			+ "(Id VARCHAR(32) PRIMARY KEY,NAME VARCHAR(200),TYPE VARCHAR(1),DEPARTMENT_NAME VARCHAR(200),POSITION VARCHAR(100),TEL VARCHAR(100),OFFICE_TEL VARCHAR(100),EMAIL VARCHAR(150),NAME_PY VARCHAR(400),Fid VARCHAR(32),ORDER_INDEX NUMBER,COM_ID VARCHAR(32))";
		
		db.execSQL(contacts_new);
		
		//首页日期条
		String date = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DATE
			+ "(Id VARCHAR(32) PRIMARY KEY,DATE_NAME VARCHAR(200),START_DATE VARCHAR(8),END_DATE VARCHAR(8),PARENT_ID VARCHAR(32),DATE_VALUE VARCHAR(30),DATE_TYPE VARCHAR(1))";
		db.execSQL(date);
		
		//巡检草稿箱
		String patrol = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PATROL
			+ "(Id VARCHAR(14) PRIMARY KEY,CONTENT VARCHAR(500),EQUIPMENT_NAME VARCHAR(200),EQUIPMENT_ID VARCHAR(32),DEPARTMENT_NAME VARCHAR(200),DEPARTMENT_ID VARCHAR(32),PERSON_NAME VARCHAR(200),PERSON_ID VARCHAR(32)," +
					"DANGER_LEVEL_NAME VARCHAR(32),DANGER_LEVEL_ID VARCHAR(3),DANGER_TYPE_NAME VARCHAR(32),DANGER_TYPE_ID VARCHAR(3),CLOSE_TIME VARCAHR(8),FOLLOW_FLAG number,INFO_TYPE VARCHAR(3),PATROL_TYPE_NAME VARCHAR(200),PATROL_TYPE_ID VARCHAR(3))";
			
		db.execSQL(patrol);
		
		//隐患消除草稿箱
		String riskeliminate = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_RISKELIMINATE
			+ "(Id VARCHAR(32) PRIMARY KEY,CONTENT VARCHAR(500))";
			
		db.execSQL(riskeliminate);
		
		//草稿图片临时表
		String offline_file = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_OFFLINE_FILE
			+ " (Id INTEGER PRIMARY KEY AUTOINCREMENT,IS_LAST INTEGER,STARTPOS VARCHAR(20),PICTURENAME VARCHAR(200),PICTUREPATH VARCHAR(200),EXT VARCHAR(4),TYPE VARCHAR(3),SIZE INTEGER,SAVEID VARCHAR(14))";
		db.execSQL(offline_file);
		
		
	}
	
	/**
	 * Full constructor passed straight to SQLiteOpenHelper; the other three constructors all end
	 * here.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Opens the named database at the current schema version.
	 */
	public DatabaseHelper(Context context, String name) {
		this(context, name, DATABASE_VERSION);
	}
	
	/**
	 * The constructor getInstance uses: default file name and current version.
	 */
	public DatabaseHelper(Context context) {
		this(context, DATABASE_NAME, DATABASE_VERSION);
	}

	/**
	 * Uses the default cursor factory by passing null.
	 */
	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}
    
	/**
     * 删除用户表
     * 
     * */
    public int delUser(){
    	SQLiteDatabase db = this.getWritableDatabase();
        int count = db.delete(TABLE_NAME, null, null);
        Log.i("deluser",count + "");
        // Closes the shared handle; later calls reopen it through getWritableDatabase.
        if (db != null){
    		db.close();
    	}
        return count;
    }
	
	
	
	//插入用户表
	public int insertUser(String userId, String compId, String telphone,
			String userpwd, String roletype,String width, String heigth, String ziplevel, 
			String locType,String sessionId, String susername, String deptId, String roleFlag){
		int _id = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("userId", userId); 
		values.put("compId", compId); 
		values.put("telphone", telphone); 
		values.put("userpwd", userpwd);
		values.put("roletype", roletype);
		values.put("width", width);
		values.put("heigth", heigth);
		values.put("ziplevel", ziplevel);
		// The parameter is locType but the column is loctype; SQLite treats column names
		// case-insensitively.
		values.put("loctype", locType);
		values.put("sessionId", sessionId);
		// The column is suserName, and getUserInfo reads it back through setUserName.
		values.put("suserName",susername);
		values.put("deptId", deptId);
		values.put("roleFlag", roleFlag);
		_id = (int) db.insert(TABLE_NAME, null, values);
		if (db != null)
			db.close();
		return _id;
	}
	
	/**
	 * 获取用户信息
	 * 
	 * @return 用户信息
	 */
	public UserInfo getUserInfo() {
		UserInfo user = null;
		SQLiteDatabase db = this.getReadableDatabase();
		
		String[] column = { "userId", "compId", "telphone", "userpwd", "roletype", "width", "heigth", "ziplevel", "loctype",
				"sessionId", "suserName", "deptId", "roleFlag" };
		
		// No WHERE or ORDER BY, so with several rows the one returned is whichever SQLite yields
		// first.
		Cursor c = db.query(TABLE_NAME, column, null, null, null, null, null);
		
		if (c.moveToNext()) {
			user = new UserInfo();
			// Indexes 0 to 12 follow the column array order; adding or moving a column requires
			// shifting every index after it.
			user.setUserId(c.getString(0));
			user.setCompId(c.getString(1));
			user.setTelphone(c.getString(2));
			user.setUserpwd(c.getString(3));
			user.setRoletype(c.getString(4));
			
			user.setWidth(c.getString(5));
			user.setHeigth(c.getString(6));
			user.setZiplevel(c.getString(7));
			user.setLoctype(c.getString(8));
			user.setSessionId(c.getString(9));
			
			user.setUserName(c.getString(10));
			user.setDeptId(c.getString(11));
			user.setRoleFlag(c.getString(12));
		}
		if (c != null)
			c.close();
		return user;
	}
	
	
	/**
	 * 删除菜单表
	 * @return
	 */
	public int delMenu(){
    	SQLiteDatabase db = this.getWritableDatabase();
        int count = db.delete(TABLE_MENU, null, null);
        if (db != null)
    		db.close();
        return count;
    }
	
	
	/**
	 * 插入菜单
	 * @param list
	 */
	public void insert_menu(List<Map<String, Object>> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;

		for (int i = 0; i < list.size(); i++) {
			values = new ContentValues();
			values.put("menu_name",
					list.get(i).get("MENUNAME") == null ? "" : (String) list
							.get(i).get("MENUNAME"));
			values.put("icon_name",
					list.get(i).get("ICON") == null ? "" : (String) list.get(i)
							.get("ICON"));
			values.put("activity_name",
					list.get(i).get("ACTNAME") == null ? "" : (String) list
							.get(i).get("ACTNAME"));
			values.put("keytext",
					list.get(i).get("KEYTEXT") == null ? "" : (String) list
							.get(i).get("KEYTEXT"));
			values.put("color",
					list.get(i).get("ICONCOLOR") == null ? "" : (String) list
							.get(i).get("ICONCOLOR"));
			values.put("default_flag",
					list.get(i).get("DEFAULT_FLAG") == null ? "" : (String) list
							.get(i).get("DEFAULT_FLAG"));
			
			// The result of insert is not checked; a failed row is skipped silently.
			db.insert(TABLE_MENU, null, values);
		}
		if (db != null)
			db.close();
	}
	
	
	/**
	 * 获取菜单数据
	 * @return
	 */
	public List<Map<String, Object>> getmenu_list(){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] column = { "menu_name", "icon_name", "activity_name", "keytext",
				"color", "default_flag" };
		Cursor cursor = db.query(TABLE_MENU, column, null, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		
		while (cursor.moveToNext()) {	
			Map<String, Object> map = new HashMap<String, Object>();
			// Columns are looked up by name with getColumnIndex, so these reads do not depend on
			// the column array order.
			map.put("MENUNAME", cursor.getString(cursor.getColumnIndex("menu_name")));
			map.put("ICON", cursor.getString(cursor.getColumnIndex("icon_name")));
			map.put("ACTNAME", cursor.getString(cursor.getColumnIndex("activity_name")));
			map.put("KEYTEXT", cursor.getString(cursor.getColumnIndex("keytext")));
			map.put("ICONCOLOR", cursor.getString(cursor.getColumnIndex("color")));
			map.put("DEFAULT_FLAG", cursor.getString(cursor.getColumnIndex("default_flag")));
			list.add(map);
		}
		if (cursor != null)
			cursor.close();
		return list;
	}
	
	/**
	 * 删除设备
	 * @return
	 */
	public int delEquipment(){
    	SQLiteDatabase db = this.getWritableDatabase();
        int count = db.delete(TABLE_EQUIPMENT, null, null);
        if (db != null){
    		db.close();
    	}
        return count;
    }
	
	
	/**
	 * 插入设备
	 * @param list
	 */
	public void insert_equipment(List<Map<String, Object>> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		for (int i = 0; i < list.size(); i++) {
			values = new ContentValues();
			values.put("Id",
					list.get(i).get("ID") == null ? "" : (String) list.get(i)
							.get("ID"));
			values.put("EQUIPMENT_NAME",
					list.get(i).get("EQUIPMENT_NAME") == null ? "" : (String) list.get(i)
							.get("EQUIPMENT_NAME"));
			
			values.put("EQUIPMENT_TYPE",
					list.get(i).get("EQUIPMENTTYPE") == null ? "" : (String) list.get(i)
							.get("EQUIPMENTTYPE"));
			db.insert(TABLE_EQUIPMENT, null, values);
		}
		if (db != null){
			db.close();
		}
	}
	
	/**
	 * 获取设备信息
	 * @return
	 */
	public List<Map<String, Object>> getEquipment_list(){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] column = { "Id", "EQUIPMENT_NAME", "EQUIPMENT_TYPE" };
		Cursor cursor = db.query(TABLE_EQUIPMENT, column, null, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {	
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", cursor.getString(cursor.getColumnIndex("Id")));
			map.put("EQUIPMENT_NAME", cursor.getString(cursor.getColumnIndex("EQUIPMENT_NAME")));
			map.put("EQUIPMENTTYPE", cursor.getString(cursor.getColumnIndex("EQUIPMENT_TYPE")));
			
			list.add(map);
		}
		if (cursor != null){
			cursor.close();
		}
		return list;
	}
	
	
	
	/**
	 * 删除隐患类型
	 * @return
	 */
	public int delDangerType(){
    	SQLiteDatabase db = this.getWritableDatabase();
        int count = db.delete(TABLE_DANGERTYPE, null, null);
        if (db != null){
    		db.close();
    	}
        return count;
    }
	
	/**
	 * 插入隐患类型
	 * @param list
	 */
	public void insert_DangerType(List<Map<String, Object>> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		for (int i = 0; i < list.size(); i++) {
			values = new ContentValues();
			values.put("Id",
					list.get(i).get("ID") == null ? "" : (String) list.get(i)
							.get("ID"));
			values.put("DANGER_TYPE_NAME",
					list.get(i).get("DANGER_TYPE_NAME") == null ? "" : (String) list.get(i)
							.get("DANGER_TYPE_NAME"));
			db.insert(TABLE_DANGERTYPE, null, values);
		}
		if (db != null){
			db.close();
		}
	}
	
	
	
	/**
	 * 获取隐患类型信息
	 * @return
	 */
	public List<Map<String, Object>> getDengerType_list(){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] column = { "Id", "DANGER_TYPE_NAME" };
		Cursor cursor = db.query(TABLE_DANGERTYPE, column, null, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {	
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("QID", cursor.getString(cursor.getColumnIndex("Id")));
			map.put("QNAME", cursor.getString(cursor.getColumnIndex("DANGER_TYPE_NAME")));
			
			list.add(map);
		}
		if (cursor != null){
			cursor.close();
		}
		return list;
	}
	
	
	/**
	 * 删除巡检类型
	 * @return
	 */
	public int delPatrolType(){
    	SQLiteDatabase db = this.getWritableDatabase();
        int count = db.delete(TABLE_PATOLTYPE, null, null);
        if (db != null){
    		db.close();
    	}
        return count;
    }
	
	/**
	 * 插入巡检类型
	 * @param list
	 */
	public void insert_PatrolType(List<Map<String, Object>> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		for (int i = 0; i < list.size(); i++) {
			values = new ContentValues();
			values.put("Id",
					list.get(i).get("QID") == null ? "" : (String) list.get(i)
							.get("QID"));
			values.put("PATROL_TYPE_NAME",
					list.get(i).get("QNAME") == null ? "" : (String) list.get(i)
							.get("QNAME"));
			db.insert(TABLE_PATOLTYPE, null, values);
		}
		if (db != null){
			db.close();
		}
	}
	
	/**
	 * 获取巡检类型信息
	 * @return
	 */
	public List<Map<String, Object>> getPatrolType_list(){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] column = { "Id", "PATROL_TYPE_NAME" };
		Cursor cursor = db.query(TABLE_PATOLTYPE, column, null, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {	
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("QID", cursor.getString(cursor.getColumnIndex("Id")));
			map.put("QNAME", cursor.getString(cursor.getColumnIndex("PATROL_TYPE_NAME")));
			
			list.add(map);
		}
		if (cursor != null){
			cursor.close();
		}
		return list;
	}
	
	
	
	/**
	 * Removes every row from the older contacts table. Unlike the del methods above, it returns
	 * nothing and leaves the database open.
	 */
	public void DelContacts() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_CONTACTS, null, null);
	}
	
	/**
	 * 插入通讯录
	 * @param list
	 */
	public void insert_contacts(List<Map<String, Object>> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		for (int i = 0; i < list.size(); i++) {
			values = new ContentValues();
			values.put("Id",
					list.get(i).get("ID") == null ? "" : (String) list.get(i)
							.get("ID"));
			values.put("NAME",
					list.get(i).get("name") == null ? "" : (String) list.get(i)
							.get("name"));
			values.put("DEPARTMENT_NAME",
					list.get(i).get("DEPARTMENT_NAME") == null ? "" : (String) list.get(i)
							.get("DEPARTMENT_NAME"));
			values.put("POSITION",
					list.get(i).get("workposition") == null ? "" : (String) list.get(i)
							.get("workposition"));
			values.put("EMPTEL",
					list.get(i).get("emptel") == null ? "" : (String) list.get(i)
							.get("emptel"));
			values.put("NAME_PY",
					list.get(i).get("NAMEPY") == null ? "" : (String) list.get(i)
							.get("NAMEPY"));
			values.put("Fid",
					list.get(i).get("fid") == null ? "" : (String) list.get(i)
							.get("fid"));
			db.insert(TABLE_CONTACTS, null, values);
		}
	}
	
	/**
	 * 获取通讯录列表
	 * 
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getcontacts_list() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] column = { "Id","NAME", "DEPARTMENT_NAME", "POSITION", "EMPTEL", "NAME_PY", "Fid" };
		 
		Cursor cursor = db.query(TABLE_CONTACTS, column, null, null,
				null, null, null);
		
		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {	
			Map<String, Object> map = new HashMap<String, Object>();
			
			map.put("ID", cursor.getString(cursor.getColumnIndex("Id")));
			map.put("id", cursor.getString(cursor.getColumnIndex("Id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("NAME")));
			map.put("DEPARTMENT_NAME", cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME")));
			map.put("workposition", cursor.getString(cursor.getColumnIndex("POSITION")));
			map.put("emptel", cursor.getString(cursor.getColumnIndex("EMPTEL")));
			
			map.put("fid", cursor.getString(cursor.getColumnIndex("Fid")));
			
			list.add(map);
		}
		if (cursor != null){
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Finds contacts whose name or NAME_PY contains search_key, using '%key%' on both sides. For
	 * example the key "li" matches both "Li Ming" and "Lin", since SQLite LIKE ignores ASCII case.
	 * Rows whose EMPTEL equals the literal in the WHERE clause are left out, and results are
	 * sorted by name and then by NAME_PY.
	 */
	public List<Map<String, Object>> getcontacts_list(String search_key) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select t.Id, t.NAME, t.DEPARTMENT_NAME, t.POSITION,t.EMPTEL,t.NAME_PY,t.Fid from contacts t where (t.name like ? or t.NAME_PY like ?) and t.EMPTEL <> '00000000000'  order by t.name,t.NAME_PY asc";
		// The key is not escaped, so a % or _ typed by the user acts as a wildcard.
		String like = "%" + search_key + "%";
		Cursor cursor = db.rawQuery(sql, new String[] { like, like });
		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {	
			Map<String, Object> map = new HashMap<String, Object>();
			
			map.put("ID", cursor.getString(cursor.getColumnIndex("Id")));
			map.put("id", cursor.getString(cursor.getColumnIndex("Id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("NAME")));
			map.put("DEPARTMENT_NAME", cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME")));
			map.put("workposition", cursor.getString(cursor.getColumnIndex("POSITION")));
			map.put("emptel", cursor.getString(cursor.getColumnIndex("EMPTEL")));
			
			map.put("fid", cursor.getString(cursor.getColumnIndex("Fid")));
			
			list.add(map);
		}
		if (cursor != null){
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Counts contacts_new rows for one COM_ID by loading their Ids and reading the cursor size;
	 * zero means no contacts are cached for that company.
	 */
	public int query_contact_count(String com_id){
		int num = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		String[] column = { "Id"};
		Cursor cursor = db.query(TABLE_CONTACTS_NEW, column, " COM_ID = ? ",new String[] {com_id}, null, null, null);
		if(cursor != null){
			num = cursor.getCount();
		}
		if (cursor != null){
			cursor.close();
		}
		return num;
	}
	
	/**
	 * Clears the whole contacts_new table for every company, not only one COM_ID.
	 */
	public void DelContacts_New() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_CONTACTS_NEW, null, null);
	}
	
	/**
	 * Returns the Id of the first contacts_new row whose Fid equals the given id, or null when
	 * none matches. With several children, which one counts as first is up to SQLite, because
	 * there is no ORDER BY.
	 */
	public String getTopDeptId(String tmep_id){
		String dept_id = null;
		SQLiteDatabase db = this.getReadableDatabase();
		String[] column = { "Id"};
		Cursor cursor = db.query(TABLE_CONTACTS_NEW, column, "Fid=?", new String[]{tmep_id}, null, null, null);
		if (cursor == null) {
			return null;
		}
		
		if (cursor.moveToNext()) {
			dept_id = cursor.getString(cursor.getColumnIndex("Id"));
		}
		if (cursor != null){
			cursor.close();
		}
		return dept_id;
	}
	
	/**
	 * Inserts all rows inside one transaction: setTransactionSuccessful runs only after the loop
	 * finishes, so any exception, such as a duplicate Id hitting the primary key, rolls back every
	 * row of this call. The statement gives no column names, so the twelve values must follow the
	 * table's declared column order.
	 */
	public void insert_contacts_new(List<Map<String, Object>> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		System.out.println("aaaaaaaaaaa");

		// Grouping the inserts also means they are committed once at the end rather than once per
		// row.
		db.beginTransaction(); // 手动设置开始事务

		try {
			for (int i = 0; i < list.size(); i++) {
				String sql = "INSERT INTO " + TABLE_CONTACTS_NEW
						+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";

				// Maps key QTYPE to column TYPE, WORKPOSITION to POSITION, NAMEPY to NAME_PY and
				// FID to Fid.
				db.execSQL(sql,
						new Object[] {
								list.get(i).get("ID") == null ? "" : (String) list.get(i)
										.get("ID"),
								list.get(i).get("NAME") == null ? "" : (String) list.get(i)
										.get("NAME"),
								list.get(i).get("QTYPE") == null ? "" : (String) list.get(i)
										.get("QTYPE"),
								list.get(i).get("DEPARTMENT_NAME") == null ? "" : (String) list.get(i)
										.get("DEPARTMENT_NAME"),
								list.get(i).get("WORKPOSITION") == null ? "" : (String) list.get(i)
										.get("WORKPOSITION"),
								list.get(i).get("TEL") == null ? "" : (String) list.get(i)
										.get("TEL"),
								list.get(i).get("OFFICE_TEL") == null ? "" : (String) list.get(i)
										.get("OFFICE_TEL"),
								list.get(i).get("EMAIL") == null ? "" : (String) list.get(i)
										.get("EMAIL"),
								list.get(i).get("NAMEPY") == null ? "" : (String) list.get(i)
										.get("NAMEPY"),
								list.get(i).get("FID") == null ? "" : (String) list.get(i)
										.get("FID"),
								list.get(i).get("ORDER_INDEX") == null ? 0 : ((Double) list.get(
										i).get("ORDER_INDEX")).intValue(),
								list.get(i).get("COM_ID") == null ? "" : (String) list.get(i)
										.get("COM_ID")

						});
			}
			db.setTransactionSuccessful();
		} finally {
			// Runs even when an insert throws, ending the transaction and committing only if
			// setTransactionSuccessful was reached.
			db.endTransaction();
		}
	}
	
	
	/**
	 * 根据父节点获取联系人
	 * @param fid
	 * @return
	 */
	public List<Map<String, Object>> getcontacts_by_parentid(String fid,String com_id) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		System.out.println("com_id>>>>>>>>>>>"+com_id);
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select t.Id, t.NAME,t.TYPE, t.DEPARTMENT_NAME, t.POSITION,t.TEL,t.OFFICE_TEL,t.EMAIL,t.NAME_PY,t.Fid,t.ORDER_INDEX from contacts_new t where t.Fid like ? and t.COM_ID = ? order by t.TYPE,t.NAME_PY asc";
		System.out.println("sql>>>>>>>>>>>>>>"+sql);
		// String.valueOf turns a null com_id into the text "null", which then matches only rows
		// storing that text.
		Cursor cursor = db.rawQuery(sql, new String[] { fid + "%", String.valueOf(com_id) });
		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {	
			Map<String, Object> map = new HashMap<String, Object>();
			
			map.put("ID", cursor.getString(cursor.getColumnIndex("Id")));
			map.put("NAME", cursor.getString(cursor.getColumnIndex("NAME")));
			map.put("QTYPE", cursor.getString(cursor.getColumnIndex("TYPE")));
			map.put("DEPARTMENT_NAME", cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME")));
			
			map.put("POSITION", cursor.getString(cursor.getColumnIndex("POSITION")));
			
			map.put("TEL", cursor.getString(cursor.getColumnIndex("TEL")));
			map.put("OFFICE_TEL", cursor.getString(cursor.getColumnIndex("OFFICE_TEL")));
			
			map.put("EMAIL", cursor.getString(cursor.getColumnIndex("EMAIL")));
			
			map.put("NAME_PY", cursor.getString(cursor.getColumnIndex("NAME_PY")));
			map.put("FID", cursor.getString(cursor.getColumnIndex("Fid")));
			// ORDER_INDEX is read as an int, matching the whole number insert_contacts_new stored.
			map.put("ORDER_INDEX", cursor.getInt(cursor.getColumnIndex("ORDER_INDEX")));
			
			list.add(map);
		}
		if (cursor != null){
			cursor.close();
		}
		System.out.println("list.size()>>>>>>>>>>>>"+list.size());
		return list;
	}
	
	
	
	/**
	 * Searches one company's contacts_new rows whose name or NAME_PY contains the key, keeping
	 * only TYPE '1' rows, and sorts by ORDER_INDEX and then NAME_PY. The maps use the same keys as
	 * getcontacts_by_parentid.
	 */
	public List<Map<String, Object>> getcontacts_by_search(String search_key,String com_id) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select t.Id, t.NAME,t.TYPE, t.DEPARTMENT_NAME, t.POSITION,t.TEL,t.OFFICE_TEL,t.EMAIL,t.NAME_PY,t.Fid,t.ORDER_INDEX from contacts_new t where (t.name like ? or t.NAME_PY like ?) and t.TYPE ='1' and t.COM_ID = ? order by t.ORDER_INDEX,t.NAME_PY asc";
		String like = "%" + search_key + "%";
		Cursor cursor = db.rawQuery(sql, new String[] { like, like, String.valueOf(com_id) });
		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {	
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", cursor.getString(cursor.getColumnIndex("Id")));
			map.put("NAME", cursor.getString(cursor.getColumnIndex("NAME")));
			map.put("QTYPE", cursor.getString(cursor.getColumnIndex("TYPE")));
			map.put("DEPARTMENT_NAME", cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME")));
			
			map.put("POSITION", cursor.getString(cursor.getColumnIndex("POSITION")));
			
			map.put("TEL", cursor.getString(cursor.getColumnIndex("TEL")));
			map.put("OFFICE_TEL", cursor.getString(cursor.getColumnIndex("OFFICE_TEL")));
			
			map.put("EMAIL", cursor.getString(cursor.getColumnIndex("EMAIL")));
			
			map.put("NAME_PY", cursor.getString(cursor.getColumnIndex("NAME_PY")));
			map.put("FID", cursor.getString(cursor.getColumnIndex("Fid")));
			map.put("ORDER_INDEX", cursor.getInt(cursor.getColumnIndex("ORDER_INDEX")));
			
			list.add(map);
		}
		if (cursor != null){
			cursor.close();
		}
		return list;
	}
	
	
	/**
	 * Same as getcontacts_by_search but also matches DEPARTMENT_NAME, which takes a third copy of
	 * the pattern; the four bind values fill the three LIKEs and then COM_ID, in that order.
	 */
	public List<Map<String, Object>> getcontacts_by_search2(String search_key,String com_id) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select t.Id, t.NAME,t.TYPE, t.DEPARTMENT_NAME, t.POSITION,t.TEL,t.OFFICE_TEL,t.EMAIL,t.NAME_PY,t.Fid,t.ORDER_INDEX from contacts_new t where (t.name like ? or t.NAME_PY like ? or t.DEPARTMENT_NAME like ?) and t.TYPE ='1' and t.COM_ID = ? order by t.ORDER_INDEX,t.NAME_PY asc";
		String like = "%" + search_key + "%";
		Cursor cursor = db.rawQuery(sql, new String[] { like, like, like, String.valueOf(com_id) });
		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {	
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", cursor.getString(cursor.getColumnIndex("Id")));
			map.put("NAME", cursor.getString(cursor.getColumnIndex("NAME")));
			map.put("QTYPE", cursor.getString(cursor.getColumnIndex("TYPE")));
			map.put("DEPARTMENT_NAME", cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME")));
			
			map.put("POSITION", cursor.getString(cursor.getColumnIndex("POSITION")));
			
			map.put("TEL", cursor.getString(cursor.getColumnIndex("TEL")));
			map.put("OFFICE_TEL", cursor.getString(cursor.getColumnIndex("OFFICE_TEL")));
			
			map.put("EMAIL", cursor.getString(cursor.getColumnIndex("EMAIL")));
			
			map.put("NAME_PY", cursor.getString(cursor.getColumnIndex("NAME_PY")));
			map.put("FID", cursor.getString(cursor.getColumnIndex("Fid")));
			map.put("ORDER_INDEX", cursor.getInt(cursor.getColumnIndex("ORDER_INDEX")));
			
			list.add(map);
		}
		if (cursor != null){
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Removes every draft_pic row with this path, whatever draft it belongs to;
	 * query_other_relation_image can be used first to see whether another draft still refers to
	 * it.
	 */
	public void dbDelDraftFile(String path){
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete(TABLE_PICTURE, "PICTUREPATH=?", new String[] { path });
	}
	
	/**
	 * Removes every row in the file table with this path; duplicate paths are all removed at once.
	 */
	public void dbDelFile(String path){
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete(TABLE_FILE, "FILEPATH=?", new String[] { path });
	}
	
	
	/**
	 * 保存路径
	 * @param path
	 */
	public void dbSaveFile(String path){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("FILEPATH", path);
		db.insert(TABLE_FILE, null, values);
	}
	
	
	/**
	 * Counts draft_pic rows that use picturepath under a SAVEID other than save_id. A result above
	 * zero means another draft still points at the same file, and zero means only save_id, or no
	 * draft, uses it.
	 */
	public int query_other_relation_image(String save_id,String picturepath){
		int num = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		String[] column = { "Id","PICTUREPATH"};
		Cursor cursor = db.query(TABLE_PICTURE, column, "SAVEID <> ? and PICTUREPATH=? ",new String[] {save_id,picturepath}, null, null, null);
		if(cursor != null){
			num = cursor.getCount();
		}
		if (cursor != null){
			cursor.close();
		}
		return num;
	}
	
	
	/**
	 * Returns every saved path from the file table as maps with the single key path.
	 */
	public List<Map<String, Object>> dbGetImageList(){
		SQLiteDatabase db = this.getReadableDatabase();
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		String[] column = { "FILEPATH" };
		Cursor cursor = db.query(TABLE_FILE, column, null, null, null,
				null, null);
		if (cursor == null) {
			return null;
		}
		
		while (cursor.moveToNext()) {	
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("path", cursor.getString(cursor.getColumnIndex("FILEPATH")));
		
			list.add(map);
		}
		if (cursor != null)
			cursor.close();
		
		return list;
	}
	
	
	/**
	 * 查询图片的属性
	 * @param telphone
	 * @return
	 */
	public String[] queryImageAttr(String telphone) {
		String[] attr = new String[3];
		SQLiteDatabase db = this.getWritableDatabase();
		String[] column = { "telphone", "width", "heigth", "ziplevel" };

		Cursor cursor = db.query(TABLE_NAME, column, "telphone=?",
				new String[] { telphone }, null, null, null);

		cursor.moveToFirst();
		if (!(cursor.getPosition() == cursor.getCount())) {
			attr[0] = cursor.getString(1);
			attr[1] = cursor.getString(2);
			attr[2] = cursor.getString(3);

			cursor.moveToNext();
		}
		if (cursor != null)
			cursor.close();
		return attr;

	}
	
	
	
	/**
	 * 插入安全巡检隐患上报信息(草稿箱)
	 * 
	 * @param equipment_name
	 *            设备名称
	 * @param equipmenta_id
	 *            设备id
	 * @param danger_type_name
	 *            隐患类型名称
	 * @param danger_type_id
	 *            隐患类型id
	 * @param danger_flag
	 *            是否是隐患
	 * @param content
	 *            描述
	 * @return 主键Id
	 */
	public String insertsecurityinspect_info(String equipment_name,
			String equipmenta_id, String danger_type_name,
			String danger_type_id, String danger_flag, int follow_flag,
			String content,List<Picture> pic) {
		String id;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The Id is the save time as yyyyMMddHHmmss, which is 14 characters and matches Id
		// VARCHAR(14) and SAVEID VARCHAR(14). It has one-second resolution, so a key already taken
		// moves on to the next free second. The same string becomes SAVEID for every picture saved
		// below.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// 获取时间
		id = dateFormat.format(date);
		// Example: two saves in the same second both format to the same yyyyMMddHHmmss text; the
		// second finds one existing row, adds 1000 ms and formats again, ending on the next
		// second, and repeats until a free Id is found.
		while (DatabaseUtils.queryNumEntries(db, TABLE_SECURITYINSPECT_DRAFT, "Id=?", new String[] { id }) > 0) {
			date = new Date(date.getTime() + 1000);
			id = dateFormat.format(date);
		}

		// The key is lower-case id, which SQLite matches to the Id column because column names
		// ignore case.
		values.put("id", id);
		values.put("EQUIPMENT_NAME", equipment_name);
		values.put("EQUIPMENT_ID", equipmenta_id);
		values.put("DANGER_TYPE_NAME", danger_type_name);
		values.put("DANGER_TYPE_ID", danger_type_id);
		values.put("DANGER_FLAG", danger_flag);
		values.put("FOLLOW_FLAG", follow_flag);
		values.put("CONTENT", content);
		db.insert(TABLE_SECURITYINSPECT_DRAFT, null, values);
		
		if (pic != null && !pic.isEmpty()) {
			for (int i = 0; i < pic.size(); i++) {
				// Only pictures in state "0" that are not marked as uploaded are stored, so
				// already uploaded files are left out of the draft.
				if ("0".equals(pic.get(i).getState())&&!"1".equals(pic.get(i).getIsupload())) {
					// 插入图片
					values = new ContentValues();
					values.put("PICTUREPATH", pic.get(i).getPicturePath());
					values.put("PICTURENAME", pic.get(i).getPicturename());
					values.put("EXT", pic.get(i).getExt());
					values.put("TYPE", pic.get(i).getType());
					values.put("STARTPOS", String.valueOf(pic.get(i).getStartPos()));
					
					values.put("SAVEID", id);
					// IS_LAST and SIZE must hold decimal digits; a null or other text makes
					// parseInt throw NumberFormatException, with the draft row and earlier
					// pictures already stored.
					values.put("IS_LAST", Integer.parseInt(pic.get(i).getIslast()));
					values.put("SIZE", Integer.parseInt(pic.get(i).getSize()));	
					db.insert(TABLE_PICTURE, null, values);
				}
			}
		}
		return id;

	}
	
	/**
	 * Rebuilds Picture objects for one draft from draft_pic. Each one comes back with state "0",
	 * so saving the draft again passes the same filter the insert methods use. STARTPOS is stored
	 * as text and parsed back with Long.parseLong, which throws if the column is NULL.
	 */
	public List<Picture> getDraftImageList(String saveId){
		List<Picture> list = new ArrayList<Picture>();
		System.out.println("aaaaaaaaaaaaaaa");
		SQLiteDatabase db = this.getReadableDatabase();	
		System.out.println("bbbbbbbbbbbbbbbb");
		String[] column = { "PICTURENAME", "PICTUREPATH","EXT","TYPE","STARTPOS","SAVEID","IS_LAST","SIZE" };
		Cursor cursor = db.query(TABLE_PICTURE, column, " SAVEID=? ",new String[] { saveId }, null, null, null);
		System.out.println("cccccccccccccccc");
		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {
			Picture pic = new Picture();
			pic.setPicturename(cursor.getString(cursor.getColumnIndex("PICTURENAME")));
			pic.setPicturePath(cursor.getString(cursor.getColumnIndex("PICTUREPATH")));
			pic.setExt(cursor.getString(cursor.getColumnIndex("EXT")));
			pic.setType(cursor.getString(cursor.getColumnIndex("TYPE")));
			pic.setStartPos(Long.parseLong(cursor.getString(cursor.getColumnIndex("STARTPOS"))));
			
			pic.setIslast(String.valueOf(cursor.getInt(cursor.getColumnIndex("IS_LAST"))));
			pic.setSize(String.valueOf(cursor.getInt(cursor.getColumnIndex("SIZE"))));
			pic.setState("0");
			
			list.add(pic);
		}
		if (cursor != null)
			cursor.close();
		return list;
	}
	
	
	/**
	 * 安全巡检草稿箱上传列表
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getSecurityInspectDraftList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select t.Id,t.EQUIPMENT_NAME,t.EQUIPMENT_ID,t.DANGER_TYPE_NAME,t.DANGER_TYPE_ID,t.DANGER_FLAG,t.FOLLOW_FLAG,t.CONTENT,(select u.PICTUREPATH from draft_pic u where u.TYPE = '0' and u.SAVEID= t.Id limit 0,1) as PICTUREPATH from securityinspect_draft t";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", cursor.getString(0));
			// Turns the 14-character Id yyyyMMddHHmmss into "MM-dd   HH:mm:ss" with three spaces,
			// dropping the year. An Id shorter than 14 characters makes substring throw
			// StringIndexOutOfBoundsException; the Ids made by insertsecurityinspect_info are
			// always 14 long.
			String time = cursor.getString(0);
			time = time.substring(4, 6)+"-"+ time.substring(6, 8)+"   "
					+time.substring(8, 10) + ":"+ time.substring(10, 12) + ":"
					+ time.substring(12, 14);
			map.put("UPLOAD_TIME", time);
			map.put("EQUIPMENT_NAME", cursor.getString(1));
			map.put("EQUIPMENT_ID", cursor.getString(2));
			map.put("DANGER_TYPE_NAME", cursor.getString(3));
			map.put("DANGER_TYPE_ID", cursor.getString(4));
			map.put("DANGER_FLAG", cursor.getString(5));
			map.put("FOLLOW_FLAG", cursor.getInt(6));
			// FOLLOW_FLAG is also exposed as a double under INTEREST_NUM, for example 2 becomes
			// 2.0.
			map.put("INTEREST_NUM", (double) cursor.getInt(6));
			
			map.put("TASK_DESC", cursor.getString(7));

			map.put("FILEPATH", cursor.getString(8));

			// Every draft in this list is tagged with the fixed task type "000".
			map.put("TASK_TYPE", "000");

			list.add(map);
		}
		if (cursor != null)
			cursor.close();
		return list;
	}

	/**
	 * 删除草稿箱隐患
	 * 
	 * @param saveId
	 */
	public void deleteSecurityInspect_draft(String saveId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "delete from securityinspect_draft where Id=?";
		db.execSQL(sql, new Object[] { saveId });
	}
	
	/**
	 * Deletes the draft and then its pictures as two separate statements, so a failure between
	 * them leaves the pictures without a draft.
	 */
	public void deleteSecurityInspect_draft_and_file(String saveId){
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "delete from securityinspect_draft where Id=?";
		db.execSQL(sql, new Object[] { saveId });
		db.execSQL("delete from draft_pic where SAVEID=?", new Object[] { saveId });
	}
	
	
	/**
	 * 删除日期表
	 * @return
	 */
	public int delDate(){
    	SQLiteDatabase db = this.getWritableDatabase();
        int count = db.delete(TABLE_DATE, null, null);
        if (db != null)
    		db.close();
        return count;
    }
	
	/**
	 * 插入日期表
	 * @param list
	 */
	public void insert_date(List<Map<String, Object>> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		System.out.println("aaaaaaaaaaa");

		db.beginTransaction(); // 手动设置开始事务

		try {
			for (int i = 0; i < list.size(); i++) {
				String sql = "INSERT INTO " + TABLE_DATE
						+ " VALUES(?,?,?,?,?,?,?)";

				db.execSQL(sql,
						new Object[] {
								list.get(i).get("ID") == null ? "" : (String) list.get(i)
										.get("ID"),
								list.get(i).get("DATE_NAME") == null ? "" : (String) list.get(i)
										.get("DATE_NAME"),
								list.get(i).get("START_DATE") == null ? "" : (String) list.get(i)
										.get("START_DATE"),
								list.get(i).get("END_DATE") == null ? "" : (String) list.get(i)
										.get("END_DATE"),
								list.get(i).get("PARENT_ID") == null ? "" : (String) list.get(i)
										.get("PARENT_ID"),
								list.get(i).get("DATE_VALUE") == null ? "" : (String) list.get(i)
										.get("DATE_VALUE"),
								list.get(i).get("DATE_TYPE") == null ? "" : (String) list.get(i)
										.get("DATE_TYPE")

						});
			}
			// Without this call the finally block would roll back every insert.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 根据日期类型获取父级的时间段（年或季节）
	 * @param date_type
	 * @return
	 */
	public List<Map<String, Object>> getdate_list(String date_type){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] column = { "Id", "DATE_NAME", "START_DATE", "END_DATE",
				"PARENT_ID", "DATE_VALUE", "DATE_TYPE " };
		Cursor cursor = db.query(TABLE_DATE, column, " DATE_TYPE=? and START_DATE<=?",new String[] {date_type,DateStr.yyyymmddStr()}, null, null, "START_DATE ASC");
		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", cursor.getString(cursor.getColumnIndex("Id")));
			map.put("DATE_NAME", cursor.getString(cursor.getColumnIndex("DATE_NAME")));
			map.put("START_DATE", cursor.getString(cursor.getColumnIndex("START_DATE")));
			map.put("END_DATE", cursor.getString(cursor.getColumnIndex("END_DATE")));
			map.put("PARENT_ID", cursor.getString(cursor.getColumnIndex("PARENT_ID")));
			map.put("DATE_VALUE", cursor.getString(cursor.getColumnIndex("DATE_VALUE")));
			map.put("DATE_TYPE", cursor.getString(cursor.getColumnIndex("DATE_TYPE")));
			list.add(map);
		}
		if (cursor != null){
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 获取某年下面的子节点的时间（某月，某周）
	 * @param parent_id
	 * @param date_type
	 * @return
	 */
	public List<Map<String, Object>> get_Child_date_list(String parent_id,String date_type){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		
		if("M".equals(date_type)){
			map1.put("DATE_NAME", "月");
		}else if("W".equals(date_type)){
			map1.put("DATE_NAME", "周");
		}
		
		list.add(map1);
		
		SQLiteDatabase db = this.getReadableDatabase();
		String[] column = { "Id", "DATE_NAME", "START_DATE", "END_DATE",
				"PARENT_ID", "DATE_VALUE", "DATE_TYPE" };
		Cursor cursor = db.query(TABLE_DATE, column, " PARENT_ID=? and DATE_TYPE=? and START_DATE<=? ",new String[] {parent_id,date_type,DateStr.yyyymmddStr()}, null, null, "START_DATE ASC");
		if (cursor == null) {
			// A null cursor returns null here rather than the list with its header.
			return null;
		}
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", cursor.getString(cursor.getColumnIndex("Id")));
			map.put("DATE_NAME", cursor.getString(cursor.getColumnIndex("DATE_NAME")));
			map.put("START_DATE", cursor.getString(cursor.getColumnIndex("START_DATE")));
			map.put("END_DATE", cursor.getString(cursor.getColumnIndex("END_DATE")));
			map.put("PARENT_ID", cursor.getString(cursor.getColumnIndex("PARENT_ID")));
			map.put("DATE_VALUE", cursor.getString(cursor.getColumnIndex("DATE_VALUE")));
			map.put("DATE_TYPE", cursor.getString(cursor.getColumnIndex("DATE_TYPE")));
			list.add(map);
		}
		if (cursor != null){
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 获取某年或季度下面的子节点的时间（获取月份排名）
	 * @param parent_id
	 * @param date_type
	 * @return
	 */
	public List<Map<String, Object>> get_Child_date_list_analysis(String parent_id,String date_type){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		
		if("M".equals(date_type)){
			map1.put("DATE_NAME", "月度排名");
		}else if("Q".equals(date_type)){
			map1.put("DATE_NAME", "季度排名");
		}
		
		list.add(map1);
		
		SQLiteDatabase db = this.getReadableDatabase();
		String[] column = { "Id", "DATE_NAME", "START_DATE", "END_DATE",
				"PARENT_ID", "DATE_VALUE", "DATE_TYPE" };
		
		Cursor cursor = db.query(TABLE_DATE, column, " PARENT_ID=? and DATE_TYPE=? and START_DATE<=? ",new String[] {parent_id,date_type,DateStr.yyyymmddStr()}, null, null, "START_DATE ASC");
		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", cursor.getString(cursor.getColumnIndex("Id")));
			map.put("DATE_NAME", cursor.getString(cursor.getColumnIndex("DATE_NAME")));
			map.put("START_DATE", cursor.getString(cursor.getColumnIndex("START_DATE")));
			map.put("END_DATE", cursor.getString(cursor.getColumnIndex("END_DATE")));
			map.put("PARENT_ID", cursor.getString(cursor.getColumnIndex("PARENT_ID")));
			map.put("DATE_VALUE", cursor.getString(cursor.getColumnIndex("DATE_VALUE")));
			map.put("DATE_TYPE", cursor.getString(cursor.getColumnIndex("DATE_TYPE")));
			list.add(map);
		}
		if (cursor != null){
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 获取某个日期范围内的周
	 * @param start_time （yyyymmdd）
	 * @param end_time （yyyymmdd）
	 * @return
	 */
	public List<Map<String, Object>> get_week_date_list(String start_time,String end_time){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("DATE_NAME", "周");
		list.add(map1);
		
		SQLiteDatabase db = this.getReadableDatabase();
		String[] column = { "Id", "DATE_NAME", "START_DATE", "END_DATE",
				"PARENT_ID", "DATE_VALUE", "DATE_TYPE" };
		// Bind order is start, end, end, end, current day. The first branch takes weeks fully
		// inside start..end, and the second takes a week that starts on or before end and ends on
		// or after it. A week that starts before start and ends inside the range matches neither
		// branch and is not returned.
		Cursor cursor = db.query(TABLE_DATE, column, " DATE_TYPE='W' and ((START_DATE>=? and END_DATE<=?) OR (START_DATE<=? AND END_DATE>=? )) AND START_DATE<=?",new String[] {start_time,end_time,end_time,end_time,DateStr.yyyymmddStr()}, null, null, "START_DATE ASC");
		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", cursor.getString(cursor.getColumnIndex("Id")));
			map.put("DATE_NAME", cursor.getString(cursor.getColumnIndex("DATE_NAME")));
			map.put("START_DATE", cursor.getString(cursor.getColumnIndex("START_DATE")));
			map.put("END_DATE", cursor.getString(cursor.getColumnIndex("END_DATE")));
			map.put("PARENT_ID", cursor.getString(cursor.getColumnIndex("PARENT_ID")));
			map.put("DATE_VALUE", cursor.getString(cursor.getColumnIndex("DATE_VALUE")));
			map.put("DATE_TYPE", cursor.getString(cursor.getColumnIndex("DATE_TYPE")));
			list.add(map);
		}
		if (cursor != null){
			cursor.close();
		}
		return list;
	}
	
	
	/**
	 * 根据id获取时间段
	 * @param date_id
	 * @return
	 */
	public Map<String, Object> gettimeframebyid(String date_id){
		Map<String, Object> map = new HashMap<String, Object>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] column = { "Id", "START_DATE", "END_DATE"};
		Cursor cursor = db.query(TABLE_DATE, column, " Id = ?",new String[] {date_id}, null, null, null);
		if (cursor == null) {
			return null;
		}
		if (cursor.moveToNext()) {
			map.put("ID", cursor.getString(cursor.getColumnIndex("Id")));
			map.put("START_DATE", cursor.getString(cursor.getColumnIndex("START_DATE")));
			map.put("END_DATE", cursor.getString(cursor.getColumnIndex("END_DATE")));
		}	
		cursor.close();
		return map;
	}
	
	
	
	/**
	 * 查询日期表条数
	 * @return
	 */
	public int getDatecount(){
		int num = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		String[] column = { "Id"};
		Cursor cursor = db.query(TABLE_DATE, column, null, null, null, null, null);
		if(cursor != null){
			num = cursor.getCount();
		}
		if (cursor != null){
			cursor.close();
		}
		return num;
	}
	

	/**
	 * 存巡检草稿（内容、巡检类型及图片）
	 * @param content
	 * @param info_type
	 * @param patrol_type_name
	 * @param patrol_type_id
	 * @return
	 */
	public String insertpatrol_info(String content,
			String info_type, String patrol_type_name,
			String patrol_type_id,List<Picture> pic) {
		String id;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The Id is the save time as yyyyMMddHHmmss (14 characters); a key already taken moves on
		// to the next free second. It is reused as SAVEID for the pictures.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// 获取时间
		id = dateFormat.format(date);
		while (DatabaseUtils.queryNumEntries(db, TABLE_PATROL, "Id=?", new String[] { id }) > 0) {
			date = new Date(date.getTime() + 1000);
			id = dateFormat.format(date);
		}
		// Lower-case id reaches the Id column because SQLite column names ignore case.
		values.put("id", id);
		values.put("CONTENT", content);
		values.put("INFO_TYPE", info_type);
		
		
		values.put("PATROL_TYPE_NAME", patrol_type_name);
		values.put("PATROL_TYPE_ID", patrol_type_id);
		
		db.insert(TABLE_PATROL, null, values);
		
		
		if (pic != null && !pic.isEmpty()) {
			for (int i = 0; i < pic.size(); i++) {
				// Same picture filter as the other draft saves: state "0" and not marked as
				// uploaded.
				if ("0".equals(pic.get(i).getState())&&!"1".equals(pic.get(i).getIsupload())) {
					// 插入图片
					values = new ContentValues();
					values.put("PICTUREPATH", pic.get(i).getPicturePath());
					values.put("PICTURENAME", pic.get(i).getPicturename());
					values.put("EXT", pic.get(i).getExt());
					values.put("TYPE", pic.get(i).getType());
					values.put("STARTPOS", String.valueOf(pic.get(i).getStartPos()));
					
					values.put("SAVEID", id);
					values.put("IS_LAST", Integer.parseInt(pic.get(i).getIslast()));
					values.put("SIZE", Integer.parseInt(pic.get(i).getSize()));	
					db.insert(TABLE_PICTURE, null, values);
				}
			}
		}
		return id;
	}
	
	/**
	 * 存巡检草稿（含部门、人员、设备、隐患等完整信息及图片）
	 * @param content
	 * @param info_type
	 * @param patrol_type_name
	 * @param patrol_type_id
	 * @param department_name
	 * @param department_id
	 * @param person_name
	 * @param person_id
	 * @param equipment_name
	 * @param equipment_id
	 * @param danger_level_name
	 * @param danger_level_id
	 * @param danger_type_name
	 * @param danger_type_id
	 * @param follow_flag
	 * @param close_time
	 * @return
	 */
	public String insertpatrol_info(String content,
			String info_type, String patrol_type_name,
			String patrol_type_id, String department_name,
			String department_id, String person_name, String person_id,
			String equipment_name, String equipment_id,
			String danger_level_name, String danger_level_id,
			String danger_type_name, String danger_type_id, int follow_flag,
			String close_time,List<Picture> pic) {
		String id;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The Id is the save time as yyyyMMddHHmmss (14 characters); a key already taken moves on
		// to the next free second. It is reused as SAVEID for the pictures.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// 获取时间
		id = dateFormat.format(date);
		while (DatabaseUtils.queryNumEntries(db, TABLE_PATROL, "Id=?", new String[] { id }) > 0) {
			date = new Date(date.getTime() + 1000);
			id = dateFormat.format(date);
		}
		values.put("id", id);
		values.put("CONTENT", content);
		values.put("DEPARTMENT_NAME", department_name);
		values.put("DEPARTMENT_ID", department_id);
		values.put("PERSON_NAME", person_name);
		values.put("PERSON_ID", person_id);
		values.put("EQUIPMENT_NAME", equipment_name);
		values.put("EQUIPMENT_ID", equipment_id);
		values.put("DANGER_LEVEL_NAME", danger_level_name);
		values.put("DANGER_LEVEL_ID", danger_level_id);
		values.put("DANGER_TYPE_NAME", danger_type_name);
		values.put("DANGER_TYPE_ID", danger_type_id);
		values.put("CLOSE_TIME", close_time);
		values.put("FOLLOW_FLAG", follow_flag);
		
		values.put("INFO_TYPE", info_type);
		values.put("PATROL_TYPE_NAME", patrol_type_name);
		values.put("PATROL_TYPE_ID", patrol_type_id);
		db.insert(TABLE_PATROL, null, values);
		
		
		if (pic != null && !pic.isEmpty()) {
			for (int i = 0; i < pic.size(); i++) {
				if ("0".equals(pic.get(i).getState())&&!"1".equals(pic.get(i).getIsupload())) {
					// 插入图片
					values = new ContentValues();
					values.put("PICTUREPATH", pic.get(i).getPicturePath());
					values.put("PICTURENAME", pic.get(i).getPicturename());
					values.put("EXT", pic.get(i).getExt());
					values.put("TYPE", pic.get(i).getType());
					values.put("STARTPOS", String.valueOf(pic.get(i).getStartPos()));
					
					values.put("SAVEID", id);
					values.put("IS_LAST", Integer.parseInt(pic.get(i).getIslast()));
					values.put("SIZE", Integer.parseInt(pic.get(i).getSize()));	
					db.insert(TABLE_PICTURE, null, values);
				}
			}
		}
		
		
		return id;
	}
	
	
	/**
	 * 获取巡检草稿箱
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getPatrolDraftList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select t.Id,t.EQUIPMENT_NAME,t.EQUIPMENT_ID,t.DEPARTMENT_NAME,t.DEPARTMENT_ID,t.PERSON_NAME,t.PERSON_ID,t.DANGER_LEVEL_NAME,t.DANGER_LEVEL_ID,t.DANGER_TYPE_NAME,t.DANGER_TYPE_ID,t.FOLLOW_FLAG,t.CLOSE_TIME,t.INFO_TYPE,t.CONTENT,t.PATROL_TYPE_NAME,t.PATROL_TYPE_ID,(select u.PICTUREPATH from draft_pic u where u.TYPE = '0' and u.SAVEID= t.Id limit 0,1) as PICTUREPATH from patrol t";
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", cursor.getString(0));
			// Same formatting as the security list: "MM-dd   HH:mm:ss" from a 14-character Id.
			String time = cursor.getString(0);
			time = time.substring(4, 6)+"-"+ time.substring(6, 8)+"   "
					+time.substring(8, 10) + ":"+ time.substring(10, 12) + ":"
					+ time.substring(12, 14);
			map.put("UPLOAD_TIME", time);
			map.put("EQUIPMENT_NAME", cursor.getString(1));
			map.put("EQUIPMENT_ID", cursor.getString(2));
			map.put("DEPARTMENT_NAME", cursor.getString(3));
			map.put("DEPARTMENT_ID", cursor.getString(4));
			map.put("PERSON_NAME", cursor.getString(5));
			map.put("PERSON_ID", cursor.getString(6));
			
			map.put("DANGER_LEVEL_NAME", cursor.getString(7));
			
			map.put("DANGER_LEVEL_ID", cursor.getString(8));
			map.put("DANGER_TYPE_NAME", cursor.getString(9));
			map.put("DANGER_TYPE_ID", cursor.getString(10));
			map.put("FOLLOW_FLAG", cursor.getInt(11));
			map.put("INTEREST_NUM", (double) cursor.getInt(11));
			System.out.println("interest_num>>>>>>>>>"+cursor.getInt(11));
			
			map.put("CLOSE_TIME", cursor.getString(12));
			map.put("INFO_TYPE", cursor.getString(13));
			
			map.put("TASK_DESC", cursor.getString(14));

			// Patrol drafts carry the same fixed task type "000" as security drafts, so the two
			// lists are told apart only by their other keys.
			map.put("TASK_TYPE", "000");

			map.put("PATROL_TYPE_NAME", cursor.getString(15));
			map.put("PATROL_TYPE_ID", cursor.getString(16));
			
			map.put("FILEPATH", cursor.getString(17));

			list.add(map);
		}
		if (cursor != null)
			cursor.close();
		return list;
	}
	
	
	/**
	 * Deletes only the patrol row and leaves its draft_pic rows in place.
	 */
	public void deletepatrol_draft(String saveId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "delete from patrol where Id=?";
		db.execSQL(sql, new Object[] { saveId });
	}
	
	
	/**
	 * Deletes the patrol row and then its pictures by SAVEID, as two separate statements.
	 */
	public void deletepatrol_draft_and_file(String saveId){
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "delete from patrol where Id=?";
		db.execSQL(sql, new Object[] { saveId });
		db.execSQL("delete from draft_pic where SAVEID=?", new Object[] { saveId });
	}
	
	
	/**
	 * 存隐患消除草稿箱
	 * @param task_id
	 * @param content
	 * @param pic
	 */
	public void insertriskeliminate_info(String task_id,String content,List<Picture> pic){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("id", task_id);
		values.put("CONTENT", content);
		db.insert(TABLE_RISKELIMINATE, null, values);
		
		if (pic != null && !pic.isEmpty()) {
			for (int i = 0; i < pic.size(); i++) {
				if ("0".equals(pic.get(i).getState())&&!"1".equals(pic.get(i).getIsupload())) {
					// 插入图片
					values = new ContentValues();
					values.put("PICTUREPATH", pic.get(i).getPicturePath());
					values.put("PICTURENAME", pic.get(i).getPicturename());
					values.put("EXT", pic.get(i).getExt());
					values.put("TYPE", pic.get(i).getType());
					values.put("STARTPOS", String.valueOf(pic.get(i).getStartPos()));
					
					// SAVEID is the task id here, so these pictures are found by
					// getDraftImageList(task_id).
					values.put("SAVEID", task_id);
					values.put("IS_LAST", Integer.parseInt(pic.get(i).getIslast()));
					values.put("SIZE", Integer.parseInt(pic.get(i).getSize()));	
					db.insert(TABLE_PICTURE, null, values);
				}
			}
		}
	}
	
	/**
	 * 查找草稿箱描述
	 * @param task_id
	 * @return
	 */
	public String getriskeliminate_draft_content(String task_id){
		String content = null;
		SQLiteDatabase db = this.getReadableDatabase();
		String[] column = { "Id", "CONTENT"};
		Cursor cursor = db.query(TABLE_RISKELIMINATE, column, "Id=?", new String[]{task_id}, null, null, null);
		if (cursor == null) {
			return null;
		}
		
		if (cursor.moveToNext()) {
			content = cursor.getString(cursor.getColumnIndex("CONTENT"));
		}
		if (cursor != null){
			cursor.close();
		}
		return content;
	}
	
	
	/**
	 * Deletes the risk-elimination row only; its draft_pic rows remain.
	 */
	public void deleteriskeliminate_draft(String saveId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "delete from riskeliminate where Id=?";
		db.execSQL(sql, new Object[] { saveId });
	}
	
	
	/**
	 * Deletes the risk-elimination row and then every draft_pic row with that SAVEID.
	 */
	public void deleteriskeliminate_and_file(String saveId){
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "delete from riskeliminate where Id=?";
		db.execSQL(sql, new Object[] { saveId });
		db.execSQL("delete from draft_pic where SAVEID=?", new Object[] { saveId });
	}
	
	
	/**
	 * 先缓存在草稿临时表中
	 * @param task_id
	 * @param pic
	 */
	public void insert_Offline_Files(String task_id,List<Picture> pic){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		if (pic != null && !pic.isEmpty()) {
			for (int i = 0; i < pic.size(); i++) {
				if ("0".equals(pic.get(i).getState())&&!"1".equals(pic.get(i).getIsupload())) {
					// 插入图片
					values = new ContentValues();
					values.put("PICTUREPATH", pic.get(i).getPicturePath());
					values.put("PICTURENAME", pic.get(i).getPicturename());
					values.put("EXT", pic.get(i).getExt());
					values.put("TYPE", pic.get(i).getType());
					values.put("STARTPOS", String.valueOf(pic.get(i).getStartPos()));
					
					values.put("SAVEID", task_id);
					values.put("IS_LAST", Integer.parseInt(pic.get(i).getIslast()));
					values.put("SIZE", Integer.parseInt(pic.get(i).getSize()));	
					db.insert(TABLE_OFFLINE_FILE, null, values);
				}
			}
		}
	}
	
	
	
	/**
	 * Returns every queued picture across all tasks, with SAVEID copied into Info_id so each
	 * Picture still knows its task. State is set to "0" as in getDraftImageList, and a NULL
	 * STARTPOS makes Long.parseLong throw.
	 */
	public List<Picture> getOffline_File_List(){
		List<Picture> list = new ArrayList<Picture>();
		SQLiteDatabase db = this.getReadableDatabase();	
		
		String[] column = { "PICTURENAME", "PICTUREPATH","EXT","TYPE","STARTPOS","SAVEID","IS_LAST","SIZE" };
		Cursor cursor = db.query(TABLE_OFFLINE_FILE, column, null,null, null, null, null);
		System.out.println("cccccccccccccccc");
		if (cursor == null) {
			return null;
		}
		
		while (cursor.moveToNext()) {
			Picture pic = new Picture();
			pic.setPicturename(cursor.getString(cursor.getColumnIndex("PICTURENAME")));
			pic.setPicturePath(cursor.getString(cursor.getColumnIndex("PICTUREPATH")));
			pic.setExt(cursor.getString(cursor.getColumnIndex("EXT")));
			pic.setType(cursor.getString(cursor.getColumnIndex("TYPE")));
			pic.setStartPos(Long.parseLong(cursor.getString(cursor.getColumnIndex("STARTPOS"))));
			
			pic.setIslast(String.valueOf(cursor.getInt(cursor.getColumnIndex("IS_LAST"))));
			pic.setSize(String.valueOf(cursor.getInt(cursor.getColumnIndex("SIZE"))));
			
			pic.setInfo_id(cursor.getString(cursor.getColumnIndex("SAVEID")));
			
			pic.setState("0");
			
			list.add(pic);
		}
		if (cursor != null)
			cursor.close();
		return list;
	}
	
	
	/**
	 * Removes the offline_file rows with this path, whatever task they were queued for; draft_pic
	 * is not touched.
	 */
	public void deletedraft_pic(String path){
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete(TABLE_OFFLINE_FILE, "PICTUREPATH=?", new String[] { path });
	}
	
	
}
