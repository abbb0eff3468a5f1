/*
 * Runs a live wallpaper that either paints an image background with a centered number taken from
 * the usage stream or loops a muted video. The engine chooses its source in updateDrawableInfo, in
 * this order: a video file in the files directory, then a Bing image URL when that preference is
 * set, then a saved picture, then the system wallpaper. In image mode, refreshTask combines the
 * usage stream's columns with refreshSubject and redraws through drawFrame, which reads
 * preferences and passes the painting to the static drawClock. Surface, visibility and broadcast
 * callbacks post their work through HandlerUtil, and the visible, surfaceReady and usingVideo
 * flags decide which path may draw. Static helpers clear the wallpaper, check whether this service
 * is the live wallpaper, and ask the user to set it.
 */
package com.pl.getaway.component.paper;

import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import com.pl.getaway.component.Activity.PreviewPunishActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import common.GalleryResources;
import app.core.AppLog;
import io.reactivex.BackpressureStrategy;
import app.core.BingPaperUtil;
import app.core.BitmapUtil;
import io.reactivex.functions.BiFunction;
import app.core.DensityUtil;
import app.core.Observable;
import app.core.HandlerUtil;
import app.core.PushToUseHelper;
import app.core.ReceiverRegistrar;
import app.core.RxSchedulers;
import app.core.PreferenceUtil;
import app.core.Disposable;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.StringSubject;

import java.io.File;
import java.io.IOException;

/**
 * 动态壁纸
 */

public class GetawayPaperService extends WallpaperService {

    /**
     * Any error from clearing is printed and swallowed, so callers never see an exception.
     */
    public static void clearWallpaper(Context context) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            wallpaperManager.clear();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Paints in layers over the full width x height: the paint fill and background drawable, then
     * an optional top gradient, then the number. The caller owns paint and textPaint. A textPaint
     * is built here only when text is shown and none is passed. paint is used only when background
     * is non-null.
     */
    public static void drawClock(int text, int width, int height, boolean needGradient, int gradientHeight, int rotation, boolean showUnlockText, int textSize, @ColorInt int textColor, int transX, int transY, Canvas canvas, Drawable background, Typeface typeface, boolean showSample, Paint paint, TextPaint textPaint) {
        if (showUnlockText && textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setTextSize(DensityUtil.dp2px(textSize));
            textPaint.setAntiAlias(true);
            textPaint.setColor(textColor);
            textPaint.setTypeface(typeface);
        }
        // In sample mode a fixed string replaces the value, so previews have text to measure and
        // outline.
        String textShow = showSample ? "666" : text + "";

        float textWidth = 0;
        if (showUnlockText) {
            textWidth = textPaint.measureText(textShow);
        }

        Rect rectangle_bg = new Rect(0, 0, width, height);
        if (background != null) {
            // The fill goes down first, so transparent parts of the drawable show paint's color
            // instead of older surface content.
            canvas.drawRect(rectangle_bg, paint);
            background.setBounds(rectangle_bg);
            // Errors from the drawable are ignored, so the gradient and the text are still
            // painted.
            try {
                background.draw(canvas);
            } catch (Throwable ignored) {

            }
        }

        if (needGradient) {
            //渐变
            Rect rectangle = new Rect(0, 0, width, gradientHeight);
            Paint wingPaint = new Paint();
            // The gradient runs vertically from opaque grey at the top to transparent at
            // gradientHeight, so only a strip of that height is shaded.
            wingPaint.setShader(new LinearGradient(
                    0, 0, 0, gradientHeight,
                    new int[]{
                            0xff888888,
                            Color.TRANSPARENT
                    },
                    null,
                    Shader.TileMode.REPEAT
            ));
            canvas.drawRect(rectangle, wingPaint);
        }

        if (showUnlockText) {
            canvas.save();
            // Text coordinates below map one to one to screen pixels, and transY moves the text by
            // exactly its value.
            canvas.scale(1, 1);

            // The font's top is negative because it lies above the baseline, so negating it gives
            // the ascent in pixels. For example, top = -100 gives abs_bottom 100, padding_bottom
            // 86 and extra_height 344.
            int abs_bottom = -textPaint.getFontMetricsInt().top;
            int padding_bottom = abs_bottom * 86 / 100; // 字体的下边距高度
            int extra_height = padding_bottom * 4;
            int textStartX = (int) ((width - textWidth) / 2);
            // Worked example: width 1080 and textWidth 300 give textStartX 390. Height 2000,
            // extra_height 344 and abs_bottom 100 give textStartY 828 + 100 = 928. The block is
            // centered horizontally and sits slightly above the vertical middle.
            int textStartY = (height - extra_height) / 2 + abs_bottom;

            if (showSample) { //粗略计算，绘制范围调试用
                Paint linePaint = new Paint();
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setAntiAlias(true);
                linePaint.setColor(textColor);
                linePaint.setStrokeWidth(DensityUtil.dp2px(1.0F));
                // The outline runs from padding_bottom above the baseline down to the baseline,
                // shifted by the same offsets as the text.
                canvas.drawRect(textStartX + transX, textStartY - padding_bottom + transY, textStartX + textWidth + transX, textStartY + transY, linePaint);
            }
            canvas.drawText(!showSample ? text + "" : textShow, textStartX + transX, textStartY + transY, textPaint);
            canvas.restore();
        }
    }


    @Override
    public Engine onCreateEngine() {
        return new PaperEngine();
    }

    /**
     * One engine exists per wallpaper instance. visible is volatile because onVisibilityChanged
     * writes it while posted tasks and image-load callbacks read it.
     */
    public class PaperEngine extends Engine {
        public Typeface typeface;
        public TextPaint textPaint;
        public Paint paint;
        public Target loadTarget;
        public final int maxRetries = 16;
        /**
         * Counts player rebuilds after errors. It is reset to 0 whenever a prepared video resumes
         * on becoming visible.
         */
        public int retryCount;
        public MediaPlayer mediaPlayer;
        public SurfaceHolder surfaceHolder;
        public volatile boolean visible;
        public boolean usingVideo;
        public String videoPath;
        public boolean surfaceReady;
        public boolean playerPrepared;
        public Disposable loadSubscription;

        /**
         * Any value pushed here makes combineLatest emit again with the last columns, which forces
         * a redraw without a new usage value. The empty initial value lets the first usage value
         * draw at once.
         */
        public StringSubject<String> refreshSubject = StringSubject.createDefault("");

        public Drawable background = null;
        /**
         * calcBackgroundColor sets this flag. When it is true, drawFrame asks drawClock for the
         * top gradient.
         */
        public boolean darkBackground = false;

        private void reloadBackground() {//更换背景
            this.updateDrawableInfo();
        }

        /**
         * This runs from a handler post after onSurfaceCreated. The holder must be stored before
         * updateDrawableInfo, because the video path binds the player to this holder's surface.
         */
        private void onSurfaceReady(SurfaceHolder holder) {
            surfaceReady = true;
            surfaceHolder = holder;
            this.updateDrawableInfo();
        }

        private void loadFromUrl(String url) {
            // The target is kept in a field because Picasso holds targets only weakly, and a
            // collected target would never receive the bitmap.
            loadTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    Bitmap outBitmap = BitmapUtil.convert(bitmap);
                    background = new BitmapDrawable(outBitmap);
                    calcBackgroundColor();
                    // A hidden wallpaper does not redraw now. onVisibilityChanged posts
                    // refreshTask once it is shown again.
                    if (visible) {
                        HandlerUtil.post(refreshTask);
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            int width = DensityUtil.getScreenWidth(getApplicationContext());
            int height = DensityUtil.getScreenHeight(getApplicationContext());
            // The image is scaled and center-cropped to the screen size, so it fills the width x
            // height rectangle in drawClock without distortion.
            Picasso.get().load(url).resize(width, height).centerCrop().into(loadTarget);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The same broadcast is sent on create and on destroy, so receivers of this action
            // hear about both ends of the engine's life.
            Intent requestRefresh = new Intent("getawaycom.pl.getaway.refresh_notification");
            sendBroadcast(requestRefresh);
            IntentFilter passwordIntentFilter = new IntentFilter(
                    "getawayaction_change_paper");
            // The paper-change action reloads the source. Configuration changes and closed system
            // dialogs only force a redraw, as ChangeReceiver shows.
            passwordIntentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            passwordIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            receiver = new ChangeReceiver();
            try {
                // A failed registration is swallowed. The unregister in onDestroy is guarded the
                // same way.
                ReceiverRegistrar.registerReceiver(GetawayPaperService.this.getApplication(), receiver, passwordIntentFilter, Context.RECEIVER_EXPORTED);
            } catch (Throwable e) {
            }
            PushToUseHelper.schedulePermissionCheck(TimeUtil.systemMillis());
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Intent requestRefresh = new Intent("getawaycom.pl.getaway.refresh_notification");
            sendBroadcast(requestRefresh);
            try {
                GetawayPaperService.this.getApplication().unregisterReceiver(receiver);
            } catch (Throwable e) {
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Setup is deferred through HandlerUtil.post, so it runs on the handler thread after
            // the framework callback returns.
            HandlerUtil.post(() -> PaperEngine.this.onSurfaceReady(holder));
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // The redraw subscription and the player both target the surface that is going away,
            // so both are stopped. Clearing visible also stops load callbacks from posting
            // redraws.
            if (loadSubscription != null && !loadSubscription.isDisposed()) {
                loadSubscription.dispose();
            }
            surfaceReady = false;
            visible = false;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Image mode restarts the redraw subscription each time the wallpaper is shown. Video
            // mode only resumes or pauses the player, and only after onPrepared, because start or
            // pause on an unprepared MediaPlayer puts it into an error state.
            if (visible && !usingVideo) HandlerUtil.post(refreshTask);
            try {
                if (usingVideo) {
                    if (mediaPlayer != null && playerPrepared) {
                        if (visible) {
                            retryCount = 0;

                            mediaPlayer.start();
                        } else {
                            mediaPlayer.pause();
                        }
                    }
                }
            } catch (Throwable throwable) {
                GetAwayApplication.getInstance().reportException(throwable);

            }

        }

        /**
         * Measures the brightness of the top-left strip, which is as wide as the screen and as
         * tall as the status bar, clipped to the bitmap. A 1080x2400 bitmap with an 80 px status
         * bar gives a 1080x80 crop. An empty crop leaves lum at 0, which gives false. A drawable
         * that is not a BitmapDrawable leaves the flag unchanged.
         */
        public void calcBackgroundColor() {
            if (background instanceof BitmapDrawable) {
                Bitmap oriBitmap = ((BitmapDrawable) background).getBitmap();
                int width = Math.min(DensityUtil.getScreenWidth(getApplicationContext()), oriBitmap.getWidth());
                int height = Math.min(DensityUtil.getStatusBarHeight(getApplicationContext()), oriBitmap.getHeight());
                float lum = 0;
                if (width > 0 && height > 0) {
                    Bitmap outBitmap = Bitmap.createBitmap(oriBitmap, 0, 0, width, height);
                    lum = PreviewPunishActivity.calcBrightness(outBitmap);
                    outBitmap.recycle();
                }
                // A brightness of 0.7 or more turns on the top gradient in drawFrame.
                darkBackground = lum >= 0.7;
            }
        }

        public Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                // Disposing the old chain first means only one subscription is ever drawing
                // frames.
                if (loadSubscription != null && !loadSubscription.isDisposed())
                    loadSubscription.dispose();
                // combineLatest emits whenever the distinct column count or refreshSubject
                // changes. The string only triggers a redraw, and the columns value is what gets
                // drawn. LATEST drops any backlog, and drawing happens on the main scheduler.
                loadSubscription = Observable.combineLatest(GetAwayService.getUsageSubject().asObservable().map(key -> key.columns).distinctUntilChanged(), refreshSubject, new BiFunction<Integer, String, Integer>() {
                    @Override
                    public Integer apply(Integer s, String s2) throws Exception {
                        return s;
                    }
                })
                        .withBackpressure(BackpressureStrategy.LATEST)
                        .observeOn(RxSchedulers.main())
                        .subscribe(integer -> PaperEngine.this.drawFrame(integer));
            }
        };

        /**
         * Picks the background source. Any existing player is released first, so switching sources
         * never leaves an old video running.
         */
        public final void updateDrawableInfo() {
            File dir = new File(GetawayPaperService.this.getFilesDir(), "custom_paper_video_name");
            File paper = new File(GetawayPaperService.this.getFilesDir(), "custom_paper_pic.jpg");
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                playerPrepared = false;
            }
            if (dir.exists()) {//优先播放视频
                usingVideo = true;
                videoPath = dir.getAbsolutePath();
                background = null;//释放内存
                if (loadSubscription != null && !loadSubscription.isDisposed()) {
                    loadSubscription.dispose();
                }
                // Without a surface, only the mode and path are recorded. onSurfaceReady calls
                // this method again and then creates the player.
                if (!surfaceReady) return;
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(videoPath);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.setVolume(0, 0);
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                            AppLog.debug("mMediaPlayer what=" + what + ",extra=" + extra);
                            // Each error rebuilds the whole player through this method.
                            // retryCount++ < 3 allows three rebuilds until a resume resets the
                            // count.
                            if (retryCount++ < 3) updateDrawableInfo();
                            return false;
                        }
                    });
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            playerPrepared = true;
                            // The surface is attached only after preparation. Playback starts only
                            // if the wallpaper is visible, and onVisibilityChanged starts it later
                            // otherwise.
                            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
                            PaperEngine.this.mediaPlayer.setSurface(surfaceHolder.getSurface());
                            if (visible)
                                PaperEngine.this.mediaPlayer.start();
                        }
                    });
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (PreferenceUtil.getBoolean("paper_type_bing", false)) {
                usingVideo = false;
                // BingPaperUtil hands a URL to loadFromUrl, which scales the image to the screen.
                BingPaperUtil.loadUrl(PaperEngine.this::loadFromUrl, null);
            } else if (paper.exists()) {
                usingVideo = false;
                // The cache entry is dropped, so a picture rewritten at the same path is read
                // again instead of served stale.
                Picasso.get().invalidate(paper);
                loadTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        Bitmap outBitmap = BitmapUtil.convert(bitmap);
                        background = new BitmapDrawable(outBitmap);
                        calcBackgroundColor();
                        if (visible) {
                            HandlerUtil.post(refreshTask);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                // Unlike the URL path, the saved picture is not resized before decoding.
                Picasso.get().load(paper).into(loadTarget);
            } else {
                usingVideo = false;
                // The system wallpaper loads synchronously, so the next frame drawn uses it
                // directly.
                background = loadWallpaperDrawable(getApplicationContext());
                calcBackgroundColor();
            }
        }

        /**
         * columns is the number painted on screen. In video mode the player owns the surface, so
         * nothing is drawn here.
         */
        public final void drawFrame(int columns) {
            if (usingVideo) return;
            SurfaceHolder holder = surfaceHolder;
            if (visible && holder != null) {
                WindowManager windowManager = (WindowManager) ServiceGuard.getSystemServiceWrapped(GetawayPaperService.this, Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
                } else {
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                }
                int rot = windowManager.getDefaultDisplay().getRotation();
                int width = DensityUtil.getScreenWidth(getApplicationContext());
                int height = DensityUtil.getScreenHeight(getApplicationContext());
                int gradientHeight = DensityUtil.getStatusBarHeight(getApplicationContext());
                // lockCanvas can return null while the surface is unusable. Returning then skips
                // the unlock, which a null canvas does not need.
                Canvas canvas = holder.lockCanvas();
                if (canvas == null) return;
                if (background == null) {
                    // The reload runs asynchronously. This frame is painted without the fill and
                    // background, and a later frame picks up the result.
                    HandlerUtil.execute(() -> PaperEngine.this.reloadBackground());
                }

                Drawable drawable = background;
                // The paints are rebuilt on every frame, so changes to the text size and color
                // preferences show on the next redraw.
                textPaint = new TextPaint();
                textPaint.setTextSize(DensityUtil.dp2px(PreferenceUtil.getInt("DIY_PAPER_TEXT_SIZE_showSysUnlockTime", 240)));
                textPaint.setAntiAlias(true);
                textPaint.setColor(PreferenceUtil.getInt("DIY_PAPER_TEXT_COLOR_showSysUnlockTime", 0xff000000));
                textPaint.setTypeface(typeface);

                paint = new Paint();
                paint.setColor(0xff000000);
                paint.setAntiAlias(true);
                // The gradient follows darkBackground, and the text appears only when the
                // unlock-time preference is on. Sample mode is off here, so the real number is
                // drawn.
                drawClock(
                        columns,
                        width,
                        height,
                        darkBackground,
                        gradientHeight,
                        rot,
                        PreferenceUtil.getBoolean("monitor_tag_paper_show_sys_unlock_time", false),
                        PreferenceUtil.getInt("DIY_PAPER_TEXT_SIZE_showSysUnlockTime", 240),
                        PreferenceUtil.getInt("DIY_PAPER_TEXT_COLOR_showSysUnlockTime", 0xff000000),
                        PreferenceUtil.getInt("DIY_PAPER_TRANS_X_showSysUnlockTime", 0),
                        PreferenceUtil.getInt("DIY_PAPER_TRANS_Y_showSysUnlockTime", 0),
                        canvas,
                        drawable,
                        typeface,
                        false,
                        paint,
                        textPaint
                );
                try {
                    // Errors while posting the frame are reported rather than thrown out of the
                    // subscriber.
                    holder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    GetAwayApplication.getInstance().reportException(e);

                }
            }
        }

        public ChangeReceiver receiver;

        /**
         * A paper change reloads the source and, in image mode, redraws. Any other action pushes
         * into refreshSubject at once and again 300 ms later, which gives two redraws.
         */
        public class ChangeReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), "getawayaction_change_paper")) {
                    updateDrawableInfo();
                    if (visible && !usingVideo)
                        HandlerUtil.post(refreshTask);
                } else {
                    refreshSubject.onNext("");
                    HandlerUtil.postDelayed(() -> emitRefresh(), 300L);
                }
            }

            private void emitRefresh() {
                refreshSubject.onNext("");
            }
        }

        public PaperEngine() {
            // The font is loaded once per engine and shared by the text paint of every frame.
            typeface = Typeface.createFromAsset(GetawayPaperService.this.getApplicationContext().getAssets(), "paperFont.ttf");
        }

    }

    ///////////////////////////////////////////Utility/////////////////////////////////////////////

    public static Drawable loadWallpaperDrawable(Context context) {
        try {
            // A null drawable is turned into an exception, so both null and failure show a toast
            // and fall back to the first bundled gallery picture.
            @SuppressLint("MissingPermission") Drawable drawable = WallpaperManager.getInstance(context.getApplicationContext()).getDrawable();
            if (drawable == null) throw new RuntimeException("WallpaperManager getDrawable == null");
            return drawable;
        } catch (Throwable e) {
            ToastUtil.show(R.string.paper_service_get_wallpaper_failed);
            return new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), GalleryResources.LOCAL_PICS[0]));
        }
    }

    public static boolean isLiveWallpaperSet(Context context) {
        try {
            WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
            // This returns true only when the active live wallpaper is exactly this service from
            // this package. Any error shows a toast and returns false.
            return info != null && context.getPackageName().equals(info.getPackageName()) &&
                    GetawayPaperService.class.getName().equals(info.getServiceName());
        } catch (Throwable throwable) {
            ToastUtil.show(R.string.paper_service_exception);
        }
        return false;
    }

    public static void requestLiveWallpaper(Context context) {
        // Opens the system live-wallpaper chooser with this service preselected. NEW_TASK is
        // needed because context may not be an Activity.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, GetawayPaperService.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            MonitorHandler.prepareIntent(context, intent);
            context.startActivity(intent);
        } catch (Throwable throwable) {
            ToastUtil.show(R.string.paper_service_set_wallpaper_failed);
        }
    }

    public static void ensureLiveWallpaper(Context context) {
        try {
            WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
            // Uses the same test as isLiveWallpaperSet and prompts only when it fails. Failures
            // while launching the prompt are handled inside requestLiveWallpaper.
            if (info == null || !context.getPackageName().equals(info.getPackageName()) ||
                    !GetawayPaperService.class.getName().equals(info.getServiceName())) {
                requestLiveWallpaper(context);
            }
        } catch (Throwable throwable) {
            ToastUtil.show(R.string.paper_service_exception);
        }
    }
}
