package com.qihoo.appstore.common.product;

/**
 * Stand-in for the Qihoo 360 update SDK's ApkUpdateInfo (not served by any registry): what the
 * update server said about a new version of an app. The fields keep the SDK's obfuscated names.
 */
public class ApkUpdateInfo {
    public String a;
    public String b;
    public String c;
    public long d;
    public String e;
    public long f;
    public String g;
    public int h;
    public String i;
    public String j;
    public String m;
    public String n;
    public long o;

    /**
     * The key that identifies this update's download.
     */
    public String b() {
        return b;
    }
}
