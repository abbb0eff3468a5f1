package core;

import android.content.Context;

import com.pl.getaway.component.GetAwayApplication;

/**
 * The application context, for code that runs where no other context is at hand. It is read when
 * this class is first used, after the application has started.
 */
public final class AppContextHolder {
    public static final Context context = GetAwayApplication.getAppContext();

    private AppContextHolder() {
    }
}
