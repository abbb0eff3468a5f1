package app.core;

/**
 * The modes a network or notification filter runs with at one moment, as worked out from the
 * global switch, the running task and the apps in use. The four values are given in this order:
 * whether it is on, then three modes (0 off; 1 and 2 pick the rule kind). The notification filter
 * reads them as its individual, global and connect filter modes; the VPN as its app mode, connect
 * mode and white-list mode.
 */
public final class FilterSetting {
    /** Whether the filter is on. */
    public final boolean enabled;
    /** Same as enabled, as the VPN reads it. */
    public final boolean valid;

    /** Second value: notification filter mode of individually set apps. */
    public final int individualFilterMode;
    /** Second value, as the VPN reads it. */
    public final int appMode;

    /** Third value: notification filter mode of the other apps. */
    public final int globalFilterMode;
    /** Third value, as the VPN reads it. */
    public final int connectMode;

    /** Fourth value: notification filter mode of the white-list (punishment) apps. */
    public final int connectFilterMode;
    /** Fourth value, as the VPN reads it. */
    public final int whiteMode;

    public FilterSetting(boolean enabled, int second, int third, int fourth) {
        this.enabled = enabled;
        this.valid = enabled;
        this.individualFilterMode = second;
        this.appMode = second;
        this.globalFilterMode = third;
        this.connectMode = third;
        this.connectFilterMode = fourth;
        this.whiteMode = fourth;
    }

    @Override
    public String toString() {
        return "FilterSetting{enabled=" + enabled + ", modes=" + individualFilterMode + "/" + globalFilterMode
                + "/" + connectFilterMode + "}";
    }
}
