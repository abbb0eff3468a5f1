/*
 * Holds the tunable limits for background upload work: the uninstall batch size and the pause
 * between batches, a delay window for the ranking task, and a maximum delay for the installation
 * routine. Setters store any value they are given. Each getter checks the stored value when it is
 * read and returns its built-in default if the value is out of range. Callers therefore never
 * receive a value outside the documented ranges.
 */
package com.pl.getaway.network.bean;

import androidx.annotation.Keep;

@Keep
public class BackgroundUploadConfig {
    /** 卸载信息批量上报大小（1~100） */
    private int diyUninstallBatchSize = 20;
    /** 批量上报时批次间隔（毫秒，0~1000） */
    private long diyUninstallBatchIntervalMillis = 0;
    /** 排行榜定时任务最小延迟（毫秒） */
    private long rankingMinDelayMillis = 5 * 60 * 1000;
    /** 排行榜定时任务最大延迟（毫秒） */
    private long rankingMaxDelayMillis = 30 * 60 * 1000;
    /** 初始化流程最大延迟（毫秒，0~300000） */
    private long installationRoutineMaxDelayMillis = 2 * 60 * 1000;

    /**
     * An out-of-range value falls back to 20 instead of being clamped to the nearest bound. For
     * example, 0 and 150 both read as 20, while 1 and 100 pass through unchanged.
     */
    public int getDiyUninstallBatchSize() {
        if (diyUninstallBatchSize < 1 || diyUninstallBatchSize > 100) {
            return 20;
        }
        return diyUninstallBatchSize;
    }

    /**
     * The accepted range is 0 to 1000 inclusive. A value such as 1001 or -5 reads as 0, which
     * means no pause between batches.
     */
    public long getDiyUninstallBatchIntervalMillis() {
        if (diyUninstallBatchIntervalMillis < 0 || diyUninstallBatchIntervalMillis > 1000) {
            return 0;
        }
        return diyUninstallBatchIntervalMillis;
    }

    public void setDiyUninstallBatchSize(int diyUninstallBatchSize) {
        this.diyUninstallBatchSize = diyUninstallBatchSize;
    }

    public void setDiyUninstallBatchIntervalMillis(long diyUninstallBatchIntervalMillis) {
        this.diyUninstallBatchIntervalMillis = diyUninstallBatchIntervalMillis;
    }

    /**
     * The min and max getters fall back as a pair. If the window is invalid, both return their
     * defaults of 5 and 30 minutes, so a caller never gets a min at or above the max. For example,
     * a stored min of 10 minutes and max of 5 minutes read as 5 minutes and 30 minutes.
     */
    public long getRankingMinDelayMillis() {
        return validRankingWindow() ? rankingMinDelayMillis : 5 * 60 * 1000;
    }

    public long getRankingMaxDelayMillis() {
        return validRankingWindow() ? rankingMaxDelayMillis : 30 * 60 * 1000;
    }

    public void setRankingMinDelayMillis(long rankingMinDelayMillis) {
        this.rankingMinDelayMillis = rankingMinDelayMillis;
    }

    public void setRankingMaxDelayMillis(long rankingMaxDelayMillis) {
        this.rankingMaxDelayMillis = rankingMaxDelayMillis;
    }

    /**
     * The upper bound of five minutes is inclusive. A stored 300001 ms or any negative value reads
     * as the two-minute default.
     */
    public long getInstallationRoutineMaxDelayMillis() {
        if (installationRoutineMaxDelayMillis < 0 || installationRoutineMaxDelayMillis > 5 * 60 * 1000) {
            return 2 * 60 * 1000;
        }
        return installationRoutineMaxDelayMillis;
    }

    public void setInstallationRoutineMaxDelayMillis(long installationRoutineMaxDelayMillis) {
        this.installationRoutineMaxDelayMillis = installationRoutineMaxDelayMillis;
    }

    /**
     * The window is valid only when min is non-negative, max is strictly greater than min, and max
     * is at most one hour. Equal min and max values count as invalid.
     */
    private boolean validRankingWindow() {
        return rankingMinDelayMillis >= 0
                && rankingMaxDelayMillis > rankingMinDelayMillis
                && rankingMaxDelayMillis <= 60 * 60 * 1000;
    }
}
