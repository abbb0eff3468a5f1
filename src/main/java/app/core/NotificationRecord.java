/*
 * Stores posted status bar notifications as database rows and reads them back for display.
 * saveNotification takes the identity values of a StatusBarNotification and reuses a stored row
 * when findExisting matches them. It then copies text, grouping, extras and bitmaps into the row
 * and saves it, unless the row has no title, no text and no big picture. The finder and query
 * methods call deleteExpired first, which removes rows older than a preference-set number of days.
 * queryNotices can filter by time, package and unseen state, and attaches any live notification
 * whose buildKey equals the record's buildKeyFor. When asked, it also marks the unseen rows it
 * returns as seen.
 */
package app.core;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayNotificationListenerService;
import com.pl.getaway.db.FilteredNoticeSaverDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.joor.Reflect;
import org.joor.ReflectException;

public class NotificationRecord {

    /**
     * Database row id, exposed through getId and setId rather than under its field name.
     */
    public Long dbId;
    /**
     * postTime, packageName, key, groupKey and overrideGroupKey are the five values findExisting
     * matches on, so two posts that differ in any one of them become separate rows.
     */
    public long postTime;
    public String packageName;
    public String title;
    public String text;

    public String key;
    public String groupKey;
    public String overrideGroupKey;
    public String tickerText;
    public String category;
    public String group;
    public String sortKey;

    public boolean bigPictureStyle;//是否是大图片类型通知，需要解析
    public Bitmap bigPicture;//通知的大图片，用于解析的
    public Bitmap largeIcon;//通知图标

    /**
     * Neither constructor sets this; within this class only queryNotices fills it, when a live
     * notification's buildKey equals this record's buildKeyFor, and it stays null otherwise.
     */
    public StatusBarNotification statusBarNotification;

    public long timeoutAfter;
    public String channelId;
    public String tag;
    public int notificationId;
    public boolean hadShowResult;//是否已被查看

    /**
     * Starts as an empty Bundle, so a record built with the no-argument constructor has extras
     * until setExtras or the full constructor replaces the bundle.
     */
    public Bundle extras = new Bundle();

    public Bitmap smallIcon;

    /**
     * Set only on the synthetic day rows ("____TITLE_DIVIDER____") that the history list puts
     * between records, with the day they head; neither is stored.
     */
    public String type;
    public String day;

    public static NotificationRecord findExisting(long notificationPost, String notificationPackage, String key, String groupKey, String overrideGroupKey) {
        // Expired rows are removed before the lookup, so an old row is never found and reused for
        // a new post.
        deleteExpired();
        QueryBuilder<NotificationRecord> b = AppDataRefresher.getDaoSession().getFilteredNoticeSaverDao().queryBuilder();
        b.where(FilteredNoticeSaverDao.Properties.MTimeStamp.eq(notificationPost));
        b.where(FilteredNoticeSaverDao.Properties.MPackage.eq(notificationPackage));
        // A null identity value is matched with isNull, so a row saved without that value (because
        // the API level did not provide it) is found again by the same lookup.
        if (key != null)
            b.where(FilteredNoticeSaverDao.Properties.Key.eq(key));
        else
            b.where(FilteredNoticeSaverDao.Properties.Key.isNull());
        if (groupKey != null)
            b.where(FilteredNoticeSaverDao.Properties.GroupKey.eq(groupKey));
        else
            b.where(FilteredNoticeSaverDao.Properties.GroupKey.isNull());
        if (overrideGroupKey != null)
            b.where(FilteredNoticeSaverDao.Properties.OverrideGroupKey.eq(overrideGroupKey));
        else
            b.where(FilteredNoticeSaverDao.Properties.OverrideGroupKey.isNull());
        // When several rows match, only the first one the query returns is used.
        List<NotificationRecord> notifies = b.list();
        if (CollectionUtils.isEmpty(notifies))
            return null;
        return notifies.get(0);
    }

    public static List<NotificationRecord> queryNotices(long startTime, long endTime, List<String> pkgs, boolean onlyNotShow) {
        // Below API 18 the method returns an empty list at once and does not run the expiry
        // cleanup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return new ArrayList<>();
        deleteExpired();
        QueryBuilder<NotificationRecord> b = AppDataRefresher.getDaoSession().getFilteredNoticeSaverDao().queryBuilder();
        // A startTime of 0 turns the time filter off, and endTime is then ignored.
        if (startTime != 0){
            b.where(FilteredNoticeSaverDao.Properties.MTimeStamp.between(startTime, endTime));
        }
        // A null package list means all packages; an empty list is passed to the in clause as it
        // is.
        if (pkgs != null)
            b.where(FilteredNoticeSaverDao.Properties.MPackage.in(pkgs));
        if (onlyNotShow)
            b.where(FilteredNoticeSaverDao.Properties.HadShowResult.eq(false));
        // Newest first, by the stored post time.
        List<NotificationRecord> records = b.orderDesc(FilteredNoticeSaverDao.Properties.MTimeStamp).list();
        // fill with existed statusbar notification
        if (!CollectionUtils.isEmpty(records)) {
            // Live notifications are keyed with buildKey and records with buildKeyFor; both use
            // the same format, so a record whose package, post time and key equal a live one
            // receives that StatusBarNotification.
            List<StatusBarNotification> allNotification = GetAwayNotificationListenerService.getAllNotifications();
            if (!CollectionUtils.isEmpty(allNotification)) {
                Map<String, StatusBarNotification> snMap = CollectionUtils.toMap(allNotification, new Predicate2<StatusBarNotification, String>() {
                    @Override
                    public String apply(StatusBarNotification statusBarNotification) {
                        return buildKey(statusBarNotification);
                    }
                });
                for (NotificationRecord record : records) {
                    String key = buildKeyFor(record);
                    if (snMap.containsKey(key)) {
                        record.setStatusBarNotification(snMap.get(key));
                    }
                }
            }
        }
        // Every returned row is marked as seen and saved, so a second call with onlyNotShow does
        // not return these rows again.
        if (onlyNotShow) {
            for (NotificationRecord record : records) {
                record.setHadShowResult(true);
                record.save();
            }
        }
        return records;
    }

    public static List<NotificationRecord> queryByTimeRange(long startTime, long endTime) {
        // Only the expiry cleanup and the time range apply here; the order of the list is not set
        // by this code.
        deleteExpired();
        QueryBuilder<NotificationRecord> b = AppDataRefresher.getDaoSession().getFilteredNoticeSaverDao().queryBuilder();
        b.where(FilteredNoticeSaverDao.Properties.MTimeStamp.between(startTime, endTime));
        return b.list();
    }

    /**
     * Builds or refreshes one stored record from a posted notification. Any throwable inside is
     * caught, so a failure never reaches the caller and leaves nothing saved after the point where
     * it happened.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)

    public static void saveNotification(StatusBarNotification sbn) {
        try {
            long postTime = sbn.getPostTime();
            String pkg = sbn.getPackageName();
            // Each identity value is null on an API level that lacks it, which is the same null
            // that findExisting then matches with isNull.
            String key = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? NotificationIdUtil.getKey(sbn) : null;
            String groupKey = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? NotificationKeys.getGroupKey(sbn) : null;
            String overrideGroupKey = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationKeys.getOverrideGroupKey(sbn) : null;

            // Reusing a matched row means a repeated post of the same notification updates one
            // record rather than adding a duplicate.
            NotificationRecord record = findExisting(postTime, pkg, key, groupKey, overrideGroupKey);
            if (record == null) {
                record = new NotificationRecord();
                // A new record gets its identity values here; a reused one keeps the values it was
                // stored with.
                record.setPostTime(sbn.getPostTime());
                record.setPackageName(sbn.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    record.setKey(NotificationIdUtil.getKey(sbn));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    record.setGroupKey(NotificationKeys.getGroupKey(sbn));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    record.setOverrideGroupKey(NotificationKeys.getOverrideGroupKey(sbn));
                }
            }
            Notification notification = sbn.getNotification();
            if (notification != null) {
                // Concatenation with an empty string turns a null ticker into the text "null"
                // instead of null.
                record.setTickerText(notification.tickerText + "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    record.setCategory(notification.category);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    record.setGroup(notification.getGroup());
                    record.setSortKey(notification.getSortKey());
                }
                // The notification's own extras Bundle object is kept on the record.
                record.setExtras(notification.extras);
                String title = null;   //标题
                String content = null;    //内容
                String template = null;    //模板
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    record.setChannelId(notification.getChannelId());
                    record.setTimeoutAfter(notification.getTimeoutAfter());
                }

                // Title and text are read as CharSequence and flattened to String, so styled spans
                // are not kept.
                CharSequence titleSeq = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
                title = titleSeq == null ? null : titleSeq.toString();
                record.setTitle(title);
                CharSequence contentSeq = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
                content = contentSeq == null ? null : contentSeq.toString();
                record.setText(content);
                template = notification.extras.getString(Notification.EXTRA_TEMPLATE);
                // Only templates whose name contains "BigPictureStyle" are treated as big-picture
                // notifications. The flag is set before the bitmap is looked for, so it stays true
                // even when no bitmap is found.
                if (!TextUtils.isEmpty(template) && template.contains("BigPictureStyle")) {
                    record.setBigPictureStyle(true);
                    Object rvApply;
                    try {
                        // The bitmap is read through reflection on the content view's private
                        // cache fields. A ReflectException at either step leaves bigPicture
                        // unchanged instead of aborting the save.
                        rvApply = Reflect.on(notification.contentView).field("mBitmapCache").get();
                    } catch (ReflectException exRv) {
                        rvApply = null;
                        exRv.printStackTrace();
                    }
                    if (rvApply != null) {
                        ArrayList<Bitmap> bitmaps = null;
                        try {
                            bitmaps = (ArrayList<Bitmap>) Reflect.on(rvApply).field("mBitmaps").get();
                        } catch (ReflectException exRv) {
                            exRv.printStackTrace();
                        }
                        // Only the first cached bitmap is kept as the big picture.
                        if (!CollectionUtils.isEmpty(bitmaps)) {
                            Bitmap b = bitmaps.get(0);
                            record.setBigPicture(b);

                        }
                    }
                }
                // Icons are read only on API 23 and above, where Notification exposes them as Icon
                // objects.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Icon largeIcon = notification.getLargeIcon();
                    Icon smallIcon = notification.getSmallIcon();
                    if (largeIcon != null) {
                        // Icons that are not bitmap-backed are loaded as a drawable instead.
                        try {
                            record.largeIcon = (Bitmap) Reflect.on(largeIcon).call("getBitmap").get();
                        } catch (ReflectException exIcon) {
                            Drawable largeDraw = largeIcon.loadDrawable(GetAwayApplication.getInstance());
                            record.largeIcon = largeDraw instanceof BitmapDrawable ? ((BitmapDrawable) largeDraw).getBitmap() : null;
                        }
                    }
                    // The small icon is kept only when it loads as a BitmapDrawable; any other
                    // drawable leaves smallIcon null.
                    if (smallIcon != null) {
                        Drawable draw = smallIcon.loadDrawable(GetAwayApplication.getInstance());
                        record.smallIcon = draw instanceof BitmapDrawable ? ((BitmapDrawable) draw).getBitmap() : null;
                    }
                }
                // A notification with no title, no text and no big picture is skipped, and that
                // includes an already-stored row, which is then not updated.
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && !record.isBigPictureStyle()) {
                    return;
                }
            }
            // Tag and notification id are refreshed on every save, even for a reused row.
            record.setTag(sbn.getTag());
            record.setNotificationId(sbn.getId());
            // Expired rows are cleaned again after the save.
            record.save();
            deleteExpired();
        } catch (Throwable e) {
            ErrorUtil.d(e);
        }
    }

    public static void deleteExpired() {
        // The retention period comes from a preference and defaults to 3 days.
        int days = PreferenceUtil.getInt("both_tag_keep_filtered_notice_days", 3);
        // The 24L makes the product a long, so large day counts do not overflow int. For example,
        // 3 days gives 3 × 86,400,000 = 259,200,000 ms before now.
        long timeBefore = TimeUtil.now() - days * 24L * 60 * 60 * 1000;
        QueryBuilder<NotificationRecord> b = AppDataRefresher.getDaoSession().getFilteredNoticeSaverDao().queryBuilder();
        b.where(FilteredNoticeSaverDao.Properties.MTimeStamp.lt(timeBefore));
        List<NotificationRecord> notices = b.list();
        if (!CollectionUtils.isEmpty(notices)) {
            // Rows are deleted one at a time through each record's delete.
            for (NotificationRecord record : notices)
                record.delete();
        }
    }

    /**
     * The key has the form package_postTime_key__, so package "p", time 1000 and key "k" give
     * "p_1000_k__". On older API levels the missing parts are replaced with an empty string or 0.
     */
    public static String buildKey(StatusBarNotification sn) {
        String pkg = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? sn.getPackageName() : "";
        long time = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? sn.getPostTime() : 0;
        String key = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? NotificationIdUtil.getKey(sn) : "";
        return pkg + "_" + time + "_" + key + "__";
    }

    /**
     * Must build the same format as buildKey, because queryNotices matches live notifications to
     * records only by string equality of the two keys.
     */
    public static String buildKeyFor(NotificationRecord record) {
        String pkg = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? record.getPackageName() : "";
        long time = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? record.getPostTime() : 0;
        String key = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? record.getKey() : "";
        return pkg + "_" + time + "_" + key + "__";
    }

    /**
     * Sets every field except statusBarNotification, type and day.
     */
    public NotificationRecord(Long dbId, long postTime, String packageName, String title, String text, String key,
            String groupKey, String overrideGroupKey, String tickerText, String category, String group,
            String sortKey, boolean bigPictureStyle, Bitmap bigPicture, Bundle extras, String channelId,
            long timeoutAfter, boolean hadShowResult, Bitmap largeIcon, Bitmap smallIcon, String tag, int notificationId) {
        this.dbId = dbId;
        this.postTime = postTime;
        this.packageName = packageName;
        this.title = title;
        this.text = text;
        this.key = key;
        this.groupKey = groupKey;
        this.overrideGroupKey = overrideGroupKey;
        this.tickerText = tickerText;
        this.category = category;
        this.group = group;
        this.sortKey = sortKey;
        this.bigPictureStyle = bigPictureStyle;
        this.bigPicture = bigPicture;
        this.extras = extras;
        this.channelId = channelId;
        this.timeoutAfter = timeoutAfter;
        this.hadShowResult = hadShowResult;
        this.largeIcon = largeIcon;
        this.smallIcon = smallIcon;
        this.tag = tag;
        this.notificationId = notificationId;
    }

    public NotificationRecord() {
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Writes this record through the DAO's insertOrReplace; saveNotification and queryNotices both
     * save through here.
     */
    public void save() {
        AppDataRefresher.getDaoSession().getFilteredNoticeSaverDao().insertOrReplace(this);
    }

    public void setBigPictureStyle(boolean bigPictureStyle) {
        this.bigPictureStyle = bigPictureStyle;
    }

    public void setBigPicture(Bitmap bigPicture) {
        this.bigPicture = bigPicture;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public void setHadShowResult(boolean hadShowResult) {
        this.hadShowResult = hadShowResult;
    }

    /**
     * Writes dbId; the setter and getter are named for id, not for the field.
     */
    public void setId(Long dbId) {
        this.dbId = dbId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setTimeoutAfter(long timeoutAfter) {
        this.timeoutAfter = timeoutAfter;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setStatusBarNotification(StatusBarNotification statusBarNotification) {
        this.statusBarNotification = statusBarNotification;
    }

    public void setOverrideGroupKey(String overrideGroupKey) {
        this.overrideGroupKey = overrideGroupKey;
    }

    public void setSmallIcon(Bitmap smallIcon) {
        this.smallIcon = smallIcon;
    }

    /**
     * Removes this record's row through the DAO; deleteExpired deletes rows through this method.
     */
    public void delete() {
        AppDataRefresher.getDaoSession().getFilteredNoticeSaverDao().delete(this);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }

    public boolean isBigPictureStyle() {
        return this.bigPictureStyle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Bitmap getBigPicture() {
        return this.bigPicture;
    }

    public String getCategory() {
        return this.category;
    }

    public String getText() {
        return this.text;
    }

    public Bundle getExtras() {
        return this.extras;
    }

    public String getGroupKey() {
        return this.groupKey;
    }

    public boolean isHadShowResult() {
        return this.hadShowResult;
    }

    public Long getId() {
        return this.dbId;
    }

    public String getKey() {
        return this.key;
    }

    public Bitmap getLargeIcon() {
        return this.largeIcon;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getGroup() {
        return this.group;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getSortKey() {
        return this.sortKey;
    }

    public long getPostTime() {
        return this.postTime;
    }

    public long getTimeoutAfter() {
        return this.timeoutAfter;
    }

    public int getNotificationId() {
        return this.notificationId;
    }

    /**
     * Null unless queryNotices matched this record to a notification that is still in the status
     * bar.
     */
    public StatusBarNotification getStatusBarNotification() {
        return this.statusBarNotification;
    }

    public String getOverrideGroupKey() {
        return this.overrideGroupKey;
    }

    public Bitmap getSmallIcon() {
        return this.smallIcon;
    }

    public String getTag() {
        return this.tag;
    }

    public String getTickerText() {
        return this.tickerText;
    }
}
