/*
 * Shows a full-screen overlay window while the app boots. The first show() inflates the view and
 * adds it through the window manager on the main thread; later calls only make it visible and
 * refresh its layout. show() stores its start time in BootService.bootTime, which both the
 * countdown in refreshRunnable and checkBootTimeout read. checkBootTimeout posts refreshRunnable
 * to redraw the seconds left and the two boot-status lines, then reports whether two minutes have
 * passed. dismiss() removes the window and clears rootView so the next show() builds a new one,
 * and the two boot flags are only ever switched on.
 */
package app.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.directBoot.BootService;
import com.pl.getaway.getaway.R;

/**
 * Single shared controller, so every caller works on the same overlay window and the same boot
 * flags.
 */
public class BootingViewController implements View.OnClickListener {

    private boolean visible = false;
    private float density = 0;
    /**
     * Number of taps on the confirm area so far; each tap makes showWhipText repeat the whip
     * string one more time.
     */
    private int whipCount = 0;

    private View rootView;
    private TextView countDownText;
    private TextView detailText;
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Display rotation read when the window was built; on reuse, show() compares the current
     * rotation with it.
     */
    private int rotation;
    private boolean monitorBooted;
    private boolean accessibilityBooted;

    private Handler handler;

    private static class SingletonHolder
    {
        /**
         * The holder class is initialized on the first getInstance() call, and the JVM's class
         * initialization runs the constructor exactly once.
         */
        private static BootingViewController instance = new BootingViewController();
        public static BootingViewController getInstance(){
            return instance;
        }
    }

    public static BootingViewController getInstance()
    {
        return BootingViewController.SingletonHolder.getInstance();
    }

    /**
     * Uses the application context so the overlay is not tied to any activity, and a main-looper
     * handler so the window operations posted by show() run on the UI thread.
     */
    private BootingViewController() {
        context = GetAwayApplication.getInstance();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The flag only turns on; the next run of refreshRunnable shows the booted text for the
     * monitor line.
     */
    public void setMonitorBooted() {
        this.monitorBooted = true;
    }
    public void setAccessibilityBooted() {
        this.accessibilityBooted = true;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Builds the prefix, then whipCount copies of the whip string, then the suffix. Example: on
     * the third tap whipCount is 2, so the text has two copies and the count becomes 3.
     */
    private void showWhipText(TextView tv, View v) {
        tv.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        sb.append(v.getResources().getString(R.string.booting_view_text_whip));
        for (int i=0; i<whipCount; i++)
            sb.append(v.getResources().getString(R.string.booting_view_controller_whip));
        sb.append(v.getResources().getString(R.string.booting_view_text_booting));
        tv.setText(sb.toString());
        whipCount++;
        // Each tap also asks BootService to send its query broadcasts.
        BootService.sendQueryBroadcasts();
    }

    /**
     * Removes the overlay only if it was added. Exceptions from removal or from the accessibility
     * check are printed and ignored, and if removal throws, rootView keeps its value.
     */
    public void dismiss() {
        AppLog.debug("BootingViewController", "remove");
        if (windowManager != null && rootView != null) {
            try {
                windowManager.removeView(rootView);
                // With rootView null, the next show() inflates and adds a new window.
                rootView = null;
                // After removal, a toast warns that the accessibility service is off, unless the
                // skip preference is set.
                if (!PreferenceUtil.getBoolean("skip_accessibility_permission", false)
                        && !MonitorTaskService.isAccessibilitySettingsOn(context)) {
                    ToastUtil.show(context.getString(R.string.booting_view_toast_accessibility_service_closed));
                }
            }
            catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public void show() {
        // The start time is reset on every call, including reuse, so the countdown and
        // checkBootTimeout both restart from zero.
        BootService.bootTime = SystemClock.elapsedRealtime();
        // Reuse path: the window already exists, so it is only made visible and its layout
        // refreshed on the main thread.
        if (rootView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    rootView.setVisibility(View.VISIBLE);
                    updateLayout();
                    // A relayout is requested when the display rotation differs from the one
                    // captured when the window was built.
                    if (rotation != windowManager.getDefaultDisplay().getRotation()) {
                        rootView.requestLayout();
                    }
                }
            });

            return;
        }

        rootView = View.inflate(context, R.layout.view_booting, null);
        final TextView textView = (TextView) rootView.findViewById(R.id.start_now);
        countDownText = (TextView) rootView.findViewById(R.id.count_down);
        detailText = (TextView) rootView.findViewById(R.id.boot_detail);
        // The clicked view is passed along so showWhipText can read string resources from it.
        rootView.findViewById(R.id.guide_confirm_layout).setOnClickListener(view -> {
            showWhipText(textView,view);
        });
        updateLayout();

        DisplayMetrics dm = new DisplayMetrics();// 创建了一张白纸
        windowManager.getDefaultDisplay().getMetrics(dm);// 给白纸设置宽高
        density = dm.density;

        // From Android O on, app overlay windows must use TYPE_APPLICATION_OVERLAY; older versions
        // use the system error window type.
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //noinspection deprecation
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            //noinspection deprecation
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        rotation = windowManager.getDefaultDisplay().getRotation();

        // These flags let the window cover the whole screen, including the status and navigation
        // bar areas, and appear above the lock screen.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 0;

        // These replace the WRAP_CONTENT sizes above so the overlay fills the screen.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Failures from addView are printed and swallowed; rootView stays set, so later show()
        // calls take the reuse path.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    windowManager.addView(rootView, layoutParams);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing until show() has built layoutParams; errors such as updating a view that is not
     * attached are ignored.
     */
    public void updateLayout() {
        if (layoutParams != null) {
            try {
                windowManager.updateViewLayout(rootView, layoutParams);
            }
            catch (Throwable th) {}
        }
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The timeout is at least 2 minutes. For example, a timeoutMillis of 90000 still gives
            // 120 s, and 30 s after start the display shows 90.
            long timeout = Math.max(2 * 60 * 1000, BootService.timeoutMillis);
            // Both divisions truncate to whole seconds, so 30999 ms elapsed still counts as 30 s.
            int left = (int) (timeout / 1000 - (SystemClock.elapsedRealtime() - BootService.bootTime) / 1000);
            // Once the time is up, the display stays at 0 instead of going negative.
            if (left <= 0)
                left = 0;
            countDownText.setText("" + left);

            // Two lines, monitor first and accessibility second, each chosen by its boot flag.
            String detail = "";
            if (monitorBooted)
                detail += context.getString(R.string.booting_view_controller_monitor_booted);
            else
                detail += context.getString(R.string.booting_view_controller_monitor_booting);
            detail += "\n";
            if (accessibilityBooted)
                detail += context.getString(R.string.booting_view_controller_accessibility_booted);
            else
                detail += context.getString(R.string.booting_view_controller_accessibility_booting);
            detailText.setText(detail);
        }
    };

    /**
     * Posting to the countdown view runs the refresh on the UI thread. Before the first show(),
     * countDownText is null and only the timeout check runs.
     */
    public boolean checkBootTimeout() {
        if (countDownText != null) {
            countDownText.post(refreshRunnable);
        }
        // Timed out when the elapsed time exceeds a fixed 2 minutes since show(). This ignores a
        // longer timeoutMillis used by the countdown. A start time of -1 means the overlay has not
        // started.
        return (BootService.bootTime != -1L && SystemClock.elapsedRealtime() - BootService.bootTime > 2 * 60 * 1000);
    }
}
