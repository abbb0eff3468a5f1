package com.umeng.socialize.utils;

/**
 * Stand-in for Umeng share's UmengText (share-core is not served by any registry): texts for error
 * messages.
 */
public class UmengText {
    private UmengText() {
    }

    /**
     * Names the content styles a platform takes, e.g. "supported: text_timg_image".
     */
    public static String supportStyle(boolean share, String styles) {
        return (share ? "supported share styles: " : "supported styles: ") + styles;
    }
}
