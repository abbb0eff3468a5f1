package com.pl.getaway.db;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import app.core.AppDataRefresher;
import app.core.EntityDao;

import java.util.List;

/**
 * A record that a deal (a paid commitment) was broken: which deal (the objectId of its payment),
 * how (type), when and why. Kept locally and as a cloud object.
 */
@Keep
@AVClassName("BreakDealHistorySaver")
public class BreakDealHistorySaver extends LocalCloudSaver<BreakDealHistorySaver> {
    private String dealObjectId;
    private int type;
    private long time;
    private String reason;

    public BreakDealHistorySaver() {
    }

    @Override
    protected EntityDao<BreakDealHistorySaver, Long> dao() {
        return staticDao();
    }

    private static BreakDealHistorySaverDao staticDao() {
        return AppDataRefresher.getDaoSession().getBreakDealHistorySaverDao();
    }

    public static BreakDealHistorySaver newBreakDealHistorySaver(String dealObjectId, int type, long time, String reason) {
        BreakDealHistorySaver saver = new BreakDealHistorySaver();
        saver.dealObjectId = dealObjectId;
        saver.type = type;
        saver.time = time;
        saver.reason = reason;
        return saver;
    }

    /** The latest break of the deal whose payment has this objectId, or null. */
    public static BreakDealHistorySaver getHisotryById(String dealObjectId) {
        List<BreakDealHistorySaver> savers = staticDao().queryRaw("WHERE T.\"" + BreakDealHistorySaverDao.Properties.DealObjectId.columnName
                + "\"=? ORDER BY T.\"" + BreakDealHistorySaverDao.Properties.Time.columnName + "\" DESC", dealObjectId);
        return savers.isEmpty() ? null : prepared(savers).get(0);
    }

    /** Forgets the local records (on logout). */
    public static void deleteAll() {
        staticDao().deleteAll();
    }

    public int getType() {
        return type;
    }

    public String getReason() {
        return reason;
    }
}
