package app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcel;

import cn.leancloud.AVObject;

import com.alibaba.fastjson.JSON;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the table DAOs: stores entities of type T, keyed by K, in the table that its DaoConfig
 * describes. The SQL (insert, insert or replace, update and delete by key, load) is built here from
 * the column names, and every value goes in as a bound parameter. A generated DAO maps an entity to
 * bindings and back from a cursor itself; a DAO that does not gets the field mapping below, where
 * each Property name is the entity field of that column.
 */
public abstract class EntityDao<T, K> {

    protected final DaoConfig config;
    protected final Database db;
    protected final DaoSession session;

    private String insertSql;
    private String insertOrReplaceSql;
    private String updateSql;
    private String deleteSql;
    private String selectAllSql;

    public EntityDao(DaoConfig config) {
        this(config, null);
    }

    public EntityDao(DaoConfig config, DaoSession daoSession) {
        this.config = config;
        this.db = config.db;
        this.session = daoSession;
    }

    // ---- mapping: generated DAOs write their own; the others map the entity's fields ----

    /** Builds the entity from the columns at offset, as its all-fields constructor would. */
    public T readEntity(Cursor cursor, int offset) {
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @SuppressWarnings("unchecked")
    public K readKey(Cursor cursor, int offset) {
        Property pk = config.pkProperty;
        if (pk == null || cursor.isNull(offset + pk.ordinal)) {
            return null;
        }
        return (K) columns()[pk.ordinal].read(cursor, offset + pk.ordinal);
    }

    public void readEntity(Cursor cursor, T entity, int offset) {
        for (MappedColumn column : columns()) {
            column.set(entity, column.read(cursor, offset + column.property.ordinal));
        }
    }

    public void bindValues(DatabaseStatement stmt, T entity) {
        stmt.clearBindings();
        for (MappedColumn column : columns()) {
            Object value = column.toDatabaseValue(entity);
            int index = column.property.ordinal + 1;
            if (value instanceof Long) {
                stmt.bindLong(index, (Long) value);
            } else if (value instanceof Double) {
                stmt.bindDouble(index, (Double) value);
            } else if (value instanceof byte[]) {
                stmt.bindBlob(index, (byte[]) value);
            } else if (value != null) {
                stmt.bindString(index, (String) value);
            }
        }
    }

    public void bindValues(SQLiteStatement stmt, T entity) {
        stmt.clearBindings();
        for (MappedColumn column : columns()) {
            Object value = column.toDatabaseValue(entity);
            int index = column.property.ordinal + 1;
            if (value instanceof Long) {
                stmt.bindLong(index, (Long) value);
            } else if (value instanceof Double) {
                stmt.bindDouble(index, (Double) value);
            } else if (value instanceof byte[]) {
                stmt.bindBlob(index, (byte[]) value);
            } else if (value != null) {
                stmt.bindString(index, (String) value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public K updateKeyAfterInsert(T entity, long rowId) {
        Property pk = config.pkProperty;
        if (pk == null) {
            return null;
        }
        MappedColumn column = columns()[pk.ordinal];
        if (column.valueType == String.class) {
            return (K) column.get(entity);
        }
        Object key = column.fromLong(rowId);
        column.set(entity, key);
        return (K) key;
    }

    @SuppressWarnings("unchecked")
    public K getKey(T entity) {
        Property pk = config.pkProperty;
        if (entity == null || pk == null) {
            return null;
        }
        return (K) columns()[pk.ordinal].get(entity);
    }

    public boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    public boolean isEntityUpdateable() {
        return true;
    }

    // ---- table facts ----

    public DaoSession getSession() {
        return session;
    }

    public Database getDatabase() {
        return db;
    }

    public String getTablename() {
        return config.tablename;
    }

    public Property[] getProperties() {
        return config.properties;
    }

    public Property getPkProperty() {
        return config.pkProperty;
    }

    public String[] getAllColumns() {
        return config.allColumns;
    }

    public String[] getPkColumns() {
        return config.pkColumns;
    }

    public String[] getNonPkColumns() {
        return config.nonPkColumns;
    }

    // ---- reading ----

    public QueryBuilder<T> queryBuilder() {
        return new QueryBuilder<>(this);
    }

    public List<T> loadAll() {
        return loadAllAndCloseCursor(db.rawQuery(getSelectAllSql(), null));
    }

    public T load(K key) {
        if (key == null || config.pkProperty == null) {
            return null;
        }
        String sql = getSelectAllSql() + " WHERE T.\"" + config.pkProperty.columnName + "\"=?";
        return loadUniqueAndCloseCursor(db.rawQuery(sql, new String[]{key.toString()}));
    }

    /**
     * Loads the rows matching a clause that follows the select of all columns (alias T), e.g.
     * "WHERE T.\"DATE_MILLIS\"=?", with its values given as selection arguments.
     */
    public List<T> queryRaw(String where, String... selectionArgs) {
        return loadAllAndCloseCursor(db.rawQuery(getSelectAllSql() + " " + where, selectionArgs));
    }

    public long count() {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM \"" + config.tablename + "\"", null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The columns of this table, selected from alias T, in ordinal order. */
    public String getSelectAllSql() {
        if (selectAllSql == null) {
            StringBuilder sql = new StringBuilder("SELECT ");
            appendColumns(sql, "T.", config.allColumns);
            selectAllSql = sql.append(" FROM \"").append(config.tablename).append("\" T").toString();
        }
        return selectAllSql;
    }

    public List<T> loadAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    public List<T> loadAllFromCursor(Cursor cursor) {
        List<T> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            list.add(readEntity(cursor, 0));
        }
        return list;
    }

    public T loadUniqueAndCloseCursor(Cursor cursor) {
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            if (cursor.getCount() != 1) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return readEntity(cursor, 0);
        } finally {
            cursor.close();
        }
    }

    // ---- writing ----

    public long insert(T entity) {
        return executeInsert(entity, getInsertSql());
    }

    public long insertOrReplace(T entity) {
        return executeInsert(entity, getInsertOrReplaceSql());
    }

    public void insertInTx(Iterable<T> entities) {
        runInTx(() -> {
            for (T entity : entities) {
                insert(entity);
            }
        });
    }

    @SafeVarargs
    public final void insertInTx(T... entities) {
        insertInTx(Arrays.asList(entities));
    }

    public void insertOrReplaceInTx(Iterable<T> entities) {
        runInTx(() -> {
            for (T entity : entities) {
                insertOrReplace(entity);
            }
        });
    }

    @SafeVarargs
    public final void insertOrReplaceInTx(T... entities) {
        insertOrReplaceInTx(Arrays.asList(entities));
    }

    /** Inserts an entity that has no key yet and updates one that has. */
    public void save(T entity) {
        if (hasKey(entity)) {
            update(entity);
        } else {
            insert(entity);
        }
    }

    public void saveInTx(Iterable<T> entities) {
        runInTx(() -> {
            for (T entity : entities) {
                save(entity);
            }
        });
    }

    @SafeVarargs
    public final void saveInTx(T... entities) {
        saveInTx(Arrays.asList(entities));
    }

    public void update(T entity) {
        K key = getKey(entity);
        if (key == null) {
            throw new IllegalArgumentException("Cannot update an entity without key in " + config.tablename);
        }
        DatabaseStatement stmt = db.compileStatement(getUpdateSql());
        try {
            bindValues(stmt, entity);
            bindKey(stmt, config.allColumns.length + 1, key);
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void updateInTx(Iterable<T> entities) {
        runInTx(() -> {
            for (T entity : entities) {
                update(entity);
            }
        });
    }

    public void delete(T entity) {
        deleteByKey(getKey(entity));
    }

    public void deleteByKey(K key) {
        if (key == null) {
            return;
        }
        DatabaseStatement stmt = db.compileStatement(getDeleteSql());
        try {
            bindKey(stmt, 1, key);
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void deleteInTx(Iterable<T> entities) {
        runInTx(() -> {
            for (T entity : entities) {
                delete(entity);
            }
        });
    }

    @SafeVarargs
    public final void deleteInTx(T... entities) {
        deleteInTx(Arrays.asList(entities));
    }

    public void deleteAll() {
        db.execSQL("DELETE FROM \"" + config.tablename + "\"");
    }

    // ---- helpers ----

    private long executeInsert(T entity, String sql) {
        DatabaseStatement stmt = db.compileStatement(sql);
        long rowId;
        try {
            bindValues(stmt, entity);
            rowId = stmt.executeInsert();
        } finally {
            stmt.close();
        }
        if (rowId != -1) {
            updateKeyAfterInsert(entity, rowId);
        }
        return rowId;
    }

    private void runInTx(Runnable work) {
        db.beginTransaction();
        try {
            work.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void bindKey(DatabaseStatement stmt, int index, Object key) {
        if (key instanceof Long || key instanceof Integer) {
            stmt.bindLong(index, ((Number) key).longValue());
        } else {
            stmt.bindString(index, key.toString());
        }
    }

    private String getInsertSql() {
        if (insertSql == null) {
            insertSql = buildInsert("INSERT INTO ");
        }
        return insertSql;
    }

    private String getInsertOrReplaceSql() {
        if (insertOrReplaceSql == null) {
            insertOrReplaceSql = buildInsert("INSERT OR REPLACE INTO ");
        }
        return insertOrReplaceSql;
    }

    private String buildInsert(String verb) {
        StringBuilder sql = new StringBuilder(verb).append('"').append(config.tablename).append("\" (");
        appendColumns(sql, "", config.allColumns);
        sql.append(") VALUES (");
        for (int i = 0; i < config.allColumns.length; i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        return sql.append(')').toString();
    }

    private String getUpdateSql() {
        if (updateSql == null) {
            StringBuilder sql = new StringBuilder("UPDATE \"").append(config.tablename).append("\" SET ");
            for (int i = 0; i < config.allColumns.length; i++) {
                sql.append(i == 0 ? "" : ",").append('"').append(config.allColumns[i]).append("\"=?");
            }
            updateSql = sql.append(" WHERE ").append(pkWhere()).toString();
        }
        return updateSql;
    }

    private String getDeleteSql() {
        if (deleteSql == null) {
            deleteSql = "DELETE FROM \"" + config.tablename + "\" WHERE " + pkWhere();
        }
        return deleteSql;
    }

    private String pkWhere() {
        if (config.pkProperty == null) {
            throw new IllegalStateException("No single primary key in " + config.tablename);
        }
        return "\"" + config.pkProperty.columnName + "\"=?";
    }

    private static void appendColumns(StringBuilder sql, String prefix, String[] columns) {
        for (int i = 0; i < columns.length; i++) {
            sql.append(i == 0 ? "" : ",").append(prefix).append('"').append(columns[i]).append('"');
        }
    }

    // ---- field mapping for DAOs without generated code ----

    private MappedColumn[] mappedColumns;

    private MappedColumn[] columns() {
        if (mappedColumns == null) {
            Class<?> entityClass = entityClass();
            MappedColumn[] result = new MappedColumn[config.properties.length];
            for (Property property : config.properties) {
                result[property.ordinal] = new MappedColumn(entityClass, property);
            }
            mappedColumns = result;
        }
        return mappedColumns;
    }

    /** The T of the concrete DAO's superclass. */
    private Class<?> entityClass() {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        Type entity = ((ParameterizedType) type).getActualTypeArguments()[0];
        return entity instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) entity).getRawType() : (Class<?>) entity;
    }

    @SuppressWarnings("unchecked")
    private T newEntity() {
        try {
            Constructor<?> constructor = entityClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No empty constructor in the entity of " + getClass(), e);
        }
    }

    /**
     * Creates the table of a DAO from its Properties: the Long key as "_id"-style INTEGER PRIMARY
     * KEY AUTOINCREMENT, numbers and booleans as INTEGER, decimals as REAL, the rest as TEXT;
     * primitive columns are NOT NULL.
     */
    protected static void createTable(Database db, boolean ifNotExists, String tablename, Class<?> properties) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "")
                .append('"').append(tablename).append("\" (");
        boolean first = true;
        for (Field field : properties.getDeclaredFields()) {
            if (field.getType() != Property.class) {
                continue;
            }
            Property property;
            try {
                property = (Property) field.get(null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            Class<?> type = property.type;
            sql.append(first ? "" : ",").append('"').append(property.columnName).append("\" ");
            first = false;
            if (property.primaryKey) {
                sql.append(type == String.class ? "TEXT PRIMARY KEY NOT NULL" : "INTEGER PRIMARY KEY AUTOINCREMENT");
                continue;
            }
            if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
                sql.append("REAL");
            } else if (type == byte[].class) {
                sql.append("BLOB");
            } else if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class
                    || type == java.util.Date.class) {
                sql.append("INTEGER");
            } else {
                sql.append("TEXT");
            }
            if (type.isPrimitive()) {
                sql.append(" NOT NULL");
            }
        }
        db.execSQL(sql.append(");").toString());
    }

    protected static void dropTable(Database db, boolean ifExists, String tablename) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tablename + "\"");
    }

    /**
     * One column of an entity: written from its getter (or field), read back into its field, as
     * the generated DAOs do through the getters and the all-fields constructor.
     */
    private static final class MappedColumn {
        final Property property;
        final Field field;
        final Method getter;
        final Method setter;
        final Class<?> valueType;
        final Type genericType;

        MappedColumn(Class<?> entityClass, Property property) {
            this.property = property;
            String name = property.name;
            String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            field = findField(entityClass, name);
            Method get = findMethod(entityClass, "get" + cap);
            if (get == null) {
                get = findMethod(entityClass, "is" + cap);
            }
            getter = get;
            valueType = field != null ? field.getType() : getter != null ? getter.getReturnType() : property.type;
            genericType = field != null ? field.getGenericType() : valueType;
            setter = field == null ? findMethod(entityClass, "set" + cap, valueType) : null;
            if (field == null && (getter == null || setter == null)) {
                throw new IllegalStateException("No field " + name + " in " + entityClass);
            }
        }

        Object get(Object entity) {
            try {
                return getter != null ? getter.invoke(entity) : field.get(entity);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read " + property.name, e);
            }
        }

        void set(Object entity, Object value) {
            if (value == null && valueType.isPrimitive()) {
                value = fromLong(0);
            }
            try {
                if (field != null) {
                    field.set(entity, value);
                } else {
                    setter.invoke(entity, value);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot write " + property.name, e);
            }
        }

        /** A Long, Double, String or byte[] to bind, or null to leave the column NULL. */
        Object toDatabaseValue(Object entity) {
            Object value = get(entity);
            if (value == null) {
                return null;
            } else if (value instanceof Boolean) {
                return (Boolean) value ? 1L : 0L;
            } else if (value instanceof Double || value instanceof Float) {
                return ((Number) value).doubleValue();
            } else if (value instanceof Number) {
                return ((Number) value).longValue();
            } else if (value instanceof String || value instanceof byte[]) {
                return value;
            } else if (value instanceof java.util.Date) {
                return ((java.util.Date) value).getTime();
            } else if (value instanceof Enum) {
                return ((Enum<?>) value).name();
            } else if (value instanceof AVObject) {
                return ((AVObject) value).toJSONString();
            } else if (value instanceof Bitmap) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 100, out);
                return out.toByteArray();
            } else if (value instanceof Bundle) {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeBundle((Bundle) value);
                    return parcel.marshall();
                } finally {
                    parcel.recycle();
                }
            }
            return JSON.toJSONString(value);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        Object read(Cursor cursor, int index) {
            if (cursor.isNull(index)) {
                return null;
            }
            Class<?> t = valueType;
            if (t == long.class || t == Long.class) {
                return cursor.getLong(index);
            } else if (t == int.class || t == Integer.class) {
                return cursor.getInt(index);
            } else if (t == short.class || t == Short.class) {
                return cursor.getShort(index);
            } else if (t == byte.class || t == Byte.class) {
                return (byte) cursor.getShort(index);
            } else if (t == boolean.class || t == Boolean.class) {
                return cursor.getShort(index) != 0;
            } else if (t == double.class || t == Double.class) {
                return cursor.getDouble(index);
            } else if (t == float.class || t == Float.class) {
                return cursor.getFloat(index);
            } else if (t == String.class) {
                return cursor.getString(index);
            } else if (t == byte[].class) {
                return cursor.getBlob(index);
            } else if (t == java.util.Date.class) {
                return new java.util.Date(cursor.getLong(index));
            } else if (t.isEnum()) {
                return Enum.valueOf((Class<Enum>) t, cursor.getString(index));
            } else if (t == Bitmap.class) {
                byte[] bytes = cursor.getBlob(index);
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else if (t == Bundle.class) {
                byte[] bytes = cursor.getBlob(index);
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.unmarshall(bytes, 0, bytes.length);
                    parcel.setDataPosition(0);
                    return parcel.readBundle(EntityDao.class.getClassLoader());
                } finally {
                    parcel.recycle();
                }
            } else if (AVObject.class.isAssignableFrom(t)) {
                AVObject object = AVObject.parseAVObject(cursor.getString(index));
                return t.isInstance(object) ? object : null;
            }
            return JSON.parseObject(cursor.getString(index), genericType);
        }

        Object fromLong(long value) {
            Class<?> t = valueType;
            if (t == int.class || t == Integer.class) {
                return (int) value;
            } else if (t == short.class || t == Short.class) {
                return (short) value;
            } else if (t == byte.class || t == Byte.class) {
                return (byte) value;
            } else if (t == boolean.class || t == Boolean.class) {
                return value != 0;
            } else if (t == double.class || t == Double.class) {
                return (double) value;
            } else if (t == float.class || t == Float.class) {
                return (float) value;
            } else if (t == char.class) {
                return (char) value;
            }
            return value;
        }

        private static Field findField(Class<?> type, String name) {
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    if (Modifier.isStatic(f.getModifiers())) {
                        return null;
                    }
                    f.setAccessible(true);
                    return f;
                } catch (NoSuchFieldException ignored) {
                    // look in the superclass
                }
            }
            return null;
        }

        private static Method findMethod(Class<?> type, String name, Class<?>... parameters) {
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                try {
                    Method m = c.getDeclaredMethod(name, parameters);
                    m.setAccessible(true);
                    return m;
                } catch (NoSuchMethodException ignored) {
                    // look in the superclass
                }
            }
            return null;
        }
    }
}
