/*
 * Registers 43 DAO classes over one greenDAO Database, and can create each matching table or open
 * a session over them. The constructor passes the database and the number 55 to AbstractDaoMaster,
 * then registers each DAO class. createAllTables is a separate static path that calls each DAO's
 * createTable in the same order. createSession builds a DaoSession from the base class's db and
 * daoConfigs. The two lists are kept by hand, so a DAO added to only one of them is either
 * registered with no table created here or given a table without being registered.
 */
package app.core;

import com.pl.getaway.db.AppCategorySaverDao;
import com.pl.getaway.db.AppInfoDao;
import com.pl.getaway.db.AppMonitorHandlerSaverDao;
import com.pl.getaway.db.BreakDealHistorySaverDao;
import com.pl.getaway.db.ClickAdMemberrDao;
import com.pl.getaway.db.ClockInSaverDao;
import com.pl.getaway.db.CouponCodeSaverDao;
import com.pl.getaway.db.CouponSaverDao;
import com.pl.getaway.db.DailyClickSaverDao;
import com.pl.getaway.db.DailyUsageStatisticsDao;
import com.pl.getaway.db.DealPaymentSaverDao;
import com.pl.getaway.db.DiyUninstallSaverDao;
import com.pl.getaway.db.FilteredNoticeSaverDao;
import com.pl.getaway.db.GooglePayPaymentSaverDao;
import com.pl.getaway.db.LocalWhiteNoiseDataDao;
import com.pl.getaway.db.MonitorBlackListSaverDao;
import com.pl.getaway.db.MonitorStatisticsSaverDao;
import com.pl.getaway.db.MonitorWhiteListSaverDao;
import com.pl.getaway.db.MottoSaverDao;
import com.pl.getaway.db.MultiFunPaymentSaverDao;
import com.pl.getaway.db.OpenConditionListSaverDao;
import com.pl.getaway.db.PageUninstallListSaverDao;
import com.pl.getaway.db.PauseAppMonitorSaverDao;
import com.pl.getaway.db.PointsHistorySaverDao;
import com.pl.getaway.db.PomoHandlerSaverDao;
import com.pl.getaway.db.PresentsSaverDao;
import com.pl.getaway.db.PresentsToGetSaverDao;
import com.pl.getaway.db.ProductsPaymentSaverDao;
import com.pl.getaway.db.PunishHandlerSaverDao;
import com.pl.getaway.db.PunishStatisticsSaverDao;
import com.pl.getaway.db.PunishWhiteListSaverDao;
import com.pl.getaway.db.ReserveSettingSaverDao;
import com.pl.getaway.db.SelfDisciplineChallengeConfigDao;
import com.pl.getaway.db.ShareSettingsSaverDao;
import com.pl.getaway.db.SimpleUserDao;
import com.pl.getaway.db.SleepHandlerSaverDao;
import com.pl.getaway.db.SystemUsageStatisticsDao;
import com.pl.getaway.db.TargetSaverDao;
import com.pl.getaway.db.UsageRankingRoomDao;
import com.pl.getaway.db.UsageStatisticsDao;
import com.pl.getaway.db.WePayPaymentSaverDao;
import com.pl.getaway.db.WhiteNoiseDataDao;
import com.pl.getaway.db.WhiteNoiseListSaverDao;

import org.greenrobot.greendao.database.Database;

/**
 * Master of DAO
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * All registrations happen inside this constructor, so every new DaoMaster repeats all 43 of
     * them against the database it receives.
     */
    public DaoMaster(Database db) {
        super(db, 55);
        // Registration order matches the createTable order in createAllTables, so the two lists
        // can be compared line by line when a DAO is added or removed.
        registerDaoClass(SelfDisciplineChallengeConfigDao.class);
        registerDaoClass(AppCategorySaverDao.class);
        registerDaoClass(BreakDealHistorySaverDao.class);
        registerDaoClass(ClickAdMemberrDao.class);
        registerDaoClass(ClockInSaverDao.class);
        registerDaoClass(CouponCodeSaverDao.class);
        registerDaoClass(CouponSaverDao.class);
        registerDaoClass(DealPaymentSaverDao.class);
        registerDaoClass(GooglePayPaymentSaverDao.class);
        registerDaoClass(LocalWhiteNoiseDataDao.class);
        registerDaoClass(MonitorStatisticsSaverDao.class);
        registerDaoClass(MottoSaverDao.class);
        registerDaoClass(MultiFunPaymentSaverDao.class);
        registerDaoClass(PointsHistorySaverDao.class);
        registerDaoClass(PresentsSaverDao.class);
        registerDaoClass(PresentsToGetSaverDao.class);
        registerDaoClass(ProductsPaymentSaverDao.class);
        registerDaoClass(PunishStatisticsSaverDao.class);
        registerDaoClass(ShareSettingsSaverDao.class);
        registerDaoClass(SimpleUserDao.class);
        registerDaoClass(TargetSaverDao.class);
        registerDaoClass(UsageRankingRoomDao.class);
        registerDaoClass(WePayPaymentSaverDao.class);
        registerDaoClass(WhiteNoiseDataDao.class);
        registerDaoClass(DailyClickSaverDao.class);
        registerDaoClass(FilteredNoticeSaverDao.class);
        registerDaoClass(DiyUninstallSaverDao.class);
        registerDaoClass(MonitorBlackListSaverDao.class);
        registerDaoClass(MonitorWhiteListSaverDao.class);
        registerDaoClass(OpenConditionListSaverDao.class);
        registerDaoClass(PageUninstallListSaverDao.class);
        registerDaoClass(PauseAppMonitorSaverDao.class);
        registerDaoClass(PunishWhiteListSaverDao.class);
        registerDaoClass(ReserveSettingSaverDao.class);
        registerDaoClass(WhiteNoiseListSaverDao.class);
        registerDaoClass(AppMonitorHandlerSaverDao.class);
        registerDaoClass(PomoHandlerSaverDao.class);
        registerDaoClass(PunishHandlerSaverDao.class);
        registerDaoClass(SleepHandlerSaverDao.class);
        registerDaoClass(AppInfoDao.class);
        registerDaoClass(DailyUsageStatisticsDao.class);
        registerDaoClass(SystemUsageStatisticsDao.class);
        registerDaoClass(UsageStatisticsDao.class);
    }

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists is passed unchanged to every createTable call. The method is static, so it
        // can run before any DaoMaster instance exists.
        SelfDisciplineChallengeConfigDao.createTable(db, ifNotExists);
        AppCategorySaverDao.createTable(db, ifNotExists);
        BreakDealHistorySaverDao.createTable(db, ifNotExists);
        ClickAdMemberrDao.createTable(db, ifNotExists);
        ClockInSaverDao.createTable(db, ifNotExists);
        CouponCodeSaverDao.createTable(db, ifNotExists);
        CouponSaverDao.createTable(db, ifNotExists);
        DealPaymentSaverDao.createTable(db, ifNotExists);
        GooglePayPaymentSaverDao.createTable(db, ifNotExists);
        LocalWhiteNoiseDataDao.createTable(db, ifNotExists);
        MonitorStatisticsSaverDao.createTable(db, ifNotExists);
        MottoSaverDao.createTable(db, ifNotExists);
        MultiFunPaymentSaverDao.createTable(db, ifNotExists);
        PointsHistorySaverDao.createTable(db, ifNotExists);
        PresentsSaverDao.createTable(db, ifNotExists);
        PresentsToGetSaverDao.createTable(db, ifNotExists);
        ProductsPaymentSaverDao.createTable(db, ifNotExists);
        PunishStatisticsSaverDao.createTable(db, ifNotExists);
        ShareSettingsSaverDao.createTable(db, ifNotExists);
        SimpleUserDao.createTable(db, ifNotExists);
        TargetSaverDao.createTable(db, ifNotExists);
        UsageRankingRoomDao.createTable(db, ifNotExists);
        WePayPaymentSaverDao.createTable(db, ifNotExists);
        WhiteNoiseDataDao.createTable(db, ifNotExists);
        DailyClickSaverDao.createTable(db, ifNotExists);
        FilteredNoticeSaverDao.createTable(db, ifNotExists);
        DiyUninstallSaverDao.createTable(db, ifNotExists);
        MonitorBlackListSaverDao.createTable(db, ifNotExists);
        MonitorWhiteListSaverDao.createTable(db, ifNotExists);
        OpenConditionListSaverDao.createTable(db, ifNotExists);
        PageUninstallListSaverDao.createTable(db, ifNotExists);
        PauseAppMonitorSaverDao.createTable(db, ifNotExists);
        PunishWhiteListSaverDao.createTable(db, ifNotExists);
        ReserveSettingSaverDao.createTable(db, ifNotExists);
        WhiteNoiseListSaverDao.createTable(db, ifNotExists);
        AppMonitorHandlerSaverDao.createTable(db, ifNotExists);
        PomoHandlerSaverDao.createTable(db, ifNotExists);
        PunishHandlerSaverDao.createTable(db, ifNotExists);
        SleepHandlerSaverDao.createTable(db, ifNotExists);
        AppInfoDao.createTable(db, ifNotExists);
        DailyUsageStatisticsDao.createTable(db, ifNotExists);
        SystemUsageStatisticsDao.createTable(db, ifNotExists);
        UsageStatisticsDao.createTable(db, ifNotExists);
    }

    /**
     * Each call builds a new DaoSession with ScopeType.Session over the db and daoConfigs held by
     * the base class; nothing here caches it, so a caller that wants one shared session must keep
     * the one it gets.
     */
    public DaoSession createSession() {
        return new DaoSession(db, ScopeType.Session, daoConfigs);
    }
}
