package com.umeng.socialize.cache;

/**
 * Stand-in for Umeng share's cache settings (share-core is not served by any registry): the folder
 * that shared files are cached in, set by UmengCacheCleaner.
 */
public class GuideTaskUtil {
    public static String cachePath;

    private GuideTaskUtil() {
    }
}
