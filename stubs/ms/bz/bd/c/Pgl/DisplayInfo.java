package ms.bz.bd.c.Pgl;

import android.view.Display;

/**
 * Stand-in for the Pangle security component's DisplayInfo (not served by any registry): keeps what
 * DisplayChangeListener last saw of the displays.
 */
final class DisplayInfo {
    private static final DisplayInfo INSTANCE = new DisplayInfo();

    private int displayCount;
    private String displayString;
    private String displaySupportString;
    private long lastAddedTime;
    private long lastRemovedTime;

    private DisplayInfo() {
    }

    static DisplayInfo getInstance() {
        return INSTANCE;
    }

    /** Each display as "id:name", joined by ";". */
    static String buildDisplayString(Display[] displays) {
        StringBuilder sb = new StringBuilder();
        for (Display display : displays) {
            if (sb.length() > 0) sb.append(';');
            sb.append(display.getDisplayId()).append(':').append(display.getName());
        }
        return sb.toString();
    }

    /**
     * Each display's supported modes as "widthxheight@rate" joined by ","; displays joined by ";".
     */
    static String buildDisplaySupportString(Display[] displays) {
        StringBuilder sb = new StringBuilder();
        for (Display display : displays) {
            if (sb.length() > 0) sb.append(';');
            Display.Mode[] modes = display.getSupportedModes();
            for (int i = 0; i < modes.length; i++) {
                if (i > 0) sb.append(',');
                Display.Mode mode = modes[i];
                sb.append(mode.getPhysicalWidth()).append('x').append(mode.getPhysicalHeight())
                        .append('@').append(mode.getRefreshRate());
            }
        }
        return sb.toString();
    }

    synchronized void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    synchronized void setDisplayString(String displayString) {
        this.displayString = displayString;
    }

    synchronized void setDisplaySupportString(String displaySupportString) {
        this.displaySupportString = displaySupportString;
    }

    /** Seconds since the epoch. */
    synchronized void setLastAddedTime(long lastAddedTime) {
        this.lastAddedTime = lastAddedTime;
    }

    /** Seconds since the epoch. */
    synchronized void setLastRemovedTime(long lastRemovedTime) {
        this.lastRemovedTime = lastRemovedTime;
    }
}
