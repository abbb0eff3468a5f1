/*
 * Builds and refreshes the app's ongoing foreground notification and registers its notification
 * channels. Loading the class reads channel names from resources and creates the channels once per
 * process. Each instance builds a notification in setupNotification, which calls
 * initForegroundNotification, which fills a custom RemoteViews through updateRemoteViews.
 * updateRemoteViews is the repeatable step: it rebuilds the layout from a newline-separated
 * message and button flags, resolves the text colour through a cached dark-mode check, and writes
 * the views, extras, priority and timestamp onto the shared notification field. Nothing here posts
 * the notification; callers take it from getNotification.
 */
package com.pl.getaway.notice;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.pl.getaway.component.Activity.pomodoro.PomodoroActivity;
import com.pl.getaway.component.Activity.welcome.SplashActivity;
import com.pl.getaway.component.Activity.whitenoiselist.WhiteNoiseListPlayActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;

import app.core.AppLog;
import app.core.AppState;
import app.core.DarkModeUtil;
import app.core.DensityUtil;
import app.core.NotifyStrings;
import app.core.PrivacyGuard;
import app.core.PreferenceUtil;
import app.core.TimeUtil;

import java.lang.reflect.Method;
import java.util.Arrays;

public class GetAwayNotice {
    /**
     * All channel names and descriptions are read from GetAwayApplication.getInstance() while the
     * class initialises, so the application instance must already exist when this class is first
     * touched. They are declared above the static block because Java runs static initialisers in
     * textual order; createNotificationChannels reads these fields and would see null if the block
     * were moved above them.
     */
    public static final String foregroundChannelName = GetAwayApplication.getInstance().getString(R.string.notification_channel_name_foreground);
    public static final String foregroundChannelDesc = GetAwayApplication.getInstance().getString(R.string.notification_channel_foreground_desc);
    public static final String pomoChannelName = GetAwayApplication.getInstance().getString(R.string.notification_channel_name_pomo);
    public static final String pomoChannelDesc = GetAwayApplication.getInstance().getString(R.string.notification_channel_pomo_desc);
    public static final String punishChannelName = GetAwayApplication.getInstance().getString(R.string.notification_channel_name_punish);
    public static final String punishChannelDesc = GetAwayApplication.getInstance().getString(R.string.notification_channel_punish_desc);
    public static final String appMonitorCategoryName = GetAwayApplication.getInstance().getString(R.string.app_category_type_app_monitor);
    public static final String punishAppChannelDesc = GetAwayApplication.getInstance().getString(R.string.notification_channel_punish_app_desc);
    public static final String sleepChannelName = GetAwayApplication.getInstance().getString(R.string.notification_channel_name_sleep);
    public static final String sleepChannelDesc = GetAwayApplication.getInstance().getString(R.string.notification_channel_sleep_desc);
    public static final String sleepSilentChannelName = GetAwayApplication.getInstance().getString(R.string.notification_channel_name_sleep_silent);
    public static final String sleepSilentChannelDesc = GetAwayApplication.getInstance().getString(R.string.notification_channel_sleep_silent_desc);
    public static final String whiteChannelName = GetAwayApplication.getInstance().getString(R.string.notification_channel_name_white);
    public static final String whiteChannelDesc = GetAwayApplication.getInstance().getString(R.string.notification_channel_white_desc);
    public static final String usageStatisticsCategoryName = GetAwayApplication.getInstance().getString(R.string.app_category_type_usage_statistics);
    public static final String usageChannelDesc = GetAwayApplication.getInstance().getString(R.string.notification_channel_usage_desc);
    public static final String punishViewChannelName = GetAwayApplication.getInstance().getString(R.string.notification_channel_name_punish_view);
    public static final String punishViewChannelDesc = GetAwayApplication.getInstance().getString(R.string.notification_channel_punish_view_desc);
    public static final String antiUninstallChannelName = GetAwayApplication.getInstance().getString(R.string.notification_channel_name_anti_uninstall);
    public static final String antiUninstallChannelDesc = GetAwayApplication.getInstance().getString(R.string.notification_channel_anti_uninstall_desc);
    public static final String accountChannelName = GetAwayApplication.getInstance().getString(R.string.notification_channel_name_account);
    public static final String accountChannelDesc = GetAwayApplication.getInstance().getString(R.string.notification_channel_account_desc);
    public static final String otherChannelName = GetAwayApplication.getInstance().getString(R.string.notification_channel_name_other);
    public static final String otherChannelDesc = GetAwayApplication.getInstance().getString(R.string.notification_channel_other_desc);
    public static final String filterNoticeChannelName = GetAwayApplication.getInstance().getString(R.string.notification_channel_name_filter_notice);
    public static final String filterNoticeChannelDesc = GetAwayApplication.getInstance().getString(R.string.notification_channel_filter_notice_desc);
    /**
     * Eight content slots in layout order; updateRemoteViews fills one per message line and hides
     * the rest, so a ninth line and beyond are not shown.
     */
    public static final int[] noticeContentIds = new int[]{R.id._notice_content1, R.id._notice_content2, R.id._notice_content3, R.id._notice_content4, R.id._notice_content5, R.id._notice_content6, R.id._notice_content7, R.id._notice_content8,};
    public Context context;
    /**
     * The RemoteViews last built by updateRemoteViews; each call replaces it with a new instance
     * rather than editing the old one.
     */
    public RemoteViews remoteViews;
    public NotificationManager notificationManager;
    /**
     * Built by initForegroundNotification; the constructor and refresh replace it with a new
     * object, while updateRemoteViews edits it in place.
     */
    public Notification notification;
    /**
     * Splash class used to build the current clickIntent; when AppState reports a different class,
     * updateRemoteViews rebuilds the intent.
     */
    public Class<? extends SplashActivity> lastActivityClass;
    public PendingIntent clickIntent;
    public Bitmap logoBitmap;
    /**
     * Field initialisers run before the constructor body, so these three intents exist when the
     * constructor reaches updateRemoteViews. The two activity intents share request code 10086
     * with createActivityIntent; they stay separate PendingIntents because their target classes
     * differ, since the system matches on component and action, not extras.
     */
    public PendingIntent pomodoroIntent = createActionIntent(GetAwayApplication.getInstance(), PomodoroActivity.class, "");
    public PendingIntent whiteNoiseIntent = createActionIntent(GetAwayApplication.getInstance(), WhiteNoiseListPlayActivity.class, "");
    /**
     * Implicit broadcast limited to this app's package, under its own request code 123458;
     * updateRemoteViews wires it to the resume-punish button.
     */
    public PendingIntent resumePunishIntent = createBroadcastIntent(GetAwayApplication.getInstance().getPackageName(), 123458, "getawayresume_punish_broadcast");

    static {
        // Runs once per process when the class is first loaded, after every static string field
        // above has been set.
        createNotificationChannels();
    }

    /**
     * setupNotification already catches Throwable, so these outer handlers only cover the two
     * assignments; construction never throws, and on failure notification may stay null until
     * updateRemoteViews rebuilds it.
     */
    public GetAwayNotice(Context context) {
        try {
            this.context = context;
            // Together with lastActivityClass starting as null, this makes the first
            // updateRemoteViews call build the click intent.
            clickIntent = null;
            setupNotification();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error ignored) {
        }
    }

    /**
     * NEW_TASK lets the activity start from a notification outside any activity context, and
     * CLEAR_TOP brings an existing instance forward by finishing those above it. FLAG_IMMUTABLE is
     * set because Android 12 and later require an explicit mutability flag; the final flags are
     * whatever PendingIntentFlags.adjustFlags returns. Request code 10086 is shared with
     * createActionIntent, and with FLAG_UPDATE_CURRENT a later call for the same class and action
     * updates the earlier PendingIntent instead of adding one.
     */
    public static PendingIntent createActivityIntent(Context context, Class<? extends Activity> targetActivityClass) {
        Intent intent = new Intent(context, targetActivityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        return NoticeServiceHelper.createActivityPendingIntent(context, 10086, intent, flags);
    }

    /**
     * Puts the text into the notification's standard title and text extras instead of the custom
     * view. It acts when AppState.isAndroid11OrLater and isAndroid12OrEarlier both hold, or when
     * forced, and then returns true even if the reflective write failed. A false return tells
     * updateRemoteViews to install the custom content view instead.
     */
    public static boolean setExtra817(Notification notification, CharSequence content, boolean forceChangeExtras) {
        if ((AppState.isAndroid11OrLater && AppState.isAndroid12OrEarlier) || forceChangeExtras) {
            try {
                String separator = "\n";
                String[] strings;
                // Null content gives no parts and leaves title and text null. Example: "Locked\n2h
                // left\nTap" becomes title "Locked" and text "2h left\nTap"; a single line
                // "Locked" gives a null title and text "Locked". An empty string splits to one
                // empty part, so text is "".
                strings = content != null ? content.toString().split(separator) : new String[0];
                String title = null;
                String text = null;
                if(strings.length != 0){
                    if(strings.length == 1){
                        title = null;
                        text = strings[0];
                    }
                    else{
                        title = strings[0];
                        text = StringUtil.join(separator, Arrays.asList(Arrays.copyOfRange(strings, 1, strings.length)));
                    }
                }
                // Notification.safeCharSequence is hidden, so it is looked up by reflection
                if (safeCharSequenceMethod == null) {
                    // Looked up once and kept in the static field; the method is static, so it is
                    // invoked with a null receiver.
                    safeCharSequenceMethod = Notification.class.getMethod("safeCharSequence", CharSequence.class);
                }
                notification.extras.putCharSequence(Notification.EXTRA_TITLE, (CharSequence) safeCharSequenceMethod.invoke(null, title));
                notification.extras.putCharSequence(Notification.EXTRA_TEXT, (CharSequence) safeCharSequenceMethod.invoke(null, text));
            }catch (Throwable throwable){
                // Errors go to reportError instead of propagating, so callers never see them.
                GetAwayApplication.getInstance().reportError(throwable);
            }
            return true;
        }
        return false;
    }

    /**
     * Reflective handle for Notification.safeCharSequence, filled on first use by setExtra817 and
     * reused afterwards.
     */
    public static Method safeCharSequenceMethod;

    /**
     * Registers thirteen channels on Android 8 and later; below that channels do not exist and
     * nothing happens. Only getaway_foreground and getaway_white use IMPORTANCE_LOW, the rest
     * IMPORTANCE_DEFAULT. Creating a channel whose id already exists does not reset its vibration,
     * lights or sound, so edits to those calls only reach channels created fresh. The id strings
     * are matched literally by anyChannelVibrates and the builders below.
     */
    public static void createNotificationChannels() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        NotificationManager notificationManager = (NotificationManager) NoticeServiceHelper.getSystemServiceViaNotice(GetAwayApplication.getInstance(), Context.NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel("getaway_foreground", foregroundChannelName, importance);
        channel.setDescription(foregroundChannelDesc);
        channel.enableVibration(false);
        channel.enableLights(false);
        // A null sound makes the channel silent; foreground, white-noise, anti-uninstall and
        // account channels are set this way.
        channel.setSound(null, null);

        importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel pomodoroChannel = new NotificationChannel("getaway_pomo", pomoChannelName, importance);
        pomodoroChannel.setDescription(pomoChannelDesc);
        pomodoroChannel.enableVibration(false);
        pomodoroChannel.enableLights(true);

        importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel punishChannel = new NotificationChannel("getaway_punish", punishChannelName, importance);
        punishChannel.setDescription(punishChannelDesc);
        punishChannel.enableVibration(true);
        punishChannel.enableLights(true);

        importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel whiteNoiseChannel = new NotificationChannel("getaway_white", whiteChannelName, importance);
        whiteNoiseChannel.setDescription(whiteChannelDesc);
        whiteNoiseChannel.enableVibration(false);
        whiteNoiseChannel.enableLights(false);
        whiteNoiseChannel.setSound(null, null);

        importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel sleepChannel = new NotificationChannel("getaway_sleep", sleepChannelName, importance);
        sleepChannel.setDescription(sleepChannelDesc);
        sleepChannel.enableVibration(true);
        sleepChannel.enableLights(true);

        importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel sleepSilentChannel = new NotificationChannel("getaway_sleep_manually", sleepSilentChannelName, importance);
        sleepSilentChannel.setDescription(sleepSilentChannelDesc);
        sleepSilentChannel.enableVibration(false);
        sleepSilentChannel.enableLights(false);

        importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel usageStatisticsChannel = new NotificationChannel("getaway_usage", usageStatisticsCategoryName, importance);
        usageStatisticsChannel.setDescription(usageChannelDesc);
        usageStatisticsChannel.enableVibration(true);
        usageStatisticsChannel.enableLights(true);

        importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel punishViewChannel = new NotificationChannel("getaway_punish_view", punishViewChannelName, importance);
        punishViewChannel.setDescription(punishViewChannelDesc);
        punishViewChannel.enableVibration(true);
        punishViewChannel.enableLights(true);

        importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel otherChannel = new NotificationChannel("getaway_other", otherChannelName, importance);
        otherChannel.setDescription(otherChannelDesc);
        otherChannel.enableVibration(true);
        otherChannel.enableLights(true);

        importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel appMonitorChannel = new NotificationChannel("getaway_punish_app", appMonitorCategoryName, importance);
        appMonitorChannel.setDescription(punishAppChannelDesc);
        appMonitorChannel.enableVibration(true);
        appMonitorChannel.enableLights(true);

        importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel antiUninstallChannel = new NotificationChannel("getaway_anti_uninstall", antiUninstallChannelName, importance);
        antiUninstallChannel.setDescription(antiUninstallChannelDesc);
        antiUninstallChannel.enableVibration(true);
        antiUninstallChannel.enableLights(true);
        antiUninstallChannel.setSound(null, null);

        importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel accountChannel = new NotificationChannel("getaway_account", accountChannelName, importance);
        accountChannel.setDescription(accountChannelDesc);
        accountChannel.enableVibration(true);
        accountChannel.enableLights(true);
        accountChannel.setSound(null, null);

        importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel filterNoticeChannel = new NotificationChannel("getaway_filter_notice", filterNoticeChannelName, importance);
        filterNoticeChannel.setDescription(filterNoticeChannelDesc);
        filterNoticeChannel.enableVibration(true);
        filterNoticeChannel.enableLights(true);

        // Without a manager no channel is created this process, and the failure is logged only
        // when file logging is on.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);

            notificationManager.createNotificationChannel(pomodoroChannel);
            notificationManager.createNotificationChannel(punishChannel);

            notificationManager.createNotificationChannel(whiteNoiseChannel);

            notificationManager.createNotificationChannel(sleepChannel);
            notificationManager.createNotificationChannel(sleepSilentChannel);

            notificationManager.createNotificationChannel(usageStatisticsChannel);

            notificationManager.createNotificationChannel(punishViewChannel);

            notificationManager.createNotificationChannel(otherChannel);

            notificationManager.createNotificationChannel(appMonitorChannel);

            notificationManager.createNotificationChannel(antiUninstallChannel);
            notificationManager.createNotificationChannel(accountChannel);

            notificationManager.createNotificationChannel(filterNoticeChannel);
        } else {
            if (AppLog.isFileLogEnabled()) AppLog.error("In Target Api 26 or more , Notification Channel create failed. Reason: Get notificationManager failed");
        }
    }

    /**
     * Below Android 8 it returns true without checking. Otherwise the negated OR over nine channel
     * ids is joined by && with the getaway_punish_app check, so the result is true only when none
     * of those nine vibrates and getaway_punish_app does. Every looked-up channel is expected to
     * exist, so createNotificationChannels must have succeeded first.
     */
    public static boolean anyChannelVibrates(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return true;
        NotificationManager notificationManager = (NotificationManager) NoticeServiceHelper.getSystemServiceViaNotice(GetAwayApplication.getInstance(), Context.NOTIFICATION_SERVICE);
        return !(notificationManager.getNotificationChannel("getaway_foreground").shouldVibrate()
                || notificationManager.getNotificationChannel("getaway_pomo").shouldVibrate()
                || notificationManager.getNotificationChannel("getaway_punish").shouldVibrate()
                || notificationManager.getNotificationChannel("getaway_sleep").shouldVibrate()
                || notificationManager.getNotificationChannel("getaway_sleep_manually").shouldVibrate()
                || notificationManager.getNotificationChannel("getaway_white").shouldVibrate()
                || notificationManager.getNotificationChannel("getaway_usage").shouldVibrate()
                || notificationManager.getNotificationChannel("getaway_punish_view").shouldVibrate()
                || notificationManager.getNotificationChannel("getaway_other").shouldVibrate())
                && notificationManager.getNotificationChannel("getaway_punish_app").shouldVibrate();
    }

    /**
     * Colour and night-mode bits from the last non-custom resolveTextColor call; cachedUiMode
     * starts null, so the first call always computes.
     */
    public static int cachedTextColor = 0;
    public static Integer cachedUiMode = null;

    /**
     * Writes into slot 0 so the lambda in resolveTextColor can hand back a value. Dark mode takes
     * DarkModeUtil.darkModeTextColor; otherwise 0xB3000000, black with alpha 0xB3 = 179 of 255,
     * about 70% opaque.
     */
    public static void chooseColor(int[] notice_text_color, Boolean e) {
        if(e) {
            notice_text_color[0] = DarkModeUtil.darkModeTextColor;
        } else {
            notice_text_color[0] = 0xB3000000;
        }
    }

    /**
     * Guards the one-time preference migration in resolveTextColor for the life of the process.
     */
    public static boolean colorMigrated = false;
    /**
     * A user who already has a stored notice_text_color but no custom flag is marked as custom
     * once, so their colour keeps being used. With the custom flag set, the caller's colour is
     * returned unchanged; otherwise the result depends only on dark mode.
     */
    public static int resolveTextColor(int defaultColor) {
        if (!colorMigrated) {
            if (PreferenceUtil.contains("notice_text_color")
                    && !PreferenceUtil.contains("both_tag_diy_notice_content_text_color"))
                PreferenceUtil.putBoolean("both_tag_diy_notice_content_text_color", Boolean.TRUE);
            colorMigrated = true;
        }
        boolean isdiy = PreferenceUtil.getBoolean("both_tag_diy_notice_content_text_color", false);
        if (isdiy) {
            return defaultColor;
        }

        // Only the night-mode bits are compared, so other configuration changes keep the cache.
        // The cache ignores defaultColor: once filled, a call with another default gets the same
        // colour until night mode flips.
        int uiMode = GetAwayApplication.getInstance().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (cachedUiMode != null && cachedUiMode == uiMode)
            return cachedTextColor;

        // A one-element array serves as a mutable holder because the lambda can only capture
        // effectively final locals. It is read right after checkDarkMode returns, so defaultColor
        // is kept and cached if the callback has not written by then.
        int[] notice_text_color = new int[]{defaultColor};
        DarkModeUtil.checkDarkMode((e) -> {
            chooseColor(notice_text_color, e);
        });

        cachedTextColor = notice_text_color[0];
        cachedUiMode = uiMode;
        return cachedTextColor;
    }

    /**
     * Returns whatever PrivacyGuard reports; both view builders use it to decide whether the app
     * name and small logo are shown.
     */
    public static boolean shouldShowAppInfo() {
        return PrivacyGuard.isHonorOrHuaweiChannel();
    }

    public static NotificationCompat.Builder createBuilder(Context context, String channelId) {
        return new NotificationCompat.Builder(context, channelId);
    }

    /**
     * On Android 12 and later the platform builder is used so FOREGROUND_SERVICE_IMMEDIATE can be
     * set, which has the system show the notification at once rather than deferring it for a
     * foreground service. The empty text and zero timestamp are placeholders that
     * updateRemoteViews replaces with the custom view and the current time.
     */
    public final void initForegroundNotification() {
        if (AppState.isAndroid12OrLater) {
            notification = new Notification.Builder(context, "getaway_foreground")
                    .setContentTitle(GetAwayApplication.getInstance().getString(R.string.foreground_notify_title))
                    .setContentText("")
                    .setWhen(0L)
                    .setSmallIcon(R.drawable.logo_without_bg)
                    .setOngoing(true)
                    .setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(false)
                    .build();
        } else {
            notification = createBuilder(context, "getaway_foreground")
                    .setContentTitle("")
                    .setContentText("")
                    .setWhen(0L)
                    .setSmallIcon(R.drawable.logo_without_bg)
                    .setOngoing(true)
                    .setPriority(3)
                    .setAutoCancel(false)
                    .build();
        }
        // The stored colour supplies RGB and a separate 0–100 percentage supplies alpha. With the
        // default 70, alpha is (int)(70 × 255 / 100) = (int)178.5 = 178. resolveTextColor inside
        // updateRemoteViews replaces this argb unless the custom-colour flag is set.
        int resourceColor = PreferenceUtil.getInt("notice_text_color", GetAwayApplication.getInstance().getResources().getColor(R.color.secondary_text));
        double alphValue = PreferenceUtil.getInt("notice_text_alpha", 70);
        int argb = Color.argb((int)( alphValue * 255d / 100), Color.red(resourceColor), Color.green(resourceColor), Color.blue(resourceColor));
        // notification is assigned above, so updateRemoteViews does not call back into this
        // method. The first view has an empty message, the logo, the white-noise text button, no
        // pomodoro, the locked label and no resume-punish count.
        updateRemoteViews("", argb, true, false, true, false, 0, false, true);
    }

    /**
     * Instance form of createActivityIntent that also sets an action; both field initialisers pass
     * an empty action and share request code 10086, so only the target class keeps their
     * PendingIntents apart.
     */
    public final PendingIntent createActionIntent(Context context, Class<? extends Activity> activityClass, String action) {
        Intent actionIntent = new Intent(context, activityClass);
        actionIntent.setAction(action);
        actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        return NoticeServiceHelper.createActivityPendingIntent(context, 10086, actionIntent, flags);
    }

    /**
     * setPackage limits the implicit action to receivers in that package. The PendingIntent is
     * created against the application instance, not the context this object holds.
     */
    public final PendingIntent createBroadcastIntent(String packageName, int requestCode, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        return NoticeServiceHelper.createBroadcastPendingIntent(GetAwayApplication.getInstance(), requestCode, intent, flags);
    }


    public Notification getNotification() {
        return notification;
    }

    /**
     * Decodes the launcher icon on first call and returns the same bitmap afterwards.
     */
    public Bitmap getLogoBitmap() {
        if (logoBitmap == null)
            logoBitmap = BitmapFactory.decodeResource(GetAwayApplication.getInstance().getResources(), R.mipmap.ic_launcher);
        return logoBitmap;
    }

    /**
     * Builds a separate text-only view for one message and returns it without touching the
     * remoteViews field or the notification. A non-null logoBitmap always shows the logo with that
     * image; otherwise showLogo alone decides whether the layout's own image is visible. message
     * must not be null, since its length is read.
     */
    public RemoteViews buildTextOnlyRemoteViews(int textColor, boolean showTitle, boolean showLogo, Bitmap logoBitmap, CharSequence message) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout._notification_trans_text_only);
        int textColorResolved = resolveTextColor(textColor);
        if (showTitle) {
            remoteViews.setViewVisibility(R.id._notice_title, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id._notice_title, View.GONE);
        }
        if (logoBitmap != null) {
            remoteViews.setViewVisibility(R.id._notice_logo, View.VISIBLE);
            remoteViews.setImageViewBitmap(R.id._notice_logo, logoBitmap);
        } else if (showLogo) {
            remoteViews.setViewVisibility(R.id._notice_logo, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id._notice_logo, View.GONE);
        }
        remoteViews.setTextColor(R.id._notice_title, textColorResolved);
        remoteViews.setTextViewTextSize(R.id._notice_title, TypedValue.COMPLEX_UNIT_DIP, 16);
        remoteViews.setTextColor(R.id._notice_content1, textColorResolved);
        remoteViews.setTextViewTextSize(R.id._notice_content1, TypedValue.COMPLEX_UNIT_DIP, 14);
        remoteViews.setTextViewText(R.id._notice_content1, message);

        // Messages longer than 42 characters hide the whole app-info row: a 50-character message
        // gets no timestamp or app name, while a 30-character one shows
        // TimeUtil.formatMonthDayTime of the current time.
        boolean twoDays = message.length() > 42;
        if (twoDays) {
            remoteViews.setViewVisibility(R.id._notice_app_info_layout, View.GONE);
        } else {
            remoteViews.setTextViewText(R.id._notice_time, TimeUtil.formatMonthDayTime(TimeUtil.now()));
            remoteViews.setTextColor(R.id._notice_time, textColorResolved);
            remoteViews.setViewVisibility(R.id._notice_app_info_layout, View.VISIBLE);
            if (shouldShowAppInfo()) {
                // Icon and setImageViewIcon exist from Android 6, so older versions hide the small
                // logo instead of tinting it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Icon icon = Icon.createWithResource(GetAwayApplication.getInstance(), R.mipmap._getaway_ic_small);
                    icon.setTint(textColorResolved);
                    remoteViews.setViewVisibility(R.id._notice_logo_small, View.VISIBLE);
                    remoteViews.setImageViewIcon(R.id._notice_logo_small, icon);
                } else {
                    remoteViews.setViewVisibility(R.id._notice_logo_small, View.GONE);
                }
                remoteViews.setViewVisibility(R.id._notice_app_name, View.VISIBLE);
                remoteViews.setTextColor(R.id._notice_app_name, textColorResolved);
            }
        }
        remoteViews.setTextViewTextSize(R.id._notice_content1, TypedValue.COMPLEX_UNIT_DIP, 14);
        // The 8 dp horizontal padding is applied only when AppState reports a version below
        // Android 12, the same as in updateRemoteViews.
        if (!AppState.isAndroid12OrLater) {
            remoteViews.setViewPadding(R.id._Layout_notify_msearch, (int) DensityUtil.dpToPx(8.0F), 0, (int) DensityUtil.dpToPx(8.0F), 0);
        }
        return remoteViews;
    }

    /**
     * Builds a fresh notification and replaces the previous one. Assigning flags overwrites every
     * flag the builder set with FLAG_ONGOING_EVENT alone, and contentIntent opens the splash class
     * AppState currently reports. Any failure is printed and leaves the fields set before it in
     * place.
     */
    public final void setupNotification() {
        try {
            PendingIntent pendingIntent = createActivityIntent(context, AppState.getSplashActivityClass());
            notificationManager = (NotificationManager) NoticeServiceHelper.getSystemServiceFromContext(context, Context.NOTIFICATION_SERVICE);
            initForegroundNotification();
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.contentIntent = pendingIntent;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Rebuilds the notification object from scratch; callers must take the new one from
     * getNotification and post it again, since this class never posts it.
     */
    public void refresh() {
        setupNotification();
    }

    /**
     * Rebuilds the custom view on every call, because a RemoteViews accumulates its actions and a
     * fresh one starts from the layout defaults. message is split on newlines into at most eight
     * visible lines; the flags pick which buttons show, resumePunishTime fills the resume button
     * text, doNotDisturb picks the priority and locked picks the label in the time slot.
     */
    public void updateRemoteViews(String message, int textColor, boolean showLogo, boolean showPomodoro, boolean showWhiteNoise, boolean forceShowSwitch, int resumePunishTime, boolean doNotDisturb, boolean locked) {
        // Lets this method run before a notification exists; initForegroundNotification assigns it
        // before calling back here.
        if (notification == null) {
            initForegroundNotification();
        }
        remoteViews = new RemoteViews(context.getPackageName(), R.layout._notification_trans);
        textColor = resolveTextColor(textColor);
        if (showLogo) {
            remoteViews.setViewVisibility(R.id._notice_logo, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id._notice_logo, View.GONE);
        }
        remoteViews.setTextColor(R.id._notice_app_name, textColor);
        remoteViews.setTextColor(R.id._notice_content1, textColor);
        remoteViews.setTextColor(R.id._notice_content2, textColor);
        remoteViews.setTextColor(R.id._notice_content3, textColor);
        remoteViews.setTextColor(R.id._notice_content4, textColor);
        remoteViews.setTextColor(R.id._notice_content5, textColor);
        remoteViews.setTextColor(R.id._notice_content6, textColor);
        remoteViews.setTextColor(R.id._notice_content7, textColor);
        remoteViews.setTextColor(R.id._notice_content8, textColor);
        remoteViews.setTextColor(R.id._notice_time, textColor);
        // The forced switch layout never shows pomodoro, so the flag is cleared before the
        // branches below.
        if (forceShowSwitch) {
            showPomodoro = false;
        }
        // Anything thrown inside, such as from a null message, is swallowed and leaves the rest of
        // the view setup undone, but the padding, click intent and notification fields below are
        // still applied.
        try {
            int size = 10;
            String[] lines = message.split("\n");
            int lineCount = lines.length;
            if (lineCount == 1) {
                size = 14;
                if (shouldShowAppInfo() && lines[0].length() < 50)
                    remoteViews.setViewVisibility(R.id._notice_app_name_layout, View.VISIBLE);
            } else if (lineCount == 2) {
                size = 12;
                if (shouldShowAppInfo() && lines[0].length() < 25 && lines[1].length() < 25)
                    remoteViews.setViewVisibility(R.id._notice_app_name_layout, View.VISIBLE);
            } else if (lineCount == 3) {
                size = 12;
            }
            // Every slot either takes its line or is hidden, so lines from an earlier longer
            // message never remain.
            for (int i = 0; i < noticeContentIds.length; i++) {
                int id = noticeContentIds[i];
                if (i < lineCount) {
                    remoteViews.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_DIP, size);
                    remoteViews.setTextViewText(id, lines[i]);
                    remoteViews.setViewVisibility(id, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(id, View.GONE);
                }
            }
            // The time slot shows the lock or unlock label, not a clock time.
            remoteViews.setTextViewText(R.id._notice_time, locked ? NotifyStrings.notifyLocked : NotifyStrings.notifyUnlock);
            remoteViews.setOnClickPendingIntent(R.id._notice_show_pomo, pomodoroIntent);
            remoteViews.setOnClickPendingIntent(R.id._notice_pomo_iv, pomodoroIntent);
            remoteViews.setOnClickPendingIntent(R.id._notice_white_notice_iv, whiteNoiseIntent);
            remoteViews.setOnClickPendingIntent(R.id._notice_show_white_noise, whiteNoiseIntent);
            remoteViews.setOnClickPendingIntent(R.id._notice_resume_punish, resumePunishIntent);
            // Zero or a negative count shows the fixed label; a positive count is formatted into
            // the resource string.
            if (resumePunishTime <= 0) {
                remoteViews.setTextViewText(R.id._notice_resume_punish, NotifyStrings.startResumePunishReturnNoPoint);
            } else {
                remoteViews.setTextViewText(R.id._notice_resume_punish, context.getString(R.string._start_resume_punish, resumePunishTime));
            }
            // Forced mode shows the switch row with the resume-punish button and, if requested,
            // the white-noise icon; both features show the two icons; one feature shows only its
            // text button; none hides them all.
            if (forceShowSwitch) {
                remoteViews.setViewVisibility(R.id._notice_switches, View.VISIBLE);
                remoteViews.setViewVisibility(R.id._notice_show_pomo, View.GONE);
                remoteViews.setViewVisibility(R.id._notice_pomo_iv, View.GONE);
                remoteViews.setViewVisibility(R.id._notice_resume_punish, View.VISIBLE);
                remoteViews.setViewVisibility(R.id._notice_show_white_noise, View.GONE);
                remoteViews.setViewVisibility(R.id._notice_white_notice_iv, showWhiteNoise ? View.VISIBLE : View.GONE);
            } else if (showPomodoro && showWhiteNoise) {
                remoteViews.setViewVisibility(R.id._notice_switches, View.VISIBLE);
                remoteViews.setViewVisibility(R.id._notice_pomo_iv, View.VISIBLE);
                remoteViews.setViewVisibility(R.id._notice_white_notice_iv, View.VISIBLE);
                remoteViews.setViewVisibility(R.id._notice_show_pomo, View.GONE);
                remoteViews.setViewVisibility(R.id._notice_show_white_noise, View.GONE);
                remoteViews.setViewVisibility(R.id._notice_resume_punish, View.GONE);
            } else if (showPomodoro) {
                remoteViews.setViewVisibility(R.id._notice_switches, View.GONE);
                remoteViews.setViewVisibility(R.id._notice_show_pomo, View.VISIBLE);
                remoteViews.setViewVisibility(R.id._notice_resume_punish, View.GONE);
                remoteViews.setViewVisibility(R.id._notice_show_white_noise, View.GONE);
            } else if (showWhiteNoise) {
                remoteViews.setViewVisibility(R.id._notice_switches, View.GONE);
                remoteViews.setViewVisibility(R.id._notice_show_pomo, View.GONE);
                remoteViews.setViewVisibility(R.id._notice_resume_punish, View.GONE);
                remoteViews.setViewVisibility(R.id._notice_show_white_noise, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id._notice_switches, View.GONE);
                remoteViews.setViewVisibility(R.id._notice_show_pomo, View.GONE);
                remoteViews.setViewVisibility(R.id._notice_resume_punish, View.GONE);
                remoteViews.setViewVisibility(R.id._notice_show_white_noise, View.GONE);
            }
        } catch (Exception | Error e) {
        }
        if (!AppState.isAndroid12OrLater)
            remoteViews.setViewPadding(R.id._Layout_notify_msearch, (int) DensityUtil.dpToPx(8.0F), 0, (int) DensityUtil.dpToPx(8.0F), 0);
        // The splash PendingIntent is recreated only when AppState reports a different class than
        // last time; lastActivityClass starts null, so the first call always creates it.
        Class<? extends SplashActivity> activityClass = AppState.getSplashActivityClass();
        if (activityClass != lastActivityClass) {
            lastActivityClass = activityClass;
            clickIntent = createActivityIntent(context, AppState.getSplashActivityClass());
        }
        remoteViews.setOnClickPendingIntent(R.id._Layout_notify_msearch, clickIntent);
        if (notification != null) {
            // When setExtra817 moves the text into extras, contentView keeps the builder's view;
            // otherwise the custom view becomes the collapsed content. The expanded view always
            // gets the custom layout.
            if (!setExtra817(notification, message, false))
                notification.contentView = remoteViews;
            notification.bigContentView = remoteViews;
            // Below Android 7 the named MIN and MAX constants are stored; from Android 7 the
            // literal values 1 and 4 are stored. From Android 8 the channel's importance governs
            // the notification rather than this field.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (doNotDisturb) {
                    notification.priority = Notification.PRIORITY_MIN;
                } else {
                    notification.priority = Notification.PRIORITY_MAX;
                }
            } else {
                if (doNotDisturb) {
                    notification.priority = 1;
                } else {
                    notification.priority = 4;
                }
            }
            // Replaces the builder's zero timestamp with the current time.
            notification.when = TimeUtil.systemMillis();
            // DEFAULT_ALL has every bit set (-1), so its complement is 0 and no default sound,
            // vibration or lights are requested.
            notification.defaults = ~Notification.DEFAULT_ALL;
        }
    }

    /**
     * Delegates to NoticeServiceHelper.getSystemServiceFromApp, which returns null for the sensor
     * service until the privacy policy is confirmed.
     */
    public static Object getSystemServiceOrNull(GetAwayApplication application, String name) {
        return NoticeServiceHelper.getSystemServiceFromApp(application, name);
    }

    /**
     * Called by NoticeServiceHelper after it has adjusted the flags.
     */
    public static PendingIntent getBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    /**
     * Called by NoticeServiceHelper after it has adjusted the flags.
     */
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
