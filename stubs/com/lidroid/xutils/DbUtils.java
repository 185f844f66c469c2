// Stand-in for xUtils 2's DbUtils: keeps @Table/@Column objects in an SQLite database. Every field
// except static, transient and @Transient ones is a column (named by @Column, else by the field);
// the field named "id" or "_id" (in the class or a superclass) is the autoincrement primary key.
// The table is created on the first save. Values are always bound as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps annotated objects to SQLite rows by reflection: create caches one instance per database
 * path, save builds the table on demand and inserts, update and delete match on the id column and
 * do nothing when the table is absent, and find builds rows back into objects through a
 * no-argument constructor. SQL errors surface as DbException.
 */
public class DbUtils {
    private static final String TAG = "DbUtils";
    private static final Map<String, DbUtils> daoMap = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private boolean debug;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens (or creates) the database; onUpgrade runs when an existing database has an older version. */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        DbUtils dao = daoMap.get(path);
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            daoMap.put(path, dao);
        }
        int oldVersion = dao.database.getVersion();
        if (oldVersion != dbVersion) {
            if (oldVersion != 0 && oldVersion < dbVersion && listener != null) {
                listener.onUpgrade(dao, oldVersion, dbVersion);
            }
            dao.database.setVersion(dbVersion);
        }
        return dao;
    }

    /** Each call here writes a single row in one statement, which SQLite already makes atomic. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void save(Object entity) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            ContentValues values = toValues(entity, true);
            log("insert into " + tableName(entity.getClass()) + " " + values);
            database.insertOrThrow(quote(tableName(entity.getClass())), null, values);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void update(Object entity) throws DbException {
        try {
            if (!tableIsExist(entity.getClass())) return;
            ContentValues values = toValues(entity, false);
            log("update " + tableName(entity.getClass()) + " " + values);
            database.update(quote(tableName(entity.getClass())), values, idWhere(entity), idArgs(entity));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            if (!tableIsExist(entity.getClass())) return;
            log("delete from " + tableName(entity.getClass()) + " id " + idArgs(entity)[0]);
            database.delete(quote(tableName(entity.getClass())), idWhere(entity), idArgs(entity));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = find(selector, "1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return find(selector, null);
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor c = null;
        try {
            c = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{tableName(entityType)});
            return c.moveToFirst() && c.getInt(0) > 0;
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            if (c != null) c.close();
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        log(sql);
        try {
            return database.rawQuery(sql, null);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void execNonQuery(String sql) throws DbException {
        log(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    // ------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private <T> List<T> find(Selector selector, String limit) throws DbException {
        Class<?> type = selector.getEntityType();
        if (!tableIsExist(type)) return null;
        log("select from " + tableName(type) + " where " + selector.getWhereClause());
        Cursor c = null;
        try {
            c = database.query(quote(tableName(type)), null, selector.getWhereClause(), selector.getWhereArgs(),
                    null, null, null, limit);
            List<T> result = new ArrayList<T>();
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                Object entity = constructor.newInstance();
                for (Field field : columnFields(type)) {
                    int index = c.getColumnIndex(columnName(field));
                    if (index >= 0) readField(c, index, field, entity);
                }
                result.add((T) entity);
            }
            return result;
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            if (c != null) c.close();
        }
    }

    private void createTableIfNotExist(Class<?> type) throws DbException {
        if (tableIsExist(type)) return;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(type))).append(" (");
        boolean first = true;
        for (Field field : columnFields(type)) {
            if (!first) sql.append(", ");
            first = false;
            sql.append(quote(columnName(field))).append(' ');
            Class<?> t = field.getType();
            if (isId(field)) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else if (t == String.class) {
                sql.append("TEXT");
            } else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
                sql.append("REAL");
            } else {
                sql.append("INTEGER");
            }
        }
        sql.append(')');
        execNonQuery(sql.toString());
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getName().replace('.', '_');
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.column() : field.getName();
    }

    private static boolean isId(Field field) {
        return field.getName().equals("id") || field.getName().equals("_id");
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    /** Stored fields of the class and its superclasses, superclass fields first. */
    private static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<Field>();
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Transient.class)
                        || !isSupported(f.getType())) continue;
                f.setAccessible(true);
                own.add(f);
            }
            fields.addAll(0, own);
        }
        return fields;
    }

    private static boolean isSupported(Class<?> t) {
        return t.isPrimitive() && t != char.class && t != void.class || t == String.class || t == Boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Float.class || t == Double.class;
    }

    private static Field idField(Class<?> type) throws DbException {
        for (Field f : columnFields(type)) {
            if (isId(f)) return f;
        }
        throw new DbException(new IllegalArgumentException(type.getName() + " has no id field"));
    }

    private static String idWhere(Object entity) throws DbException {
        return quote(columnName(idField(entity.getClass()))) + " = ?";
    }

    private static String[] idArgs(Object entity) throws Exception {
        return new String[]{String.valueOf(idField(entity.getClass()).get(entity))};
    }

    private static ContentValues toValues(Object entity, boolean forInsert) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columnFields(entity.getClass())) {
            Object value = field.get(entity);
            if (isId(field)) {
                // A new row takes its id from SQLite unless one was set; an update never changes it.
                if (!forInsert || value == null || ((Number) value).longValue() == 0) continue;
            }
            String name = columnName(field);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1L : 0L);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(name, ((Number) value).doubleValue());
            } else {
                values.put(name, ((Number) value).longValue());
            }
        }
        return values;
    }

    private static void readField(Cursor c, int index, Field field, Object entity) throws IllegalAccessException {
        Class<?> t = field.getType();
        if (c.isNull(index)) {
            if (!t.isPrimitive()) field.set(entity, null);
        } else if (t == String.class) {
            field.set(entity, c.getString(index));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(entity, c.getLong(index) != 0);
        } else if (t == int.class || t == Integer.class) {
            field.set(entity, c.getInt(index));
        } else if (t == long.class || t == Long.class) {
            field.set(entity, c.getLong(index));
        } else if (t == short.class || t == Short.class) {
            field.set(entity, c.getShort(index));
        } else if (t == byte.class || t == Byte.class) {
            field.set(entity, (byte) c.getInt(index));
        } else if (t == float.class || t == Float.class) {
            field.set(entity, c.getFloat(index));
        } else {
            field.set(entity, c.getDouble(index));
        }
    }

    private void log(String message) {
        if (debug) Log.d(TAG, message);
    }

    private static DbException wrap(Exception e) {
        return e instanceof DbException ? (DbException) e : new DbException(e);
    }
}
