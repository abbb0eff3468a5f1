/*
 * Opens the app's greenDAO database at schema version 55 and brings older installs up to date in
 * two stages. onUpgrade first creates any missing tables, then runMigrations pulls legacy data
 * from older stores into the public fields and posts a background task that writes it back through
 * the saver classes, and finally applySchemaMigrations runs ALTER TABLE steps chosen by the old
 * version. The seven public fields are the only state the load and save methods share, and the
 * save task reads them on another thread. onCreate passes 23 to runMigrations, so neither legacy
 * branch runs on a fresh database.
 */
package app.core;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.DailyClickSaverDao;
import com.pl.getaway.db.LocalWhiteNoiseDataDao;
import com.pl.getaway.db.MonitorDBHelper;
import com.pl.getaway.db.MonitorStatisticsSaver;
import com.pl.getaway.db.MottoSaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.db.StatisticsDBHelper;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.db.WhiteNoiseDataDao;
import com.pl.getaway.db.WhiteNoiseListSaverDao;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.MonitorWhiteListSaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import org.json.JSONException;

public class MigrationOpenHelper extends DatabaseOpenHelper {
    /**
     * One schema step run against the open database; anything it throws is caught by the loop in
     * applySchemaMigrations, reported, and the next step still runs.
     */
    public interface Migration{
        void migrate(Database db);
    }
    /**
     * Legacy lists filled by the load methods and read by the save methods; each stays null unless
     * runMigrations took the branch that loads it, or a load failed before assigning.
     */
    public List<TargetSaver> targets;
    public List<MottoSaver> mottos;
    public List<MonitorStatisticsSaver> monitorStatistics;
    public List<PunishStatisticsSaver> punishStatistics;
    /**
     * Single legacy list objects; each save method skips its own when null and otherwise wraps it
     * in a one-element list.
     */
    public PunishWhiteListSaver punishWhiteList;
    public MonitorWhiteListSaver monitorWhiteList;
    public MonitorBlackListSaver monitorBlackList;


    public MigrationOpenHelper(Context context, String name, DatabaseErrorHandler handler) {
        // Version 55 is the number the platform open helper compares with the stored version to
        // choose between onCreate, onUpgrade and onDowngrade.
        super(context, name, null, 55, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase dbObj) {
                // Corruption is only reported as an exception carrying the database's string form;
                // nothing here attempts recovery.
                GetAwayApplication.getInstance().reportException(new RuntimeException("GreenDaoOpenHelper onCorruption " + dbObj));
            }
        });
    }

    /**
     * Both branches depend only on oldVersion: 2 runs the first and second branches, 4 runs only
     * the three list loads, and 5 or above loads nothing and posts no save task.
     */
    public final void runMigrations(int oldVersion) {
        if(oldVersion < 3){
            loadTargets();
            loadMottos();
            loadMonitorStatistics();
            loadStatistics();
        }
        // Any version below 3 is also below 5, so data loaded by the first branch always reaches
        // the save check further down.
        if(oldVersion < 5){
            loadOldPunishWhiteList();
            loadOldMonitorBlackList();
            loadOldMonitorWhiteList();
        }
        if(oldVersion < 5) {
            // The save task is posted only when some list is non-empty or some list object is
            // non-null, so an install with no legacy data starts no thread.
            if (!CollectionUtils.isEmpty(targets)
                    || !CollectionUtils.isEmpty(mottos)
                    || !CollectionUtils.isEmpty(monitorStatistics)
                    || !CollectionUtils.isEmpty(punishStatistics)
                    || punishWhiteList != null
                    || monitorWhiteList != null
                    || monitorBlackList != null) {
                //如果发现变化了，就将解析好的数据存入数据库
                final HandlerThread thread = new HandlerThread("convert");
                // A dedicated thread with its own looper takes the saves off the caller's thread;
                // runMigrations returns right after posting, so the saves can still be running
                // while applySchemaMigrations alters tables.
                thread.start();
                Handler handler = new Handler(thread.getLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each save reads the fields at the time the task runs on the worker
                        // thread, not at the time it was posted.
                        saveTargets();
                        saveMottos();
                        savePunishStatistics();
                        saveMonitorStatistics();
                        savePunishWhiteLists();
                        saveMonitorBlackLists();
                        saveMonitorWhiteLists();
                        // Quitting the looper after this single task lets the thread end once the
                        // saves are done.
                        thread.quit();
                    }
                });
            }
        }
    }

    public final void loadOldMonitorBlackList() {
        // Legacy monitor black list; a null result leaves the field null and saveMonitorBlackLists
        // then skips it.
        monitorBlackList = MonitorBlackListSaver.loadOldLocalData();
    }

    public final void loadMonitorStatistics() {
        // Reads the old monitor statistics and then clears that store, so after this call the rows
        // exist only in monitorStatistics until saveMonitorStatistics writes them.
        MonitorDBHelper monitorDBHelper = new MonitorDBHelper(GetAwayApplication.getInstance());
        monitorStatistics =  monitorDBHelper.getStatistics();
        monitorDBHelper.clearAll();
    }

    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
        // Passing false means the tables are expected not to exist yet; onCreate does not call
        // applySchemaMigrations.
        DaoMaster.createAllTables(db, false);
        // 23 is not below 3 or 5, so this call loads nothing and posts no save task.
        runMigrations(23);
    }

    public final void loadOldMonitorWhiteList() {
        monitorWhiteList = MonitorWhiteListSaver.loadOldLocalData();
    }

    public final void loadMottos() {
        // On an IO or JSON failure the error is only printed and mottos keeps its previous value,
        // null on a fresh instance.
        try {
            mottos = MottoLoader.load();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void loadStatistics() {
        // Same read-then-clear order as loadMonitorStatistics: the old punish statistics live only
        // in punishStatistics once clearAll returns.
        StatisticsDBHelper statisticsDBHelper = new StatisticsDBHelper(GetAwayApplication.getInstance());
        punishStatistics =  statisticsDBHelper.getStatistics();
        statisticsDBHelper.clearAll();
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Creating with the if-not-exists flag adds tables that are new in this version and leaves
        // existing ones alone, so the ALTER steps below find every table they touch.
        DaoMaster.createAllTables(db, true);
        // The legacy save task is posted here, before any ALTER step runs.
        runMigrations(oldVersion);
        applySchemaMigrations(db, oldVersion, newVersion);
    }


    public final void loadOldPunishWhiteList() {
        punishWhiteList = PunishWhiteListSaver.loadOldLocalData();
    }

    public final void loadTargets() {
        // Targets come from a JSON loader; whatever it returns, null included, goes straight to
        // the field.
        List<TargetSaver> result = TargetLoader.loadTargetsFromJson();
        targets = result;
    }


    public final void saveMonitorBlackLists() {
        // Skipped when the legacy load found nothing or was never run.
        if(monitorBlackList == null)
            return;
        List<MonitorBlackListSaver> monitorBlackListSavers = new ArrayList<>(1);
        monitorBlackListSavers.add(monitorBlackList);
        MonitorBlackListSaver.saveMonitorBlackListsToDbAndCloud(monitorBlackListSavers);
    }

    public final void saveMonitorStatistics() {
        // Passes the field as it is, so a null or empty list reaches the saver unchanged.
        MonitorStatisticsSaver.saveMonitorStatisticsToDbAndCloud(monitorStatistics);
    }

    public final void saveMonitorWhiteLists() {
        if(monitorWhiteList == null)
            return;
        List<MonitorWhiteListSaver> monitorWhiteListSavers = new ArrayList<>(1);
        // Same single-item wrapping as saveMonitorBlackLists.
        monitorWhiteListSavers.add(monitorWhiteList);
        MonitorWhiteListSaver.saveMonitorWhiteListsToDbAndCloud(monitorWhiteListSavers);
    }

    public final void saveMottos() {
        // Passes mottos as it is, including null when loadMottos failed or never ran.
        MottoSaver.saveMottosToDbAndCloud(mottos);
    }

    public final void savePunishStatistics() {
        // Passes the field as it is, null included.
        PunishStatisticsSaver.savePunishStatisticsToDbAndCloud(punishStatistics);
    }

    public final void savePunishWhiteLists() {
        // Skipped when no legacy punish white list was loaded.
        if(punishWhiteList == null)
            return;
        List<PunishWhiteListSaver> punishWhiteListSavers = new ArrayList<>(1);
        punishWhiteListSavers.add(punishWhiteList);
        PunishWhiteListSaver.savePunishWhiteListsToDbAndCloud(punishWhiteListSavers);
    }

    public final void saveTargets() {
        // Passes targets as it is, null included.
        TargetSaver.saveTargetsToDbAndCloud(targets);
    }

    public final void applySchemaMigrations(Database db, int oldVersion, int newVersion) {
        // Steps are collected first and run afterwards in the order they were added, which follows
        // the version thresholds. A step runs when oldVersion is at or below its threshold: for
        // oldVersion 50 that is AddOpenEnvironmentColumns, AddUsageRankingColumns,
        // AddRefundingStatusColumns, AddDiyUninstallAppEffectScope and CreateLocalWhiteNoiseTable,
        // five steps; for 54 only the last one runs.
        final List<Migration> migrations = new ArrayList<>();
        // For these old versions three tables are dropped and recreated, which discards their
        // rows, before the column steps are queued.
        if(oldVersion <= 10){
            WhiteNoiseDataDao.dropTable(db, true);
            WhiteNoiseDataDao.createTable(db, true);
            WhiteNoiseListSaverDao.dropTable(db, true);
            WhiteNoiseListSaverDao.createTable(db, true);

            DailyClickSaverDao.dropTable(db, true);
            DailyClickSaverDao.createTable(db, true);

            // These eight steps run in this order, and every later threshold adds to the same
            // list, so a version-10 database runs all of them.
            migrations.add(new AddPunishWhiteListNameColumn());
            migrations.add(new AddMonitorWhiteListNameColumn());
            migrations.add(new AddMonitorBlackListNameColumn());
            migrations.add(new AddMonitorBlackListAdvancedColumn());
            migrations.add(new AddClickAdShareCountsColumn());
            migrations.add(new AddPunishWhiteListAdvancedColumn());
            migrations.add(new AddPunishStatisticsTagColumns());
            migrations.add(new AddPunishStatisticsRestColumn());
        }
        if(oldVersion <= 17){
            migrations.add(new AddDiyUninstallRealClassNameColumn());
        }
        if(oldVersion <= 18){
            migrations.add(new EnableDefaultFilterNotice());
        }

        if(oldVersion <= 20){
            migrations.add(new AddDiyUninstallPunishColumn());
        }

        if(oldVersion <= 21){
            migrations.add(new AddDiyUninstallMonitorColumn());
        }

        if(oldVersion <= 24){
            migrations.add(new AddReserveSettingSilentColumn());
        }
        if(oldVersion <= 25){
            migrations.add(new AddReserveSettingFlagColumns());
        }
        if(oldVersion <= 26){
            migrations.add(new AddPointsHistoryColumns());
        }
        if(oldVersion <= 31){
            migrations.add(new AddDealDescColumn());
            migrations.add(new AddUsageStatisticsAccessColumn());
        }
        if(oldVersion <= 34){
            migrations.add(new AddDiyUninstallPunishTypeColumn());
        }
        if(oldVersion <= 35){
            migrations.add(new AddPunishStatisticsTimeColumns());
        }
        if(oldVersion <= 36){
            migrations.add(new AddDiyUninstallRestColumns());
        }
        if(oldVersion <= 37){
            migrations.add(new AddPunishWhiteListVpnColumn());
        }
        if(oldVersion <= 38){
            migrations.add(new AddCouponPaymentColumns());
        }
        if(oldVersion <= 39){
            migrations.add(new AddTargetSelfDisciplineColumns());
        }
        if(oldVersion <= 41){
            migrations.add(new AddCouponTotalFeeColumn());
        }
        if(oldVersion <= 43){
            migrations.add(new AddClickAdMemberColumn());
        }
        if(oldVersion <= 45){
            migrations.add(new AddPauseAppColumns());
        }
        if(oldVersion <= 46){
            migrations.add(new AddPunishWhiteListFilterNoticeColumn());
        }
        // This block also runs on every upgrade from 49 or lower, at the moment the list is built
        // rather than as a queued step.
        if(oldVersion <= 49){
            //将旧的防卸载开关转存到新的键
            if(!PreferenceUtil.contains("both_tag_page_uninstall_setting_all_time")){
                boolean oldValue = PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false);
                PreferenceUtil.putBoolean("both_tag_page_uninstall_setting_all_time", oldValue);
            }
            migrations.add(new AddOpenConditionColumns());
        }
        if(oldVersion <= 50){
            migrations.add(new AddOpenEnvironmentColumns());
        }
        if(oldVersion <= 51){
            migrations.add(new AddUsageRankingColumns());
        }
        if(oldVersion <= 52){
            migrations.add(new AddRefundingStatusColumns());
        }
        if(oldVersion <= 53){
            migrations.add(new AddDiyUninstallAppEffectScope());
        }
        if(oldVersion <= 54){
            migrations.add(new CreateLocalWhiteNoiseTable());
        }
        // Each step runs on its own: a throwable is reported and the loop moves on. Steps with
        // their own try block print and swallow errors, so only the steps without one ever reach
        // this report.
        for (Migration migration : migrations) {
            try {
                migration.migrate(db);
            } catch (Throwable e) {
                GetAwayApplication.getInstance().reportException(new RuntimeException("Migration error", e));
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    /**
     * SQLite accepts a column with no declared type. If the column already exists, SQLite raises a
     * duplicate-column error, which is printed and swallowed here.
     */
    public class AddPunishWhiteListNameColumn implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                // The table names are written as literal strings, so renaming a table requires
                // editing every step that names it.
                String ALTER_NAME = "ALTER TABLE  " + "PUNISH_WHITE_LIST_SAVER" +
                        " ADD COLUMN NAME";
                db.execSQL(ALTER_NAME);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    public class AddMonitorWhiteListNameColumn implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                String ALTER_NAME = "ALTER TABLE  " + "MONITOR_WHITE_LIST_SAVER" +
                        " ADD COLUMN NAME";
                db.execSQL(ALTER_NAME);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    public class AddMonitorBlackListNameColumn implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                String ALTER_NAME = "ALTER TABLE  " + "MONITOR_BLACK_LIST_SAVER" +
                        " ADD COLUMN NAME";
                db.execSQL(ALTER_NAME);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Adds the column with no declared type, unlike the matching step for PUNISH_WHITE_LIST_SAVER,
     * which declares TEXT.
     */
    public class AddMonitorBlackListAdvancedColumn implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                String ALTER_NAME = "ALTER TABLE  " + "MONITOR_BLACK_LIST_SAVER" +
                        " ADD COLUMN ADVANCED_SETTING_LIST";
                db.execSQL(ALTER_NAME);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * New INTEGER column on CLICK_AD_MEMBERR; existing rows get NULL because no default is given.
     */
    public class AddClickAdShareCountsColumn implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                String ALTER_NAME = "ALTER TABLE  " + "CLICK_AD_MEMBERR" +
                        " ADD COLUMN SHARE_COUNTS INTEGER";
                db.execSQL(ALTER_NAME);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    public class AddPunishWhiteListAdvancedColumn implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                String ALTER_NAME = "ALTER TABLE  " + "PUNISH_WHITE_LIST_SAVER" +
                        " ADD COLUMN ADVANCED_SETTING_LIST TEXT";
                db.execSQL(ALTER_NAME);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * All three statements share one try block, so if SKIP_TAG already exists the error stops the
     * block and DELAY_TAG and JOB_TAG are not attempted.
     */
    public class AddPunishStatisticsTagColumns implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                String ALTER_NAME = "ALTER TABLE  " + "PUNISH_STATISTICS_SAVER" +
                        " ADD COLUMN SKIP_TAG TEXT";
                db.execSQL(ALTER_NAME);
                ALTER_NAME = "ALTER TABLE  " + "PUNISH_STATISTICS_SAVER" +
                        " ADD COLUMN DELAY_TAG TEXT";
                db.execSQL(ALTER_NAME);
                ALTER_NAME = "ALTER TABLE  " + "PUNISH_STATISTICS_SAVER" +
                        " ADD COLUMN JOB_TAG TEXT";
                db.execSQL(ALTER_NAME);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    public class AddPunishStatisticsRestColumn implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                String ALTER_NAME = "ALTER TABLE  " + "PUNISH_STATISTICS_SAVER" +
                        " ADD COLUMN REST_PUNISH_TIME INTEGER";
                db.execSQL(ALTER_NAME);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    public class AddDiyUninstallRealClassNameColumn implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                String ALTER_NAME = "ALTER TABLE  " + "DIY_UNINSTALL_SAVER" +
                        " ADD COLUMN REAL_CLASS_NAME TEXT";
                db.execSQL(ALTER_NAME);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Changes no schema; it only sets the static flag on PunishHandlerManager, and it runs for any
     * upgrade from version 18 or lower.
     */
    public class EnableDefaultFilterNotice implements Migration{
        @Override
        public void migrate(Database db) {
            PunishHandlerManager.needsConversion = true;
        }
    }
    /**
     * No try block here: a failure propagates to the loop in applySchemaMigrations, which reports
     * it.
     */
    public class AddDiyUninstallPunishColumn implements Migration{
        @Override
        public void migrate(Database db) {
            String ALTER_NAME = "ALTER TABLE  " + "DIY_UNINSTALL_SAVER" +
                    " ADD COLUMN IS_USE_IN_PUNISH INTEGER";
            db.execSQL(ALTER_NAME);
        }
    }
    public class AddDiyUninstallMonitorColumn implements Migration{
        @Override
        public void migrate(Database db) {
            String ALTER_NAME = "ALTER TABLE  " + "DIY_UNINSTALL_SAVER" +
                    " ADD COLUMN IS_USE_IN_MONITOR INTEGER";
            db.execSQL(ALTER_NAME);
        }
    }
    public class AddReserveSettingSilentColumn implements Migration{
        @Override
        public void migrate(Database db) {
            String ALTER_NAME = "ALTER TABLE  " + "RESERVE_SETTING_SAVER" +
                    " ADD COLUMN SILENT INTEGER";
            db.execSQL(ALTER_NAME);
        }
    }
    /**
     * Without a try block, a failure on FORBIDDEN_EDIT skips AUTO_DELETE and the whole error is
     * reported by the caller's loop.
     */
    public class AddReserveSettingFlagColumns implements Migration{
        @Override
        public void migrate(Database db) {
            String ALTER_NAME = "ALTER TABLE  " + "RESERVE_SETTING_SAVER" +
                    " ADD COLUMN FORBIDDEN_EDIT INTEGER";
            db.execSQL(ALTER_NAME);

            ALTER_NAME = "ALTER TABLE  " + "RESERVE_SETTING_SAVER" +
                    " ADD COLUMN AUTO_DELETE INTEGER";
            db.execSQL(ALTER_NAME);
        }
    }
    /**
     * Same pattern: if TOTAL fails, TOTAL_LOCKED is never added.
     */
    public class AddPointsHistoryColumns implements Migration{
        @Override
        public void migrate(Database db) {
            String ALTER_NAME = "ALTER TABLE  " + "POINTS_HISTORY_SAVER" +
                    " ADD COLUMN TOTAL INTEGER";
            db.execSQL(ALTER_NAME);

            ALTER_NAME = "ALTER TABLE  " + "POINTS_HISTORY_SAVER" +
                    " ADD COLUMN TOTAL_LOCKED INTEGER";
            db.execSQL(ALTER_NAME);
        }
    }

    /**
     * Runs together with AddUsageStatisticsAccessColumn for any upgrade from 31 or lower; each is
     * a separate step, so one failing does not stop the other.
     */
    public class AddDealDescColumn implements Migration{
        @Override
        public void migrate(Database db) {
            db.execSQL("ALTER TABLE  " + "DEAL_PAYMENT_SAVER" +
                    " ADD COLUMN DEAL_DESC_JSON TEXT");
        }
    }
    public class AddUsageStatisticsAccessColumn implements Migration{
        @Override
        public void migrate(Database db) {
            db.execSQL("ALTER TABLE  " + "USAGE_STATISTICS" +
                    " ADD COLUMN IS_ACCESS_ON INTEGER");
        }
    }

    /**
     * DEFAULT -1 gives every existing row -1 in the new column instead of NULL.
     */
    public class AddDiyUninstallPunishTypeColumn implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                String ALTER_NAME = "ALTER TABLE  " + "DIY_UNINSTALL_SAVER" +
                        " ADD COLUMN PUNISH_TYPE INTEGER DEFAULT -1";
                db.execSQL(ALTER_NAME);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Four columns in one try block; the first failure skips every later statement.
     */
    public class AddPunishStatisticsTimeColumns implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                String ALTER_NAME = "ALTER TABLE  " + "PUNISH_STATISTICS_SAVER" +
                        " ADD COLUMN DELETED_WHITE_LIST TEXT";
                db.execSQL(ALTER_NAME);

                ALTER_NAME = "ALTER TABLE  " + "PUNISH_STATISTICS_SAVER" +
                        " ADD COLUMN TIME_MILLIS INTEGER";
                db.execSQL(ALTER_NAME);

                ALTER_NAME = "ALTER TABLE  " + "PUNISH_STATISTICS_SAVER" +
                        " ADD COLUMN PUNISH_TIME_MILLIS INTEGER";
                db.execSQL(ALTER_NAME);

                ALTER_NAME = "ALTER TABLE  " + "PUNISH_STATISTICS_SAVER" +
                        " ADD COLUMN REST_PUNISH_TIME_MILLIS INTEGER";
                db.execSQL(ALTER_NAME);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Existing rows get 0 in both new columns; a failure on INCLUDE_REST skips
     * NOT_IN_PAUSE_PUNISH.
     */
    public class AddDiyUninstallRestColumns implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                String ALTER_NAME = "ALTER TABLE  " + "DIY_UNINSTALL_SAVER" +
                        " ADD COLUMN INCLUDE_REST INTEGER DEFAULT 0";
                db.execSQL(ALTER_NAME);

                ALTER_NAME = "ALTER TABLE  " + "DIY_UNINSTALL_SAVER" +
                        " ADD COLUMN NOT_IN_PAUSE_PUNISH INTEGER DEFAULT 0";
                db.execSQL(ALTER_NAME);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    public class AddPunishWhiteListVpnColumn implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                String ALTER_NAME = "ALTER TABLE  " + "PUNISH_WHITE_LIST_SAVER" +
                        " ADD COLUMN APP_DEFAULT_VPN_CONNECTABLE INTEGER DEFAULT 0";
                db.execSQL(ALTER_NAME);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Five columns in one try block, so an existing CODE column stops the other four from being
     * added.
     */
    public class AddCouponPaymentColumns implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                db.execSQL("ALTER TABLE  " + "COUPON_SAVER" +
                        " ADD COLUMN CODE TEXT");
                db.execSQL("ALTER TABLE  " + "COUPON_SAVER" +
                        " ADD COLUMN BODY_TYPE TEXT");
                db.execSQL("ALTER TABLE  " + "COUPON_SAVER" +
                        " ADD COLUMN OUT_TRADE_NO TEXT");
                db.execSQL("ALTER TABLE  " + "COUPON_SAVER" +
                        " ADD COLUMN TOTAL_FEE TEXT");
                db.execSQL("ALTER TABLE  " + "COUPON_SAVER" +
                        " ADD COLUMN IS_FROM_MEMBER INTEGER DEFAULT 0");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The TARGET_SAVER columns are added in sequence, and the first failure skips the rest.
     */
    public class AddTargetSelfDisciplineColumns implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                db.execSQL("ALTER TABLE  " + "TARGET_SAVER" +
                        " ADD COLUMN SELF_DISCIPLINE_TARGET INTEGER  DEFAULT 0");
                db.execSQL("ALTER TABLE  " + "TARGET_SAVER" +
                        " ADD COLUMN START_DATE TEXT");
                db.execSQL("ALTER TABLE  " + "TARGET_SAVER" +
                        " ADD COLUMN SELF_DISCIPLINE_MILLIS INTEGER  DEFAULT 0");
                db.execSQL("ALTER TABLE  " + "TARGET_SAVER" +
                        " ADD COLUMN SELF_DISCIPLINE_INDEX INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE  " + "TARGET_SAVER" +
                        " ADD COLUMN SELF_DISCIPLINE_SCORE_JSON TEXT");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Existing coupon rows get 0 in the new column.
     */
    public class AddCouponTotalFeeColumn implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                db.execSQL("ALTER TABLE  " + "COUPON_SAVER" +
                        " ADD COLUMN FOR_TOTAL_FEE_AFTER_BUY INTEGER  DEFAULT 0");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    public class AddClickAdMemberColumn implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                db.execSQL("ALTER TABLE  " + "CLICK_AD_MEMBERR" +
                        " ADD COLUMN TODAY_NEED_AD_CLICK INTEGER  DEFAULT 0");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Both new columns default to 0; a failure on COST_POINT skips IS_DELAY_IN_FREE_MODE.
     */
    public class AddPauseAppColumns implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                db.execSQL("ALTER TABLE  " + "PAUSE_APP_MONITOR_SAVER" +
                        " ADD COLUMN COST_POINT INTEGER  DEFAULT 0");
                db.execSQL("ALTER TABLE  " + "PAUSE_APP_MONITOR_SAVER" +
                        " ADD COLUMN IS_DELAY_IN_FREE_MODE INTEGER  DEFAULT 0");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * DEFAULT 1 gives every existing white-list row 1, where the other flag columns default to 0.
     */
    public class AddPunishWhiteListFilterNoticeColumn implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                db.execSQL("ALTER TABLE  " + "PUNISH_WHITE_LIST_SAVER" +
                        " ADD COLUMN APP_DEFAULT_FILTER_NOTICE INTEGER DEFAULT 1");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Nine columns in one try block: text parameters with no default, and boolean and long
     * parameters that default to 0. Any failure stops the remaining statements.
     */
    public class AddOpenConditionColumns implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                db.execSQL("ALTER TABLE  " + "OPEN_CONDITION_LIST_SAVER" +
                        " ADD COLUMN OPEN_CONDITION_PARAM3 TEXT");
                db.execSQL("ALTER TABLE  " + "OPEN_CONDITION_LIST_SAVER" +
                        " ADD COLUMN OPEN_CONDITION_PARAM4 TEXT");
                db.execSQL("ALTER TABLE  " + "OPEN_CONDITION_LIST_SAVER" +
                        " ADD COLUMN OPEN_CONDITION_PARAM5 TEXT");
                db.execSQL("ALTER TABLE  " + "OPEN_CONDITION_LIST_SAVER" +
                        " ADD COLUMN OPEN_CONDITION_BOOLEAN_PARAM3 INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE  " + "OPEN_CONDITION_LIST_SAVER" +
                        " ADD COLUMN OPEN_CONDITION_BOOLEAN_PARAM4 INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE  " + "OPEN_CONDITION_LIST_SAVER" +
                        " ADD COLUMN OPEN_CONDITION_BOOLEAN_PARAM5 INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE  " + "OPEN_CONDITION_LIST_SAVER" +
                        " ADD COLUMN OPEN_CONDITION_LONG_PARAM3 INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE  " + "OPEN_CONDITION_LIST_SAVER" +
                        " ADD COLUMN OPEN_CONDITION_LONG_PARAM4 INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE  " + "OPEN_CONDITION_LIST_SAVER" +
                        " ADD COLUMN OPEN_CONDITION_LONG_PARAM5 INTEGER DEFAULT 0");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Eight columns added in sequence under one try block, with the same stop-on-first-failure
     * behaviour.
     */
    public class AddOpenEnvironmentColumns implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                db.execSQL("ALTER TABLE  " + "OPEN_CONDITION_LIST_SAVER" +
                        " ADD COLUMN OPEN_ENVIRONMENT TEXT");
                db.execSQL("ALTER TABLE  " + "OPEN_CONDITION_LIST_SAVER" +
                        " ADD COLUMN OPEN_ENVIRONMENT_PARAM1 TEXT");
                db.execSQL("ALTER TABLE  " + "OPEN_CONDITION_LIST_SAVER" +
                        " ADD COLUMN OPEN_ENVIRONMENT_PARAM2 TEXT");
                db.execSQL("ALTER TABLE  " + "OPEN_CONDITION_LIST_SAVER" +
                        " ADD COLUMN OPEN_ENVIRONMENT_BOOLEAN_PARAM1 INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE  " + "OPEN_CONDITION_LIST_SAVER" +
                        " ADD COLUMN OPEN_ENVIRONMENT_BOOLEAN_PARAM2 INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE  " + "OPEN_CONDITION_LIST_SAVER" +
                        " ADD COLUMN OPEN_ENVIRONMENT_LONG_PARAM1 INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE  " + "OPEN_CONDITION_LIST_SAVER" +
                        " ADD COLUMN OPEN_ENVIRONMENT_LONG_PARAM2 INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE  " + "OPEN_CONDITION_LIST_SAVER" +
                        " ADD COLUMN OPEN_ENVIRONMENT_LONG_PARAM3 INTEGER DEFAULT 0");

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Two separate try blocks, so a failure on USAGE_RANKING_ROOM does not keep GENERATE_MILLIS
     * from being added to DAILY_USAGE_STATISTICS.
     */
    public class AddUsageRankingColumns implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                db.execSQL("ALTER TABLE  " + "USAGE_RANKING_ROOM" +
                        " ADD COLUMN UPLOAD_APP_USAGE INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE  " + "USAGE_RANKING_ROOM" +
                        " ADD COLUMN UPLOAD_APP_USAGE_BEFORE_CHECK INTEGER DEFAULT 0");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                db.execSQL("ALTER TABLE  " + "DAILY_USAGE_STATISTICS" +
                        " ADD COLUMN GENERATE_MILLIS INTEGER DEFAULT 0");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * One try block covers both tables, so a failure on WE_PAY_PAYMENT_SAVER leaves
     * MULTI_FUN_PAYMENT_SAVER without the column.
     */
    public class AddRefundingStatusColumns implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                db.execSQL("ALTER TABLE " + "WE_PAY_PAYMENT_SAVER" +
                        " ADD COLUMN REFUNDING_STATUS INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + "MULTI_FUN_PAYMENT_SAVER" +
                        " ADD COLUMN REFUNDING_STATUS INTEGER DEFAULT 0");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    public class AddDiyUninstallAppEffectScope implements Migration{
        @Override
        public void migrate(Database db) {
            try {
                // SQLite allows adding a NOT NULL column only with a non-null default, which is
                // why DEFAULT 0 comes with it; existing rows get 0.
                db.execSQL("ALTER TABLE " + "DIY_UNINSTALL_SAVER" +
                        " ADD COLUMN APP_EFFECT_SCOPE INTEGER DEFAULT 0 NOT NULL");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    public class CreateLocalWhiteNoiseTable implements Migration{
        @Override
        public void migrate(Database db) {
            // The if-not-exists flag makes this a no-op when onUpgrade's createAllTables already
            // built the table; other errors are reported by the caller's loop.
            LocalWhiteNoiseDataDao.createTable(db, true);
        }
    }
}
