/*
 * Stores local user accounts in one SQLite table and maps rows to and from DbUser objects. open()
 * must be called before any other method, because every query goes through mDb, which open() sets.
 * close() must be called after the work is done. Adding a user deletes any existing rows with the
 * same user_id and then inserts a new row, which acts as a replace. getItem fills a
 * caller-supplied object from the most recently modified row. getItemUser looks a user up by name,
 * mobile or email.
 */
package com.jalmetec.mioshow.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.jalmetec.mioshow.util.LogUtil;

public class UserDbAdapter extends DbAdapter {
	public static final String TABLE_NAME = "mioshow_user";
	/**
	 * KEY_ROWID and ID name the same "_id" column.
	 */
	public static final String KEY_ROWID = "_id";

	public static final String ID = "_id";// 数据库ID
	public static final String USER_ID="user_id";//用户唯一ID
	public static final String NICK_NAME = "nick_name";
	public static final String USER_NAME = "user_name";//用户名（可能有，也可能是NULL）
	public static final String USER_MOBILE = "user_mobile";// 手机
	public static final String USER_EMAIL = "user_email";// 邮箱
	public static final String PASSWORD = "password";//密码
	public static final String IS_SAVE_PASS = "is_save_pass";// 是否保存密码
	public static final String IS_LOGIN = "is_login";// 是否自动登陆
	public static final String IS_SINA_BIND = "is_sina_bind";// 是否已绑定SINA
	public static final String IS_RENREN_BIND = "is_renren_bind";// 是否已绑定RENREN
	public static final String IS_SOHU_BIND = "is_sohu_bind";// 是否已绑定SOHU
	public static final String IS_WANGYI_BIND = "is_wangyi_bind";// 是否已绑定WANGYI
	public static final String IS_QQ_BIND = "is_qq_bind";// 是否已绑定QQ
	public static final String CREATE_TIME = "create_time";// 创建时间
	public static final String MODIFY_TIME = "modify_time";// 修改时间

	
	/**
	 * Every query uses this projection, and rows are read with getColumnIndex, so reordering the
	 * array does not change how columns are read.
	 */
	public static final String[] TABLE_COLUMNS = new String[] { 
		KEY_ROWID,USER_ID, NICK_NAME,USER_NAME, USER_MOBILE, USER_EMAIL,
		PASSWORD, IS_SAVE_PASS, IS_LOGIN, IS_SINA_BIND, IS_RENREN_BIND, IS_SOHU_BIND, 
		IS_WANGYI_BIND, IS_QQ_BIND, CREATE_TIME, MODIFY_TIME  };

	/**
	 * Both mDbHelper and mDb stay null until open() runs, so calling any other method first fails
	 * on them.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private Context mContext;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param context
	 *            the Context within which to work
	 */
	public UserDbAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Open the database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public UserDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mContext);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * 关闭数据库.
	 */
	public void close() {
		// Closing the helper closes the database it returned, so mDb must not be used after this
		// call.
		mDbHelper.close();
	}
	
	/**
	 *得到所有table 数据
	 * 
	 * @return 返回一个数据库Cursor
	 */
	public Cursor getItems() {

		// Rows come back newest modification first, and the cursor is already moved to the first
		// row; on an empty table moveToFirst simply returns false.
		Cursor mCursor = mDb.query(TABLE_NAME, TABLE_COLUMNS, null, null,
				null, null, MODIFY_TIME + " desc");
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}


	/**
	 * 添加一条记录.
	 * 
	 * @param item
	 *            DbUser
	 * @return 返回新记录的RowID
	 */
	public long addItem(DbUser item) {

		ContentValues initialValues = new ContentValues();
		
		// A null or empty user_id leaves the column out of the insert; only a warning is logged.
		if(item.getUser_id() != null && !item.getUser_id().equals("")){
			initialValues.put(USER_ID, item.getUser_id());
		} else {
			LogUtil.w("UserDbAdapter  AddItem user_id Is Null");
		}
		
		if(item.getUser_name() != null && !item.getUser_name().equals("")){
			initialValues.put(USER_NAME, item.getUser_name());
		} else {
			LogUtil.w("UserDbAdapter  AddItem user_name Is Null");
		}
		
		if(item.getNick_name() != null && !item.getNick_name().equals("")){
			initialValues.put(NICK_NAME, item.getNick_name());
		} else {
			// The nickname falls back to the user name, which may itself be null.
			initialValues.put(NICK_NAME, item.getUser_name());
			LogUtil.d("nick_name Is " + item.getUser_name());
		}
		
		// Mobile and email are put even when null, so those columns are then stored as NULL.
		initialValues.put(USER_MOBILE, item.getUser_mobile());
		initialValues.put(USER_EMAIL, item.getUser_email());
		
		// A missing password or save flag is left out of the insert rather than written as empty.
		if (item.getPassword() != null && !item.getPassword().equals("")) {
			initialValues.put(PASSWORD, item.getPassword());
		}
		if (item.getIs_save_pass() != null) {
			initialValues.put(IS_SAVE_PASS, item.getIs_save_pass());
		}
		initialValues.put(IS_LOGIN, item.getIs_login());// 必须有是否登录操作
		initialValues.put(IS_SINA_BIND, item.getIs_sina_bind());
		initialValues.put(IS_RENREN_BIND, item.getIs_renren_bind());
		initialValues.put(IS_SOHU_BIND, item.getIs_sohu_bind());
		initialValues.put(IS_WANGYI_BIND, item.getIs_wangyi_bind());
		initialValues.put(IS_QQ_BIND, item.getIs_qq_bind());
		// Both timestamps come from separate clock reads, so they can differ by a millisecond.
		// Because the old row is deleted first, re-adding a user also resets the creation time.
		initialValues.put(CREATE_TIME, System.currentTimeMillis());
		initialValues.put(MODIFY_TIME, System.currentTimeMillis());

		// Deleting first keeps one row per user_id; with a null id nothing is deleted, but the
		// insert below still runs.
		removeItems(item.getUser_id());//更新时，先删除数据库中的信息
		
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		return mDb.insert(TABLE_NAME, null, initialValues);
	}

	/**
	 * 根据ROW_ID删除一条记录.
	 * 
	 * @param rowId
	 *            表中的字段ROW_ID
	 * @return 执行删除操作成功返回true,否则false
	 */
	public boolean removeItem(long rowId) {
		// rowId is a long, so concatenating it gives a plain numeric clause such as "_id=5".
		return mDb.delete(TABLE_NAME, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * 根据user_id删除记录.
	 * 
	 * @param userID
	 *            表中的字段USER_ID
	 * @return 有记录被删除返回true,否则false
	 */
	public boolean removeItems(String userID) {
		LogUtil.d("removeItems: " + userID);
		if (userID == null) {
			return false;
		}
		
		// The id is bound as an argument; the result is true when at least one row was removed.
		return mDb.delete(TABLE_NAME, USER_ID + "=?", new String[] { userID }) > 0;
	}	
	
	/**
	 * 得到记录的条数.
	 * 
	 * @return count： 返回当前表里面信息的条数
	 */
	public long getCount(long uid) {
		Cursor mCursor = getItems();
		long count = 0;
		if (mCursor != null) {
			mCursor.close();
			count = mCursor.getCount();
		}
		return count;
	}
	
	/**
	 * 获取最近修改的用户信息，根据最后操作时间排序
	 * 
	 * @param item_DbUser
	 *            调用者提供的对象，用于返回数据内容
	 */
	public void getItem(DbUser item_DbUser) {
		// Reads only the most recently modified row; if the table is empty, the caller's object is
		// left untouched.
		Cursor mCursor = mDb.query(TABLE_NAME, TABLE_COLUMNS, null, null, null,
				null, MODIFY_TIME + " desc", null);
		
		// 日志信息
		String sql = SQLiteQueryBuilder.buildQueryString(false, TABLE_NAME,
				TABLE_COLUMNS, null, null, null, MODIFY_TIME + " desc", null);
		LogUtil.i(sql);
		
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				item_DbUser.setId(mCursor.getInt(mCursor.getColumnIndex(ID)));
				item_DbUser.setUser_id(mCursor.getString(mCursor.getColumnIndex(USER_ID)));
				item_DbUser.setNick_name(mCursor.getString(mCursor.getColumnIndex(NICK_NAME)));
				item_DbUser.setUser_name(mCursor.getString(mCursor.getColumnIndex(USER_NAME)));
				item_DbUser.setUser_mobile(mCursor.getString(mCursor.getColumnIndex(USER_MOBILE)));
				item_DbUser.setUser_email(mCursor.getString(mCursor.getColumnIndex(USER_EMAIL)));
				item_DbUser.setPassword(mCursor.getString(mCursor.getColumnIndex(PASSWORD)));
				item_DbUser.setIs_save_pass(mCursor.getString(mCursor.getColumnIndex(IS_SAVE_PASS)));
				item_DbUser.setIs_login(mCursor.getString(mCursor.getColumnIndex(IS_LOGIN)));
				item_DbUser.setIs_sina_bind(mCursor.getString(mCursor.getColumnIndex(IS_SINA_BIND)));
				item_DbUser.setIs_renren_bind(mCursor.getString(mCursor.getColumnIndex(IS_RENREN_BIND)));
				item_DbUser.setIs_sohu_bind(mCursor.getString(mCursor.getColumnIndex(IS_SOHU_BIND)));
				item_DbUser.setIs_wangyi_bind(mCursor.getString(mCursor.getColumnIndex(IS_WANGYI_BIND)));
				item_DbUser.setIs_qq_bind(mCursor.getString(mCursor.getColumnIndex(IS_QQ_BIND)));
				item_DbUser.setCreate_time(mCursor.getLong(mCursor.getColumnIndex(CREATE_TIME)));
				item_DbUser.setModify_time(mCursor.getLong(mCursor.getColumnIndex(MODIFY_TIME)));
			}
			mCursor.close();
		}
	}
	
	/**
	 * 根据用户名、手机号或邮箱获取对应数据库信息
	 * 
	 * @param User_ID
	 *            用户名、手机号或邮箱
	 * @return 对应用户信息
	 */
	public DbUser getItemUser(String User_ID) {
		DbUser item_DbUser = null;
		// The same value is tested against all three columns. There is no ORDER BY, so when
		// several rows match, which one comes first is up to SQLite.
		String whereClause = USER_NAME+"=? or "+USER_MOBILE+"=? or "+USER_EMAIL+"=?";
		// a null id is matched as the text "null"
		String arg = String.valueOf(User_ID);
		String[] whereArgs = new String[] { arg, arg, arg };
		
		Cursor mCursor = mDb.query(TABLE_NAME, TABLE_COLUMNS,
				whereClause, 
				whereArgs, null, null, null, null);
		
		// 日志信息
		String sql = SQLiteQueryBuilder.buildQueryString(false, TABLE_NAME,
				TABLE_COLUMNS, whereClause,
				null, null, null, null);
		LogUtil.i(sql);
		
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				// The object is created only when a row matches, so the method returns null when
				// nothing is found.
				item_DbUser = new DbUser();
				item_DbUser.setId(mCursor.getInt(mCursor.getColumnIndex(ID)));
				item_DbUser.setUser_id(mCursor.getString(mCursor.getColumnIndex(USER_ID)));
				item_DbUser.setNick_name(mCursor.getString(mCursor.getColumnIndex(NICK_NAME)));
				item_DbUser.setUser_name(mCursor.getString(mCursor.getColumnIndex(USER_NAME)));
				item_DbUser.setUser_mobile(mCursor.getString(mCursor.getColumnIndex(USER_MOBILE)));
				item_DbUser.setUser_email(mCursor.getString(mCursor.getColumnIndex(USER_EMAIL)));
				item_DbUser.setPassword(mCursor.getString(mCursor.getColumnIndex(PASSWORD)));
				item_DbUser.setIs_save_pass(mCursor.getString(mCursor.getColumnIndex(IS_SAVE_PASS)));
				item_DbUser.setIs_login(mCursor.getString(mCursor.getColumnIndex(IS_LOGIN)));
				item_DbUser.setIs_sina_bind(mCursor.getString(mCursor.getColumnIndex(IS_SINA_BIND)));
				item_DbUser.setIs_renren_bind(mCursor.getString(mCursor.getColumnIndex(IS_RENREN_BIND)));
				item_DbUser.setIs_sohu_bind(mCursor.getString(mCursor.getColumnIndex(IS_SOHU_BIND)));
				item_DbUser.setIs_wangyi_bind(mCursor.getString(mCursor.getColumnIndex(IS_WANGYI_BIND)));
				item_DbUser.setIs_qq_bind(mCursor.getString(mCursor.getColumnIndex(IS_QQ_BIND)));
				item_DbUser.setCreate_time(mCursor.getLong(mCursor.getColumnIndex(CREATE_TIME)));
				item_DbUser.setModify_time(mCursor.getLong(mCursor.getColumnIndex(MODIFY_TIME)));
			}
			mCursor.close();
		}
		return item_DbUser;
	}
	
	/**
	 * Returns the user_id of every row, newest modification first, or null when the table is
	 * empty; entries are null for rows stored without a user_id.
	 */
	public String[] QueryUserIDs(){
		
		String[] sID = null;
		Cursor cursor = getItems();		
		try{							
			if (cursor == null || cursor.getCount() <= 0){
				cursor.close();
				sID = null;
			} else {
				sID = new String[cursor.getCount()];
				int i = 0;
				 
				cursor.moveToFirst();
				do{										
					sID[i] = cursor.getString(cursor.getColumnIndex(USER_ID));
					i++;
				}while (cursor.moveToNext());

								
				cursor.close();
			}
		} catch (Exception e) {
			LogUtil.e("QueryUserIDs: ERROR= " + e.toString());
		}finally{
			if( cursor!= null){
				cursor.close();
			}
		}
		return sID;
	}
	
	
	/**
	 * Delegates to the helper's CreateAllTable on the open database; UserDAO.QueryUser calls this
	 * after open() and before reading.
	 */
	public void CreateTable(){
		mDbHelper.CreateAllTable(mDb);
	}
}
