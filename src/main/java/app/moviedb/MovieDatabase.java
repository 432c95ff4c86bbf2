/*
 * Caches cinema lists per city in one SQLite table. saveCinemas updates or inserts rows with a
 * shared timestamp. queryCinemas first removes rows older than a day, then reads one city's rows
 * back into CinemaItem objects. deleteCinemasByCity clears one city, or every row when the city id
 * is empty. Each data method is synchronized on the instance, runs its work in a transaction or
 * query, and closes the database afterwards. A schema upgrade drops the table and every cached row
 * with it.
 */
package app.moviedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.movie.model.entity.response.District;
import com.sollario.mall.movie.model.entity.response.TicketTypes;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

public class MovieDatabase extends SQLiteOpenHelper {
    private final String tag = "MovieDB";
    private Context context;

    /**
     * The shared instance behind getInstance; setInstance can replace it.
     */
    private static MovieDatabase instance;

    public MovieDatabase(Context ctx) {
        // Database file "Mall_Movie_db", schema version 2. Raising the version runs onUpgrade,
        // which discards the cache.
        super(ctx, "Mall_Movie_db", null, 2);
        this.context = ctx;
    }

    public static void setInstance(MovieDatabase movieDatabase) {
        instance = movieDatabase;
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized MovieDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MovieDatabase(context);
        }
        return instance;
    }

    /**
     * 缓存影院信息
     */
    public synchronized void saveCinemas(List<CinemaItem> cinemaList, int cityId) {
        // A null or empty list writes nothing, and existing rows for the city are kept.
        if (cinemaList != null && cinemaList.size() > 0) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                if (db == null) {
                    return;
                }
                // The whole batch commits together. If one row fails, none of the batch is kept.
                db.beginTransaction();
                try {
                    // One timestamp for the batch, so all its rows expire together in
                    // deleteExpiredCinemas.
                    long currUpdateTime = System.currentTimeMillis();
                    for (CinemaItem item : cinemaList) {
                        ContentValues values = new ContentValues();
                        values.put(CinemaDao.CINEMA_ID, item.getCinemaId());
                        values.put(CinemaDao.CINEMA_NAME, item.getName());
                        values.put(CinemaDao.CINEMA_ADDRESS, item.getAddress());
                        values.put(CinemaDao.CINEMA_GPSADDRESS, item.getGpsAddress());
                        values.put(CinemaDao.CINEMA_LOWPRICE, item.getLowPrice());
                        values.put(CinemaDao.CINEMA_IS_VISITED, item.getIsVisited());
                        Logger.d(tag, "item.geteTicketFlag():" + item.getETicketFlag());
                        Logger.d(tag, "item.getSeatFlag():" + item.getSeatFlag());
                        values.put(CinemaDao.CINEMA_E_TICKET_FLAG, item.getETicketFlag());
                        values.put(CinemaDao.CINEMA_SEAT_FLAG, item.getSeatFlag());
                        List<TicketTypes> ticketTypes = item.getTicketTypes();
                        // Joins the type names with " | ", e.g. names "2D" and "3D" give "2D |
                        // 3D". An empty or null list stores "".
                        StringBuilder ticketTypesBuilder = new StringBuilder();
                        if (ticketTypes != null && ticketTypes.size() > 0) {
                            for (int i = 0; i < ticketTypes.size(); i++) {
                                if (i != ticketTypes.size() - 1) {
                                    ticketTypesBuilder.append(ticketTypes.get(i).getName());
                                    ticketTypesBuilder.append(" | ");
                                } else {
                                    ticketTypesBuilder.append(ticketTypes.get(i).getName());
                                }
                            }
                        }
                        String ticketTypesStr = ticketTypesBuilder.toString();
                        values.put(CinemaDao.CINEMA_TICKET_TYPES, ticketTypesStr);
                        Logger.d(tag, "item.getTicketTypes():" + ticketTypesStr);
                        // Without a district the two district columns are left out. An update then
                        // keeps the old values, and an insert leaves them null.
                        if (item.getDistrict() != null) {
                            values.put(CinemaDao.CINEMA_DISTRICTID, item.getDistrict().getDistrictId());
                            values.put(CinemaDao.CINEMA_DISTRICNAME, item.getDistrict().getName());
                        }
                        values.put(CinemaDao.CINEMAS_TELEPHONEARR, item.getTelephoneArr());
                        values.put(CinemaDao.CINEMAS_CITYID, cityId);
                        values.put(CinemaDao.CINEMA_UPDATETIME, currUpdateTime);
                        // Works as an upsert keyed on cinemaId. For cinema 12 with no row yet,
                        // update returns 0, so the row is inserted.
                        int count = db.update(CinemaDao.TABLE_NAME, values, CinemaDao.CINEMA_ID + "=?", new String[]{item.getCinemaId() + ""});
                        if (count <= 0) {
                            db.insert(CinemaDao.TABLE_NAME, null, values);
                        }
                    }
                    // An exception in the loop skips this call, so endTransaction rolls the batch
                    // back.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
                // This catch covers failures to open the database or to end the transaction.
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 删除指定cityId的影院缓存
     */
    public synchronized void deleteCinemasByCity(String cityId) {
        Logger.i(tag, "deleteCinema_WithCity  : cityId   " + cityId);
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                return;
            }
            db.beginTransaction();
            try {
                // A null or empty cityId leaves off the WHERE clause and removes every cached
                // cinema.
                String sql = "DELETE FROM " + CinemaDao.TABLE_NAME;
                Object[] bindArgs = new Object[0];
                if (!StringUtils.isEmpty(cityId)) {
                    // The id is bound as text. The cityId column has integer affinity, so SQLite
                    // converts "5" to 5 before comparing.
                    sql = sql + " WHERE " + CinemaDao.CINEMAS_CITYID + " = ?";
                    bindArgs = new Object[]{cityId};
                }
                Logger.d(tag, "========DB_deleteInfo : " + sql);
                db.execSQL(sql, bindArgs);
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
     * 删除过期的影院缓存
     */
    public synchronized void deleteExpiredCinemas() {
        //缓存有效期为一天
        long updateTime = System.currentTimeMillis() - 86400000L;
        SQLiteDatabase db = null;
        Logger.i(tag, "deleteCinema_WithTime ");
        try {
            db = getWritableDatabase();
            if (db == null) {
                return;
            }
            db.beginTransaction();
            try {
                // "<=" also removes a row stamped exactly at the cutoff. The cutoff is a long, so
                // it is placed into the SQL as a plain number.
                String sql = "DELETE FROM " + CinemaDao.TABLE_NAME + " WHERE " + CinemaDao.CINEMA_UPDATETIME + " <= " + updateTime;
                Logger.d(tag, "========DB_deleteInfo : " + sql);
                db.execSQL(sql);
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

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d(tag, "===== CREATE TABLE ");
        db.execSQL("CREATE TABLE `" + CinemaDao.TABLE_NAME + "` ( `"
                + CinemaDao.CINEMA_ID + "` integer primary key autoincrement, `"
                + CinemaDao.CINEMA_NAME + "` varchar(" + CinemaDao.CINEMA_NAME_LENGTH + ") ," +
                "`" + CinemaDao.CINEMA_ADDRESS + "` varchar(" + CinemaDao.CINEMA_ADDRESS_LENGTH + ")," +
                "`" + CinemaDao.CINEMA_GPSADDRESS + "` varchar(" + CinemaDao.CINEMA_GPSADDRESS_LENGTH + ") ," +
                "`" + CinemaDao.CINEMA_LOWPRICE + "` integer ," +
                "'" + CinemaDao.CINEMA_E_TICKET_FLAG + "' integer," +
                "'" + CinemaDao.CINEMA_SEAT_FLAG + "' integer," +
                "'" + CinemaDao.CINEMA_TICKET_TYPES + "' varchar(" + CinemaDao.CINEMA_TICKET_TYPES_LENGTH + ")," +
                "`" + CinemaDao.CINEMA_IS_VISITED + "` integer ," +
                "`" + CinemaDao.CINEMA_DISTRICTID + "` integer ," +
                "`" + CinemaDao.CINEMA_DISTRICNAME + "` varchar(" + CinemaDao.CINEMA_DISTRICNAME_LENGTH + ")," +
                "`" + CinemaDao.CINEMAS_TELEPHONEARR + "` varchar(" + CinemaDao.CINEMAS_TELEPHONEARR_LENGTH + ") ," +
                "`" + CinemaDao.CINEMAS_CITYID + "` integer ," +
                "`" + CinemaDao.CINEMA_UPDATETIME + "` bigint)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d(tag, "===== drop TABLE");
        // Every version change discards all cached cinemas and rebuilds the table from onCreate.
        db.execSQL("drop table if exists " + CinemaDao.TABLE_NAME);
        onCreate(db);
    }

    /**
     * 查询影院信息
     */
    public synchronized List<CinemaItem> queryCinemas(int cityId, int ticketFlag) {
        List<CinemaItem> cinemaItemList = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            //直接删除过期的影院缓存
            deleteExpiredCinemas();

            // The purge above closed the database, so this call opens it again. The purge method
            // is synchronized on the same instance, and the re-entrant lock lets this method call
            // it.
            db = getReadableDatabase();
            if (db == null) {
                return null;
            }

            // Filters by city only; the rows come back in no set order.
            cursor = db.query(CinemaDao.TABLE_NAME, null, CinemaDao.CINEMAS_CITYID + " = ?", new String[]{"" + cityId}, null, null, null);
            cinemaItemList = new ArrayList<>();
            while (cursor.moveToNext()) {
                CinemaItem item = new CinemaItem();
                item.setCinemaId(cursor.getInt(cursor.getColumnIndex(CinemaDao.CINEMA_ID)));
                item.setName(cursor.getString(cursor.getColumnIndex(CinemaDao.CINEMA_NAME)));
                item.setAddress(cursor.getString(cursor.getColumnIndex(CinemaDao.CINEMA_ADDRESS)));
                item.setGpsAddress(cursor.getString(cursor.getColumnIndex(CinemaDao.CINEMA_GPSADDRESS)));
                item.setLowPrice(cursor.getInt(cursor.getColumnIndex(CinemaDao.CINEMA_LOWPRICE)));
                item.setIsVisited(cursor.getInt(cursor.getColumnIndex(CinemaDao.CINEMA_IS_VISITED)));
                item.setTelephoneArr(cursor.getString(cursor.getColumnIndex(CinemaDao.CINEMAS_TELEPHONEARR)));
                // A District is attached to every item, even when its columns were stored empty.
                District district = new District();
                district.setDistrictId(cursor.getInt(cursor.getColumnIndex(CinemaDao.CINEMA_DISTRICTID)));
                district.setName(cursor.getString(cursor.getColumnIndex(CinemaDao.CINEMA_DISTRICNAME)));
                item.setDistrict(district);
                item.setSeatFlag(cursor.getInt(cursor.getColumnIndex(CinemaDao.CINEMA_SEAT_FLAG)));
                item.setETicketFlag(cursor.getInt(cursor.getColumnIndex(CinemaDao.CINEMA_E_TICKET_FLAG)));
                // The joined ticket-type string is read back as a label; it is not split into a
                // list again.
                item.setTicketLabel(cursor.getString(cursor.getColumnIndex(CinemaDao.CINEMA_TICKET_TYPES)));

                Logger.d(tag, "ticketFlag:" + ticketFlag);
                Logger.d(tag, "cursor.getString(cursor.getColumnIndex(\"ticketlabel\")):" + cursor.getString(cursor.getColumnIndex("ticketlabel")));
                Logger.d(tag, "cursor.getInt(cursor.getColumnIndex(\"seatFlag\")):" + cursor.getInt(cursor.getColumnIndex("seatFlag")));
                Logger.d(tag, "cursor.getInt(cursor.getColumnIndex(\"eTicketFlag\"))):" + cursor.getInt(cursor.getColumnIndex("eTicketFlag")));

                cinemaItemList.add(item);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        // The cursor is closed after the try, on both the success and the failure path.
        if (cursor != null) {
            cursor.close();
        }
        return cinemaItemList;
    }

    /**
     * Table and column names shared by the schema, the writes and the reads. The lengths appear
     * only in the CREATE TABLE text.
     */
    private class CinemaDao {
        private final static String TABLE_NAME = "t_cinema_city";
        private final static String CINEMA_ID = "cinemaId";
        private final static String CINEMA_NAME = "name";
        private final static int CINEMA_NAME_LENGTH = 20;
        private final static String CINEMA_ADDRESS = "address";
        private final static int CINEMA_ADDRESS_LENGTH = 20;
        private final static String CINEMA_GPSADDRESS = "gpsAddress";
        private final static int CINEMA_GPSADDRESS_LENGTH = 20;
        private final static String CINEMA_LOWPRICE = "lowPrice";
        private final static String CINEMA_E_TICKET_FLAG = "eTicketFlag";
        private final static String CINEMA_SEAT_FLAG = "seatFlag";
        private final static String CINEMA_TICKET_TYPES = "ticketlabel";
        private final static int CINEMA_TICKET_TYPES_LENGTH = 40;
        private final static String CINEMA_IS_VISITED = "isVisited";
        private final static String CINEMA_DISTRICTID = "districtId";
        private final static String CINEMA_DISTRICNAME = "districname";
        private final static int CINEMA_DISTRICNAME_LENGTH = 20;
        private final static String CINEMAS_TELEPHONEARR = "telephonearr";
        private final static int CINEMAS_TELEPHONEARR_LENGTH = 20;
        private final static String CINEMAS_CITYID = "cityId";
        private final static String CINEMA_UPDATETIME = "updatetime";
    }

}
