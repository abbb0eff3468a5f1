package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's UMWeb (share-core is not served by any registry): a shared web link.
 */
public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    @Override
    public String toUrl() {
        return url;
    }
}
