/*
 * Works out per-day self-discipline scores for each target of a challenge from app usage records.
 * loadChallengeResult finds the latest day already scored across all targets. Once that day
 * reaches the challenge end, it returns just the targets; otherwise it defers a usage query
 * starting at that day and hands the records to collectScores. collectScores walks each target day
 * by day and scores days that have no score yet. Past days are appended to the target and to
 * result.scores, while today only fills todayPercent and todayUsage. All output gathers in the
 * calculator's result field.
 */
package com.pl.getaway.advice.challenge;

import androidx.annotation.NonNull;

import com.pl.getaway.db.TargetSaver;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.DimensionKey;
import app.core.TimeUtil;
import app.core.UsageQuery;
import app.core.CollectionUtils;
import app.core.SystemWhiteListCache;
import app.core.Triple;
import app.core.AppUsageRecord;

import io.reactivex.functions.Function;
import app.core.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 挑战积分计算器：计算挑战期间各目标每天的自律得分，并可保存尚未记录的得分。
 */

public class ChallengeScoreCalculator {

    /**
     * Shared across calls and never cleared, so scoring twice with one calculator appends to the
     * same scores list; loadChallengeResult returns this very object.
     */
    public ScoreResult result = new ScoreResult();

    public final void collectScores(List<AppUsageRecord> allUsages,
                               List<TargetSaver> allTargets,
                               SelfDisciplineChallengeConfig challengeConfig,
                               boolean save) {
        long startTime = challengeConfig.startChallengeMillis;
        long todayMidnight = TimeUtil.today().getDate().getTime();
        for (TargetSaver item : allTargets) {
            // Each target is scored from the day parsed from getStartDate through the day parsed
            // from getSince, inclusive.
            long targetSinceDate = TimeUtil.parseDateMillis(item.getStartDate());
            long targetEndDate = TimeUtil.parseDateMillis(item.getSince());
            // Targets starting after today's midnight or before the challenge started are skipped
            // entirely.
            if (targetSinceDate > todayMidnight)
                continue;
            if (targetSinceDate < startTime)
                continue;
            List<SelfDisciplineScore> scoreList = item.getSelfDisciplineScore();
            boolean updated = false;
            if (!CollectionUtils.isEmpty(scoreList)) {
                // Days step by 86,400,000 ms, and a day counts as already scored only when a
                // stored score has exactly that dateMillis.
                for (long dayTime = targetSinceDate; dayTime <= targetEndDate; dayTime += 24 * 3600 * 1000L) {
                    boolean contains = false;
                    for (SelfDisciplineScore score : scoreList) {
                        if (score.dateMillis == dayTime) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        List<AppUsageRecord> usages = AppUsageRecord.queryUsageWithWhiteList(dayTime, dayTime + 24 * 3600 * 1000L, allUsages);
                        DimensionKey dimensionKey = AppUsageRecord.summarizeUsages(usages);
                        // Truncated integer percent of the target duration used that day:
                        // 5,400,000 ms used against a 7,200,000 ms target gives 540,000,000 /
                        // 7,200,000 = 75. Both operands are integral, so a zero target duration
                        // throws ArithmeticException.
                        int percent = (int) (dimensionKey.stamp * 100 / item.getSelfDisciplineMillis());
                        SelfDisciplineScore score = new SelfDisciplineScore();
                        score.dateMillis = dayTime;
                        score.percent = percent;
                        // Only finished days are stored; the day equal to today's midnight is just
                        // reported, and later days are dropped.
                        if (dayTime < todayMidnight) {
                            scoreList.add(score);
                            result.scores.add(Triple.of(score, dimensionKey, item));
                            updated = true;
                        } else if (dayTime == todayMidnight) {
                            result.todayPercent = percent;
                            result.todayUsage = dimensionKey;
                        }
                    }
                }
            } else {
                // No score exists yet, so every day in range is scored without the lookup.
                for (long dayTime = targetSinceDate; dayTime <= targetEndDate; dayTime += 24 * 3600 * 1000L) {
                    List<AppUsageRecord> usages = AppUsageRecord.queryUsageWithWhiteList(dayTime, dayTime + 24 * 3600 * 1000, allUsages);
                    DimensionKey dimensionKey = AppUsageRecord.summarizeUsages(usages);
                    int percent = (int) (dimensionKey.stamp * 100 / item.getSelfDisciplineMillis());
                    SelfDisciplineScore score = new SelfDisciplineScore();
                    score.dateMillis = dayTime;
                    score.percent = percent;
                    if (dayTime < todayMidnight) {
                        scoreList.add(score);
                        result.scores.add(Triple.of(score, dimensionKey, item));
                        updated = true;
                    } else if (dayTime == todayMidnight) {
                        result.todayPercent = percent;
                        result.todayUsage = dimensionKey;
                    }
                }
            }
            //只更新和保存当前目标
            if (save && updated) {
                item.setSelfDisciplineScoreJson(scoreList);
                item.saveToDbAndCloud();
            }
        }
    }

    /**
     * The async argument is passed on as collectScores' save flag, so it decides whether new
     * scores are persisted.
     */
    public Observable<ScoreResult> loadChallengeResult(@NonNull SelfDisciplineChallengeConfig challengeConfig, boolean async) {
        List<TargetSaver> allTargets = TargetSaver.getAllSelfDisciplineTargets(challengeConfig);
        long lastDate = findLatestScoreDate(challengeConfig, allTargets);
        // Nothing left to score: a fresh result carries only the targets, with scores empty and
        // todayPercent at -1.
        if (lastDate >= challengeConfig.endChallengeMillis) {
            ScoreResult final_result = new ScoreResult();
            final_result.targets = allTargets;
            return Observable.just(final_result);
        }
        // fromCallable defers the usage query until subscription, and the query window starts at
        // the latest scored day, so earlier days are not reloaded.
        return Observable.fromCallable(() -> loadUsageRecords(challengeConfig, lastDate)).map(
                new Function<List<AppUsageRecord>, ScoreResult>() {
                    @Override
                    public ScoreResult apply(List<AppUsageRecord> usageStatistics) throws Exception {
                        collectScores(usageStatistics,allTargets,challengeConfig,async);
                        result.targets = allTargets;
                        return result;
                    }
                });
    }

    /**
     * Starts from the challenge start, so the result is never earlier; with no scores at all it
     * returns startChallengeMillis.
     */
    public long findLatestScoreDate(SelfDisciplineChallengeConfig config, List<TargetSaver> allTargets) {
        long startTime = config.startChallengeMillis;
        long maxScoreDate = startTime;
        for (TargetSaver item : allTargets) {
            List<SelfDisciplineScore> scoreList = item.getSelfDisciplineScore();
            if (!CollectionUtils.isEmpty(scoreList)) {
                for (SelfDisciplineScore score : scoreList) {
                    if (score.dateMillis > maxScoreDate) {
                        maxScoreDate = score.dateMillis;
                    }
                }
            }
        }
        return maxScoreDate;
    }

    public static List<AppUsageRecord> loadUsageRecords(SelfDisciplineChallengeConfig challengeConfig,
                                                   long startTime) throws Exception {
        SystemWhiteListCache.ensureLoaded();
        //计算时间不超过结束时间后10天
        long todayMidnight = TimeUtil.now();
        // The query ends at the current time, but no later than 864,000,000 ms (10 days) after the
        // challenge end.
        long endTime = challengeConfig.endChallengeMillis;
        if (todayMidnight > (endTime + 10 * 24 * 3600 * 1000L)) {
            todayMidnight = (endTime + 10 * 24 * 3600 * 1000L);
        }
        return UsageQuery.getUsageTimeline(startTime, todayMidnight);
    }

    /**
     * Static entry point that scores into the given calculator's result field.
     */
    public static void computeScoresFor(ChallengeScoreCalculator calculator,
                                        List<AppUsageRecord> allUsages,
                                        List<TargetSaver> allTargets,
                                        SelfDisciplineChallengeConfig challengeConfig,
                                        boolean save) {
        calculator.collectScores(allUsages, allTargets, challengeConfig, save);
    }

    public static class ScoreResult {
        public List<TargetSaver> targets;
        public List<Triple<SelfDisciplineScore, DimensionKey, TargetSaver>> scores = new ArrayList<>();
        /**
         * -1 means no day equal to today's midnight was scored; targets stays null until
         * loadChallengeResult sets it.
         */
        public int todayPercent = -1;
        public DimensionKey todayUsage;
    }
}
