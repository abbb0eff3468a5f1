/*
 * Holds the ring, voice and vibration settings a pomodoro job uses, with separate ring type, ring
 * URI and vibration length for the work and rest phases. fromGlobal fills a new instance from
 * stored preferences. It falls back from rest values to work values, and from the per-phase
 * vibration keys to an older shared setting. The isRest-keyed getters and setters pick the rest
 * field when the flag is true and the work field otherwise. equals and hashCode use all seven
 * fields, so two configs can be checked for differences.
 */
package com.pl.getaway.situation.pomodoro;

import android.text.TextUtils;

import androidx.annotation.Keep;

import app.core.ObjectUtils;
import app.core.PreferenceUtil;

@Keep
public class PomodoroVoiceAndVibrateSettingInJobConfig implements Cloneable {
    private int workRingType;
    private String workRingSystemUri;
    private int restRingType;
    private String restRingSystemUri;
    private int voiceType;
    private long workVibratorLength;
    private long restVibratorLength;

    public static PomodoroVoiceAndVibrateSettingInJobConfig fromGlobal() {
        PomodoroVoiceAndVibrateSettingInJobConfig config = new PomodoroVoiceAndVibrateSettingInJobConfig();
        config.workRingType = PreferenceUtil.getInt("both_tag_pomodoro_ring_type", 0);
        config.workRingSystemUri = PreferenceUtil.getString("both_tag_pomodoro_ring_system_uri", "");
        // The rest ring settings copy the work ones when their own keys were never stored, so
        // setting only the work ring applies it to both phases.
        config.restRingType = PreferenceUtil.contains("both_tag_pomodoro_ring_rest_type") ? PreferenceUtil.getInt("both_tag_pomodoro_ring_rest_type", config.workRingType) : config.workRingType;
        config.restRingSystemUri = PreferenceUtil.contains("both_tag_pomodoro_ring_rest_system_uri") ? PreferenceUtil.getString("both_tag_pomodoro_ring_rest_system_uri", "") : config.workRingSystemUri;
        config.voiceType = PreferenceUtil.getInt("both_tag_pomodoro_voice_type", 5);

        config.workVibratorLength = getPomoVibratorLength(false);
        config.restVibratorLength = getPomoVibratorLength(true);
        return config;
    }

    /**
     * Older shared setting: when the notify flag is off the length is 0, otherwise it is the
     * stored length with a default of 500.
     */
    private static long getLegacyCompatibleVibratorLength() {
        return !PreferenceUtil.getBoolean("both_tag_pomodoro_notify", true) ? 0L :
                PreferenceUtil.getLong("both_tag_pomodoro_vibtrator_length", 500L);
    }
    private static long getPomoVibratorLength(boolean isResting) {
        String restVibrationTag = "both_tag_pomodoro_rest_vibtrator_length";
        String workVibrationTag = "both_tag_pomodoro_work_vibtrator_length";
        String tag = isResting ? restVibrationTag : workVibrationTag;
        // A stored per-phase key wins even when it holds 0; the legacy value applies only when the
        // key is absent, so with no keys stored both phases get 500.
        return PreferenceUtil.contains(tag) ? PreferenceUtil.getLong(tag, 0L) : getLegacyCompatibleVibratorLength();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PomodoroVoiceAndVibrateSettingInJobConfig that = (PomodoroVoiceAndVibrateSettingInJobConfig) o;
        return workRingType == that.workRingType
                && restRingType == that.restRingType
                && voiceType == that.voiceType
                && workVibratorLength == that.workVibratorLength
                && restVibratorLength == that.restVibratorLength
                && ObjectUtils.equals(workRingSystemUri, that.workRingSystemUri)
                && ObjectUtils.equals(restRingSystemUri, that.restRingSystemUri);
    }

    public String getRestRingSystemUri() {
        return restRingSystemUri;
    }

    public int getRestRingType() {
        return restRingType;
    }

    public long getRestVibratorLength() {
        return restVibratorLength;
    }

    public String getRingSystemUri(boolean isRest) {
        return isRest ? restRingSystemUri : workRingSystemUri;
    }

    public int getRingType(boolean isRest) {
        return isRest ? restRingType : workRingType;
    }

    public long getVibratorLength(boolean isRest) {
        return isRest ? restVibratorLength : workVibratorLength;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public String getWorkRingSystemUri() {
        return workRingSystemUri;
    }

    public int getWorkRingType() {
        return workRingType;
    }

    public long getWorkVibratorLength() {
        return workVibratorLength;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields that equals compares.
        return ObjectUtils.hash(workRingType, workRingSystemUri, restRingType, restRingSystemUri, voiceType, workVibratorLength, restVibratorLength);
    }

    public void setRestRingSystemUri(String restRingSystemUri) {
        // A null and an empty argument are stored alike as an empty string.
        this.restRingSystemUri = TextUtils.isEmpty(restRingSystemUri) ? "" : restRingSystemUri;
    }

    public void setRestRingType(int restRingType) {
        this.restRingType = restRingType;
    }

    public void setRestVibratorLength(long restVibratorLength) {
        this.restVibratorLength = restVibratorLength;
    }

    /**
     * Goes through the URI setters so the empty-string rule applies to both phases, while ring
     * type and vibration length are stored as given.
     */
    public void setRingSystemUri(boolean isRest, String ringSystemUri){
        if(isRest)
            setRestRingSystemUri(ringSystemUri);
        else
            setWorkRingSystemUri(ringSystemUri);
    }

    public void setRingType(boolean isRest, int ringType){
        if(isRest)
            this.restRingType = ringType;
        else
            this.workRingType = ringType;
    }

    public void setVibratorLength(boolean isRest, long vibratorLength){
        if(isRest)
            this.restVibratorLength = vibratorLength;
        else
            this.workVibratorLength = vibratorLength;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public void setWorkRingSystemUri(String workRingSystemUri) {
        this.workRingSystemUri = TextUtils.isEmpty(workRingSystemUri) ? "" : workRingSystemUri;
    }

    public void setWorkRingType(int workRingType) {
        this.workRingType = workRingType;
    }

    public void setWorkVibratorLength(long workVibratorLength) {
        this.workVibratorLength = workVibratorLength;
    }

    @Override
    public PomodoroVoiceAndVibrateSettingInJobConfig clone() throws CloneNotSupportedException {
        // Object.clone copies each field, so the copy shares the same String objects, which cannot
        // be modified. Because the class implements Cloneable, no CloneNotSupportedException
        // arises here.
        return (PomodoroVoiceAndVibrateSettingInJobConfig) super.clone();
    }
}
