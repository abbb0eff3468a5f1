package com.pl.getaway.component.Activity.permission;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.paper.GetawayPaperService;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.SettingGuideHelper;

import app.core.PermissionChecker2;
import app.core.PreferenceUtil;

/**
 * The permissions the app still misses, one page each, with the way to the system setting that
 * grants it. The "check_permission_result" extra carries the check that opened the screen; the
 * check runs again each time the user comes back, and the screen says so once nothing is missing.
 * The sensor service is handed out only after the privacy policy is accepted.
 */
public class CheckPermissionActivity extends BaseActivity {
    public static final String EXTRA_RESULT = "check_permission_result";

    public CheckPermissionWrapper wrapper;
    public ViewPager pager;
    public TextView summary;

    public static Object getNotificationService(CheckPermissionActivity activity, String name) {
        return activity.superGetSystemService(name);
    }

    public static Object getAccessibilityService(CheckPermissionActivity activity, String name) {
        return activity.superGetSystemService(name);
    }

    /**
     * The framework service of the application's base context, past the application's gate.
     */
    public static Object getTelephonyService(GetAwayApplication application, String name) {
        return application.getBaseContext().getSystemService(name);
    }

    private Object superGetSystemService(String name) {
        return super.getSystemService(name);
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        return PrivacyServiceHooker.hookActivityServiceCompat(this, name);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_permission);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.check_permission_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        summary = findViewById(R.id.check_permission_summary);
        pager = findViewById(R.id.permission_pager);
        TextView done = findViewById(R.id.check_permission_done);
        done.setText(R.string.check_permission_done);
        done.setOnClickListener(v -> finish());
        wrapper = getIntent().getParcelableExtra(EXTRA_RESULT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The extra is used the first time; coming back from a setting checks again.
        if (wrapper == null) {
            wrapper = PermissionChecker2.buildCheckWrapper(this);
        }
        showMissing(wrapper);
        wrapper = null;
    }

    /**
     * One page for each missing permission; the adapter shows the way to the setting for items
     * passed as set-able (alreadySet true).
     */
    public final void showMissing(CheckPermissionWrapper result) {
        PermissionPagerAdapter adapter = new PermissionPagerAdapter(this,
                (switchView, position, key, checked) -> PreferenceUtil.putBoolean(key, checked));
        int required = Color.parseColor("#E53935");
        int optional = Color.parseColor("#757575");
        if (result.isNeedUsage()) {
            addGuide(adapter, SettingGuideHelper.getUsageAccessGuide(), required);
        }
        if (result.isNeedAccessibility()) {
            addGuide(adapter, SettingGuideHelper.getAccessibilityGuide(), required);
        }
        if (result.isNeedFloat()) {
            addGuide(adapter, SettingGuideHelper.getOverlayGuide(), required);
        }
        if (result.isNeedAdmin()) {
            addGuide(adapter, SettingGuideHelper.getManagerGuide(), required);
        }
        if (result.isNeedNotice()) {
            addGuide(adapter, SettingGuideHelper.getNotificationGuide(), optional);
        }
        if (result.isNeedNoticeListener()) {
            addGuide(adapter, SettingGuideHelper.getNotificationListenerGuide(), optional);
        }
        if (result.isNeedExactAlarm()) {
            addGuide(adapter, SettingGuideHelper.getExactAlarmGuide(), optional);
        }
        if (result.isNeedSetting()) {
            addGuide(adapter, SettingGuideHelper.getAppGuide(), optional);
        }
        if (result.isNeedBattery()) {
            adapter.addBasicItem(getString(R.string.check_permission_battery), getString(R.string.check_permission_battery_desc),
                    getString(R.string.check_permission_optional), true, optional,
                    () -> SettingGuideHelper.openPowerSaveSetting(this));
        }
        if (result.isNeedPaper()) {
            adapter.addBasicItem(getString(R.string.unlock_time_wallpaper), getString(R.string.check_permission_paper_desc),
                    getString(R.string.check_permission_optional), true, optional,
                    () -> GetawayPaperService.requestLiveWallpaper(this));
        }
        pager.setAdapter(adapter);
        if (adapter.getCount() == 0) {
            summary.setText(R.string.check_permission_all_set);
            PermissionSubjectHolder.notifyNoNeedToSet();
        } else {
            summary.setText(getString(R.string.check_permission_missing_count, adapter.getCount()));
            PermissionSubjectHolder.notifyNeedToSet();
        }
    }

    public final void addGuide(PermissionPagerAdapter adapter, SettingGuideHelper.GuideInfo guide, int color) {
        adapter.addBasicItem(guide.getTitleText(), guide.getHintText(),
                getString(color == Color.parseColor("#E53935") ? R.string.check_permission_required : R.string.check_permission_optional),
                true, color, () -> SettingGuideHelper.openSettingFromView(pager, guide));
    }
}
