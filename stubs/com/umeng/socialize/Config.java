package com.umeng.socialize;

/**
 * Stand-in for Umeng share's Config (share-core is not served by any registry): global share
 * switches.
 */
public class Config {
    /**
     * Whether a share to a missing app opens the app store page instead.
     */
    public static boolean isJumptoAppStore = false;

    private Config() {
    }
}
