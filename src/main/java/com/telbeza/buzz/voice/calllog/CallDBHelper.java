/*
 * Keeps a per-user SQLite table of call records and tells in-process listeners when a record is
 * added. insertData writes one row and then, on the main thread, calls each registered
 * OnDataChangeListener so list screens can query again through getAllData. The listener list is
 * static, so listeners registered through any instance hear inserts made by every instance. The
 * static time helpers turn the stored epoch-millisecond DATE into the short labels the list shows.
 */
package com.telbeza.buzz.voice.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.telbeza.buzz.utils.LogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CallDBHelper extends SQLiteOpenHelper {

    /**
     * The constructor prefixes this with the user id, so user "42" gets the file "42_calllog.db"
     * and each user keeps a separate history.
     */
    private static final String DATABASE_NAME = "_calllog.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "callhistory";


    public static final String COL_1 = "_id";
    public static final String COL_2 = "CALL_TYPE";
    public static final String COL_3 = "CONTACT_NAME";
    public static final String COL_4 = "BUZZ_ID";
    public static final String COL_5 = "PHONE_NO";
    public static final String COL_6 = "ON_NET_CALL";
    public static final String COL_7 = "DATE";
    public static final String COL_8 = "DURATION";
    public static final String DATABASE_DATE_FORMAT = "YYYY-MM-DD HH:MM:SS";

    private final String TAG = getClass().getSimpleName();

    public CallDBHelper(Context context, String userId) {
        super(context, userId + DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // CALL_TYPE holds one of the CallLog type constants, ON_NET_CALL holds 1 or 0, DATE holds
        // epoch milliseconds from insertData, and the list adapter reads DURATION as seconds.
        sqLiteDatabase.execSQL("create table " + TABLE_NAME +
                " (" + COL_1 + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_2 + " INTEGER NOT NULL, " +
                COL_3 + " TEXT NOT NULL, " +
                COL_4 + " TEXT, " +
                COL_5 + " TEXT, " +
                COL_6 + " INTEGER, " +
                COL_7 + " INTEGER, " +//TODO update to date type
                COL_8 + " REAL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Any version change drops the table and recreates it empty, so every stored call is lost
        // on upgrade.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    /**
     * Returns true when SQLite accepted the row; insert reports failure as -1 instead of throwing.
     */
    public boolean insertData(int callType, String contactName, String buzzId, String phoneNo, boolean isOnNetCall, long date, double duration) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, callType);
        contentValues.put(COL_3, contactName);
        contentValues.put(COL_4, buzzId);
        contentValues.put(COL_5, phoneNo);
        contentValues.put(COL_6, isOnNetCall? 1: 0);
        contentValues.put(COL_7, date);
        contentValues.put(COL_8, duration);

        long result = db.insert(TABLE_NAME, null, contentValues);
        db.close();
        // notify registered listeners on the main thread shortly after the insert
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Listeners run even when the insert failed; an exception from one
                            // listener ends the loop for the rest and is only logged.
                            for (OnDataChangeListener anAllDataObserver : allDataObservers) {
                                if (null != anAllDataObserver) {
                                    anAllDataObserver.onChange();
                                }
                            }
                        } catch (Exception e) {
                            LogHelper.error(TAG, e.getMessage(), e);
                        }
                    }
                }, 10);
        return result != -1;
    }


    /**
     * Shared by all instances and never cleared here; the same listener can be added twice and is
     * then called twice per insert, while remove drops one occurrence at a time.
     */
    private static ArrayList<OnDataChangeListener> allDataObservers = new ArrayList<>();

    public static void registerOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        allDataObservers.add(onDataChangeListener);
    }

    public static void unregisterOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        allDataObservers.remove(onDataChangeListener);
    }


    /**
     * Newest calls come first because DATE is epoch milliseconds; the caller owns the returned
     * cursor and must close it, as the adapter's changeCursor does for the cursor it replaces.
     */
    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * from " + TABLE_NAME + " ORDER BY " + COL_7 + " DESC";
        return db.rawQuery(query, null);
    }

    public void deleteAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Dropping and recreating empties the table in one step; unlike insertData, no listeners
        // are told.
        String deleteString = "DROP TABLE " + TABLE_NAME;
        db.execSQL(deleteString);
        onCreate(db);
    }

    static String getTodaysTime(long millis) {
        // 12-hour clock with an AM/PM marker in US locale, so 14:05 local time gives "02:05 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return sdf.format(calendar.getTime());
    }

    static int getDaysDifferenceWithToday(long millis) {
        Calendar calendar = Calendar.getInstance();
        // This is the current moment, not the end of the day, so the result counts full 24-hour
        // spans back from now.
        Date todayEnd = calendar.getTime();

        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(millis);
        Date start = startCal.getTime();

        return getDaysDifference(start, todayEnd);
    }

    private static int getDaysDifference(Date fromDate, Date toDate) {
        if (fromDate == null || toDate == null)
            return 0;
        // Integer division truncates, so a call 30 hours ago gives 1, and one 23 hours ago gives 0
        // even when it fell on the previous calendar day.
        return (int) ((toDate.getTime() - fromDate.getTime()) / (1000 * 60 * 60 * 24));
    }

    public interface OnDataChangeListener {
        void onChange();
    }


}
