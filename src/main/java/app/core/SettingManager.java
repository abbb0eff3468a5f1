package app.core;

import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.network.bean.MonthlyDuration;

/**
 * What the screens ask about the user's membership: whether a paid feature may be used, whether
 * the user paid, and until when the memberships run. Every answer comes from VipManager, which
 * reads the membership worked out from the stored payments; nothing here grants a feature.
 */
public class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public boolean isPaidMember() {
        return VipManager.getInstance().isPaidMember();
    }

    public boolean hasFeature(VipDialogHelper.VipFunction function) {
        return VipManager.getInstance().canUsePrivilege(function);
    }

    /** Whether the feature of this key (named as its VipFunction) may be used. */
    public boolean hasVipFeature(Enum<?> featureKey) {
        VipDialogHelper.VipFunction function;
        try {
            function = VipDialogHelper.VipFunction.valueOf(featureKey.name());
        } catch (IllegalArgumentException unknown) {
            return false;
        }
        return hasFeature(function);
    }

    public boolean isFeatureAvailable(Enum<?> featureKey) {
        return hasVipFeature(featureKey);
    }

    public boolean isFeatureUnlocked(Enum<?> featureKey) {
        return hasVipFeature(featureKey);
    }

    /** The current (SVIP) membership; type "none" when there is none. */
    public MonthlyDuration getSvipDuration() {
        return VipManager.getInstance().fetchCurrentDuration();
    }

    /** The VIP membership; type "none" when there is none. */
    public MonthlyDuration getVipDuration() {
        return VipManager.getInstance().getMemberDuration();
    }

    /** Asks for the membership to be worked out again from the payments. */
    public void setNeedRefresh(boolean needRefresh) {
        if (needRefresh) {
            VipManager.getInstance().refreshMemberInfo();
        }
    }
}
