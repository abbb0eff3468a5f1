/*
 * A tappable counter view: each tap, whether a touch down or a scheduled automatic tick, raises
 * the count, shows a floating label, shrinks and restores the image, plays a clip and may vibrate.
 * A setting switches it to a background mode where touches are ignored and ticks drive the count,
 * optionally tied to a foreground service that reports READY, FAILED or STOPPED by broadcast.
 * Window attach, focus and visibility callbacks start, stop and re-plan that service and the tick
 * loop, while detach releases the sound pool and cancels any pending tick. The flags
 * receiverRegistered, serviceBound, serviceReady and manualStop are shared by these paths.
 */
package com.pl.getaway.muyu;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.media.SoundPool;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.util.Pools;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.view.ReplaceNameTextView;

import app.core.Predicate2;
import app.core.MuYuViewBinding;
import app.core.MuYuAutoPolicy;
import app.core.ToastUtil;
import app.core.CollectionUtils;
import core.MuYuSettingFragment;
import app.core.NoticeSender;
import app.core.AppLog;
import app.core.PreferenceUtil;
import app.core.ResultCallback3;
import app.core.HandlerUtil;
import app.core.BackgroundRunner;

import java.util.ArrayList;
import java.util.List;

public class MuYuView extends FrameLayout {
    public MuYuViewBinding binding;

    /**
     * Changed only by countTap and setCount, each followed by updateCountText.
     */
    public long count;
    public float volume;
    public SoundPool soundPool;
    /**
     * Holds at most 10 idle labels; SimplePool drops releases beyond that and throws if one label
     * is released twice.
     */
    public Pools.Pool<TextView> textPool = new Pools.SimplePool<>(10);
    public int soundId;
    /**
     * Read once in initView and applied only to newly created labels.
     */
    public String countText;
    /**
     * True only after a load reports status 0; cleared on detach.
     */
    public boolean soundLoaded;
    public ResultCallback3<Long> clickListener = null;
    /**
     * The single self-reposting tick; null means no loop is queued.
     */
    public Runnable pendingTick;
    /**
     * When true, isBackgroundMode reports false, so touches count again.
     */
    public boolean forceManually = false;
    public boolean attached;
    /**
     * Marks a whole service session: set after registration, cleared first in teardown, guarding
     * against double registration or double teardown.
     */
    public boolean receiverRegistered;
    public boolean serviceBound;
    /**
     * True only between a READY broadcast and the next stopBackgroundService; fed to the tick
     * policy.
     */
    public boolean serviceReady;
    /**
     * Cleared only in onAttachedToWindow, so after a stop, focus changes cannot restart the
     * service until the next attach.
     */
    public boolean manualStop;
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A lost connection counts as a stop: manualStop is set, blocking restarts until the
            // next attach.
            stopBackgroundAuto();
        }
    };
    public final BroadcastReceiver readyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // READY lets ticks be planned with the service live; FAILED tears the session down and
            // re-plans without it.
            if ("com.pl.getaway.muyu.READY".equals(intent.getAction())) {
                serviceReady = true;
                rescheduleTick();
            } else if ("com.pl.getaway.muyu.FAILED".equals(intent.getAction())) {
                stopBackgroundService();
                rescheduleTick();
                ToastUtil.show(getResources().getString(R.string.mu_yu_background_auto_error));
            } else {
                // The service reported that it stopped.
                stopBackgroundAuto();
            }
        }
    };

    public MuYuView(Context context) {
        this(context, null);
    }

    public MuYuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuYuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    /**
     * Builds the layout, makes the whole view a touch target, reads the label text and starts
     * loading the clip; the count shows 0 until setCount is called.
     */
    public final void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        binding = MuYuViewBinding.inflate(LayoutInflater.from(context), MuYuView.this);
        setBackgroundColor(getResources().getColor(R.color.common_grey_01));
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN counts, so one press is one tap; returning true for every event
                // keeps the rest of the gesture coming here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!isBackgroundMode()) {
                        countTap();
                    }
                }
                return true;
            }
        });
        countText = PreferenceUtil.getString("both_tag_mu_yu_text", MuYuTextSettingCard.defaultText);
        loadSound();
        updateCountText();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // A fresh attach clears any earlier stop, reloads the pool released on detach and tries to
        // start the service.
        manualStop = false;
        loadSound();
        startBackgroundAuto();
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        // Teardown order: service and receiver, then the pool, which loadSound recreates on the
        // next attach because it checks for null, then the tick.
        stopBackgroundService();
        soundLoaded = false;
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (pendingTick != null) {
            HandlerUtil.removeCallbacks(pendingTick);
            pendingTick = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus retries startBackgroundAuto, which only re-plans ticks while a session
        // is registered or manualStop is set.
        if (attached && hasWindowFocus) {
            startBackgroundAuto();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Visibility is an input to the tick policy, so every change re-plans the loop.
        rescheduleTick();
    }

    public void bindControls() {
        binding.closeButton.setVisibility(View.VISIBLE);
        binding.settingButton.setVisibility(View.VISIBLE);
        binding.closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaching from the parent runs onDetachedFromWindow and its teardown; the parent
                // must be a ViewGroup.
                ViewGroup vg = (ViewGroup) (getParent());
                vg.removeView(MuYuView.this);
            }
        });
        binding.settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the monitor process, settings open only if this app's own package is in the
                // monitor's installed app list; otherwise a toast is shown and nothing opens.
                if (GetAwayApplication.getInstance().isMonitorProcess()) {
                    List<ApplicationInfo> apps = new ArrayList<>(MonitorHandler.instance().getInstalledApps());
                    String packageName = GetAwayApplication.getInstance().getPackageName();
                    if (CollectionUtils.find(apps, new Predicate2<ApplicationInfo, Boolean>() {
                        @Override
                        public Boolean apply(ApplicationInfo s) {
                            return TextUtils.equals(s.packageName, packageName);
                        }
                    }) == null) {
                        ToastUtil.show(getResources().getString(R.string.muyu_whitelist_error));
                        return;
                    }
                }
                SimpleModeContainerActivity.startContainer(getContext(), getContext().getString(R.string.qiao_mu_yu_setting), MuYuSettingFragment.class);
            }
        });
    }

    public final void updateCountText() {
        binding.countView.setText(String.format("%d", count));
    }

    public final void countTap() {
        count++;
        updateCountText();
        // Visual feedback needs a visible window and every ancestor shown; sound, vibration and
        // the listener run either way, so hidden ticks still count.
        if (getWindowVisibility() == VISIBLE && isShown()) {
            addFloatingText();
            animateScaleDown();
        }
        playSoundAsync();
        if (PreferenceUtil.getBoolean("both_tag_mu_yu_vibration", false)) {
            NoticeSender.vibrate(30L);
        }
        if (clickListener != null)
            clickListener.onResult(count);
    }

    public final boolean isBackgroundMode() {
        // Mode type 1 is background mode, overridden by forceManually.
        return !forceManually && PreferenceUtil.getInt("both_tag_mu_yu_mode_type", 0) == 1;
    }

    public boolean isBackgroundAutoRunning() {
        return attached && MuYuAutoPolicy.isBackgroundAutoActive(isBackgroundMode(),
                PreferenceUtil.getBoolean("both_tag_mu_yu_background_auto", false), receiverRegistered, manualStop);
    }

    public final void startBackgroundAuto() {
        // If background mode or its auto setting is off, any running session ends before the guard
        // below returns.
        if (!isBackgroundMode() || !PreferenceUtil.getBoolean("both_tag_mu_yu_background_auto", false)) {
            stopBackgroundService();
        }
        // No new session when unwanted, already registered or stopped by hand; ticks are still
        // re-planned.
        if (!isBackgroundMode() || !PreferenceUtil.getBoolean("both_tag_mu_yu_background_auto", false) || receiverRegistered || manualStop) {
            rescheduleTick();
            return;
        }
        IntentFilter filter = new IntentFilter("com.pl.getaway.muyu.READY");
        filter.addAction("com.pl.getaway.muyu.STOPPED");
        filter.addAction("com.pl.getaway.muyu.FAILED");
        // Register, bind and stop all go through the application context, and
        // stopBackgroundService unregisters through the same one.
        Context appContext = getContext().getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the receiver is registered as not exported, so only this app's
            // broadcasts reach it.
            appContext.registerReceiver(readyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(readyReceiver, filter);
        }
        // Set before the service starts so the catch below can undo everything through
        // stopBackgroundService.
        receiverRegistered = true;
        Intent serviceIntent = new Intent(appContext, MuYuAutoService.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appContext.startForegroundService(serviceIntent);
            } else {
                appContext.startService(serviceIntent);
            }
            serviceBound = appContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            // A refused bind becomes an exception so it takes the same cleanup path as a failed
            // start.
            if (!serviceBound) {
                throw new IllegalStateException("Cannot bind wooden fish service");
            }
        } catch (RuntimeException e) {
            AppLog.logException("MuYuView", e);
            stopBackgroundService();
            ToastUtil.show(getResources().getString(R.string.mu_yu_background_auto_error));
        }
        // serviceReady is still false here; the READY broadcast re-plans ticks again.
        rescheduleTick();
    }

    public final void stopBackgroundAuto() {
        // Unlike stopBackgroundService, this also blocks restarts until the next attach.
        manualStop = true;
        stopBackgroundService();
        rescheduleTick();
    }

    public final void stopBackgroundService() {
        // Cleared even with no session, so the policy never sees a stale ready flag.
        serviceReady = false;
        // With no registered receiver there is nothing to undo, and unregistering twice would
        // throw.
        if (!receiverRegistered) {
            return;
        }
        receiverRegistered = false;
        Context appContext = getContext().getApplicationContext();
        appContext.unregisterReceiver(readyReceiver);
        if (serviceBound) {
            appContext.unbindService(serviceConnection);
            serviceBound = false;
        }
        // A started service keeps running after unbind, so it is stopped explicitly.
        appContext.stopService(new Intent(appContext, MuYuAutoService.class));
    }

    public final void rescheduleTick() {
        // The queued tick is cancelled first, so at most one loop runs.
        if (pendingTick != null) {
            HandlerUtil.removeCallbacks(pendingTick);
        }
        pendingTick = null;
        if (!attached || !MuYuAutoPolicy.shouldScheduleAutoTap(forceManually, isBackgroundMode(), getWindowVisibility() == VISIBLE && isShown(), serviceReady, manualStop)) {
            return;
        }
        // Speed is clamped to 1..30 tenths of a second: stored 3 gives 300 ms between taps, 0
        // becomes 1 (100 ms), 50 becomes 30 (3000 ms).
        int speed = Math.max(1, Math.min(30, PreferenceUtil.getInt("both_tag_mu_yu_auto_speed", 3)));
        pendingTick = () -> delayedTap(speed);
        // The first tap comes 1000 ms after scheduling, whatever the speed.
        HandlerUtil.postDelayed(pendingTick, 1000);
    }

    private void delayedTap(int speed) {
        countTap();
        // Reposts the current pendingTick; if rescheduleTick cleared it during the tap, the loop
        // ends here.
        if (pendingTick != null) {
            HandlerUtil.postDelayed(pendingTick, speed * 100L);
        }
    }

    public final void addFloatingText() {
        final TextView tv = obtainTextView();
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Registered before addView so the attach callback positions and animates the label.
        tv.addOnAttachStateChangeListener(new FloatingTextAttachListener(this, tv));
        addView(tv, lp);
    }

    public final TextView obtainTextView() {
        // A pooled label comes back as it was, keeping its earlier text and style.
        TextView tv = textPool.acquire();
        if (tv != null) {
            return tv;
        }
        tv = new ReplaceNameTextView(getContext());
        tv.setText(countText);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void recycleTextView(TextView tv) {
        textPool.release(tv);
    }

    public final void animateScaleDown() {
        // The image shrinks to 90% in 100 ms, then animateScaleBack restores it.
        binding.muyuImage.animate()
                .scaleX(0.9f)
                .scaleY(0.9f)
                .setInterpolator(
                        new AnticipateInterpolator())
                .setDuration(100)
                .withEndAction(() -> animateScaleBack()).start();
    }

    private void animateScaleBack() {
        // The overshoot interpolator passes 1 before settling, so resetScale pins the scale to
        // exactly 1 at the end.
        binding.muyuImage.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(
                        new AnticipateOvershootInterpolator())
                .setDuration(100)
                .withEndAction(() -> resetScale()).start();
    }

    private void resetScale() {
        binding.muyuImage.setScaleX(1f);
        binding.muyuImage.setScaleY(1f);
    }

    public final void playSoundAsync() {
        if (!soundLoaded) {
            return;
        }
        // Playback goes to BackgroundRunner; playSound checks the pool again since detach may have
        // nulled it.
        BackgroundRunner.post(this::playSound);
    }

    private void playSound() {
        if (soundPool != null) {
            soundPool.play(soundId, volume, volume, 1, 0, 1f);
        }
    }

    public final void loadSound() {
        // A non-null pool means a load is done or under way; detach nulls it so the next attach
        // loads again.
        if (soundPool != null)
            return;
        volume = PreferenceUtil.getFloat("both_tag_mu_yu_volume", 1f);
        int soundType = PreferenceUtil.getInt("both_tag_mu_yu_voice_type", 3);
        soundPool = new SoundPool(10, soundType, 5);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundLoaded = (status == 0);
            }
        });
        int voice = PreferenceUtil.getInt("both_tag_mu_yu_voice", 0);
        // Voice 0 loads the muyu clip, any other value the woodenfish clip.
        soundId = soundPool.load(GetAwayApplication.getInstance(), voice == 0 ? R.raw.muyu : R.raw.woodenfish, 1);
    }

    public void setClickListener(ResultCallback3<Long> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Sets the count without tap side effects: no label, sound, vibration or listener call.
     */
    public void setCount(long count) {
        this.count = count;
        updateCountText();
    }

    public void setForceManually(boolean forceManually) {
        this.forceManually = forceManually;
        if (attached) {
            // While attached, forcing manual ends the session before startBackgroundAuto re-plans;
            // clearing it lets a new session start if settings allow and no manual stop is set.
            if (forceManually) {
                stopBackgroundService();
            }
            startBackgroundAuto();
        }
    }

}
