/*
 * Keeps in-memory lookups between app categories and package names, colours category icons, shows
 * a floating bubble for one category, and starts the flow that sends the user off to create a
 * category. reloadCache reads every stored category from AppCategorySaver and builds two maps,
 * category to packages and package to categories. It fills both maps before assigning either
 * field, so a reader never sees a half-filled map. Callers receive categories as hand-built
 * ApplicationInfo objects: the packageName field holds a key and the sharedLibraryFiles field
 * holds the member package names, so code that lists apps can list categories with them.
 */
package com.pl.getaway.component.fragment.appcategory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.Pair;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.monitorlist.MonitorBlackListActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.me.MoreFunctionCardSimpleMode;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.bubble.BubbleBuilder;
import com.pl.getaway.view.bubble.BubbleManager;

import app.core.Callback2;
import app.core.ItemAppCategoryBinding;
import app.core.DensityUtil;
import app.core.ReceiverRegistrar;
import app.core.ResultCallback3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppCategoryHelper {
    /**
     * The four prefixes are read from string resources when the class is first loaded, so
     * GetAwayApplication.getInstance() must already return the application by then.
     * getCategoryIcon uses them as regular expressions, and isCategoryPrefixed uses them as plain
     * leading text.
     */
    public static final String prefix = GetAwayApplication.getInstance().getString(R.string.app_category_prefix);
    public static final String prefixEn = GetAwayApplication.getInstance().getString(R.string.app_category_prefix_en);
    public static final String prefixCn = GetAwayApplication.getInstance().getString(R.string.app_category_prefix_cn);
    public static final String prefixTw = GetAwayApplication.getInstance().getString(R.string.app_category_prefix_tw);

    /**
     * Twelve #rrggbb strings for Color.parseColor. getCategoryIcon picks one from the hash of the
     * category name, so a name keeps its colour across calls. Reordering or resizing this array
     * changes the colour of existing categories.
     */
    public static final String[] BUBBLE_COLORS = {
            "#fab623",
            "#f4d446",
            "#278ae6",
            "#68c1f0",
            "#f65173",
            "#ff7f69",
            "#ef58e0",
            "#fe7fb1",
            "#1acb79",
            "#6bea8a",
            "#ff8440",
            "#ffb544"
    };
    /**
     * Package name to the set of category keys that contain it. reloadCache builds it as the
     * inverse of packagesByCategory, and it stays empty until reloadCache runs.
     */
    public static volatile Map<String, Set<String>> categoriesByPackage = new HashMap<>();
    /**
     * Category key, as returned by AppCategorySaver.queryAllAppCategoryMap, to its set of package
     * names. Only reloadCache replaces it, so it reflects stored data as of the last call.
     */
    public static volatile Map<String, Set<String>> packagesByCategory = new HashMap<>();

    /**
     * Returns an empty list for a null or empty name. Otherwise it builds one ApplicationInfo per
     * map entry, putting the key in packageName and the member packages in sharedLibraryFiles.
     * These objects are built by hand rather than taken from the package manager, so all their
     * other fields keep their defaults.
     */
    public static List<ApplicationInfo> queryAppInfos(String categoryName) {
        List<ApplicationInfo> applicationInfos = new ArrayList<>();
        if (TextUtils.isEmpty(categoryName))
            return applicationInfos;
        Map<String, Set<String>> packageNameSetMap = AppCategorySaver.queryAppCategoryWithoutMultyLang(categoryName);
        for (Map.Entry<String, Set<String>> entry : packageNameSetMap.entrySet()) {
            ApplicationInfo applicationInfo = new ApplicationInfo();
            applicationInfo.sharedLibraryFiles = entry.getValue().toArray(new String[0]);
            applicationInfo.packageName = entry.getKey();
            applicationInfos.add(applicationInfo);
        }
        return applicationInfos;
    }

    public static Drawable getCategoryIcon(String categoryName) {
        Drawable drawable = GetAwayApplication.getInstance().getResources().getDrawable(R.drawable.app_category_icon);
        drawable = DrawableCompat.wrap(drawable).mutate();
        // replaceAll removes every match of each prefix, not only a leading one. As a result, one
        // category name gets the same colour whichever language prefix it carries.
        String realName = categoryName.replaceAll(prefix, "").replaceAll(prefixEn, "").replaceAll(prefixCn, "").replaceAll(prefixTw, "");
        // hashCode can be negative, and Java's remainder keeps the sign of the dividend, so index
        // lies in -11..11. Math.abs below folds it into 0..11; for example, a remainder of -5
        // picks entry 5.
        int index = realName.hashCode() % BUBBLE_COLORS.length;
        DrawableCompat.setTint(drawable, Color.parseColor(BUBBLE_COLORS[Math.abs(index)]));
        return drawable;
    }

    /**
     * Returns true when the string begins with any of the four prefixes, which is how an entry
     * built as prefix plus category name in showSetCategoryDialog is recognised. A null argument
     * returns false despite the annotation.
     */
    public static boolean isCategoryPrefixed(@NonNull String packageName) {
        if (packageName == null) {
            return false;
        }
        return packageName.startsWith(prefix)
                || packageName.startsWith(prefixEn)
                || packageName.startsWith(prefixCn)
                || packageName.startsWith(prefixTw);
    }

    public static void reloadCache() {
        Map<String, Set<String>> packagesByCategoryNew = AppCategorySaver.queryAllAppCategoryMap();
        Map<String, Set<String>> categoriesByPackageNew = new HashMap<>();
        for (Map.Entry<String, Set<String>> entry : packagesByCategoryNew.entrySet()) {
            for (String s : entry.getValue()) {
                // Inverts the category map. For example, {A:[p1,p2], B:[p1]} becomes {p1:[A,B],
                // p2:[A]}. A package's set is created the first time that package is seen.
                Set<String> categoryNames = categoriesByPackageNew.get(s);
                if (categoryNames == null) {
                    categoryNames = new HashSet<>();
                    categoriesByPackageNew.put(s, categoryNames);
                }
                categoryNames.add(entry.getKey());
            }
        }
        // Both maps are fully built before these assignments, so each field switches to a finished
        // map in a single reference write.
        packagesByCategory = packagesByCategoryNew;
        categoriesByPackage = categoriesByPackageNew;
    }

    /**
     * Shows the same bubble as showCategoryBubbleWithLayout, with both the edit callback and the
     * delete callback passed as null.
     */
    public static void showCategoryBubble(Context context, String categoryName, View parent, View view) {
        showCategoryBubbleWithLayout(context, categoryName, parent, view, null, null);
    }

    /**
     * Inflates one category item and binds it to the stored category. It then widens the item to
     * fit the category title and shows it in a bubble anchored at view, opening up or down
     * depending on the room above parent. If no category with this name is stored, it returns
     * before anything is shown.
     */
    public static void showCategoryBubbleWithLayout(Context context, String categoryName, View parent, View view, Callback2 editCallback, ResultCallback3<String> deleteCallback) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ItemAppCategoryBinding binding = ItemAppCategoryBinding.inflate(LayoutInflater.from(context), null, false);
        View inflate = binding.getRoot();
        AppCategoryListAdapter.NormalViewHolder normalViewHolder = new AppCategoryListAdapter.NormalViewHolder(inflate);
        normalViewHolder.setBinding(binding);
        Pair<AppCategorySaver, Set<String>> categoryData = AppCategorySaver.queryAppCategoryWithName(categoryName);
        if (categoryData == null)
            return;
        // The member set is copied into a list so it can be sorted for display.
        List<String> appList = new ArrayList<>(categoryData.second);
        // Ordering comes from MonitorBlackListActivity.compareApps with mode 0. If the comparator
        // throws, the error is printed and the bubble is still shown, using whatever order the
        // sort left the list in.
        try {
            Collections.sort(appList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return MonitorBlackListActivity.compareApps(0, o1, o2);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        normalViewHolder.bind(Pair.create(categoryData.first, appList), editCallback, deleteCallback, null, false);
        // The width estimate is the title text measured at 24dp plus 16dp of padding. For example,
        // text measuring 200px on a density-2 screen gives 200 + 32 = 232px.
        TextPaint paint = new TextPaint();
        paint.setTextSize(DensityUtil.dpToPx(24));
        float textWidth = paint.measureText(normalViewHolder.binding.categoryName.getText().toString()) + DensityUtil.dpToPx(16);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) DensityUtil.dpToPx(4);
        layoutParams.topMargin = (int) DensityUtil.dpToPx(4);
        layoutParams.rightMargin = (int) DensityUtil.dpToPx(4);
        layoutParams.bottomMargin = (int) DensityUtil.dpToPx(4);
        // The same width is set as a minimum on each nested layout so none of them is narrower
        // than the title. The bottom row gets a further 16dp.
        binding.categoryName.getLayoutParams().width = (int) textWidth;
        binding.categoryName.setMinimumWidth((int) textWidth);
        binding.contentLayout.setMinimumWidth((int) textWidth);
        binding.appsLayout.setMinimumWidth((int) textWidth);
        binding.bottomLayout.setMinimumWidth((int) textWidth);
        binding.bottomLayout.getLayoutParams().width = (int) (textWidth + DensityUtil.dpToPx(16));
        inflate.setMinimumWidth((int) textWidth);
        layout.setMinimumWidth((int) textWidth);
        layout.addView(inflate, layoutParams);
        // Passing 0 for both specs means UNSPECIFIED, so the layout reports its natural height
        // before it is attached. The direction check below needs that height.
        layout.measure(0, 0);
        Rect mRect = new Rect();
        parent.getGlobalVisibleRect(mRect);
        // When the visible top of parent is less than 48dp plus the bubble height, DIRECTION_DOWN
        // is chosen; otherwise DIRECTION_UP is chosen. For example, on a density-2 screen a top of
        // 100px with a 300px bubble compares 100 < 96 + 300 and picks DIRECTION_DOWN.
        boolean up = mRect.top < (DensityUtil.dpToPx(48) + layout.getMeasuredHeight());
        final BubbleBuilder builder = new BubbleBuilder(context);
        builder.setContentView(layout)
                .setOutsideTouchable(true)
                .setOffsetPx((int) DensityUtil.dpToPx(6))
                .setAnchorView(view)
                .setDirection(up ? BubbleBuilder.DIRECTION_DOWN : BubbleBuilder.DIRECTION_UP);
        // The bubble is keyed by this fixed text plus the category name, and removeBubble must
        // build exactly the same key to dismiss it.
        BubbleManager.getInstance().show(builder, parent, "app_category_bubble" + categoryName);
    }

    /**
     * Dismisses the bubble for one category by its key. dismissBubble instead removes bubble views
     * per parent view.
     */
    public static void removeBubble(String categoryName) {
        BubbleManager.getInstance().dismiss("app_category_bubble" + categoryName);
    }

    public static void dismissBubble(View parent) {
        BubbleManager.getInstance().removeBubbleViews(parent);
    }


    /**
     * onNegative opens the category screen and registers a receiver for a broadcast carrying the
     * id of a newly created category. When the category is found, createCallback receives an
     * ApplicationInfo for it on the activity's next resume. An activity-destroy listener
     * unregisters the receiver if no broadcast ever arrives.
     */
    public static void showSetCategoryDialog(BaseActivity activity, ResultCallback3<ApplicationInfo> createCallback) {
        DialogUtil.showSimpleDialogFromActivity(activity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return activity.getString(R.string.go_to_set);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.app_category);
            }

            @Override
            public void onNegative() {
                MoreFunctionCardSimpleMode.openAppCategory(activity);
                // A one-element array lets the receiver, which is created first, reach the destroy
                // listener that is assigned after it, because anonymous classes can capture only
                // effectively final locals.
                final BaseActivity.LifecycleListener[] listeners = new BaseActivity.LifecycleListener[1];
                final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The receiver unregisters itself first so it handles at most one
                        // broadcast. It also drops the destroy listener so that listener does not
                        // unregister the receiver a second time.
                        activity.unregisterReceiver(this);
                        activity.removeLifecycleListener(listeners[0]);
                        // -1 is returned when the extra is absent, so such a broadcast ends the
                        // wait without calling createCallback.
                        long categoryId = intent.getLongExtra("extra_app_category_id", -1);
                        if (categoryId != -1) {
                            Pair<AppCategorySaver, Set<String>> categoryData = AppCategorySaver.queryAppCategoryWithCreatedId(categoryId);
                            if (categoryData == null || createCallback == null)
                                return;
                            final ApplicationInfo applicationInfo = new ApplicationInfo();
                            applicationInfo.sharedLibraryFiles = categoryData.second.toArray(new String[0]);
                            // Builds the same shape as queryAppInfos: prefix plus category name
                            // goes in packageName, so isCategoryPrefixed accepts it, and the
                            // member packages go in sharedLibraryFiles.
                            applicationInfo.packageName = AppCategoryHelper.prefix + categoryData.first.getName();
                            // The listener calls back and then removes itself, so createCallback
                            // runs once, on the first resume after the broadcast.
                            BaseActivity.LifecycleListener listener = new BaseActivity.LifecycleListener() {
                                @Override
                                public void onResume() {
                                    super.onResume();
                                    createCallback.onResult(applicationInfo);
                                    activity.removeLifecycleListener(this);
                                }
                            };
                            // 从activity回来时，通知创建
                            activity.addLifecycleListener(listener);
                        }
                    }
                };
                // 4 即不导出（RECEIVER_NOT_EXPORTED）
                ReceiverRegistrar.registerReceiver(activity, broadcastReceiver, new IntentFilter("getawayedit_app_category_broadcast"), Context.RECEIVER_NOT_EXPORTED);
                // If the activity is destroyed before any broadcast arrives, this listener
                // unregisters the receiver so it does not stay registered beyond the activity.
                listeners[0] = new BaseActivity.LifecycleListener() {
                    @Override
                    public void onDestroy() {
                        activity.unregisterReceiver(broadcastReceiver);
                        activity.removeLifecycleListener(this);
                    }
                };
                activity.addLifecycleListener(listeners[0]);
            }

            @Override
            public String getMessage() {
                return activity.getString(R.string.app_category_set_hint);
            }
        });
    }
}
