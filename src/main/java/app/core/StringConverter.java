package app.core;

/**
 * Converts a text column of a DAO between the entity's value and the stored value; text is
 * stored as it is.
 */
public class StringConverter {
    public String toDatabaseValue(String entityProperty) {
        return entityProperty;
    }

    public String toEntityProperty(String databaseValue) {
        return databaseValue;
    }
}
