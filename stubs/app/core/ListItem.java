package app.core;

/**
 * Stand-in for the Pangle ad SDK test tool's list row (not served by any registry): a title and
 * its value.
 */
public class ListItem {
    public final String title;
    public final String value;

    public ListItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
