/*
 * Debug-only assertions. When Logger2.isDebug() is false, every method returns without checking.
 * In debug, a failed condition or a thread mismatch is logged with a fresh RuntimeException as its
 * trace and then thrown as a RuntimeException that includes the caller text where one is given.
 */
package app.core;

public class SafeCheck {

    public static void checkThread(long threadId, String caller) {
        if (!Logger2.isDebug()) {
            return;
        }
        long currentThreadId = ThreadHelper.currentThreadId();
        if (currentThreadId != threadId) {
            Logger2.e("appstore error", "safeCheckThread ", new RuntimeException());
            throw new RuntimeException("com.qihoo.appstore assert " + caller);
        }
    }

    /**
     * Compares against ThreadHelper.mainThreadId(), so in debug it throws when called from any
     * other thread.
     */
    public static void checkThreadCurrent(String caller) {
        checkThread(ThreadHelper.mainThreadId(), caller);
    }

    public static void check(boolean check) {
        if (!check && Logger2.isDebug()) {
            Logger2.e("appstore error", "safeCheck ", new RuntimeException());
            throw new RuntimeException("com.qihoo.appstore assert ");
        }
    }

    public static void check(boolean check, String caller) {
        if (!check && Logger2.isDebug()) {
            Logger2.e("appstore error", "safeCheck ", new RuntimeException());
            throw new RuntimeException("com.qihoo.appstore assert " + " " + caller);
        }
    }
}
