/*
 * Keeps shopping-cart SKUs in a local SQLite table t_cart keyed by skuId, reached through a lazily
 * created shared instance. Each public operation is synchronized, opens the database, does its
 * work in a transaction, then closes the database. Exceptions are printed and swallowed, so
 * callers get no error signal. A failed write leaves the table unchanged because the transaction
 * is then never marked successful. saveCartItem updates a row or inserts it when none matches,
 * other writers change count or selected flags or delete rows, and getCartItems reads every row,
 * newest join first. Any version upgrade drops and recreates the table, discarding the stored
 * cart.
 */
package app.cart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.orders.model.cart.CartSkuItem;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

public class CartDatabase extends SQLiteOpenHelper {

    /**
     * Tag used for all of this class's log output.
     */
    private final String logTag = "MallDB";

    private static final String DB_NAME = "Mall_db";
    /**
     * Raising this makes onUpgrade run on existing installs, which deletes every stored cart row.
     */
    private static final int DB_VERSION = 3;

    /**
     * Shared instance returned by getInstance, either created lazily or set through setInstance.
     */
    private static CartDatabase instance;

    private Context context;

    /**
     * Replaces the instance that getInstance returns. Passing null makes the next getInstance call
     * build a new one.
     */
    public static void setInstance(CartDatabase instance) {
        CartDatabase.instance = instance;
    }

    public CartDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static synchronized CartDatabase getInstance(Context context){
        // Only the first call's Context is used to build the helper. Contexts passed in later
        // calls are ignored while an instance exists.
        if (instance == null){
            instance = new CartDatabase(context);
        }
        return instance;
    }

    /**
     * 更新表中该sku的数量
     */
    public synchronized void updateCartItem(CartSkuItem cartSkuItem) {
        // A null item is silently ignored.
        if (cartSkuItem == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                return;
            }

            db.beginTransaction();
            try {
                long currentTime = System.currentTimeMillis() ;
                ContentValues cv = new ContentValues();
                cv.put("count", cartSkuItem.getCount()) ;
                cv.put("updatetime",currentTime) ;

                // Only count and updatetime change. When no row has this skuId, nothing is
                // inserted and only a failure line is logged. Appending "" turns the id into the
                // string bind argument.
                int updateFlag = db.update("t_cart",cv,"skuId=?",new String[]{ cartSkuItem.getSkuId() + "" }) ;
                if(updateFlag <= 0) {
                    Logger.d(logTag, "====update fail====TABLE_Cart : skuId   " + cartSkuItem.getSkuId());
                } else {
                    Logger.d(logTag, "====update====TABLE_Cart : skuId   " + cartSkuItem.getSkuId());
                }

                // Without this call, endTransaction rolls the work back. An exception above skips
                // it, so the change is discarded.
                db.setTransactionSuccessful();   //注意：千万不要忘了这句
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Placed in finally so the transaction is always ended, whether committed or
                // rolled back, before the database is closed.
                db.endTransaction();
            }
            // The database is closed after every call. The next operation reopens it through
            // getWritableDatabase.
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            // The outer catch covers failures in opening the database too, closing it only if it
            // actually got opened.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * 保存或更新sku 数据。
     */
    public synchronized void saveCartItem(CartSkuItem cartSkuItem) {
        // A null item is silently ignored.
        if (cartSkuItem == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                return;
            }

            db.beginTransaction();
            try {
                long currentTime = System.currentTimeMillis() ;
                ContentValues cv = new ContentValues();
                cv.put("skuId",cartSkuItem.getSkuId()) ;
                cv.put("productId",cartSkuItem.getProductId()) ;
                cv.put("productName",cartSkuItem.getProductName()) ;
                cv.put("isVirtualProduct",cartSkuItem.getIsVirtualProduct()) ;
                cv.put("productStatus",cartSkuItem.getProductStatus());
                cv.put("optionsStr",cartSkuItem.getOptionsStr());
                cv.put("price",cartSkuItem.getPrice());
                // The key is spelled marketprice but the table column is marketPrice. SQLite
                // column names are case-insensitive, so the value still lands in that column.
                cv.put("marketprice",cartSkuItem.getMarketPrice());
                cv.put("count",cartSkuItem.getCount());
                cv.put("inventory",cartSkuItem.getInventory());
                cv.put("salesCount",cartSkuItem.getSalesCount());
                cv.put("selected",cartSkuItem.getSelected());
                cv.put("imgUrl",cartSkuItem.getImgUrl());
                // jointime is written on updates as well. Re-saving an existing SKU therefore
                // moves it to the front of getCartItems' jointime-descending order.
                cv.put("jointime",currentTime);
                cv.put("updatetime",currentTime) ;

                // Works as an upsert: try an update first, and when zero rows match, insert the
                // same values with skuId supplied as the key. Saving new skuId 42 gives 0 updated
                // rows, then one insert.
                int updateFlag = db.update("t_cart",cv,"skuId=?",new String[]{ cartSkuItem.getSkuId() + "" }) ;
                if(updateFlag <= 0) {
                    Logger.d(logTag, "====insert====TABLE_Cart : skuId   " + cartSkuItem.getSkuId());
                    db.insert("t_cart",null,cv);
                } else {
                    Logger.d(logTag, "====update====TABLE_Cart : skuId   " + cartSkuItem.getSkuId());
                }

                db.setTransactionSuccessful();   //注意：千万不要忘了这句
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * 将db 文件里所有sku 设置为 全选、非全选
     */
    public synchronized void setAllSkusSelected(int selected){
        Logger.i(logTag,"changeAllSkuSelectStatus " + " : " + "status   " + selected);
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                return;
            }

            db.beginTransaction();
            try {
                long currentTime = System.currentTimeMillis() ;
                ContentValues cv = new ContentValues();
                cv.put("selected", selected) ;

                // A null where clause updates every row. On an empty table the count is 0 and only
                // the failure line is logged.
                int updateFlag = db.update("t_cart",cv,null,null) ;
                if(updateFlag <= 0) {
                    Logger.d(logTag, "====changeAllSkuSelectStatus update fail====TABLE_Cart : skuId   ");
                } else {
                    Logger.d(logTag, "====changeAllSkuSelectStatus update====TABLE_Cart : skuId   ");
                }

                db.setTransactionSuccessful();   //注意：千万不要忘了这句
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * 选中 / 非选中购物车 db 里的某些sku 数据
     */
    public synchronized void setSkusSelected(List<Integer> skuListId, int selected){
        String skuListDBId = null;
        // Builds a parenthesized id list for an SQL IN clause. For example, [5, 7] becomes
        // "(5,7)".
        if (skuListId != null && skuListId.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            int skuSize = skuListId.size();
            if (skuSize > 0) {
                stringBuilder.append("(");
                for (int i = 0; i < skuListId.size(); i++) {
                    String skuId = String.valueOf(skuListId.get(i));
                    stringBuilder.append(skuId);
                    if (i + 1 < skuListId.size()) {
                        stringBuilder.append(",");
                    }
                }
                stringBuilder.append(")");
            }
            skuListDBId = stringBuilder.toString();
        }

        // For a null or empty list, skuListDBId stays null and is checked here before any database
        // work.
        if(StringUtils.isEmpty(skuListDBId)){
            return;
        }

        Logger.i(logTag,"changeSkuSelectStatus " + " : " + "skuids" + "   " + skuListDBId);
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                return;
            }
            db.beginTransaction();
            long currentTime = System.currentTimeMillis() ;
            //更新
            try {
                // The ids and selected are integers joined directly into the SQL text. For
                // selected 1 and ids [5, 7], this gives UPDATE t_cart SET selected=1 WHERE skuId
                // in (5,7).
                String sql = "UPDATE t_cart SET selected" + "="+selected;
                if (!StringUtils.isEmpty(skuListDBId)) {
                    sql += " WHERE skuId in " + skuListDBId;
                }
                Logger.d(logTag, "========DB_deleteInfo : " + sql);
                db.execSQL(sql);
                db.setTransactionSuccessful();   //注意：千万不要忘了这句
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d(logTag, "===== CREATE TABLE ");
        // skuId is the integer primary key, and saveCartItem inserts it explicitly, so row keys
        // come from the items. SQLite does not enforce the varchar(20) lengths.
        db.execSQL("CREATE TABLE `t_cart` ( `skuId` integer primary key autoincrement, `productId` integer ,`productName` varchar(20),`isVirtualProduct` integer ,`productStatus` integer ,`optionsStr` varchar(20),`price` integer ,`marketPrice` integer ,`count` integer ,`inventory` integer ,`salesCount` integer ,`selected` integer ,`imgUrl` varchar(20),`jointime` bigint,`updatetime` bigint)") ;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Logger.d(logTag, "===== drop TABLE");
        // Drops all existing rows whatever the old version was, then rebuilds the empty table
        // through onCreate.
        db.execSQL("drop table if exists t_cart");
        onCreate(db);
    }

    /**
     * 删除购物车 db 里的某些sku数据，列表为空时删除全部
     */
    public synchronized void deleteCartItems(List<Integer> skuListId) {

        String skuListDBId = null;
        // Same id-list text as in setSkusSelected. A null or empty list leaves skuListDBId null.
        if (skuListId != null && skuListId.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("(");
            for (int i = 0; i < skuListId.size(); i++) {
                String skuId = String.valueOf(skuListId.get(i));
                stringBuilder.append(skuId);
                if (i + 1 < skuListId.size()) {
                    stringBuilder.append(",");
                }
            }
            stringBuilder.append(")");
            skuListDBId = stringBuilder.toString();
        }

        Logger.i(logTag, "deleteCartListDB " + " : " + "skuids" + "   " + skuListDBId);
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                return;
            }
            db.beginTransaction();
            //更新
            try {
                String sql = "DELETE FROM t_cart";
                // With ids [3], the statement becomes DELETE FROM t_cart WHERE skuId in (3).
                // Without ids, the unfiltered delete above removes every row.
                if (!StringUtils.isEmpty(skuListDBId)) {
                    sql = "DELETE FROM t_cart" + " WHERE skuId in " + skuListDBId;
                }
                Logger.d(logTag, "========DB_deleteInfo : " + sql);
                db.execSQL(sql);
                db.setTransactionSuccessful();   //注意：千万不要忘了这句
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * 获取购物车中全部数据
     */
    public synchronized List<CartSkuItem> getCartItems() {

        // Stays null if the database cannot be opened or opening throws. If a row fails mid-loop,
        // the rows read so far are still returned.
        List<CartSkuItem> list = null ;
        SQLiteDatabase db = null ;
        Cursor countCursor = null;
        try {
            db = getReadableDatabase();
            if (db == null) {
                return null;
            }

            // All columns of all rows, newest jointime first. Because saveCartItem resets jointime
            // on every save, recently re-saved items sort first.
            countCursor = db.query("t_cart", null, null, null,
                    null, null, "jointime desc");
            list = new ArrayList<>() ;
            // Each row is copied into a new CartSkuItem, with every column looked up by name.
            while (countCursor.moveToNext()) {
                CartSkuItem cartSkuItem = new CartSkuItem();
                cartSkuItem.setProductId(countCursor.getInt(countCursor.getColumnIndex("productId")));
                cartSkuItem.setProductName(countCursor.getString(countCursor.getColumnIndex("productName")));
                cartSkuItem.setIsVirtualProduct(countCursor.getInt(countCursor.getColumnIndex("isVirtualProduct")));
                cartSkuItem.setProductStatus(countCursor.getInt(countCursor.getColumnIndex("productStatus")));
                cartSkuItem.setSkuId(countCursor.getInt(countCursor.getColumnIndex("skuId")));
                cartSkuItem.setOptionsStr(countCursor.getString(countCursor.getColumnIndex("optionsStr")));
                cartSkuItem.setMarketPrice(countCursor.getInt(countCursor.getColumnIndex("marketPrice")));
                cartSkuItem.setPrice(countCursor.getInt(countCursor.getColumnIndex("price")));
                cartSkuItem.setCount(countCursor.getInt(countCursor.getColumnIndex("count")));
                cartSkuItem.setInventory(countCursor.getInt(countCursor.getColumnIndex("inventory")));
                cartSkuItem.setSalesCount(countCursor.getInt(countCursor.getColumnIndex("salesCount")));
                cartSkuItem.setSelected(countCursor.getInt(countCursor.getColumnIndex("selected")));
                cartSkuItem.setImgUrl(countCursor.getString(countCursor.getColumnIndex("imgUrl")));
                cartSkuItem.setJoinTime(countCursor.getLong(countCursor.getColumnIndex("jointime")));
                cartSkuItem.setUpdatetime(countCursor.getLong(countCursor.getColumnIndex("updatetime")));
                list.add(cartSkuItem) ;
            }

            // Closed here on success. On an exception, the catch block closes the cursor and
            // database instead.
            countCursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (countCursor != null) {
                countCursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return list;
    }


}
