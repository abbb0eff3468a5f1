/*
 * Reports a database setup failure as an SQLException, and can carry an underlying cause that is
 * attached through initCause instead of being passed to the superclass constructor.
 */
package app.core;

import android.database.SQLException;

public class DatabaseInitException extends SQLException {
    private static final long serialVersionUID = -5877937327907457779L;

    public DatabaseInitException(String message) {
        super(message);
    }

    /**
     * initCause throws if a cause was already set or if the cause is this exception itself. In
     * that case the failure and the intended cause are both logged, and nothing is thrown to the
     * caller.
     */
    public void setInitialCause(Throwable cause) {
        try {
            initCause(cause);
        } catch (Throwable t) {
            AppLog.error("Database", "Could not set initial cause", t);
            AppLog.error("Database", "Initial cause is:", cause);
        }
    }

    public DatabaseInitException(String message, Throwable cause) {
        super(message);
        setInitialCause(cause);
    }
}
