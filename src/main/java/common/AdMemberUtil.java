package common;

import android.content.Context;

import com.pl.getaway.component.Activity.support.AdClickMemberActivity;
import com.pl.getaway.db.AdRewardSaver;
import com.pl.getaway.getaway.R;

import app.core.Triple;
import g.CurrentUser;

/**
 * What a watched reward video brings in the ad-member program.
 */
public final class AdMemberUtil {
    private AdMemberUtil() {
    }

    /**
     * How many full videos the member rule now in force asks for (AdMemberNeededCount.see); 0
     * means videos do not count towards the membership.
     */
    public static int getRewardVideoState() {
        AdClickMemberActivity.AdMemberNeededCount rule = AdClickMemberActivity.AdMemberNeededCount.loadCurrentEffect();
        return rule == null ? 0 : rule.see;
    }

    /**
     * Today's reward so far, in member days earned, for the thank-you message.
     */
    public static String getRewardInfo(Context context) {
        CurrentUser user = CurrentUser.loadCurrentUser();
        Triple<Integer, Integer, Boolean> progress = AdRewardSaver.loadProgress(user == null ? null : user.getObjectId());
        return context.getString(R.string.svip_quota_days, String.valueOf(progress.first));
    }
}
