package com.pl.getaway.db;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.advice.challenge.SelfDisciplineChallengeConfig;
import com.pl.getaway.advice.challenge.SelfDisciplineScore;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A target the user set: a description and the day it should be reached by (since). A
 * self-discipline target is one step of a challenge instead: it allows selfDisciplineMillis of
 * usage a day from startDate to since, and keeps the scores of its days as JSON. Stored locally and
 * as a cloud object; prepareDataToUse copies the fields into the cloud map after a local load.
 */
@Keep
@AVClassName(TargetSaver.TARGET_SAVER)
public class TargetSaver extends AbsAvObjectSaver {
    public static final String TARGET_SAVER = "TargetSaver";
    private static final String SINCE = "since";
    private static final String DESCRIPTION = "description";
    private static final String FINISH = "finish";
    private static final String SELF_DISCIPLINE_TARGET = "selfDisciplineTarget";
    private static final String START_DATE = "startDate";
    private static final String SELF_DISCIPLINE_MILLIS = "selfDisciplineMillis";
    private static final String SELF_DISCIPLINE_INDEX = "selfDisciplineIndex";
    private static final String SELF_DISCIPLINE_SCORE_JSON = "selfDisciplineScoreJson";

    private static TargetSaver defaultTarget;

    private Long id;
    private String since;
    private String description;
    private boolean finish;
    private String objectId;
    private boolean selfDisciplineTarget;
    private String startDate;
    private long selfDisciplineMillis;
    private int selfDisciplineIndex;
    private String selfDisciplineScoreJson;

    public TargetSaver() {
    }

    public TargetSaver(Long id, String since, String description, boolean finish, String objectId,
                       boolean selfDisciplineTarget, String startDate, long selfDisciplineMillis,
                       int selfDisciplineIndex, String selfDisciplineScoreJson) {
        this.id = id;
        this.since = since;
        this.description = description;
        this.finish = finish;
        this.objectId = objectId;
        this.selfDisciplineTarget = selfDisciplineTarget;
        this.startDate = startDate;
        this.selfDisciplineMillis = selfDisciplineMillis;
        this.selfDisciplineIndex = selfDisciplineIndex;
        this.selfDisciplineScoreJson = selfDisciplineScoreJson;
    }

    /** The one target shown while the user has set none; callers know it by identity. */
    public static synchronized TargetSaver getDefault() {
        if (defaultTarget == null) {
            defaultTarget = new TargetSaver();
            defaultTarget.setDescription(GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_my_target));
            defaultTarget.setSince(TimeUtil.getTodayString());
        }
        return defaultTarget;
    }

    public static List<TargetSaver> getAllTargets() {
        List<TargetSaver> targets = AppDataRefresher.getDaoSession().getTargetSaverDao().loadAll();
        for (TargetSaver target : targets) {
            target.prepareDataToUse();
        }
        return targets;
    }

    /** The user's own targets, in a list the caller may change. */
    public static List<TargetSaver> getAllTargetsWithoutSelfDiscipline(Context context) {
        List<TargetSaver> result = new ArrayList<>();
        for (TargetSaver target : getAllTargets()) {
            if (!target.getSelfDisciplineTarget()) {
                result.add(target);
            }
        }
        return result;
    }

    /** The steps of every challenge, earliest first. */
    public static List<TargetSaver> getAllSelfDisciplineTargets() {
        List<TargetSaver> result = new ArrayList<>();
        for (TargetSaver target : getAllTargets()) {
            if (target.getSelfDisciplineTarget()) {
                result.add(target);
            }
        }
        result.sort((a, b) -> compareDates(a.getStartDate(), b.getStartDate()));
        return result;
    }

    /** The steps of one challenge: those that lie within its days, earliest first. */
    public static List<TargetSaver> getAllSelfDisciplineTargets(SelfDisciplineChallengeConfig config) {
        List<TargetSaver> result = new ArrayList<>();
        if (config == null) {
            return result;
        }
        String first = TimeUtil.formatDate(config.startChallengeMillis);
        String last = TimeUtil.formatDate(config.endChallengeMillis);
        for (TargetSaver target : getAllSelfDisciplineTargets()) {
            if (compareDates(target.getStartDate(), first) >= 0 && compareDates(target.getSince(), last) <= 0) {
                result.add(target);
            }
        }
        return result;
    }

    /** The step of the challenge that applies today, or null outside its days. */
    public static TargetSaver getCurrentSelfDisciplineTarget(SelfDisciplineChallengeConfig config) {
        String today = TimeUtil.getTodayString();
        for (TargetSaver target : getAllSelfDisciplineTargets(config)) {
            if (compareDates(target.getStartDate(), today) <= 0 && compareDates(today, target.getSince()) <= 0) {
                return target;
            }
        }
        return null;
    }

    /** Removes the steps of a challenge that is given up. */
    public static void deleteCurrentSelfDisciplineTarget(SelfDisciplineChallengeConfig config) {
        for (TargetSaver target : getAllSelfDisciplineTargets(config)) {
            target.deleteFromDbAndCloud();
        }
    }

    public static void saveTargetsToDbAndCloud(List<TargetSaver> targets) {
        if (CollectionUtils.isEmpty(targets)) {
            return;
        }
        for (TargetSaver target : targets) {
            target.saveToDbAndCloud();
        }
    }

    private static int compareDates(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareTo(b);
    }

    public List<SelfDisciplineScore> getSelfDisciplineScore() {
        String json = getSelfDisciplineScoreJson();
        List<SelfDisciplineScore> scores = TextUtils.isEmpty(json) ? null : JSON.parseArray(json, SelfDisciplineScore.class);
        return scores == null ? new ArrayList<>() : scores;
    }

    public void setSelfDisciplineScoreJson(List<SelfDisciplineScore> scores) {
        setSelfDisciplineScoreJson(scores == null ? null : JSON.toJSONString(scores));
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getSince() {
        return since = getString(SINCE);
    }

    public void setSince(String since) {
        put(SINCE, since);
        this.since = since;
    }

    public String getDescription() {
        return description = getString(DESCRIPTION);
    }

    public void setDescription(String description) {
        put(DESCRIPTION, description);
        this.description = description;
    }

    public boolean getFinish() {
        return finish = getBoolean(FINISH);
    }

    public void setFinish(boolean finish) {
        put(FINISH, finish);
        this.finish = finish;
    }

    public boolean getSelfDisciplineTarget() {
        return selfDisciplineTarget = getBoolean(SELF_DISCIPLINE_TARGET);
    }

    public void setSelfDisciplineTarget(boolean selfDisciplineTarget) {
        put(SELF_DISCIPLINE_TARGET, selfDisciplineTarget);
        this.selfDisciplineTarget = selfDisciplineTarget;
    }

    public String getStartDate() {
        return startDate = getString(START_DATE);
    }

    public void setStartDate(String startDate) {
        put(START_DATE, startDate);
        this.startDate = startDate;
    }

    public long getSelfDisciplineMillis() {
        return selfDisciplineMillis = getLong(SELF_DISCIPLINE_MILLIS);
    }

    public void setSelfDisciplineMillis(long selfDisciplineMillis) {
        put(SELF_DISCIPLINE_MILLIS, selfDisciplineMillis);
        this.selfDisciplineMillis = selfDisciplineMillis;
    }

    public int getSelfDisciplineIndex() {
        return selfDisciplineIndex = getInt(SELF_DISCIPLINE_INDEX);
    }

    public void setSelfDisciplineIndex(int selfDisciplineIndex) {
        put(SELF_DISCIPLINE_INDEX, selfDisciplineIndex);
        this.selfDisciplineIndex = selfDisciplineIndex;
    }

    public String getSelfDisciplineScoreJson() {
        return selfDisciplineScoreJson = getString(SELF_DISCIPLINE_SCORE_JSON);
    }

    public void setSelfDisciplineScoreJson(String selfDisciplineScoreJson) {
        put(SELF_DISCIPLINE_SCORE_JSON, selfDisciplineScoreJson);
        this.selfDisciplineScoreJson = selfDisciplineScoreJson;
    }

    @Override
    public String getObjectId() {
        String fromCloud = super.getObjectId();
        if (!TextUtils.isEmpty(fromCloud)) {
            objectId = fromCloud;
        }
        return objectId;
    }

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
        super.setObjectId(objectId);
    }

    @Override
    public void prepareDataToUse() {
        setSince(since);
        setDescription(description);
        setFinish(finish);
        setSelfDisciplineTarget(selfDisciplineTarget);
        setStartDate(startDate);
        setSelfDisciplineMillis(selfDisciplineMillis);
        setSelfDisciplineIndex(selfDisciplineIndex);
        setSelfDisciplineScoreJson(selfDisciplineScoreJson);
    }

    @Override
    public void saveToLocal() {
        AppDataRefresher.getDaoSession().getTargetSaverDao().insertOrReplace(this);
    }

    @Override
    public void deleteFromLocal() {
        AppDataRefresher.getDaoSession().getTargetSaverDao().delete(this);
    }

    @Override
    public List<TargetSaver> getAllLocalDataToUpload() {
        return AppDataRefresher.getDaoSession().getTargetSaverDao().loadAll();
    }

    @Override
    public boolean deleteAllInCloudIfNotEmpty() {
        return true;
    }

    @Override
    public <T> void saveDataToLocal(List<T> list, boolean isSyncMode) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        List<TargetSaver> targets = new ArrayList<>(list.size());
        for (T item : list) {
            targets.add((TargetSaver) item);
        }
        if (isSyncMode) {
            // The cloud copy replaces the local table.
            AppDataRefresher.getDaoSession().getTargetSaverDao().deleteAll();
            for (TargetSaver target : targets) {
                target.setId(null);
            }
        } else {
            for (TargetSaver target : targets) {
                target.bindCloudDataToLocalId();
            }
        }
        AppDataRefresher.getDaoSession().getTargetSaverDao().insertOrReplaceInTx(targets);
    }
}
