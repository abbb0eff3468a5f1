package app.core;

/**
 * Fills a text resource's placeholder with the name of the setting a message is about, and gives
 * a check's title.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static String format(String template, String value) {
        return String.format(template, value == null ? "" : value);
    }

    public static String fill(String template, String value) {
        return format(template, value);
    }

    /**
     * The title of a check. Its subject, as the check dialogs pass it, is the setting's
     * close-condition key ("close_condition:switch:..."), which names no setting in words, so the
     * title stands alone.
     */
    public static String formatTitle(CharSequence title, String subject) {
        return String.valueOf(title);
    }
}
