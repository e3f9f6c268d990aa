/*
 * Looks up province and city names in a bundled SQLite database that is copied out of the raw
 * resources into the app's data directory the first time it is opened. Each query method opens the
 * database itself, reads every row of its cursor in ascending name order, closes the cursor and
 * then closes the database, so callers need no open or close calls around a query. The connection
 * lives in one shared field: openDatabase sets it and closeDatabase closes whatever it holds. If
 * the copy or the open fails with an IO error, that field ends up null.
 */
package com.jalmetec.mioshow.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.beans.Province;
import com.jalmetec.mioshow.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DBManager {
    private Context context;
    private SQLiteDatabase database;
    /**
     * Copy chunk size in bytes. Each pass writes only the count actually read, so this size
     * changes copy speed but not the copied content.
     */
    private final int BUFFER_SIZE = 400000;
    public static final String PACKAGE_NAME = "com.jalmetec.mioshow";
    /**
     * Environment.getDataDirectory() is normally "/data", which gives
     * "/data/data/com.jalmetec.mioshow". PACKAGE_NAME must match the app's package for the app to
     * write there.
     */
    public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
    public static final String DB_NAME = "mioProvincesCities.db";
    public static final String TABLE_PROVINCES_NAME = "provinces";
    public static final String TABLE_CITIES_NAME = "cities";
    public static final String TABLE_PROVINCE_COLUMN = "province";
    public static final String TABLE_NUMBER_COLUMN="number";
    public static final String TABLE_CITY_COLUMN = "city";
    public static final String TABLE_PROVINCE_NUMBER_COLUMN = "province_number";
    
    public static final String TABLE_PROVINCE_COLUMNS[] = { TABLE_PROVINCE_COLUMN,
            TABLE_NUMBER_COLUMN };

    public static final String TABLE_CITY_COLUMNS[] = {TABLE_CITY_COLUMN};

    /**
     * Only keeps the context; no file or database work happens until openDatabase or a query runs.
     */
    public DBManager(Context context) {
        this.context = context;
    }

    /**
     * Overwrites the shared database field on every call, and closeDatabase closes only the
     * connection stored last.
     */
    public void openDatabase() {
        this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
    }

    /**
     * A FileNotFoundException or IOException is logged and not rethrown, which leaves the returned
     * database null.
     */
    private SQLiteDatabase openDatabase(String dbfile) {
        SQLiteDatabase database = null;
        try {
            // Copy the bundled database out of the raw resources on first use.
            if (!(new File(dbfile).exists())) {
                InputStream is = this.context.getResources().openRawResource(R.raw.mioprovincescities);
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                try {
                    // read returns -1 at end of stream, which ends the loop, and only count bytes
                    // are written, so the last short chunk is not padded with stale buffer bytes.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    fos.close();
                    is.close();
                }
            }
            // When the file already exists the copy is skipped and that file is opened as it is,
            // so the raw resource is copied at most once per install.
            database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
        } catch (FileNotFoundException e) {
            LogUtil.d("DBManager: File not found");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.d("Database: IO exception");
            e.printStackTrace();
        }
        return database;
    }
    
    /**
     * Returns the provinces sorted by name as Province(name, number) pairs, or null rather than an
     * empty list when the table has no rows.
     */
    public ArrayList<Province> QueryProvinces() {
        openDatabase();
        ArrayList<Province> mlist = null;
        // Query cursor.
        Cursor cursor = this.database.query(TABLE_PROVINCES_NAME, TABLE_PROVINCE_COLUMNS,null,null,null,null,TABLE_PROVINCE_COLUMN+" asc");
        try {
            // With zero rows mlist stays null, and callers must handle that null.
            if (cursor != null && cursor.getCount() > 0) {
                mlist = new ArrayList<Province>();
                cursor.moveToFirst();
                do {
                    String mProvince = cursor.getString(cursor.getColumnIndex(TABLE_PROVINCE_COLUMN));
                    String mNumber = cursor.getString(cursor.getColumnIndex(TABLE_NUMBER_COLUMN));
                    Province one = new Province(mProvince,mNumber);
                    mlist.add(one);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.e("QueryUserIDs: ERROR= " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Closes the connection opened above, so every query opens its own connection and the next
        // query reopens the file.
        closeDatabase();
        return mlist;
    }
    
    /**
     * mProvinceNumber is pasted into the where clause as it is, so it must be a bare column value:
     * "3" gives province_number=3. Returns that province's city names in ascending order, or null
     * when it has none.
     */
    public String[] QueryCitiesBuProvinceNumber(String mProvinceNumber) {
        String mCities[] = null;
        openDatabase();
        // Query cursor.
        Cursor cursor = this.database.query(TABLE_CITIES_NAME, TABLE_CITY_COLUMNS, TABLE_PROVINCE_NUMBER_COLUMN+"="+mProvinceNumber, null, null, null, TABLE_CITY_COLUMN+" asc");
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    // The array is sized from the row count, so for 4 rows i runs 0 to 3 and never
                    // goes past the end.
                    mCities = new String[cursor.getCount()];
                    int i = 0;
                    cursor.moveToFirst();
                    do {
                        mCities[i++] = cursor.getString(cursor.getColumnIndex(TABLE_CITY_COLUMN));
                    } while (cursor.moveToNext());
                    cursor.close();
                } else {
                    cursor.close();
                }
        } catch (Exception e) {
            LogUtil.e("QueryUserIDs: ERROR= " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        closeDatabase();
        return mCities;
    }

    /**
     * Needs a non-null database field from an earlier successful openDatabase; when the field is
     * null this throws NullPointerException.
     */
    public void closeDatabase() {
        this.database.close();
    }
}
