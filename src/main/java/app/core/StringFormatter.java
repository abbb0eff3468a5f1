package app.core;

/**
 * Fills a text resource's placeholder with the name of the setting a message is about, and joins
 * a title with its subject.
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
     * "title: subject", or the title alone when there is no subject.
     */
    public static String formatTitle(CharSequence title, String subject) {
        return subject == null || subject.isEmpty() ? String.valueOf(title) : title + ": " + subject;
    }
}
