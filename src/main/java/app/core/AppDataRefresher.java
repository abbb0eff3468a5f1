package app.core;

import com.pl.getaway.component.GetAwayApplication;

import org.greenrobot.greendao.database.Database;

/**
 * Holds the app's main database (opened through MigrationOpenHelper on first use) and the DAO
 * session over it. refresh and reload start a new session over the open database; release closes
 * it, for after its file was replaced.
 */
public final class AppDataRefresher {
    public static final String DB_NAME = "getaway-db";

    private static MigrationOpenHelper helper;
    private static Database database;
    private static volatile DaoSession session;

    private AppDataRefresher() {
    }

    /**
     * The current DAO session, opening the database first if needed.
     */
    public static DaoSession getDaoSession() {
        DaoSession current = session;
        if (current != null) {
            return current;
        }
        synchronized (AppDataRefresher.class) {
            if (session == null) {
                if (database == null) {
                    helper = new MigrationOpenHelper(GetAwayApplication.getInstance(), DB_NAME, null);
                    database = helper.getWritableDb();
                }
                session = new DaoMaster(database).createSession();
            }
            return session;
        }
    }

    public static DaoSession getInstance() {
        return getDaoSession();
    }

    public static DaoSession getDatabase() {
        return getDaoSession();
    }

    public static DaoSession getSession() {
        return getDaoSession();
    }

    public static void ensureInitialized() {
        getDaoSession();
    }

    /**
     * Starts a new session over the open database, so that the next reads see what other
     * processes or restores wrote.
     */
    public static synchronized void refresh() {
        if (database != null) {
            session = new DaoMaster(database).createSession();
        }
    }

    public static void refreshAll() {
        refresh();
    }

    /**
     * Starts a new session, as refresh does, so that rows replaced in place (a restore, a save of
     * the monitor process) are read again; the database stays open for the threads that use it.
     */
    public static void reload() {
        refresh();
    }

    /**
     * Closes the database, for after its file was replaced; the next use opens it again from its file.
     */
    public static synchronized void release() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        database = null;
        session = null;
    }
}
