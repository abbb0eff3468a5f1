package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's base of shared media (share-core is not served by any registry): the
 * title, description and thumbnail that go with a shared item.
 */
public abstract class BaseMediaObject {
    private String title;
    private String description;
    private UMImage thumb;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /**
     * Address of the shared item, or null when it has none.
     */
    public abstract String toUrl();
}
