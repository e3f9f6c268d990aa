/*
 * Sets up the local SQLite database mioshow.db, version 1, through the inner DatabaseHelper. On
 * first open, onCreate builds the mioshow_user and mioshow_oauth tables, each with an
 * autoincrement _id key and an index on user_id. On a version change, onUpgrade drops only
 * mioshow_user and then recreates whichever tables TableIsExist reports missing. DatabaseHelper is
 * a non-static inner class, so it can be built only through a DbAdapter instance, as in new
 * DbAdapter().new DatabaseHelper(context).
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmetec.mioshow.util.LogUtil;

public class  DbAdapter {
	 // 定义的数据库名
    public static final String DATABASE_NAME = "mioshow.db";

    // 定义的数据库版本号
    private static final int DATABASE_VERSION = 1;

    // 内部类，直接继承自SQLiteOpenHelper
    public class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * 构造函数
         * 
         * @param context
         *            使用context来获取内部存储路径
         */
        public DatabaseHelper(Context context) {
            // A null CursorFactory gives the default cursors; DATABASE_NAME picks the file, and
            // DATABASE_VERSION decides when onUpgrade runs.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * 该函数是在第一次创建数据库的时候执行，实际上是在第一次得到SQLiteDatabase对象的时候才调用的
         */
        @Override
        public void onCreate(SQLiteDatabase sqliteDatabase) {
            // No table exists yet at this point, so both are created without checks; their plain
            // CREATE statements would fail if the objects already existed.
            CreateUserTable(sqliteDatabase);
            CreateUserOAuthTable(sqliteDatabase);

        }

        /**
         * 当数据库的版本号发生变化时需要执行的代码
         * 
         * @param db
         *            数据库对象
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 删除旧表
            db.execSQL("DROP TABLE IF EXISTS mioshow_user;");
            // After the drop, CreateAllTable recreates mioshow_user. mioshow_oauth is kept with
            // its rows if it is present, so changes to its columns are not applied on upgrade.
            CreateAllTable(db);
        }
        
        /**
         * Builds mioshow_user: nick name, user name and password are NOT NULL, while contact
         * details and the is_* flags are nullable TEXT. The statement has no IF NOT EXISTS, so
         * running it against a database that already has the table fails; CreateAllTable checks
         * first.
         */
        public void CreateUserTable(SQLiteDatabase sqliteDatabase) {
            final String TABLE_NAME = "mioshow_user";
            final String TBL_COL_ID = "user_id";
            final String TBL_COL_NICKNAME = "nick_name";
            final String TBL_COL_USER_NAME = "user_name";
            final String TBL_COL_PASSWORD = "password";
            final String TBL_COL_USER_MOBILE = "user_mobile";
            final String TBL_COL_USER_EMAIL = "user_email";
            final String TBL_COL_IS_SAVE_PASS = "is_save_pass";
            final String TBL_COL_IS_LOGIN = "is_login";
            final String TBL_COL_IS_SINA_BIND = "is_sina_bind";
            final String TBL_COL_IS_RENREN_BIND = "is_renren_bind";
            final String TBL_COL_IS_SOHU_BIND = "is_sohu_bind";
            final String TBL_COL_IS_WANGYI_BIND = "is_wangyi_bind";
            final String TBL_COL_IS_QQ_BIND = "is_qq_bind";
            final String TBL_COL_CREATE_TIME = "create_time";
            final String TBL_COL_MODIFY_TIME = "modify_time";

            // 拼接建表语句
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE ").append(TABLE_NAME)
                    // 给表加上主键
                    .append(" (_id INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, ")
                    .append(TBL_COL_ID).append(" INTEGER  NOT NULL, ")
                    .append(TBL_COL_NICKNAME).append(" TEXT NOT NULL, ")
                    .append(TBL_COL_USER_NAME).append(" TEXT NOT NULL, ")
                    .append(TBL_COL_PASSWORD).append(" TEXT NOT NULL, ")
                    .append(TBL_COL_USER_MOBILE).append(" TEXT  NULL, ")
                    .append(TBL_COL_USER_EMAIL).append(" TEXT  NULL, ")
                    .append(TBL_COL_IS_SAVE_PASS).append(" TEXT  NULL, ")
                    .append(TBL_COL_IS_LOGIN).append(" TEXT  NULL, ")
                    .append(TBL_COL_IS_SINA_BIND).append(" TEXT  NULL, ")
                    .append(TBL_COL_IS_RENREN_BIND).append(" TEXT  NULL, ")
                    .append(TBL_COL_IS_SOHU_BIND).append(" TEXT  NULL, ")
                    .append(TBL_COL_IS_WANGYI_BIND).append(" TEXT  NULL, ")
                    .append(TBL_COL_IS_QQ_BIND).append(" TEXT  NULL, ")
                    .append(TBL_COL_CREATE_TIME)
                    .append(" INTEGER DEFAULT 'CURRENT_TIMESTAMP' NOT NULL, ")
                    .append(TBL_COL_MODIFY_TIME)
                    .append(" INTEGER DEFAULT 'CURRENT_TIMESTAMP' NOT NULL")
                    .append(");");
            // This yields "CREATE INDEX idx_mioshow_user_id ON mioshow_user(user_id);".
            StringBuilder builder_idx = new StringBuilder();
            builder_idx.append("CREATE INDEX ").append("idx_").append(TABLE_NAME)
                    .append("_id ON ").append(TABLE_NAME).append("(")
                    .append(TBL_COL_ID).append(");");
            String user_sql = builder.toString();
            String user_idx_uid = builder_idx.toString();
            // Each statement is logged before it runs, so a failing statement appears in the log.
            LogUtil.d(user_sql);
            // The table is created before its index, because the index needs the table to exist.
            sqliteDatabase.execSQL(user_sql);
            LogUtil.d(user_idx_uid);
            sqliteDatabase.execSQL(user_idx_uid);
        }

        /**
         * Builds mioshow_oauth: user_id is required, and each of the five providers has nullable
         * id, key and secret columns. Like CreateUserTable, it fails if the table already exists.
         */
        public void CreateUserOAuthTable(SQLiteDatabase sqliteDatabase) {
            final String TABLE_NAME = "mioshow_oauth";
            final String TBL_COL_ID = "user_id";
            final String TBL_COL_SINA_ID = "sina_id";
            final String TBL_COL_SINA_KEY = "sina_key";
            final String TBL_COL_SINA_SECRET = "sina_secret";
            final String TBL_COL_RENREN_ID = "renren_id";
            final String TBL_COL_RENREN_KEY = "renren_key";
            final String TBL_COL_RENREN_SECRET = "renren_secret";
            final String TBL_COL_SOHU_ID = "sohu_id";
            final String TBL_COL_SOHU_KEY = "sohu_key";
            final String TBL_COL_SOHU_SECRET = "sohu_secret";
            final String TBL_COL_WANGYI_ID = "wangyi_id";
            final String TBL_COL_WANGYI_KEY = "wangyi_key";
            final String TBL_COL_WANGYI_SECRET = "wangyi_secret";
            final String TBL_COL_QQ_ID = "qq_id";
            final String TBL_COL_QQ_KEY = "qq_key";
            final String TBL_COL_QQ_SECRET = "qq_secret";

            // 拼接建表语句
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE ").append(TABLE_NAME)
                    // 给表加上主键
                    .append(" (_id INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, ")
                    .append(TBL_COL_ID).append(" INTEGER  NOT NULL, ")
                    .append(TBL_COL_SINA_ID).append(" TEXT  NULL, ")
                    .append(TBL_COL_SINA_KEY).append(" TEXT  NULL, ")
                    .append(TBL_COL_SINA_SECRET).append(" TEXT  NULL, ")
                    .append(TBL_COL_RENREN_ID).append(" TEXT  NULL, ")
                    .append(TBL_COL_RENREN_KEY).append(" TEXT NULL, ")
                    .append(TBL_COL_RENREN_SECRET).append(" TEXT  NULL, ")
                    .append(TBL_COL_SOHU_ID).append(" TEXT  NULL, ")
                    .append(TBL_COL_SOHU_KEY).append(" TEXT  NULL, ")
                    .append(TBL_COL_SOHU_SECRET).append(" TEXT  NULL, ")
                    .append(TBL_COL_WANGYI_ID).append(" TEXT  NULL, ")
                    .append(TBL_COL_WANGYI_KEY).append(" TEXT  NULL, ")
                    .append(TBL_COL_WANGYI_SECRET).append("  TEXT  NULL, ")
                    .append(TBL_COL_QQ_ID).append(" TEXT  NULL, ")
                    .append(TBL_COL_QQ_KEY).append("  TEXT  NULL , ")
                    .append(TBL_COL_QQ_SECRET).append("  TEXT  NULL").append(");");
            StringBuilder builder_idx = new StringBuilder();
            // This yields "CREATE INDEX idx_mioshow_oauth_id ON mioshow_oauth(user_id);".
            builder_idx.append("CREATE INDEX ").append("idx_").append(TABLE_NAME)
                    .append("_id ON ").append(TABLE_NAME).append("(")
                    .append(TBL_COL_ID).append(");");
            String user_sql = builder.toString();
            String user_idx_uid = builder_idx.toString();
            LogUtil.d(user_sql);
            sqliteDatabase.execSQL(user_sql);
            LogUtil.d(user_idx_uid);
            sqliteDatabase.execSQL(user_idx_uid);
        }

        /**
         * Creates only the tables that are missing, each together with its index, so it can run
         * against a database that already holds one of them.
         */
        public void CreateAllTable(SQLiteDatabase sqliteDatabase) {
            if (!TableIsExist("mioshow_user", sqliteDatabase))
                CreateUserTable(sqliteDatabase);
            if (!TableIsExist("mioshow_oauth", sqliteDatabase))
                CreateUserOAuthTable(sqliteDatabase);

        }

        /**
         * 判断表是否存在
         * 
         * @param TableName 表名
         * @param db 数据库对象
         * @return 表存在时返回true
         */
        public boolean TableIsExist(String TableName, SQLiteDatabase db) {
            // Any failure in the lookup is logged and reported as false, the same as a missing
            // table.
            boolean result = false;
            if (TableName == null) {
                return false;
            }
            Cursor cursor = null;
            try {
                // 从系统表中查找表是否存在
                final String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
                // The trimmed name is bound as a parameter. count(*) always yields one row,
                // holding 1 when a table of that name exists and 0 otherwise.
                cursor = db.rawQuery(sql, new String[] { TableName.trim() });
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        result = true;
                    }
                }
            } catch (Exception e) {
                LogUtil.e("TableIsExist Error=" + e.toString());
            } finally {
                // The cursor is closed in finally, so it is released on both the normal path and
                // the error path.
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return result;
        }


    }
}
