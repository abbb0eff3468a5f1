/*
 * Settings card for permission checks: a hidden auto-check switch backed by the
 * auto_check_permission preference and a row that opens the permission check activity. refresh()
 * sets the switch from the preference and the row's guide highlight from the
 * check_permission_guide flag. On each resume of the host activity, two chained 100 ms posts first
 * remove that flag and then refresh, so the highlight disappears shortly after returning. The
 * switch's change listener saves only after autoCheckClickListener has recorded a user click.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import app.core.GuideFlags;
import app.core.Analytics2;
import app.core.HandlerUtil;
import app.core.PermissionChecker2;
import app.core.PreferenceUtil;

public class PermissionSettingCard extends AbsSettingCard {
    public PermissionSettingCard(Context context) {
        super(context);
        initView(context);
    }

    public SwitchTextView autoCheckSwitch, checkNowView;
    /**
     * Set by the first click on the auto-check row and never cleared; until then switch changes
     * are tracked but not saved.
     */
    public boolean userTriggered = false;

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_permission_setting, this);
        autoCheckSwitch = (SwitchTextView) findViewById(R.id.auto_check_permission);
        checkNowView = (SwitchTextView) findViewById(R.id.check_permission_now);

        // Hidden on every device, so the user cannot reach the auto-check row from this card.
        autoCheckSwitch.setVisibility(GONE);

        autoCheckSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The analytics event is sent for every change the switch reports, whether or not
                // it came from a click.
                Analytics2.trackEvent("value_auto_check_permission", b + "");
                if (userTriggered) {
                    PreferenceUtil.putBoolean("auto_check_permission", b);
                    SettingsSaver.getInstance().setAutoCheck(b);
                }
            }
        });
        checkNowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionNow();
            }
        });

        autoCheckSwitch.setOnClickListener(autoCheckClickListener);

        refresh();
    }

    public View.OnClickListener autoCheckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            userTriggered = true;
            switch (v.getId()) {
                case R.id.auto_check_permission:
                    autoCheckSwitch.setChecked(!autoCheckSwitch.isChecked());
                    Analytics2.onEvent("click_auto_check_perm");
                    break;
            }
        }
    };

    public void checkPermissionNow() {
        PermissionChecker2.startCheckPermissionActivity(context, null);
        Analytics2.onEvent("click_check_permission");
    }

    public BaseActivity.LifecycleListener permissionLifecycleListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onResume() {
            // The first post clears the guide flag and queues refresh() 100 ms later, so refresh()
            // reads the flag already removed and turns the row's click guide off.
            HandlerUtil.postDelayed(this::markGuideAndRefresh, 100L);
        }

        private void refreshCard() {
            refresh();
        }

        private void markGuideAndRefresh() {
            GuideFlags.remove("check_permission_guide");
            HandlerUtil.postDelayed(this::refreshCard, 100L);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    };

    /**
     * The context must be a BaseActivity; the listener is registered only while the card is
     * attached.
     */
    @Override
    public void onAttachedToWindow() {
        ((BaseActivity) context).addLifecycleListener(permissionLifecycleListener);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) context).removeLifecycleListener(permissionLifecycleListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void refresh() {
        // An unset preference counts as true.
        autoCheckSwitch.setChecked(PreferenceUtil.getBoolean("auto_check_permission", true));
        checkNowView.setClickGuide(GuideFlags.isActive("check_permission_guide"));
    }
}
