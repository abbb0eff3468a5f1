package common;

/**
 * Whether a reward video ad is being shown (set just before it is shown).
 */
public final class AdShowState {
    public static volatile boolean rewardVideoShowing;

    private AdShowState() {
    }

    public static void setRewardVideoShowing(boolean showing) {
        rewardVideoShowing = showing;
    }
}
