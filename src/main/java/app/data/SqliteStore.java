/*
 * Maps annotated objects to SQLite rows through reflection. A class's Table annotation gives the
 * table name and chooses whether the fields are read from the class itself or from its superclass.
 * Each Column field's type code picks the matching Cursor getter or ContentValues put. Every
 * public read or write locks on the shared config and opens the database into the database field.
 * It does one operation, then closes the handle and clears the field before it returns. Database
 * errors are caught and reported through ErrorLogger or printed, so a caller sees an empty list or
 * no change.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqliteStore {

    /**
     * Caches one DatabaseConfig per config class. It is filled lazily by getInstance, whose static
     * synchronized lock guards it.
     */
    private static Map<Class<? extends DatabaseConfig>, DatabaseConfig> instances = new HashMap<>();
    // 使用泛型， 然后采用注解形式ORMbase-on-sqlite, 然后只提供CRUD方法

    private DatabaseConfig config;
    private DatabaseOpenHelper openHelper;
    /**
     * A shared handle for this instance. It is only touched inside synchronized (config) blocks,
     * so calls that share a config cannot close each other's handle mid-operation.
     */
    private SQLiteDatabase database;


    /**
     * The helper gets the application context rather than the given one. If creating the helper
     * throws, openHelper stays null, and later opens fail inside the open methods' try blocks and
     * return null, so every operation quietly does nothing.
     */
    public SqliteStore(Context context, DatabaseConfig config) {
        try {
            openHelper = new DatabaseOpenHelper(context.getApplicationContext(),
                    config.getDatabaseName(), null, config.getDatabaseVersion(), config);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        this.config = config;
    }

    /**
     * Creates at most one instance per class through its public no-arg constructor. Exceptions
     * from newInstance are passed on to the caller, and a null map entry counts as absent.
     */
    public static synchronized DatabaseConfig getInstance(Class<? extends DatabaseConfig> clazz)
            throws IllegalAccessException, InstantiationException {
        if (instances.get(clazz) == null) {
            instances.put(clazz, clazz.newInstance());
        }
        return instances.get(clazz);
    }

    /**
     * Returns null when the class has no Table annotation. getTableName then yields null, which
     * each caller treats through TextUtils.isEmpty as "nothing to do".
     */
    private <T> Table getTable(Class<T> clazz) {
        Annotation annotation = clazz.getAnnotation(Table.class);
        if (isPresent(annotation)) {
            return (Table) annotation;
        }
        return null;
    }

    private <T> String getTableName(Table table) {
        if (table == null) {
            return null;
        }
        return table.name();
    }

    /**
     * Builds a fresh T through its no-arg constructor (made accessible, so it may be private) and
     * fills each Column field from the column of the same name in the current row. Fields without
     * Column, or with an unknown type code, keep their constructor values.
     */
    private <T> T cursorToObject(Cursor cursor, Class<T> clazz, Table table)
            throws IllegalAccessException,
            InstantiationException,
            NoSuchMethodException,
            InvocationTargetException {
        // With fromSuperclass true, only the direct superclass's declared fields are mapped and
        // the class's own fields are ignored. For example, for B extends A, only A's fields are
        // mapped.
        Field[] fields = getFields(clazz, table.fromSuperclass());
        Constructor<T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        T result = constructor.newInstance();
        for (Field f : fields) {
            f.setAccessible(true);
            Annotation annotation = f.getAnnotation(Column.class);
            if (annotation != null) {
                Column column = (Column) annotation;
                int type = column.type();
                int index = cursor.getColumnIndex(column.name());
                // 类型码: 1 short, 2 int, 3 float, 4 double, 5 long, 6 String, 7 byte[]
                switch (type) {
                    case 1:
                        // set unboxes into the field, so a field whose type cannot take the value
                        // throws IllegalArgumentException. queryList catches it and stops, and
                        // rows already read stay in the returned list.
                        f.set(result, cursor.getShort(index));
                        break;
                    case 2:
                        f.set(result, cursor.getInt(index));
                        break;
                    case 5:
                        f.set(result, cursor.getLong(index));
                        break;
                    case 3:
                        f.set(result, cursor.getFloat(index));
                        break;
                    case 4:
                        f.set(result, cursor.getDouble(index));
                        break;
                    case 6:
                        f.set(result, cursor.getString(index));
                        break;
                    case 7:
                        f.set(result, cursor.getBlob(index));
                        break;
                    default:
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Joins the entries as key = 'value' with " and " between them, in the map's iteration order.
     * For example, {name=O'Neil, id=3} gives name = 'O''Neil' and id = '3'. Both a null map and an
     * empty map give an empty string.
     */
    public static String buildWhere(Map<String, String> values) {
        if (values == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        boolean appendFirst = true;
        for (String key : values.keySet()) {
            String value = values.get(key);
            if (value != null) {
                // 转义单引号，防止SQL注入
                value = value.replace("'", "''");
            }
            // Only the first pair is written without the leading " and ".
            if (appendFirst) {
                builder.append(key)
                        .append(" = '")
                        .append(value)
                        .append("'");
                appendFirst = false;
            } else {
                builder.append(" and ")
                        .append(key)
                        .append(" = ")
                        .append("'")
                        .append(value)
                        .append("'");
            }
        }
        return builder.toString();
    }

    public <T> void insert(T t) {
        insertInternal(t, false);
    }

    /**
     * 插入或更新：若where条件能查询到记录则更新这些记录（可能对应多条记录），否则插入
     *
     * @param t     要写入的对象
     * @param where 查询及更新使用的条件
     */
    public void insertOrUpdate(Object t, String where) {
        // The lookup and the write run under one lock, so no other call locked on the same config
        // can insert a matching row between them.
        synchronized (config) {
            // A null where makes query return an empty list, so that case always inserts. Any
            // match, even several rows, goes to update, which rewrites every matching row with t's
            // values.
            List resultList = query(where, t.getClass());
            if (resultList == null || resultList.size() == 0) {
                insert(t);
            } else {
                update(where, t);
            }
        }
    }

    /**
     * Insert errors are reported through ErrorLogger whatever the value of foreground.
     */
    public <T> void insertInternal(T t, boolean foreground) {
        synchronized (config) {
            database = openWritable(foreground);
            if (database == null) {
                return;
            }
            try {
                insertRow(database, t);
            } catch (Throwable throwable) {
                ErrorLogger.e(throwable, "dbs", "itd");
            } finally {
                // Closing and clearing the field here means the next call opens a fresh handle,
                // and openReadable opens only when the field is null.
                if (database != null) {
                    database.close();
                    database = null;
                }
            }
        }
    }

    /**
     * Returns silently when the class has no Table annotation or its name is empty. In that case
     * nothing is written and no error is reported.
     */
    private <T> void insertRow(SQLiteDatabase db, T t) {
        Table table = getTable(t.getClass());
        String tableName = getTableName(table);
        if (TextUtils.isEmpty(tableName)) {
            return;
        }
        if (db == null) {
            return;
        }
        ContentValues contentValues = toContentValues(t, table);
        if (contentValues == null) {
            return;
        }
        // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so the catch
        // in insertInternal does not see such failures.
        db.insert(tableName, null, contentValues);
    }

    /**
     * where is used as the raw selection with no arguments. Per SQLiteDatabase.delete, a null
     * where removes every row, whereas a null where in queryList returns nothing.
     */
    public <T> void deleteWhere(String where, Class<T> clazz) {
        synchronized (config) {
            Table table = getTable(clazz);
            String tableName = getTableName(table);
            if (TextUtils.isEmpty(tableName)) {
                return;
            }
            database = openWritable(false);
            if (database == null) {
                return;
            }
            try {
                database.delete(tableName, where, null);
            } catch (Throwable throwable) {
                ErrorLogger.e(throwable, "dbs", "dld");
            } finally {
                if (database != null) {
                    database.close();
                    database = null;
                }
            }
        }
    }

    /**
     * 根据where条件，更新对象对应的记录
     *
     * @param where 更新条件
     * @param t     要写入的对象
     * @param <T>
     */
    public <T> void update(String where, Object t) {
        updateInternal(where, t, false);
    }

    /**
     * The table name and values are worked out before the database is opened, so a class without
     * Table never opens it. foreground only chooses between ErrorLogger and printStackTrace when
     * the update fails.
     */
    public <T> void updateInternal(String where, Object t, boolean foreground) {
        synchronized (config) {
            if (t == null) {
                return;
            }
            Table table = getTable(t.getClass());
            String tableName = getTableName(table);
            if (TextUtils.isEmpty(tableName)) {
                return;
            }
            // Every Column field is written, including fields left at default values, so an update
            // overwrites all mapped columns of the matching rows. Per SQLiteDatabase.update, a
            // null where updates every row.
            ContentValues contentValues = toContentValues(t, table);
            if (contentValues == null) {
                return;
            }
            database = openWritable(foreground);
            if (database == null) {
                return;
            }
            try {
                database.update(tableName, contentValues, where, null);
            } catch (Throwable throwable) {
                if (!foreground) {
                    ErrorLogger.e(throwable, "dbs", "udd");
                } else {
                    throwable.printStackTrace();
                }
            } finally {
                if (database != null) {
                    database.close();
                    database = null;
                }
            }
        }
    }

    public <T> List<T> query(String where, Class<T> clazz) {
        return queryList(where, clazz, false);
    }

    public <T> List<T> queryList(String where, Class<T> clazz, boolean foreground) {
        synchronized (config) {
            List<T> result = new ArrayList<>();
            Table table = getTable(clazz);
            String tableName = getTableName(table);

            // Reuses a handle already held in the field; otherwise it opens one through the
            // helper's readable path.
            if (database == null) {
                database = openReadable(foreground);
            }
            // A null where returns an empty list instead of reading the whole table. In this early
            // return the opened database is closed and the field cleared.
            if (database == null || TextUtils.isEmpty(tableName) || where == null) {
                if (database != null) {
                    database.close();
                    database = null;
                }
                return result;
            }
            Cursor cursor = null;
            try {
                // Reads all columns with the raw selection, no arguments and no ordering, so rows
                // come back in whatever order SQLite returns them.
                cursor = database.query(tableName, null,
                        where,
                        null,
                        null,
                        null,
                        null);
                if (cursor == null) {
                    database.close();
                    database = null;
                    return result;
                }
                // Each row becomes a new object. A failure midway ends the loop, and the rows
                // already added are kept.
                while (cursor.moveToNext()) {
                    result.add(cursorToObject(cursor, clazz, table));
                }
            } catch (Throwable throwable) {
                // In foreground mode a failure is neither logged nor printed; the list built so
                // far is still returned.
                if (!foreground) {
                    ErrorLogger.e(throwable, "dbs", "sld");
                }
            } finally {
                // The cursor is closed before the database. Each close has its own try, so a
                // failing cursor close does not skip the database close.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable) {
                        if (!foreground) {
                            ErrorLogger.e(throwable, "dbs", "sld");
                        }

                    }
                }
                try {
                    if (database != null) {
                        database.close();
                        database = null;
                    }
                } catch (Throwable throwable) {
                    if (!foreground) {
                        ErrorLogger.e(throwable, "dbs", "sld");
                    }
                }
            }
            return result;
        }
    }

    private boolean isPresent(Annotation annotation) {
        return annotation != null;
    }

    /**
     * getDeclaredFields includes private and static fields. Only those carrying Column are used
     * later.
     */
    private Field[] getFields(Class<?> clazz, boolean fromSuperclass) {
        if (clazz == null) {
            return null;
        }
        if (fromSuperclass) {
            return clazz.getSuperclass().getDeclaredFields();
        } else {
            return clazz.getDeclaredFields();
        }
    }

    /**
     * Passes every field of the chosen class to putField, which ignores fields without Column. The
     * result is never null, though it may be empty.
     */
    private ContentValues toContentValues(Object source, Table table) {
        ContentValues contentValues = new ContentValues();
        Field[] fields = getFields(source.getClass(), table.fromSuperclass());
        for (Field field : fields) {
            field.setAccessible(true);
            putField(source, field, contentValues);
        }
        return contentValues;
    }

    /**
     * Reads the field with the primitive getter that matches the type code. An
     * IllegalAccessException is printed and that column is left out. Codes 1 to 5 need primitive
     * fields the getter can widen from: for example, a long field with code 2 makes getInt throw
     * IllegalArgumentException, which is not caught here and reaches the caller.
     */
    private void putField(Object source, Field field, ContentValues contentValues) {
        Annotation annotation = field.getAnnotation(Column.class);
        if (annotation == null) {
            return;
        }
        Column column = (Column) annotation;
        switch (column.type()) {
            case 2:
                try {
                    int value = field.getInt(source);
                    contentValues.put(column.name(), value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();

                }
                break;
            case 5:
                try {
                    long value = field.getLong(source);
                    contentValues.put(column.name(), value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    float value = field.getFloat(source);
                    contentValues.put(column.name(), value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    double value = field.getDouble(source);
                    contentValues.put(column.name(), value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    short value = field.getShort(source);
                    contentValues.put(column.name(), value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    // A null String or byte[] is stored as SQL NULL.
                    String value = (String) field.get(source);
                    contentValues.put(column.name(), value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    byte[] value = (byte[]) field.get(source);
                    contentValues.put(column.name(), value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps an already writable handle. A read-only one is closed and replaced by the helper's
     * writable database. On failure the error is logged and whatever the field holds is returned,
     * which may be null.
     */
    private SQLiteDatabase openWritable(boolean foreground) {
        try {
            if (database == null || database.isReadOnly()) {
                if (database != null) {
                    database.close();
                }
                database = openHelper.getWritableDatabase();
            }
        } catch (Throwable throwable) {
            ErrorLogger.e(throwable, "dbs", "gwd");
        }
        return database;
    }

    /**
     * Opens only when no handle is held. A failure is logged in background mode, printed in
     * foreground mode, and leaves the field as it was.
     */
    private SQLiteDatabase openReadable(boolean foreground) {
        try {
            if (database == null) {
                database = openHelper.getReadableDatabase();
            }
        } catch (Throwable throwable) {
            if (!foreground) {
                ErrorLogger.e(throwable, "dbs", "grd");
            } else {
                throwable.printStackTrace();
            }
        }
        return database;
    }

}
