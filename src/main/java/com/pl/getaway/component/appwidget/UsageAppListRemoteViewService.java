/*
 * Feeds the rows of the app-usage list widget. Each request gets a new UsageAppListFactory, which
 * loads usage records in onCreate and onDataSetChanged, filters them and sorts them by duration.
 * It then builds up to 16 rows showing an icon, name, time, launch count and a bar scaled to the
 * heaviest app, drawn by the static createUsageBitmap with one shared Paint and RectF. Drawing the
 * last row may post a delayed update request for UsageAppListWidgetProvider, gated by a flag per
 * data load and the static lastRefreshTime.
 */
package com.pl.getaway.component.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.pl.getaway.component.Activity.statistics.usage.UsageAppUtils;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.setting.UsageWhiteListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.UsageFrequencyLayout;

import app.core.AppLog;
import app.core.AppInfoUtil;
import app.core.BitmapUtil;
import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.HandlerUtil;
import app.core.TimeUtil;
import app.core.AppUsageRecord;
import app.core.WidgetUpdater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class UsageAppListRemoteViewService extends RemoteViewsService {

    /**
     * Bar bitmaps are fixed at 200 by 24 dp with 4 dp corners; the sizes are converted to pixels
     * once, when the class loads.
     */
    public static float cornerRadius = DensityUtil.dpToPx(4);
    public static int itemWidth = (int) DensityUtil.dpToPx(200);
    public static int itemHeight = (int) DensityUtil.dpToPx(24);
    /**
     * paint and rect are shared by every createUsageBitmap call, and each call overwrites the
     * colour and bounds before drawing.
     */
    public static Paint paint = new Paint();
    public static RectF rect = new RectF();

    /**
     * Time in ms of the last scheduled refresh, shared by all factories. It starts at 0 so the
     * first time check in getViewAt passes.
     */
    public static long lastRefreshTime = 0;

    public static Paint getPaint() {
        return paint;
    }

    public static long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public static long setLastRefreshTime(long lastRefreshTime) {
        UsageAppListRemoteViewService.lastRefreshTime = lastRefreshTime;
        return lastRefreshTime;
    }

    /**
     * The bitmap is always full item size, but only the left rate * itemWidth pixels are filled:
     * rate 0.5 fills 100 dp of the 200 dp and leaves the rest transparent.
     */
    public static Bitmap createUsageBitmap(float rate, int color) {
        paint.setColor(color);
        Bitmap bitmap = Bitmap.createBitmap(itemWidth, itemHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        rect.set(0, 0, rate * itemWidth, itemHeight);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        return bitmap;
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new UsageAppListFactory(this);
    }

    public static class UsageAppListFactory implements RemoteViewsFactory {

        public int count;
        // 使用时长最多的应用 的使用时长
        public long maxUsageTime;
        // 求日均值的天数
        public int dailyDivisor = 1;// 防止除数为0
        /**
         * Set when the last row posts a refresh and cleared by onDataSetChanged, so each data load
         * schedules at most one.
         */
        public boolean refreshScheduled = false;
        public Context context;
        public UsageAppUtils.UsageStatsData usageData;
        /**
         * 要显示的应用列表
         */
        public List<UsageFrequencyLayout.UsageWrapper> usageList;

        public UsageAppListFactory(Context context) {
            this.context = context;
            if (context == null) {
                this.context = GetAwayApplication.getInstance();
            }
            getPaint().setAntiAlias(true);

        }

        /**
         * Calls WidgetUpdater.requestUpdate for UsageAppListWidgetProvider through the
         * application's AppWidgetManager, not the factory's context.
         */
        public static void refreshWidget() {
            AppWidgetManager instance = AppWidgetManager.getInstance(GetAwayApplication.getInstance());
            WidgetUpdater.requestUpdate(instance, UsageAppListWidgetProvider.class);
        }

        /**
         * 更新使用率和名字
         */
        public void loadUsageData() {
            // 更新数据
            usageData = new UsageAppUtils.UsageStatsData();
            List<String> ignored = UsageWhiteListSaver.getLocalUsageWhiteListWithMember();

            Map<String, UsageFrequencyLayout.UsageWrapper> usageFrequencies = AppUsageRecord.getUsageFrequencies();
            if (usageFrequencies != null) {
                for (String packageName : new HashSet<>(usageFrequencies.keySet())) {
                    // Entries with a null name, a category prefix or a white-listed package never
                    // reach wrappers, so they are absent from both getCount and the rows.
                    if (packageName == null || AppCategoryHelper.isCategoryPrefixed(packageName) || ignored.contains(packageName))
                        continue;
                    usageData.wrappers.put(packageName, usageFrequencies.get(packageName));
                }
            }

            usageList = new ArrayList<>(usageData.wrappers.values());
            Collections.sort(usageList, new Comparator<UsageFrequencyLayout.UsageWrapper>() {
                @Override
                public int compare(UsageFrequencyLayout.UsageWrapper o1, UsageFrequencyLayout.UsageWrapper o2) {
                    // Sorts by durationMs, largest first, so index 0 holds the heaviest app.
                    return (int) -(o1.durationMs - o2.durationMs);
                }
            });
            // The top app's duration becomes the bar denominator, giving it rate 1.0; a 30 min app
            // against a 60 min top gets 0.5.
            if (!CollectionUtils.isEmpty(usageList)) {
                maxUsageTime = usageList.get(0).durationMs;
            } else {
                maxUsageTime = 30 * 60 * 1000;// 如果没有使用数据，就用30min来作为默认最大值
            }
        }

        @Override
        public int getCount() {
            // Capped at 16 rows. count is also kept for getViewAt, which compares position with
            // count - 1 to find the last row.
            count = Math.min(16, usageData.wrappers.size());
            return count;
        }

        /**
         * 给list的每一项填充数据，也就是获取某一项的View
         */
        @Override
        public RemoteViews getViewAt(int position) {

            // position will always range from 0 to getCount() - 1.
            // 不使用同一个viewItem,使用当前context初始化，每次从新新建一个
            RemoteViews mView = new RemoteViews(context.getPackageName(), R.layout.widget_item_usage_app_list);
            // Positions past the loaded list return an empty row instead of throwing.
            if (position >= usageList.size()) {
                return mView;
            }
            UsageFrequencyLayout.UsageWrapper appUsageWrapper = usageList.get(position);

            // Any failure loading the icon or name falls back to the raw package name and the
            // not-found icon.
            try {
                // 获取当前的应用名 名字和icon
                mView.setImageViewBitmap(R.id.usage_frequency_icon, BitmapUtil.toBitmap(AppInfoUtil.getAppIcon(context, appUsageWrapper.packageName)));
                mView.setTextViewText(R.id.usage_frequency_name, UsageAppUtils.getAppName(context, appUsageWrapper.packageName));
            } catch (Throwable e) {
                e.printStackTrace();
                mView.setTextViewText(R.id.usage_frequency_name, appUsageWrapper.packageName);
                mView.setImageViewResource(R.id.usage_frequency_icon, R.drawable.ico_notfound);
            }

            // 主标题
            long minute = appUsageWrapper.durationMs / (1000 * 60);
            // Durations under a minute get a fixed label. Otherwise, when dailyDivisor is above 1,
            // a daily average follows: 140 minutes over 7 days appends the prefix and
            // formatMinuteLabel(20).
            if (minute < 1) {
                mView.setTextViewText(R.id.usage_frequency_title, GetAwayApplication.getInstance().getString(R.string.usage_app_list_less_than_one_minute));
            } else {
                mView.setTextViewText(R.id.usage_frequency_title, TimeUtil.formatMinuteLabel((int) minute) + (dailyDivisor == 1 ? "" : context.getString(R.string.usage_app_widget_daily_average_prefix) + TimeUtil.formatMinuteLabel((int) minute / dailyDivisor)));
            }
            // 副标题
            mView.setTextViewText(R.id.usage_frequency_sub_title, appUsageWrapper.launchCount + context.getString(R.string.usage_app_widget_daily_average_times_suffix) + (dailyDivisor == 1 ? "" : context.getString(R.string.usage_app_widget_daily_average_prefix) + (int) Math.ceil(appUsageWrapper.launchCount / dailyDivisor) + context.getString(R.string.usage_app_widget_daily_average_times_suffix)));
            // 展示条
            float rate = appUsageWrapper.durationMs * 1f / maxUsageTime;
            // The bar colour depends on both the per-day duration and the rate. The empty fill-in
            // intent set next adds nothing to the provider's template, so tapping any row opens
            // that template's activity.
            mView.setImageViewBitmap(R.id.usage_frequency_show, createUsageBitmap(rate, UsageFrequencyLayout.colorForDuration(appUsageWrapper.durationMs / dailyDivisor, rate)));

            // 设置list每项的点击事件的intent
            Intent fillInIntent = new Intent();
            // Set the fillInIntent
            mView.setOnClickFillInIntent(R.id.usage_frequency_root, fillInIntent);

            AppLog.debug("UsageAppListRemoteViewService", "onUpdate: " + position);

            // 防止循环刷新导致的无限循环
            if(position == count - 1 && !refreshScheduled && TimeUtil.now() - getLastRefreshTime() > 1000L){
                refreshScheduled = true;
                setLastRefreshTime(TimeUtil.now());
                HandlerUtil.postDelayed(()->refreshWidget(), 100);
            }
            return mView;
        }

        @Override
        public void onCreate() {
            loadUsageData();
        }

        // 和 appWidgetManager.notifyAppWidgetViewDataChanged 会让列表重新加载一遍数据
        @Override
        public void onDataSetChanged() {
            // Clearing the flag lets the next drawing of the last row schedule a refresh again.
            refreshScheduled = false;
            loadUsageData();
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are only positions, so the same id can point to a different app after a reload.
            return false;
        }
    }
}
