package app.core;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.pl.getaway.component.GetAwayApplication;

/**
 * Gets the user's attention with the vibrator: a short buzz when a punishment starts (send), or a
 * buzz of a given length.
 */
public final class NoticeSender {
    private static final long NOTICE_MILLIS = 400L;

    private NoticeSender() {
    }

    public static void send() {
        vibrate(NOTICE_MILLIS);
    }

    public static void send(long millis) {
        vibrate(millis);
    }

    public static void vibrate() {
        vibrate(NOTICE_MILLIS);
    }

    public static void vibrate(int millis) {
        vibrate((long) millis);
    }

    @SuppressWarnings("deprecation")
    public static void vibrate(long millis) {
        Vibrator vibrator = (Vibrator) GetAwayApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator() || millis <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(millis);
        }
    }

    public static Object getSystemService(GetAwayApplication application, String name) {
        return application.getSystemService(name);
    }
}
