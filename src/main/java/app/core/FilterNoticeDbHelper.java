/*
 * Owns the process-wide greenDAO session for filter_notice_db. A static initializer runs when the
 * class first loads: it opens the database with write-ahead logging, adjusts the page size and
 * builds the session. recoverDb closes that database, reruns schema creation and upgrade on a new
 * helper, and then replaces both static fields.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

import com.pl.getaway.component.GetAwayApplication;

import org.greenrobot.greendao.database.Database;

/**
 * 用于基础数据库管理
 */
public class FilterNoticeDbHelper {
    public static FilterNoticeDbOpenHelper dbHelper;
    public static DaoSession daoSession;

    static {
        dbHelper = new FilterNoticeDbOpenHelper(GetAwayApplication.getInstance(), "filter_notice_db", null);
        dbHelper.setWriteAheadLoggingEnabled(true);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.getPageSize() != 200L) {
            db.setPageSize(200L);
        }

        Database database = dbHelper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(database);
        daoSession = daoMaster.createSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * The old session's database is closed first. The helper and session fields are then
     * replaced, so getDaoSession returns a session on the recovered database.
     */
    public static void recoverDb() {
        daoSession.getDatabase().close();
        FilterNoticeDbOpenHelper helper = new FilterNoticeDbOpenHelper(GetAwayApplication.getInstance(), "filter_notice_db", null);
        Database databaseAccess = helper.getWritableDb();
        // 在这一步进行数据库恢复
        try {
            // onCreate and onUpgrade are wrapped separately, so a failure while creating tables
            // still lets the upgrade steps from 6 to 55 run; errors are reported rather than
            // thrown.
            helper.onCreate(databaseAccess);
        }
        catch (Throwable throwable){
            GetAwayApplication.getInstance().reportError(new RuntimeException("FilterNoticeGreenDaoHelper recoverDb onCreate error", throwable));
        }
        try {
            helper.onUpgrade(databaseAccess, 6, 55);
        } catch (Throwable throwable) {
            GetAwayApplication.getInstance().reportError(new RuntimeException("FilterNoticeGreenDaoHelper recoverDb onUpgrade error", throwable));
        }
        // Both fields are swapped only after the schema steps, so getDaoSession returns the old,
        // already closed session until this point.
        dbHelper = helper;
        daoSession = new DaoMaster(databaseAccess).createSession();
    }
}
