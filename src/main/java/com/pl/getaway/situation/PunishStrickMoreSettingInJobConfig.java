package com.pl.getaway.situation;

import androidx.annotation.Keep;

import app.core.PreferenceUtil;

/**
 * The strict-mode settings of one plan while it punishes: what the phone blocks (vendor power
 * saving, long back press, system UI, the voice assistant, home and recent-tasks keys), how sound is
 * muted, and which calls pause the punishment. A plan without its own copy uses the global settings
 * (fromGlobal). Stored with the plan's JSON.
 */
@Keep
public class PunishStrickMoreSettingInJobConfig implements Cloneable {
    private boolean antiHuaweiSuperSavePower;
    private boolean antiLongBack;
    private boolean antiSystemUiOnlyInPunish;
    private boolean antiXiaoAiOnlyInPunish;
    private boolean audioSilentInPunish;
    private boolean audioVolumeDownInPunish;
    private boolean closeScreenInHome;
    private boolean closeScreenInRecentTask;
    private boolean pauseInCall;
    private boolean pauseInQQCall;
    private boolean pauseInWeChatCall;
    private boolean speedUpPunishViewRecover;

    /** A copy of the global settings. */
    public static PunishStrickMoreSettingInJobConfig fromGlobal() {
        PunishStrickMoreSettingInJobConfig config = new PunishStrickMoreSettingInJobConfig();
        config.antiHuaweiSuperSavePower = PreferenceUtil.getBoolean("both_tag_anti_hw_super_save", false);
        config.antiLongBack = PreferenceUtil.getBoolean("both_tag_anti_long_back", false);
        config.antiSystemUiOnlyInPunish = PreferenceUtil.getBoolean("both_tag_anti_system_ui_only_in_punish", false);
        config.antiXiaoAiOnlyInPunish = PreferenceUtil.getBoolean("both_tag_anti_xiao_ai_only_in_punish", false);
        config.audioSilentInPunish = PreferenceUtil.getBoolean("both_tag_audio_silent_in_punish", false);
        config.audioVolumeDownInPunish = PreferenceUtil.getBoolean("both_tag_audio_volume_down_in_punish", false);
        config.closeScreenInHome = PreferenceUtil.getBoolean("both_tag_close_screen_in_home", false);
        config.closeScreenInRecentTask = PreferenceUtil.getBoolean("both_tag_close_screen_in_recent_tase", false);
        config.pauseInCall = PreferenceUtil.getBoolean("both_tag_is_pause_in_call", false);
        config.pauseInQQCall = PreferenceUtil.getBoolean("both_tag_is_pause_in_qq_call", false);
        config.pauseInWeChatCall = PreferenceUtil.getBoolean("both_tag_is_pause_in_we_chat_call", false);
        config.speedUpPunishViewRecover = PreferenceUtil.getBoolean("speed_up_punish_view_recover", false);
        return config;
    }

    @Override
    public PunishStrickMoreSettingInJobConfig clone() throws CloneNotSupportedException {
        return (PunishStrickMoreSettingInJobConfig) super.clone();
    }

    public boolean isAntiHuaweiSuperSavePower() {
        return antiHuaweiSuperSavePower;
    }

    public void setAntiHuaweiSuperSavePower(boolean antiHuaweiSuperSavePower) {
        this.antiHuaweiSuperSavePower = antiHuaweiSuperSavePower;
    }

    public boolean isAntiLongBack() {
        return antiLongBack;
    }

    public void setAntiLongBack(boolean antiLongBack) {
        this.antiLongBack = antiLongBack;
    }

    public boolean isAntiSystemUiOnlyInPunish() {
        return antiSystemUiOnlyInPunish;
    }

    public void setAntiSystemUiOnlyInPunish(boolean antiSystemUiOnlyInPunish) {
        this.antiSystemUiOnlyInPunish = antiSystemUiOnlyInPunish;
    }

    public boolean isAntiXiaoAiOnlyInPunish() {
        return antiXiaoAiOnlyInPunish;
    }

    public void setAntiXiaoAiOnlyInPunish(boolean antiXiaoAiOnlyInPunish) {
        this.antiXiaoAiOnlyInPunish = antiXiaoAiOnlyInPunish;
    }

    public boolean isAudioSilentInPunish() {
        return audioSilentInPunish;
    }

    public void setAudioSilentInPunish(boolean audioSilentInPunish) {
        this.audioSilentInPunish = audioSilentInPunish;
    }

    public boolean isAudioVolumeDownInPunish() {
        return audioVolumeDownInPunish;
    }

    public void setAudioVolumeDownInPunish(boolean audioVolumeDownInPunish) {
        this.audioVolumeDownInPunish = audioVolumeDownInPunish;
    }

    public boolean isCloseScreenInHome() {
        return closeScreenInHome;
    }

    public void setCloseScreenInHome(boolean closeScreenInHome) {
        this.closeScreenInHome = closeScreenInHome;
    }

    public boolean isCloseScreenInRecentTask() {
        return closeScreenInRecentTask;
    }

    public void setCloseScreenInRecentTask(boolean closeScreenInRecentTask) {
        this.closeScreenInRecentTask = closeScreenInRecentTask;
    }

    public boolean isPauseInCall() {
        return pauseInCall;
    }

    public void setPauseInCall(boolean pauseInCall) {
        this.pauseInCall = pauseInCall;
    }

    public boolean isPauseInQQCall() {
        return pauseInQQCall;
    }

    public void setPauseInQQCall(boolean pauseInQQCall) {
        this.pauseInQQCall = pauseInQQCall;
    }

    public boolean isPauseInWeChatCall() {
        return pauseInWeChatCall;
    }

    public void setPauseInWeChatCall(boolean pauseInWeChatCall) {
        this.pauseInWeChatCall = pauseInWeChatCall;
    }

    public boolean isSpeedUpPunishViewRecover() {
        return speedUpPunishViewRecover;
    }

    public void setSpeedUpPunishViewRecover(boolean speedUpPunishViewRecover) {
        this.speedUpPunishViewRecover = speedUpPunishViewRecover;
    }
}
