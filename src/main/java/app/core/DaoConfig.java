package app.core;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * What a DAO needs to know about its table: the database it works on, the table name (the DAO's
 * static TABLENAME) and the columns (the static Property fields of its nested Properties class,
 * in ordinal order). Read once per DAO class by reflection; sessions take a clone.
 */
public final class DaoConfig implements Cloneable {

    public final Database db;
    public final String tablename;
    public final Property[] properties;
    public final String[] allColumns;
    public final String[] pkColumns;
    public final String[] nonPkColumns;
    /** The single primary key property, or null when the table has none or several. */
    public final Property pkProperty;

    public DaoConfig(Database db, Class<? extends EntityDao<?, ?>> daoClass) {
        this.db = db;
        try {
            this.tablename = (String) daoClass.getField("TABLENAME").get(null);
            this.properties = readProperties(daoClass);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not read the table of " + daoClass, e);
        }
        allColumns = new String[properties.length];
        List<String> pks = new ArrayList<>();
        List<String> nonPks = new ArrayList<>();
        Property lastPk = null;
        for (int i = 0; i < properties.length; i++) {
            Property property = properties[i];
            allColumns[i] = property.columnName;
            if (property.primaryKey) {
                pks.add(property.columnName);
                lastPk = property;
            } else {
                nonPks.add(property.columnName);
            }
        }
        pkColumns = pks.toArray(new String[0]);
        nonPkColumns = nonPks.toArray(new String[0]);
        pkProperty = pkColumns.length == 1 ? lastPk : null;
    }

    private DaoConfig(DaoConfig source) {
        db = source.db;
        tablename = source.tablename;
        properties = source.properties;
        allColumns = source.allColumns;
        pkColumns = source.pkColumns;
        nonPkColumns = source.nonPkColumns;
        pkProperty = source.pkProperty;
    }

    private static Property[] readProperties(Class<?> daoClass) throws ReflectiveOperationException {
        Class<?> propertiesClass = Class.forName(daoClass.getName() + "$Properties");
        List<Property> list = new ArrayList<>();
        for (Field field : propertiesClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers) && field.getType() == Property.class) {
                list.add((Property) field.get(null));
            }
        }
        Property[] result = new Property[list.size()];
        for (Property property : list) {
            if (property.ordinal < 0 || property.ordinal >= result.length || result[property.ordinal] != null) {
                throw new IllegalStateException("Bad ordinal " + property.ordinal + " in " + daoClass);
            }
            result[property.ordinal] = property;
        }
        return result;
    }

    @Override
    public DaoConfig clone() {
        return new DaoConfig(this);
    }
}
