/*
 * Keeps each user's OAuth credentials for five services in one SQLite table, with an id, key and
 * secret column per service next to the user's own id. open() must run before any other method,
 * because it creates the helper and the writable database that every query uses. addItem deletes a
 * user's earlier rows before inserting, so a lookup by user id normally meets one row. getItems,
 * getItem, getCount and QueryUserIDs read the whole table ordered by _id descending, newest insert
 * first, while getItemUser filters by user id.
 */
package com.jalmetec.mioshow.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.jalmetec.mioshow.util.LogUtil;

public class UserOAuthDbAdapter extends DbAdapter {
  
  /**
   * Holds the same column name as ID; both refer to the SQLite row id.
   */
  public static final String KEY_ROWID = "_id";

  public static final String TABLE_NAME = "mioshow_oauth";
  
  //SQL Table column
  public static final String ID = "_id";
  public static final String USER_ID = "user_id";
  public static final String SINA_ID = "sina_id";
  public static final String SINA_KEY = "sina_key";
  public static final String SINA_SECRET = "sina_secret";
  public static final String RENREN_ID = "renren_id";
  public static final String RENREN_KEY = "renren_key";
  public static final String RENREN_SECRET = "renren_secret";
  public static final String SOHU_ID = "sohu_id";
  public static final String SOHU_KEY = "sohu_key";
  public static final String SOHU_SECRET = "sohu_secret";
  public static final String WANGYI_ID = "wangyi_id";
  public static final String WANGYI_KEY = "wangyi_key";
  public static final String WANGYI_SECRET = "wangyi_secret";
  public static final String QQ_ID = "qq_id";
  public static final String QQ_KEY = "qq_key";
  public static final String QQ_SECRET = "qq_secret";
  
  /**
   * This is the projection every query here uses: the row id, the user id, then an id, key and
   * secret column for each service. Reads look columns up by name, so this order only sets the
   * column order of returned cursors.
   */
  public static final String[] TABLE_COLUMNS = new String[] { ID, USER_ID, SINA_ID, SINA_KEY, SINA_SECRET,RENREN_ID,RENREN_KEY,RENREN_SECRET,
      SOHU_ID,SOHU_KEY,SOHU_SECRET,WANGYI_ID,WANGYI_KEY,WANGYI_SECRET,QQ_ID,QQ_KEY,QQ_SECRET};
  
  /**
   * Null until open() runs; each call to open() replaces both this and mDbHelper with new
   * instances.
   */
  private SQLiteDatabase mDb;
  private Context mContext;
  private DatabaseHelper mDbHelper;
  
  public UserOAuthDbAdapter(Context ctx) {
    mContext = ctx;
  }
  
  /**
   * Builds a new DatabaseHelper from the context given to the constructor and asks it for a
   * writable database. Returning this allows chaining, e.g. new
   * UserOAuthDbAdapter(ctx).open().getItemUser(id).
   */
  public UserOAuthDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mContext);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Needs a prior open(), since mDbHelper is only created there; called first, this throws
     * NullPointerException.
     */
    public void close() {
        mDbHelper.close();
    }
    
    /**
     * Return a Cursor over the list of all item in the database
     * 
     * @return Cursor over all items
     */
    public Cursor getItems() {
        // No selection is passed, so every row is returned, newest _id first.
        Cursor cursor = mDb.query(TABLE_NAME, TABLE_COLUMNS,
            null, null, null, null, "_id desc");
        
        // Moving to the first row lets callers read it at once. On an empty table moveToFirst
        // returns false and the empty cursor is still returned, so callers must check the count;
        // they also own the cursor and must close it.
        if (cursor != null) {
        	cursor.moveToFirst();
        }
        
        return cursor;
    }

    /**
     * Store the OAuth data of a user, replacing the rows already stored for
     * that user.
     * 
     * @param OAuser the OAuth data to store
     * @return rowId or -1 if failed
     */
    public long addItem(DbUserOAuth OAuser) {

          ContentValues args = new ContentValues();
          // The user id is stored only when it is non-null and non-empty; otherwise the warning is
          // logged and the row is inserted with no user_id value.
          if (null != OAuser.getUser_id() && !OAuser.getUser_id().equals("")) {
            args.put(USER_ID, OAuser.getUser_id());
          }else{
        	  LogUtil.w("OAuth  AddItem user_id Is Null");
          }
          // Service values are copied as given, so a null from a getter is stored as SQL NULL.
          args.put(SINA_ID,OAuser.getSina_id());
          args.put(SINA_KEY, OAuser.getSina_key());
          args.put(SINA_SECRET,OAuser.getSina_secret());
          args.put(RENREN_ID,OAuser.getRenren_id());
          args.put(RENREN_KEY, OAuser.getRenren_key());
          args.put(RENREN_SECRET,OAuser.getRenren_secret());
          args.put(SOHU_ID,OAuser.getSohu_id());
          args.put(SOHU_KEY, OAuser.getSohu_key());
          args.put(SOHU_SECRET,OAuser.getSohu_secret());
          args.put(WANGYI_ID,OAuser.getWangyi_id());
          args.put(WANGYI_KEY, OAuser.getWangyi_key());
          args.put(WANGYI_SECRET,OAuser.getWangyi_secret());
          args.put(QQ_ID,OAuser.getQq_id());
          args.put(QQ_KEY, OAuser.getQq_key());
          args.put(QQ_SECRET,OAuser.getQq_secret());
          // Deleting before inserting keeps one row per user: calling addItem twice for user "42"
          // removes the first row and inserts a new one with a higher _id. A null user id makes
          // removeItems return false without deleting, so such rows add up.
          removeItems(OAuser.getUser_id());
      // insert returns the new row id, or -1 when SQLite rejects the row; the delete just before
      // is not undone in that case.
      return mDb.insert(TABLE_NAME, null, args);
    }

    /**
     * Delete the item with the given rowId
     * 
     * @param rowId id of the item to delete
     * @return true if deleted, false otherwise
     */
    public boolean removeItem(long rowId) {
      
      // rowId is a long, so concatenating it into the where clause yields only digits and perhaps
      // a minus sign; true means at least one row matched.
      return mDb.delete(TABLE_NAME, ID + "=" + rowId, null) > 0;
    }
    
    /**
     * Delete all items of a user
     * @param user_id id of the user
     * @return true if any item was deleted, false otherwise
     */
    public boolean removeItems(String user_id){
    	
    	LogUtil.d("removeItems: "+user_id);
    	
    	// a null id matches no row
    	if (user_id == null) {
    		return false;
    	}
    	
    	// The id is bound as an argument, not spliced into SQL, so quotes in it are matched
    	// literally; true if at least one row was removed.
    	return mDb.delete(TABLE_NAME, USER_ID + "=?", new String[] { user_id })>0;
    }
    
    /**
     * Counts the rows of the whole table through getItems; 0 when no cursor comes back.
     */
    public long getCount(long contact) {
    
      Cursor mCursor = getItems();
      
      long number = 0;
      
      if (null != mCursor) {
        mCursor.close();
        number = mCursor.getCount();
      } 
      
      return number;
    }
    
    /**
     * Fills the given object in place from the row with the highest _id, whichever user it belongs
     * to; on an empty table the object is left as it was. The cursor is closed before returning.
     */
    public void getItem(DbUserOAuth item) {
      
      Cursor itemCursor = mDb.query(TABLE_NAME, TABLE_COLUMNS, null, null, null, null, "_id desc", null);
      
      // This string is built only for the log line and never executed; the query that runs is the
      // one above.
      String sql = SQLiteQueryBuilder.buildQueryString(
          false, TABLE_NAME, TABLE_COLUMNS,
          null, null, null, "_id desc", null);
      
      LogUtil.i(sql);
      
      if (null != itemCursor) {
        if (itemCursor.moveToFirst()) {
          item.setId(itemCursor.getInt(itemCursor.getColumnIndex(ID)));
          item.setUser_id(itemCursor.getString(itemCursor.getColumnIndex(USER_ID)));
          item.setSina_id(itemCursor.getString(itemCursor.getColumnIndex(SINA_ID)));
          item.setSina_key(itemCursor.getString(itemCursor.getColumnIndex(SINA_KEY)));
          item.setSina_secret(itemCursor.getString(itemCursor.getColumnIndex(SINA_SECRET)));
          item.setRenren_id(itemCursor.getString(itemCursor.getColumnIndex(RENREN_ID)));
          item.setRenren_key(itemCursor.getString(itemCursor.getColumnIndex(RENREN_KEY)));
          item.setRenren_secret(itemCursor.getString(itemCursor.getColumnIndex(RENREN_SECRET)));
          item.setSohu_id(itemCursor.getString(itemCursor.getColumnIndex(SOHU_ID)));
          item.setSohu_key(itemCursor.getString(itemCursor.getColumnIndex(SOHU_KEY)));
          item.setSohu_secret(itemCursor.getString(itemCursor.getColumnIndex(SOHU_SECRET)));
          item.setWangyi_id(itemCursor.getString(itemCursor.getColumnIndex(WANGYI_ID)));
          item.setWangyi_key(itemCursor.getString(itemCursor.getColumnIndex(WANGYI_KEY)));
          item.setWangyi_secret(itemCursor.getString(itemCursor.getColumnIndex(WANGYI_SECRET)));
          item.setQq_id(itemCursor.getString(itemCursor.getColumnIndex(QQ_ID)));
          item.setQq_key(itemCursor.getString(itemCursor.getColumnIndex(QQ_KEY)));
          item.setQq_secret(itemCursor.getString(itemCursor.getColumnIndex(QQ_SECRET)));
        }
        itemCursor.close();
      }

    }
    
    /**
     * Returns a new object built from the first matching row, or null when no row has this user
     * id. String.valueOf turns a null id into the text "null", so a null id only matches a row
     * whose user_id holds that text.
     */
    public DbUserOAuth getItemUser(String userID) {
        
        Cursor itemCursor = mDb.query(TABLE_NAME, TABLE_COLUMNS,
            USER_ID + "=?", new String[] { String.valueOf(userID) }, null, null, null, null);
        
        // Builds SQL for logging only, with the id quoted inline; the executed query above binds
        // it as an argument instead.
        String sql = SQLiteQueryBuilder.buildQueryString(
            false, TABLE_NAME, TABLE_COLUMNS,
            USER_ID + "='" + userID + "'", null, null, null, null);

        LogUtil.i(sql);
        
        DbUserOAuth item = null;
        
        if (null != itemCursor) {
          
          // There is no ORDER BY, so with several rows for one user the row read is whichever
          // SQLite returns first; addItem normally leaves just one.
          if (itemCursor.moveToFirst()) {
            item = new DbUserOAuth();
            item.setId(itemCursor.getInt(itemCursor.getColumnIndex(ID)));
            item.setUser_id(itemCursor.getString(itemCursor.getColumnIndex(USER_ID)));
            item.setSina_id(itemCursor.getString(itemCursor.getColumnIndex(SINA_ID)));
            item.setSina_key(itemCursor.getString(itemCursor.getColumnIndex(SINA_KEY)));
            item.setSina_secret(itemCursor.getString(itemCursor.getColumnIndex(SINA_SECRET)));
            item.setRenren_id(itemCursor.getString(itemCursor.getColumnIndex(RENREN_ID)));
            item.setRenren_key(itemCursor.getString(itemCursor.getColumnIndex(RENREN_KEY)));
            item.setRenren_secret(itemCursor.getString(itemCursor.getColumnIndex(RENREN_SECRET)));
            item.setSohu_id(itemCursor.getString(itemCursor.getColumnIndex(SOHU_ID)));
            item.setSohu_key(itemCursor.getString(itemCursor.getColumnIndex(SOHU_KEY)));
            item.setSohu_secret(itemCursor.getString(itemCursor.getColumnIndex(SOHU_SECRET)));
            item.setWangyi_id(itemCursor.getString(itemCursor.getColumnIndex(WANGYI_ID)));
            item.setWangyi_key(itemCursor.getString(itemCursor.getColumnIndex(WANGYI_KEY)));
            item.setWangyi_secret(itemCursor.getString(itemCursor.getColumnIndex(WANGYI_SECRET)));
            item.setQq_id(itemCursor.getString(itemCursor.getColumnIndex(QQ_ID)));
            item.setQq_key(itemCursor.getString(itemCursor.getColumnIndex(QQ_KEY)));
            item.setQq_secret(itemCursor.getString(itemCursor.getColumnIndex(QQ_SECRET)));
          }
          
          itemCursor.close();
        }
        
        return item;
    }
    
    /**
     * Use to find all user IDs in the oauth table
     * 
     * @return String[] of user IDs
     */
    public String[] QueryUserIDs() {
      
      // Stays null when the table is empty, so callers get null rather than an empty array.
      String[] sID = null;
      
      Cursor mCursor = getItems();
      
      try {
        
        if (null != mCursor && mCursor.getCount() > 0) {
          
          // The array is sized from the row count and filled in cursor order, newest _id first; a
          // row stored without a user id yields a null entry.
          sID = new String[mCursor.getCount()];
          
          mCursor.moveToFirst();
          int i = 0;
          do {
            sID[i++] = mCursor.getString(mCursor.getColumnIndex(USER_ID));
          } while (mCursor.moveToNext());
          mCursor.close();
        } else {
          mCursor.close();
        }
      } catch (Exception ex) {
        // Exceptions are logged and not rethrown; sID is then whatever was assigned before, null
        // or a partly filled array.
        LogUtil.e("QueryUserIDs: ERROR= " + ex.toString());
      } finally {
        if (null != mCursor) mCursor.close();
      }
      
      return sID;
    }

}
