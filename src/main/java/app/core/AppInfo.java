/*
 * Mutable record of a title, subtitle, summary, url and integer count, exposed both as public
 * fields and through matching getters and setters with no validation, so null strings and any int
 * value are stored exactly as given.
 */
package app.core;

public class AppInfo {
    public String title;
    public String subtitle;
    public String summary;
    public String url;
    public int count;

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
