/*
 * Copies a chosen set of settings tables between the app's live database and a separate database
 * file named settings-backup-db. backupSettings clears the backup tables and fills the selected
 * ones from the live DAOs. restoreSettings does the reverse and then calls
 * AppDataRefresher.reload(). In both directions a table takes part only if its DAO class is in
 * daoClasses and Config.needRestoreDao accepts it. Rows are matched between the two sessions by
 * exact DAO class.
 */
package com.pl.getaway.db;

import android.content.Context;

import androidx.annotation.Keep;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppDataRefresher;
import app.core.CloudObject;
import app.core.DaoMaster;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;
import app.core.CloseUtils;
import app.core.MigrationOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GreenDaoSettingsBackAndRestoreHelper {
    /**
     * Only DAOs whose exact runtime class is in this list take part; contains compares classes, so
     * a subclass of a listed DAO is skipped.
     */
    public static List<Class<? extends EntityDao>> daoClasses = new ArrayList<>();

    static {
        daoClasses.add(PomoHandlerSaverDao.class);
        daoClasses.add(PunishHandlerSaverDao.class);
        daoClasses.add(AppMonitorHandlerSaverDao.class);
        daoClasses.add(SleepHandlerSaverDao.class);
        daoClasses.add(PunishWhiteListSaverDao.class);
        daoClasses.add(MonitorBlackListSaverDao.class);
        daoClasses.add(WhiteNoiseListSaverDao.class);
        daoClasses.add(TargetSaverDao.class);
        daoClasses.add(MottoSaverDao.class);
        daoClasses.add(DiyUninstallSaverDao.class);
        daoClasses.add(PageUninstallListSaverDao.class);
        daoClasses.add(AppCategorySaverDao.class);
        daoClasses.add(OpenConditionListSaverDao.class);
    }

    public static File backupSettings(Context context, Config config) {
        // The path is the app's databases directory, which is the sibling of the files directory,
        // plus the fixed name that the helper below opens.
        File backupDbFile = new File(new File(context.getFilesDir().getParentFile(), "databases"), "settings-backup-db");
        // The old backup file at this path is passed to CloseUtils.delete before the helper opens
        // a database with the same name.
        CloseUtils.delete(backupDbFile);
        MigrationOpenHelper helper = new MigrationOpenHelper(GetAwayApplication.getInstance(), "settings-backup-db", null);
        Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.createSession();
        List<EntityDao> daos = daoSession.getDaos();
        for (EntityDao dao : daos) {
            if (!daoClasses.contains(dao.getClass()))
                continue;
            // Every listed table in the backup is cleared, even when the config excludes it, so
            // excluded tables end up empty in the backup file.
            dao.deleteAll();
            if (!config.needRestoreDao(dao))
                continue;
            // The live DAO with the same class supplies the rows, and each row goes through
            // prepareDataToUse before the batch insert.
            for (EntityDao currentDao : AppDataRefresher.getInstance().getDaos()) {
                if (currentDao.getClass().equals(dao.getClass())) {
                    List<CloudObject> all = currentDao.loadAll();
                    for (CloudObject obj : all) {
                        obj.prepareDataToUse();
                    }
                    dao.insertInTx(all);
                }
            }
        }
        // The helper is closed before the file is handed back to the caller.
        helper.close();
        return backupDbFile;
    }

    /**
     * This builds the same path that backupSettings writes to, but from the application instance
     * instead of a passed Context.
     */
    public static File getBackupFile() {
        return new File(new File(GetAwayApplication.getInstance().getFilesDir().getParentFile(), "databases"), "settings-backup-db");
    }

    public static boolean restoreSettings(Config config) {
        MigrationOpenHelper helper = new MigrationOpenHelper(GetAwayApplication.getInstance(), "settings-backup-db", null);
        Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.createSession();
        List<EntityDao> currentDaos = AppDataRefresher.getInstance().getDaos();
        for (EntityDao currentDao : currentDaos) {
            // A live table is only touched when it is both listed and selected; all other live
            // tables keep their current rows.
            if (daoClasses.contains(currentDao.getClass()) && config.needRestoreDao(currentDao)) {
                // The live table is cleared first, so restoring from a backup whose table is empty
                // leaves the live table empty.
                currentDao.deleteAll();
                for (EntityDao dao : daoSession.getDaos()) {
                    if (dao.getClass().equals(currentDao.getClass())) {
                        List<CloudObject> all = dao.loadAll();
                        for (CloudObject obj : all) {
                            obj.prepareDataToUse();
                        }
                        currentDao.insertInTx(all);
                    }
                }
            }

        }
        // reload runs after all selected tables have been replaced, and before the backup helper
        // is closed.
        AppDataRefresher.reload();
        helper.close();
        // The result is always true; nothing in this method reports failure through its return
        // value.
        return true;
    }

    @Keep
    public static class Config {
        public boolean settingSaver;
        public boolean punishHandler;
        public boolean appMonitorHandler;
        public boolean sleepHandler;
        public boolean pomoHandler;
        public boolean punishWhiteList;
        public boolean monitorBlackList;
        public boolean doubleAppListSaver;
        public boolean usageWhiteListSaver;
        public boolean whiteNoiseList;
        public boolean target;
        public boolean motto;
        public boolean diyUninstall;
        public boolean appCategory;
        public boolean floatViewSaver;
        public boolean punishViewSaver;
        public boolean openCondition;

        /**
         * The flag is checked against the DAO's type. diyUninstall selects both
         * DiyUninstallSaverDao and PageUninstallListSaverDao. For example, a TargetSaverDao with
         * target false returns false, and any DAO type not named here also returns false.
         */
        public boolean needRestoreDao(EntityDao dao) {
            if (dao instanceof PomoHandlerSaverDao && pomoHandler) {
                return true;
            } else if (dao instanceof PunishHandlerSaverDao && punishHandler) {
                return true;
            } else if (dao instanceof AppMonitorHandlerSaverDao && appMonitorHandler) {
                return true;
            } else if (dao instanceof SleepHandlerSaverDao && sleepHandler) {
                return true;
            } else if (dao instanceof PunishWhiteListSaverDao && punishWhiteList) {
                return true;
            } else if (dao instanceof AppCategorySaverDao && appCategory) {
                return true;
            } else if (dao instanceof MonitorBlackListSaverDao && monitorBlackList) {
                return true;
            } else if (dao instanceof WhiteNoiseListSaverDao && whiteNoiseList) {
                return true;
            } else if (dao instanceof TargetSaverDao && target) {
                return true;
            } else if (dao instanceof MottoSaverDao && motto) {
                return true;
            } else if (dao instanceof DiyUninstallSaverDao && diyUninstall) {
                return true;
            } else if (dao instanceof PageUninstallListSaverDao && diyUninstall) {
                return true;
            } else if (dao instanceof OpenConditionListSaverDao && openCondition) {
                return true;
            }
            return false;
        }
    }
}
