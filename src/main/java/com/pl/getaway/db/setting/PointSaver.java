/*
 * Stores the user's points, locked points, skip cost and sign-in reward under the cloud class
 * PointSaver, linked to the user through pointSaverId. Each static save method builds a fresh
 * object carrying one value and saves it through AbsSaver.saveInBackground, which targets the
 * user's existing object by ID. loadFromSettings and saveToSettings map the four keys to local
 * preferences for upload and download.
 */
package com.pl.getaway.db.setting;

import com.avos.avoscloud.AVClassName;
import app.core.PreferenceUtil;
import com.pl.getaway.db.leancloud.GetawayUser;

@AVClassName("PointSaver")
public class PointSaver extends AbsSaver {

    private void setPoint(int point){
        put("point", point);
    }
    private void setLockedPoint(int pointLocked){
        put("locked_point", pointLocked);
    }
    private void setSigninReward(int signinReward){
        put("signin_reward", signinReward);
    }
    private void setSkipCost(int skipCost){
        put("skip_cost", skipCost);
    }

    /**
     * Nothing is saved without a logged-in user, because AbsSaver.saveInBackground checks for one.
     */
    public static void savePoint(int point) {
        PointSaver pointSaver = new PointSaver();
        pointSaver.setPoint(point);
        pointSaver.saveInBackground();
    }
    public static void saveLockedPoint(int pointLocked) {
        PointSaver pointSaver = new PointSaver();
        pointSaver.setLockedPoint(pointLocked);
        pointSaver.saveInBackground();
    }
    public static void saveSkipCost(int skipCost) {
        PointSaver pointSaver = new PointSaver();
        pointSaver.setSkipCost(skipCost);
        pointSaver.saveInBackground();
    }
    public static void saveSigninReward(int signinReward) {
        PointSaver pointSaver = new PointSaver();
        pointSaver.setSigninReward(signinReward);
        pointSaver.saveInBackground();
    }

    @Override
    protected final void bindToUser(GetawayUser user) {
        String objectId = getObjectId();
        // Updates both the stored key and the public field; AbsSaver saves the user itself after
        // calling this.
        user.put("pointSaverId", objectId);
        user.pointSaverId = objectId;
    }

    @Override
    protected final String getUserSaverId(GetawayUser user) {
        return user.getPointSaverId();
    }

    @Override
    protected final void loadFromSettings() {
        // Missing preferences fall back to 0 points, 0 locked points, a skip cost of 20 and a
        // sign-in reward of 10.
        setPoint(PreferenceUtil.getInt("both_tag_points", 0));
        setLockedPoint(PreferenceUtil.getInt("main_tag_locked_points", 0));
        setSkipCost(PreferenceUtil.getInt("monitor_tag_skippointcost", 20));
        setSigninReward(PreferenceUtil.getInt("main_tag_signin_reward", 10));
    }

    @Override
    protected final void saveToSettings() {
        // Reads the values fetched by download into the same preference keys that loadFromSettings
        // uses, so a download followed by an upload sends the same values back.
        PreferenceUtil.putInt("both_tag_points",Integer.valueOf(getInt("point")));
        PreferenceUtil.putInt("main_tag_locked_points",Integer.valueOf(getInt("locked_point")));
        PreferenceUtil.putInt("monitor_tag_skippointcost",Integer.valueOf(getInt("skip_cost")));
        PreferenceUtil.putInt("main_tag_signin_reward",Integer.valueOf(getInt("signin_reward")));
    }
}
