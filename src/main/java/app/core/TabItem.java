/*
 * Serializable holder for one tab entry: text fields, an icon resource ID, a URL, an action string
 * and four Class references, all public and set directly.
 */
package app.core;

import androidx.annotation.DrawableRes;

import java.io.Serializable;

public class TabItem implements Serializable {
    public String label;
    public String description;
    public String summary;
    public Class targetClass;
    public String action;
    public Class secondaryClass;
    public Class thirdClass;
    public Class fourthClass;
    public String category;
    public @DrawableRes int iconRes;
    public String url;
}
