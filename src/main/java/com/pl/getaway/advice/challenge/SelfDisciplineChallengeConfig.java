package com.pl.getaway.advice.challenge;

import androidx.annotation.Keep;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.SelfDisciplineChallengeConfigDao;
import com.pl.getaway.getaway.R;

import app.core.Analytics2;
import app.core.AppDataRefresher;
import app.core.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One 21-day self-discipline challenge: the daily usage it aims at, the usage of the weeks before
 * it that the aim was measured against, and the days it runs. Kept in the local database; an
 * abandoned challenge stays as a row but no longer counts.
 */
@Keep
public class SelfDisciplineChallengeConfig {
    /** Days of one step of a split target: near the average usage, and far below it. */
    public static final int[] CHALLENGE_SUB_LENGTH = {7, 3};
    private static final long DAY_MILLIS = 86400000L;

    public Long id;
    /** Allowed usage per day. */
    public long targetMillis;
    public long referenceStartMillis;
    public long referenceEndMillis;
    /** Average daily usage, punishments, app launches and unlocks of the reference days. */
    public long referenceUsageMillis;
    public int referencePunishTimes;
    public int referenceAppUsageTimes;
    public int referenceUnlockTimes;
    public int challengeTimes;
    /** Day start of the first and of the last challenge day. */
    public long startChallengeMillis;
    public long endChallengeMillis;
    public boolean abandoned;

    public SelfDisciplineChallengeConfig() {
    }

    /** Over when abandoned or once its last day has passed. */
    public boolean isFinish() {
        return abandoned || TimeUtil.now() >= endChallengeMillis + DAY_MILLIS;
    }

    /** The text of the targets of this challenge. */
    public String description() {
        return GetAwayApplication.getInstance().getString(R.string.target_adapter_less_than_time,
                TimeUtil.formatHourMinuteShort((int) (targetMillis / 60000L)));
    }

    public static void saveChallenge(SelfDisciplineChallengeConfig config) {
        dao().save(config);
    }

    public static void abandonChallenge(SelfDisciplineChallengeConfig config) {
        if (config == null) {
            return;
        }
        config.abandoned = true;
        dao().save(config);
    }

    /** Every challenge made, abandoned ones included, oldest first. */
    public static List<SelfDisciplineChallengeConfig> getAll() {
        String start = "T.\"" + SelfDisciplineChallengeConfigDao.Properties.StartChallengeMillis.columnName + "\"";
        return dao().queryRaw("ORDER BY " + start + " ASC");
    }

    /** The challenges that were not abandoned, oldest first. */
    public static List<SelfDisciplineChallengeConfig> getAllValid() {
        List<SelfDisciplineChallengeConfig> valid = new ArrayList<>();
        for (SelfDisciplineChallengeConfig config : getAll()) {
            if (!config.abandoned) {
                valid.add(config);
            }
        }
        return valid;
    }

    public static SelfDisciplineChallengeConfig getFirstSelfDisciplineChallengeConfig() {
        List<SelfDisciplineChallengeConfig> valid = getAllValid();
        return valid.isEmpty() ? null : valid.get(0);
    }

    public static SelfDisciplineChallengeConfig getLastSelfDisciplineChallengeConfig() {
        List<SelfDisciplineChallengeConfig> valid = getAllValid();
        return valid.isEmpty() ? null : valid.get(valid.size() - 1);
    }

    /** The latest challenge that was not abandoned, running or finished; null when none. */
    public static SelfDisciplineChallengeConfig getCurrentSelfDisciplineChallengeConfig() {
        return getLastSelfDisciplineChallengeConfig();
    }

    /** Reports how many challenges were made and how many are still counted. */
    public static void sendUrlCount() {
        Analytics2.onEvent("self_discipline_challenge_count_" + getAll().size() + "_" + getAllValid().size());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SelfDisciplineChallengeConfig)) {
            return false;
        }
        SelfDisciplineChallengeConfig that = (SelfDisciplineChallengeConfig) o;
        return id != null ? id.equals(that.id)
                : that.id == null && startChallengeMillis == that.startChallengeMillis && targetMillis == that.targetMillis;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : Objects.hash(startChallengeMillis, targetMillis);
    }

    private static SelfDisciplineChallengeConfigDao dao() {
        return AppDataRefresher.getDaoSession().getSelfDisciplineChallengeConfigDao();
    }
}
