package com.pl.getaway.db;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import app.core.CollectionUtils;
import app.core.EntityDao;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A saver kept as a row of its own table and as a cloud object of the same name. Its data lives in
 * the plain fields of the subclass (the columns of its DAO); prepareDataToUse copies them into the
 * cloud map under the field names before an upload, and rows fetched from the cloud are copied back
 * from the map into the fields before they are stored.
 */
public abstract class LocalCloudSaver<T extends LocalCloudSaver<T>> extends AbsAvObjectSaver {

    protected Long id;
    private String objectId;

    /** The DAO of the subclass's table. */
    protected abstract EntityDao<T, Long> dao();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getObjectId() {
        String fromCloud = super.getObjectId();
        if (!TextUtils.isEmpty(fromCloud)) {
            objectId = fromCloud;
        }
        return objectId;
    }

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
        super.setObjectId(objectId);
    }

    @Override
    public void prepareDataToUse() {
        for (Field field : dataFields()) {
            try {
                Object value = field.get(this);
                if (value == null) {
                    remove(field.getName());
                } else {
                    put(field.getName(), value instanceof List ? JSON.toJSONString(value) : value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Fills the fields from the cloud map of a fetched object. */
    public void readCloudData() {
        for (Field field : dataFields()) {
            Object value = get(field.getName());
            try {
                if (value == null) {
                    if (!field.getType().isPrimitive()) {
                        field.set(this, null);
                    }
                } else if (value instanceof String && field.getType() != String.class) {
                    field.set(this, JSON.parseObject((String) value, field.getGenericType()));
                } else {
                    field.set(this, JSON.parseObject(JSON.toJSONString(value), field.getGenericType()));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void saveToLocal() {
        dao().insertOrReplace((T) this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void deleteFromLocal() {
        dao().delete((T) this);
    }

    @Override
    public List<T> getAllLocalDataToUpload() {
        List<T> all = dao().loadAll();
        for (T saver : all) {
            saver.prepareDataToUse();
        }
        return all;
    }

    @Override
    public boolean deleteAllInCloudIfNotEmpty() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <E> void saveDataToLocal(List<E> list, boolean isSyncMode) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        List<T> savers = new ArrayList<>(list.size());
        for (E item : list) {
            T saver = (T) item;
            saver.readCloudData();
            savers.add(saver);
        }
        if (isSyncMode) {
            // The cloud copy replaces the local table.
            dao().deleteAll();
            for (T saver : savers) {
                saver.setId(null);
            }
        } else {
            for (T saver : savers) {
                saver.bindCloudDataToLocalId();
            }
        }
        dao().insertOrReplaceInTx(savers);
    }

    /** Loads every row of a table ready for use. */
    protected static <S extends LocalCloudSaver<S>> List<S> prepared(List<S> savers) {
        for (S saver : savers) {
            saver.prepareDataToUse();
        }
        return savers;
    }

    /** The data fields of the subclasses, without id and objectId. */
    private List<Field> dataFields() {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = getClass(); c != LocalCloudSaver.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
