/*
 * Stores region rows (id, name, pinyin, isHot, parent_id, level) in the SQLite table t_region and
 * reads them back as CityOb lists. Writes come from updateFromCityFile or reloadFromLocal, which
 * call clearRegions and then saveRegions on a background thread, each in its own transaction, so
 * readers can see an empty table between the two calls. saveRegions records the file version
 * through the helper only after its insert transaction commits, and getRegionCount reads that
 * version back for CityUtils to compare. Every read goes through queryList or queryCity, which
 * open, query and close the database on each call. The synchronized methods serialize that access
 * on one instance.
 */
package com.rensarix.baselibrary.base.city;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rensarix.baselibrary.Logger;

import app.db.DbHelperProvider;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

public class CityDB extends DbHelperProvider {
    private final String tag = "CityDB";

    public CityDB(Context context) {
        super(context);
    }

    /**
     * 清除所有Regions
     */
    public synchronized void clearRegions() {
        // Declared outside the try so the outer catch can close a handle that was opened before
        // the failure.
        SQLiteDatabase mDB = null;
        try {
            mDB = getDbHelper().getWritableDatabase();
            if (null == mDB) {
                return;
            }
            // The delete runs inside a transaction, so it either removes every row or, on failure,
            // none.
            mDB.beginTransaction();

            try {
                String where = "DELETE FROM t_region";
                Logger.d(tag, "========DB_deleteInfo : " + where);
                mDB.execSQL(where);
                // Without this call endTransaction rolls the delete back, so a failed execSQL
                // leaves the old rows in place.
                mDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // endTransaction runs in finally so the transaction is ended before the handle is
                // closed, whether or not the delete committed.
                mDB.endTransaction();
            }
            mDB.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (mDB != null && mDB.isOpen()) {
                mDB.close();
            }
        }
    }

    /**
     * 保存城市列表 level 1:省 2:城市
     */
    public synchronized void saveRegions(List<CityOb> citys, int version) {
        // Null or empty input writes nothing and records no version; after a preceding
        // clearRegions the table then stays empty.
        if (citys == null || citys.size() == 0) {
            return;
        }

        Logger.i(tag, "initCityList  : " + version);

        SQLiteDatabase mDB = null;
        try {
            mDB = getDbHelper().getWritableDatabase();
            if (null == mDB) {
                return;
            }
            // One transaction around all inserts commits the whole batch once instead of once per
            // row.
            mDB.beginTransaction();
            try {
                for (int i = 0; i < citys.size(); i++) {
                    CityOb city = citys.get(i);
                    ContentValues values = new ContentValues();
                    values.put("id", city.getId());
                    values.put("name", city.getName());
                    values.put("pinyin", city.getPinyin());
                    values.put("isHot", city.getIsHot());
                    values.put("parent_id", city.getParent_id());
                    values.put("level", city.getLevel());
                    // SQLiteDatabase.insert reports a row SQLite rejects by returning -1, so that
                    // row is skipped and the rest still commit; it still throws on a closed handle.
                    mDB.insert("t_region", null, values);
                }
                mDB.setTransactionSuccessful();
            } catch (Exception e) {
                // The batch is rolled back after the table was cleared: the outer catch closes the
                // handle and returns before saveVersion, so the next update rebuilds the table.
                throw e;
            } finally {
                mDB.endTransaction();
            }
            mDB.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (mDB != null && mDB.isOpen()) {
                mDB.close();
            }
            return;
        }
        // Reached only after the commit and close succeed. This is the value getRegionCount
        // returns and CityUtils.updateCity compares against, so once version 7 is stored a file of
        // version 7 does not trigger a rebuild.
        getDbHelper().saveVersion("t_region", version);
    }

    public void reloadFromLocal() {
        try {
            // Both writes run on this new thread, so the call returns before the table is rebuilt.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // A fresh CityUtils reads the path saved under Config_Base_City_Path, or falls
                    // back to the bundled city.json asset, using the context field inherited from
                    // DbHelperProvider.
                    CityFile file = new CityUtils().loadcityFileToObject(context);

                    // A null file, or a version of 0 or less, leaves the existing rows untouched.
                    if (file != null && file.getVersion() > 0) {
                        clearRegions();
                        saveRegions(file.getList(), file.getVersion());
                        Logger.i(tag, "UpdateData complete");
                    }
                }
            }.start();
        } catch (Exception e) {

        }
    }

    public void updateFromCityFile(final CityFile cityFile) {
        try {
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    // Same guard as reloadFromLocal; the file is final so the anonymous thread can
                    // read it.
                    if (cityFile != null && cityFile.getVersion() > 0) {
                        clearRegions();
                        saveRegions(cityFile.getList(), cityFile.getVersion());
                        Logger.i(tag, "UpdateData complete");
                    }
                }
            }.start();
        } catch (Exception e) {

        }
    }

    /**
     * 获取城市
     */
    public List<CityOb> getCities() {
        // Returns every level-2 row, an empty list when none exist, or null if the query fails.
        String[] param = new String[1];
        param[0] = "2";
        return queryList("level = ?", param);
    }

    /**
     * 获取子列表
     */
    public List<CityOb> getChildrenByParentId(String regionId) {
        // An empty id returns null without querying, so callers must handle both null and an empty
        // list.
        if (StringUtils.isEmpty(regionId)) {
            return null;
        }
        String[] param = new String[1];
        param[0] = regionId;
        return queryList("parent_id = ?", param);
    }


    /**
     * @param name     地区名称 AreaName
     */
    public List<CityOb> findByParentAndName(String regionId, String name) {
        // Both values are required. A list is returned because this query does not enforce unique
        // names under a parent.
        if (StringUtils.isEmpty(regionId) || StringUtils.isEmpty(name)) {
            return null;
        }

        String[] param = new String[2];
        param[0] = regionId;
        param[1] = name;
        return queryList("parent_id = ? and name = ?", param);
    }

    /**
     * 查询单个地区
     */
    public synchronized CityOb queryCity(String selection,
                                         String[] selectionArgs) {
        CityOb city = new CityOb();
        SQLiteDatabase mDB = null;
        Cursor cursor = null;
        try {
            mDB = getDbHelper().getReadableDatabase();
            if (null == mDB) {
                return null;
            }
            cursor = mDB.query("t_region", null, selection, selectionArgs,
                    null, null, null);
            // With no matching row there is no position 0, so the getInt below throws and the
            // catch returns null. With several matches only the first row is used.
            cursor.moveToPosition(0);

            // Columns are read by index from a select of all columns, which relies on t_region
            // keeping the order id, name, pinyin, isHot, parent_id, level.
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            String pinyin = cursor.getString(2);
            int isHot = cursor.getInt(3);
            int parent_id = cursor.getInt(4);
            int level = cursor.getInt(5);

            city.setId(id);
            city.setName(name);
            city.setPinyin(pinyin);
            city.setIsHot(isHot);
            city.setParent_id(parent_id);
            city.setLevel(level);

            // Cursor and handle are closed here on success and in the catch on failure.
            cursor.close();
            mDB.close();
            return city;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (mDB != null && mDB.isOpen()) {
                mDB.close();
            }
            return null;
        }
    }

    /**
     * 获取子列表
     */
    public List<CityOb> getSubRegionsByParentId(String regionId) {
        // Runs the same query as getChildrenByParentId.
        if (StringUtils.isEmpty(regionId)) {
            return null;
        }
        String[] param = new String[1];
        param[0] = regionId;
        return queryList("parent_id = ?", param);
    }

    public List<CityOb> findChildByParentAndName(String regionId, String name) {
        if (StringUtils.isEmpty(regionId) || StringUtils.isEmpty(name)) {
            return null;
        }
        String[] param = new String[2];
        param[0] = regionId;
        param[1] = name;
        return queryList("parent_id = ? and name = ?", param);
    }

    /**
     * Looks up one row by its id string, for example "42" bound to id = ?. Returns null when the
     * id is empty or no row is found.
     */
    public CityOb getCityById(String regionId) {
        if (StringUtils.isEmpty(regionId)) {
            return null;
        }
        String[] param = new String[1];
        param[0] = regionId;
        return queryCity("id = ?", param);
    }

    /**
     * Despite the name this returns the version saveVersion stored for t_region, not a row count,
     * and CityUtils.updateCity uses it as a version.
     */
    public int getRegionCount() {
        String tableName = "t_region";
        return getDbHelper().getVersion(tableName);
    }

    /**
     * 查询列表
     */
    public synchronized List<CityOb> queryList(String selection,
                                               String[] selectionArgs) {
        SQLiteDatabase mDB = null;
        Cursor cursor = null;
        try {
            mDB = getDbHelper().getReadableDatabase();
            if (null == mDB) {
                return null;
            }
            cursor = mDB.query("t_region", null, selection, selectionArgs,
                    null, null, null);
            ArrayList<CityOb> citys = new ArrayList<CityOb>();
            // Walks positions 0 to getCount()-1; no matches yields an empty list rather than null.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                String pinyin = cursor.getString(2);
                int isHot = cursor.getInt(3);
                int parent_id = cursor.getInt(4);
                int level = cursor.getInt(5);
                CityOb city = new CityOb();

                city.setId(id);
                city.setName(name);
                city.setPinyin(pinyin);
                city.setIsHot(isHot);
                city.setParent_id(parent_id);
                city.setLevel(level);
                citys.add(city);
            }
            cursor.close();
            mDB.close();
            return citys;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (mDB != null && mDB.isOpen()) {
                mDB.close();
            }
            // Null signals a failed open or query, which is distinct from an empty result.
            return null;
        }
    }

    /**
     * 获取省份列表
     */
    public List<CityOb> getProvinces() {
        String[] param = new String[1];
        param[0] = "1";
        return queryList("level = ?", param);
    }

    /**
     * 获取指定名称的省对象
     */
    public List<CityOb> getProvinceByName(String name) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        // Bound in order to level = ? and name = ?, so only level-1 rows with exactly that name
        // match.
        String[] param = new String[2];
        param[0] = "1";
        param[1] = name;
        return queryList("level = ? and name = ?", param);
    }
}
