/*
 * Queues report events in one SQLite table, t_report_data, through an SQLiteOpenHelper that
 * callers share via getInstance. saveReport appends one event at a time. queryRecentReports reads
 * the oldest events in occurTime order. deleteReports removes sent events by matching eventId and
 * occurTime. The three data methods are synchronized on the instance, and each one opens the
 * database, does its work and closes it again. Errors are printed and swallowed, so failures show
 * up only as missing rows or a null or short list. An upgrade drops the table, and any unsent
 * events are lost with it.
 */
package app.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rensarix.baselibrary.Logger;
import com.rensarix.datareport.model.ReportData;
import com.rensarix.datareport.model.ReportDataCache;
import com.rensarix.datareport.model.ReportDataParam;

import java.util.ArrayList;
import java.util.List;

public class ReportDatabase extends SQLiteOpenHelper {

    private static final String DATABASENAME = "report_db";
    private Context context;
    /**
     * Created lazily by getInstance, which keeps the context it was first given.
     */
    private static ReportDatabase instance;

    public ReportDatabase(Context context) {
        // Schema version 3. Raising it makes onUpgrade rebuild the table empty.
        super(context, DATABASENAME, null, 3);
        this.context = context;
    }

    /**
     * Once instance exists, later calls ignore their context argument.
     */
    public static ReportDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ReportDatabase(context);
        }
        return instance;
    }

    /**
     * Returns at most count rows, oldest occurTime first. If no rows are read it returns null, not
     * an empty list. If an exception is thrown partway, the rows read so far are returned.
     */
    public synchronized List<ReportDataCache> queryRecentReports(int count) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ReportDataCache> list = null;
        try {
            db = getReadableDatabase();
            if (db == null) {
                return null;
            }
            ReportDataCache report;
            // count is bound as a string argument to LIMIT, so a count of 50 returns the 50 oldest
            // rows.
            cursor = db.rawQuery("select * from t_report_data order by occurTime asc LIMIT ?",
                    new String[]{"" + count});

            while (cursor.moveToNext()) {
                if (list == null) {
                    list = new ArrayList<ReportDataCache>();
                }

                report = new ReportDataCache();

                report.setEventId(cursor.getInt(cursor.getColumnIndex("eventId")));
                report.setOccurTime(cursor.getLong(cursor.getColumnIndex("occurTime")));
                report.setTocken(cursor.getString(cursor.getColumnIndex("tocken")));
                report.setSessionId(cursor.getString(cursor.getColumnIndex("sessionId")));
                ReportDataParam param = new ReportDataParam();
                param.setpId(cursor.getString(cursor.getColumnIndex("pId")));
                param.setaId(cursor.getString(cursor.getColumnIndex("aId")));
                param.setbId(cursor.getString(cursor.getColumnIndex("bId")));
                // spuIds is read back as the raw stored string, which saveReport wrote from
                // getSpuIdsJson.
                param.setSpuIds(cursor.getString(cursor.getColumnIndex("spuIds")));
                param.setsT(cursor.getLong(cursor.getColumnIndex("sT")));
                // The column is named et rather than eT; this name must match onCreate and
                // saveReport.
                param.seteT(cursor.getLong(cursor.getColumnIndex("et")));
                param.settId(cursor.getString(cursor.getColumnIndex("tId")));
                report.setParam(param);
                list.add(report);
            }
            cursor.close();
            // The database is closed after every call, so the next method reopens it through the
            // helper.
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return list;
    }

    /**
     * Any failure is ignored here; the data methods open the database themselves and handle their
     * own errors.
     */
    public void warmUp() {
        try {
            // Opening the database runs any pending create or upgrade now
            getReadableDatabase();
        } catch (Exception e) {
            // ignore here
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d("ReportDB", "===== CREATE TABLE ");
        // SQLite treats long and varchar(20) only as type affinities, so the 20 is not enforced as
        // a length limit. The table has no key, so duplicate events can be stored side by side.
        db.execSQL("CREATE TABLE `t_report_data` ( `eventId` integer,"
                + "`occurTime` long,"
                + "`tocken` varchar(20),"
                + "`sessionId` varchar(20),"
                + "`pId` varchar(20),"
                + "`aId` varchar(20),"
                + "`bId` varchar(20),"
                + "`spuIds` varchar(20),"
                + "`sT` long,"
                + "`et` long,"
                + "`tId` varchar(20)"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On upgrade, the table and every pending row in it are dropped, then recreated empty.
        Logger.d("ReportDB", "===== drop TABLE");
        String sql = "drop table if exists t_report_data";
        db.execSQL(sql);
        onCreate(db);
    }

    public synchronized void saveReport(ReportDataCache report) {
        SQLiteDatabase db = null;
        // A null report returns at once, without opening the database.
        if (report == null) {
            return;
        }
        try {
            db = getWritableDatabase();
            if (db == null) {
                return;
            }
            // The single insert is wrapped in a transaction. If anything throws before
            // setTransactionSuccessful, endTransaction rolls the insert back.
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("eventId", report.getEventId());
                values.put("occurTime", report.getOccurTime());
                values.put("tocken", report.getTocken());
                values.put("sessionId", report.getSessionId());
                // Without a param, those columns stay NULL, and queryRecentReports reads them back
                // as null strings or 0 longs.
                if (report.getParam() != null) {
                    values.put("pId", report.getParam().getpId());
                    values.put("aId", report.getParam().getaId());
                    values.put("bId", report.getParam().getbId());
                    values.put("spuIds", report.getParam().getSpuIdsJson());
                    values.put("sT", report.getParam().getsT());
                    values.put("et", report.getParam().geteT());
                    values.put("tId", report.getParam().gettId());
                }
                db.insert("t_report_data", null, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * list must be non-null; null entries inside it are skipped.
     */
    public synchronized void deleteReports(List<ReportData> list) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                return;
            }
            // All deletes share one transaction, so if any delete throws, none of them take
            // effect.
            db.beginTransaction();
            try {
                for (ReportData i : list) {
                    if (i == null) {
                        continue;
                    }
                    // Every row matching both values is removed. For example, eventId 7 with
                    // occurTime 1000 deletes all duplicates stored with that pair.
                    db.delete("t_report_data", "eventId=? and occurTime=?", new String[]{"" + i.getEventId(),
                            "" + i.getOccurTime()});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

}
