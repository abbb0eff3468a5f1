package com.qq.e.ads.cfg;

/**
 * Stand-in for the Tencent GDT ad SDK's MultiProcessFlag (not served by any registry): the setting
 * is taken and not kept, since the SDK is not part of this build.
 */
public final class MultiProcessFlag {

    private MultiProcessFlag() {
    }

    public static void setMultiProcess(boolean multiProcess) {
    }
}
