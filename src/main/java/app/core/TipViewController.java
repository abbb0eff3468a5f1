package app.core;

/**
 * What the floating tip shows and when: the monitors hand it the current white-list app, punish
 * and usage details (each with whether it wants the tip expanded, collapsed or not at all), and
 * the controller starts or stops the floating window (FloatViewController) to match.
 */
public final class TipViewController {
    private static final TipViewController INSTANCE = new TipViewController();

    private WhiteAppInfo whiteAppInfo;
    private PunishInfo punishInfo;
    private UsageInfo usageInfo;
    private String currentPackage;
    private boolean active = true;
    private boolean showing;

    private TipViewController() {
    }

    public static TipViewController getInstance() {
        return INSTANCE;
    }

    // ---- what to show ----

    public synchronized void updateWhiteAppInfo(WhiteAppInfo info) {
        whiteAppInfo = info;
    }

    public synchronized void setPunishInfo(PunishInfo info) {
        punishInfo = info;
        updateVisibility();
    }

    public synchronized void updateUsageInfo(UsageInfo info) {
        usageInfo = info;
    }

    public synchronized void setCurrentPackage(String packageName) {
        currentPackage = packageName;
    }

    public synchronized String getCurrentPackage() {
        return currentPackage;
    }

    /**
     * Whether a job is active that the tip reports on; an inactive tip is taken away.
     */
    public synchronized void setActive(boolean active) {
        this.active = active;
        updateVisibility();
    }

    // ---- showing ----

    /**
     * The tip is turned on in the settings (FloatViewController decides by its show effect).
     */
    public boolean shouldShow() {
        return FloatViewController.getInstance().shouldShow();
    }

    /**
     * The easy (small, side) form of the tip is chosen.
     */
    public boolean isEasyMode() {
        return PreferenceUtil.getBoolean("floatview_easy_mode", true);
    }

    public synchronized boolean isShowing() {
        return showing;
    }

    public void showView() {
        updateVisibility();
    }

    public void refreshFloatView() {
        updateVisibility();
    }

    /**
     * Starts the floating window when there is something to show and it is wanted, else stops it.
     */
    public synchronized void updateVisibility() {
        boolean wanted = active && shouldShow() && hasContent();
        if (wanted) {
            FloatViewController.getInstance().start();
        } else if (showing) {
            FloatViewController.getInstance().stop();
        }
        showing = wanted;
    }

    /**
     * Reads the tip's settings again and shows or hides it by them.
     */
    public synchronized void loadSettings() {
        if (showing) {
            FloatViewController.getInstance().stop();
            showing = false;
        }
        updateVisibility();
    }

    public synchronized void destroyFloatView() {
        FloatViewController.getInstance().stop();
        showing = false;
    }

    private boolean hasContent() {
        return (whiteAppInfo != null && whiteAppInfo.displayState != DisplayState.none)
                || (punishInfo != null && punishInfo.displayState != DisplayState.none)
                || (usageInfo != null && usageInfo.displayState != DisplayState.none);
    }

    /**
     * How a piece of the tip is shown: not at all, expanded, or collapsed to its edge.
     */
    public enum DisplayState {
        none,
        expand,
        hide
    }

    /**
     * The app in front that a white list lets run: its time left and the lines shown for it.
     */
    public static final class WhiteAppInfo {
        public DisplayState displayState = DisplayState.none;
        public String packageName;
        public String usageText;
        public String timeText;
        public String inJobText;
        public String allDayText;
        public long lastIntervalMillis;
        public long lastInJobMillis;
        public boolean isUsageVisible;
        public boolean isIntervalVisible;
        public boolean isIntervalShown;
        public boolean isInJobVisible;
        public boolean isInJobShown;
        public boolean isAllDayVisible;
        public boolean isAllDayShown;
        public boolean isPunishInfoShown;
        public boolean isPunishInfoAltShown;
        public boolean isBackToPunishShown;
        public boolean isBackAltShown;

        public static WhiteAppInfo obtain() {
            return new WhiteAppInfo();
        }

        /**
         * At least one of its lines is to be shown.
         */
        public boolean hasVisibleItem() {
            return isUsageVisible || isIntervalVisible || isInJobVisible || isAllDayVisible;
        }
    }

    /**
     * The running punishment: its time left today and overall.
     */
    public static final class PunishInfo {
        public DisplayState displayState = DisplayState.none;
        public boolean isAllDayLeftShown;
        public boolean isPunishLeftShown;
        public String allDayRemainText;
        public String allDayLeftText;
        public long lastCurrentMillis;

        public static PunishInfo obtain() {
            return new PunishInfo();
        }
    }

    /**
     * Today's usage lines: total, the app in front, the self-discipline target.
     */
    public static final class UsageInfo {
        public DisplayState displayState = DisplayState.none;
        public String packageName;
        public String usageTimeText;
        public String usageTimesText;
        public String usagePercentText;
        public boolean isUsageTodayShown;
        public boolean isAppUsageShown;
        public boolean isSelfDisciplineShown;

        public static UsageInfo obtain() {
            return new UsageInfo();
        }
    }
}
