package app.core;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.AppInfoDao;
import com.pl.getaway.db.SystemUsageDatabase;
import com.pl.getaway.db.SystemUsageStatisticsDao;

/**
 * The database of the usage records copied from the system (SystemUsageStatistics) and of the
 * app infos, a file of its own (SystemUsageDatabase) beside the main database. Opened on first
 * use; reload closes it so that the next use reads the file again, e.g. after a restore.
 */
public final class AppDatabase {
    private static AppDatabase instance;

    private final MigrationOpenHelper helper;
    private final DaoSession session;

    private AppDatabase() {
        helper = new MigrationOpenHelper(GetAwayApplication.getInstance(), SystemUsageDatabase.DB_NAME, null);
        session = new DaoMaster(helper.getWritableDb()).createSession();
    }

    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            instance = new AppDatabase();
        }
        return instance;
    }

    public static AppDatabase getSession() {
        return getInstance();
    }

    /** Closes the database; the next use opens it again from its file. */
    public static synchronized void reload() {
        if (instance != null) {
            instance.helper.close();
            instance = null;
        }
    }

    public static void reset() {
        reload();
    }

    public SystemUsageStatisticsDao getDao() {
        return session.getSystemUsageStatisticsDao();
    }

    public SystemUsageStatisticsDao getSystemUsageDao() {
        return getDao();
    }

    public AppInfoDao getAppInfoDao() {
        return session.getAppInfoDao();
    }
}
