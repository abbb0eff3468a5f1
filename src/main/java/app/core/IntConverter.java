package app.core;

/**
 * Stores an int column of a DAO as text, written the same way as the DAO's other text columns
 * (through StringConverter), and reads it back.
 */
public class IntConverter {
    public final StringConverter stringConverter = new StringConverter();

    public String toDatabaseValue(int value) {
        return stringConverter.toDatabaseValue(String.valueOf(value));
    }

    /**
     * An empty or missing value reads as 0.
     */
    public int toEntityProperty(String databaseValue) {
        String text = databaseValue == null ? null : stringConverter.toEntityProperty(databaseValue);
        if (text == null || text.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(text.trim());
    }
}
