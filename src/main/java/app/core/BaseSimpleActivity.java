package app.core;

import android.content.ServiceConnection;

import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.BaseActivity;

/**
 * Base of the plain screens of simple mode (the app lock, the container of a simple-mode page).
 * It holds the connection that such a screen may bind to the app's service; the screen unbinds it
 * when it pauses.
 */
public class BaseSimpleActivity extends BaseActivity {
    @Nullable
    public ServiceConnection serviceConnection;
}
