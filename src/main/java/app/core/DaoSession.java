package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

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
 * One session over the app's database: a DAO for every table (each built from its own copy of
 * the DaoConfig that DaoMaster registered), and transactions around several DAO calls. There is
 * no identity scope, so entities are not cached between queries.
 */
public class DaoSession {
    private final Database db;
    private final List<EntityDao<?, ?>> daos = new ArrayList<>();

    private final SelfDisciplineChallengeConfigDao selfDisciplineChallengeConfigDao;
    private final AppCategorySaverDao appCategorySaverDao;
    private final BreakDealHistorySaverDao breakDealHistorySaverDao;
    private final ClickAdMemberrDao clickAdMemberrDao;
    private final ClockInSaverDao clockInSaverDao;
    private final CouponCodeSaverDao couponCodeSaverDao;
    private final CouponSaverDao couponSaverDao;
    private final DealPaymentSaverDao dealPaymentSaverDao;
    private final GooglePayPaymentSaverDao googlePayPaymentSaverDao;
    private final LocalWhiteNoiseDataDao localWhiteNoiseDataDao;
    private final MonitorStatisticsSaverDao monitorStatisticsSaverDao;
    private final MottoSaverDao mottoSaverDao;
    private final MultiFunPaymentSaverDao multiFunPaymentSaverDao;
    private final PointsHistorySaverDao pointsHistorySaverDao;
    private final PresentsSaverDao presentsSaverDao;
    private final PresentsToGetSaverDao presentsToGetSaverDao;
    private final ProductsPaymentSaverDao productsPaymentSaverDao;
    private final PunishStatisticsSaverDao punishStatisticsSaverDao;
    private final ShareSettingsSaverDao shareSettingsSaverDao;
    private final SimpleUserDao simpleUserDao;
    private final TargetSaverDao targetSaverDao;
    private final UsageRankingRoomDao usageRankingRoomDao;
    private final WePayPaymentSaverDao wePayPaymentSaverDao;
    private final WhiteNoiseDataDao whiteNoiseDataDao;
    private final DailyClickSaverDao dailyClickSaverDao;
    private final FilteredNoticeSaverDao filteredNoticeSaverDao;
    private final DiyUninstallSaverDao diyUninstallSaverDao;
    private final MonitorBlackListSaverDao monitorBlackListSaverDao;
    private final MonitorWhiteListSaverDao monitorWhiteListSaverDao;
    private final OpenConditionListSaverDao openConditionListSaverDao;
    private final PageUninstallListSaverDao pageUninstallListSaverDao;
    private final PauseAppMonitorSaverDao pauseAppMonitorSaverDao;
    private final PunishWhiteListSaverDao punishWhiteListSaverDao;
    private final ReserveSettingSaverDao reserveSettingSaverDao;
    private final WhiteNoiseListSaverDao whiteNoiseListSaverDao;
    private final AppMonitorHandlerSaverDao appMonitorHandlerSaverDao;
    private final PomoHandlerSaverDao pomoHandlerSaverDao;
    private final PunishHandlerSaverDao punishHandlerSaverDao;
    private final SleepHandlerSaverDao sleepHandlerSaverDao;
    private final AppInfoDao appInfoDao;
    private final DailyUsageStatisticsDao dailyUsageStatisticsDao;
    private final SystemUsageStatisticsDao systemUsageStatisticsDao;
    private final UsageStatisticsDao usageStatisticsDao;

    public DaoSession(Database db, ScopeType type, Map<Class<? extends EntityDao<?, ?>>, DaoConfig> daoConfigs) {
        this.db = db;
        selfDisciplineChallengeConfigDao = register(new SelfDisciplineChallengeConfigDao(daoConfigs.get(SelfDisciplineChallengeConfigDao.class).clone(), this));
        appCategorySaverDao = register(new AppCategorySaverDao(daoConfigs.get(AppCategorySaverDao.class).clone(), this));
        breakDealHistorySaverDao = register(new BreakDealHistorySaverDao(daoConfigs.get(BreakDealHistorySaverDao.class).clone(), this));
        clickAdMemberrDao = register(new ClickAdMemberrDao(daoConfigs.get(ClickAdMemberrDao.class).clone(), this));
        clockInSaverDao = register(new ClockInSaverDao(daoConfigs.get(ClockInSaverDao.class).clone(), this));
        couponCodeSaverDao = register(new CouponCodeSaverDao(daoConfigs.get(CouponCodeSaverDao.class).clone(), this));
        couponSaverDao = register(new CouponSaverDao(daoConfigs.get(CouponSaverDao.class).clone(), this));
        dealPaymentSaverDao = register(new DealPaymentSaverDao(daoConfigs.get(DealPaymentSaverDao.class).clone(), this));
        googlePayPaymentSaverDao = register(new GooglePayPaymentSaverDao(daoConfigs.get(GooglePayPaymentSaverDao.class).clone(), this));
        localWhiteNoiseDataDao = register(new LocalWhiteNoiseDataDao(daoConfigs.get(LocalWhiteNoiseDataDao.class).clone(), this));
        monitorStatisticsSaverDao = register(new MonitorStatisticsSaverDao(daoConfigs.get(MonitorStatisticsSaverDao.class).clone(), this));
        mottoSaverDao = register(new MottoSaverDao(daoConfigs.get(MottoSaverDao.class).clone(), this));
        multiFunPaymentSaverDao = register(new MultiFunPaymentSaverDao(daoConfigs.get(MultiFunPaymentSaverDao.class).clone(), this));
        pointsHistorySaverDao = register(new PointsHistorySaverDao(daoConfigs.get(PointsHistorySaverDao.class).clone(), this));
        presentsSaverDao = register(new PresentsSaverDao(daoConfigs.get(PresentsSaverDao.class).clone(), this));
        presentsToGetSaverDao = register(new PresentsToGetSaverDao(daoConfigs.get(PresentsToGetSaverDao.class).clone(), this));
        productsPaymentSaverDao = register(new ProductsPaymentSaverDao(daoConfigs.get(ProductsPaymentSaverDao.class).clone(), this));
        punishStatisticsSaverDao = register(new PunishStatisticsSaverDao(daoConfigs.get(PunishStatisticsSaverDao.class).clone(), this));
        shareSettingsSaverDao = register(new ShareSettingsSaverDao(daoConfigs.get(ShareSettingsSaverDao.class).clone(), this));
        simpleUserDao = register(new SimpleUserDao(daoConfigs.get(SimpleUserDao.class).clone(), this));
        targetSaverDao = register(new TargetSaverDao(daoConfigs.get(TargetSaverDao.class).clone(), this));
        usageRankingRoomDao = register(new UsageRankingRoomDao(daoConfigs.get(UsageRankingRoomDao.class).clone(), this));
        wePayPaymentSaverDao = register(new WePayPaymentSaverDao(daoConfigs.get(WePayPaymentSaverDao.class).clone(), this));
        whiteNoiseDataDao = register(new WhiteNoiseDataDao(daoConfigs.get(WhiteNoiseDataDao.class).clone(), this));
        dailyClickSaverDao = register(new DailyClickSaverDao(daoConfigs.get(DailyClickSaverDao.class).clone(), this));
        filteredNoticeSaverDao = register(new FilteredNoticeSaverDao(daoConfigs.get(FilteredNoticeSaverDao.class).clone(), this));
        diyUninstallSaverDao = register(new DiyUninstallSaverDao(daoConfigs.get(DiyUninstallSaverDao.class).clone(), this));
        monitorBlackListSaverDao = register(new MonitorBlackListSaverDao(daoConfigs.get(MonitorBlackListSaverDao.class).clone(), this));
        monitorWhiteListSaverDao = register(new MonitorWhiteListSaverDao(daoConfigs.get(MonitorWhiteListSaverDao.class).clone(), this));
        openConditionListSaverDao = register(new OpenConditionListSaverDao(daoConfigs.get(OpenConditionListSaverDao.class).clone(), this));
        pageUninstallListSaverDao = register(new PageUninstallListSaverDao(daoConfigs.get(PageUninstallListSaverDao.class).clone(), this));
        pauseAppMonitorSaverDao = register(new PauseAppMonitorSaverDao(daoConfigs.get(PauseAppMonitorSaverDao.class).clone(), this));
        punishWhiteListSaverDao = register(new PunishWhiteListSaverDao(daoConfigs.get(PunishWhiteListSaverDao.class).clone(), this));
        reserveSettingSaverDao = register(new ReserveSettingSaverDao(daoConfigs.get(ReserveSettingSaverDao.class).clone(), this));
        whiteNoiseListSaverDao = register(new WhiteNoiseListSaverDao(daoConfigs.get(WhiteNoiseListSaverDao.class).clone(), this));
        appMonitorHandlerSaverDao = register(new AppMonitorHandlerSaverDao(daoConfigs.get(AppMonitorHandlerSaverDao.class).clone(), this));
        pomoHandlerSaverDao = register(new PomoHandlerSaverDao(daoConfigs.get(PomoHandlerSaverDao.class).clone(), this));
        punishHandlerSaverDao = register(new PunishHandlerSaverDao(daoConfigs.get(PunishHandlerSaverDao.class).clone(), this));
        sleepHandlerSaverDao = register(new SleepHandlerSaverDao(daoConfigs.get(SleepHandlerSaverDao.class).clone(), this));
        appInfoDao = register(new AppInfoDao(daoConfigs.get(AppInfoDao.class).clone(), this));
        dailyUsageStatisticsDao = register(new DailyUsageStatisticsDao(daoConfigs.get(DailyUsageStatisticsDao.class).clone(), this));
        systemUsageStatisticsDao = register(new SystemUsageStatisticsDao(daoConfigs.get(SystemUsageStatisticsDao.class).clone(), this));
        usageStatisticsDao = register(new UsageStatisticsDao(daoConfigs.get(UsageStatisticsDao.class).clone(), this));
    }

    private <D extends EntityDao<?, ?>> D register(D dao) {
        daos.add(dao);
        return dao;
    }

    public Database getDatabase() {
        return db;
    }

    /**
     * Every DAO of the session, in the order DaoMaster registered them.
     */
    public List<EntityDao> getDaos() {
        return Collections.unmodifiableList(new ArrayList<EntityDao>(daos));
    }

    /**
     * Runs the work in one transaction: all its writes are kept, or none if it throws.
     */
    public void runInTx(Runnable work) {
        db.beginTransaction();
        try {
            work.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void runInTransaction(Runnable work) {
        runInTx(work);
    }

    public <V> V callInTx(Callable<V> work) throws Exception {
        db.beginTransaction();
        try {
            V result = work.call();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Forgets cached entities. This session keeps none (no identity scope), so later queries
     * already read the database afresh.
     */
    public void clearCache() {
    }

    public SelfDisciplineChallengeConfigDao getSelfDisciplineChallengeConfigDao() {
        return selfDisciplineChallengeConfigDao;
    }

    public AppCategorySaverDao getAppCategorySaverDao() {
        return appCategorySaverDao;
    }

    public BreakDealHistorySaverDao getBreakDealHistorySaverDao() {
        return breakDealHistorySaverDao;
    }

    public ClickAdMemberrDao getClickAdMemberrDao() {
        return clickAdMemberrDao;
    }

    public ClockInSaverDao getClockInSaverDao() {
        return clockInSaverDao;
    }

    public CouponCodeSaverDao getCouponCodeSaverDao() {
        return couponCodeSaverDao;
    }

    public CouponSaverDao getCouponSaverDao() {
        return couponSaverDao;
    }

    public DealPaymentSaverDao getDealPaymentSaverDao() {
        return dealPaymentSaverDao;
    }

    public GooglePayPaymentSaverDao getGooglePayPaymentSaverDao() {
        return googlePayPaymentSaverDao;
    }

    public LocalWhiteNoiseDataDao getLocalWhiteNoiseDataDao() {
        return localWhiteNoiseDataDao;
    }

    public MonitorStatisticsSaverDao getMonitorStatisticsSaverDao() {
        return monitorStatisticsSaverDao;
    }

    public MottoSaverDao getMottoSaverDao() {
        return mottoSaverDao;
    }

    public MultiFunPaymentSaverDao getMultiFunPaymentSaverDao() {
        return multiFunPaymentSaverDao;
    }

    public PointsHistorySaverDao getPointsHistorySaverDao() {
        return pointsHistorySaverDao;
    }

    public PresentsSaverDao getPresentsSaverDao() {
        return presentsSaverDao;
    }

    public PresentsToGetSaverDao getPresentsToGetSaverDao() {
        return presentsToGetSaverDao;
    }

    public ProductsPaymentSaverDao getProductsPaymentSaverDao() {
        return productsPaymentSaverDao;
    }

    public PunishStatisticsSaverDao getPunishStatisticsSaverDao() {
        return punishStatisticsSaverDao;
    }

    public ShareSettingsSaverDao getShareSettingsSaverDao() {
        return shareSettingsSaverDao;
    }

    public SimpleUserDao getSimpleUserDao() {
        return simpleUserDao;
    }

    public TargetSaverDao getTargetSaverDao() {
        return targetSaverDao;
    }

    public UsageRankingRoomDao getUsageRankingRoomDao() {
        return usageRankingRoomDao;
    }

    public WePayPaymentSaverDao getWePayPaymentSaverDao() {
        return wePayPaymentSaverDao;
    }

    public WhiteNoiseDataDao getWhiteNoiseDataDao() {
        return whiteNoiseDataDao;
    }

    public DailyClickSaverDao getDailyClickSaverDao() {
        return dailyClickSaverDao;
    }

    public FilteredNoticeSaverDao getFilteredNoticeSaverDao() {
        return filteredNoticeSaverDao;
    }

    public DiyUninstallSaverDao getDiyUninstallSaverDao() {
        return diyUninstallSaverDao;
    }

    public MonitorBlackListSaverDao getMonitorBlackListSaverDao() {
        return monitorBlackListSaverDao;
    }

    public MonitorWhiteListSaverDao getMonitorWhiteListSaverDao() {
        return monitorWhiteListSaverDao;
    }

    public OpenConditionListSaverDao getOpenConditionListSaverDao() {
        return openConditionListSaverDao;
    }

    public PageUninstallListSaverDao getPageUninstallListSaverDao() {
        return pageUninstallListSaverDao;
    }

    public PauseAppMonitorSaverDao getPauseAppMonitorSaverDao() {
        return pauseAppMonitorSaverDao;
    }

    public PunishWhiteListSaverDao getPunishWhiteListSaverDao() {
        return punishWhiteListSaverDao;
    }

    public ReserveSettingSaverDao getReserveSettingSaverDao() {
        return reserveSettingSaverDao;
    }

    public WhiteNoiseListSaverDao getWhiteNoiseListSaverDao() {
        return whiteNoiseListSaverDao;
    }

    public AppMonitorHandlerSaverDao getAppMonitorHandlerSaverDao() {
        return appMonitorHandlerSaverDao;
    }

    public PomoHandlerSaverDao getPomoHandlerSaverDao() {
        return pomoHandlerSaverDao;
    }

    public PunishHandlerSaverDao getPunishHandlerSaverDao() {
        return punishHandlerSaverDao;
    }

    public SleepHandlerSaverDao getSleepHandlerSaverDao() {
        return sleepHandlerSaverDao;
    }

    public AppInfoDao getAppInfoDao() {
        return appInfoDao;
    }

    public DailyUsageStatisticsDao getDailyUsageStatisticsDao() {
        return dailyUsageStatisticsDao;
    }

    public SystemUsageStatisticsDao getSystemUsageStatisticsDao() {
        return systemUsageStatisticsDao;
    }

    public UsageStatisticsDao getUsageStatisticsDao() {
        return usageStatisticsDao;
    }
}
