/*
 * Settings card with two actions on cloud-stored usage statistics: one button hands off to
 * CloudHistoryCleaner.clear, and the other runs a chain of guards before it offers a sync dialog.
 * The host context must be a BaseActivity that is also an AppCompatActivity, because attach,
 * detach and both dialogs cast it. While the card is attached, a lifecycle listener calls
 * refresh() on each resume, and refresh() has an empty body in this class.
 */
package com.pl.getaway.component.fragment.usage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;

import app.core.CloudHistoryCleaner;
import app.core.AlarmHelper;
import app.core.PreferenceUtil;
import app.core.SyncHelper;
import app.core.ToastUtil;

public class UsageCloudHistorySettingCard extends AbsSettingCard {

    /**
     * Only onResume does any work; the other callbacks are empty. The listener is kept in a field
     * so the same instance can be removed in onDetachedFromWindow.
     */
    public BaseActivity.LifecycleListener lifecycleListener = new BaseActivity.LifecycleListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {
            refresh();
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

    public UsageCloudHistorySettingCard(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void onAttachedToWindow() {
        // Registration comes after super on every attach and is paired with removal on detach, so
        // the activity stops holding this card once it leaves the window.
        super.onAttachedToWindow();
        ((BaseActivity) mContext).addLifecycleListener(lifecycleListener);
    }

    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) mContext).removeLifecycleListener(lifecycleListener);
        super.onDetachedFromWindow();
    }

    public void initView(Context context) {
        // mContext is set here before the inflate and the listeners use it; every constructor
        // calls initView right after its super call.
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.card_statistics_cloud_history_setting, this);
        View clear = findViewById(R.id.clear_statisticses_in_cloud);
        View sync = findViewById(R.id.sync_statisticses);
        // clearClickListener is a field initializer, so it is already set when a constructor
        // reaches initView, because Java runs field initializers as soon as super() returns.
        clear.setOnClickListener(clearClickListener);
        sync.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guards run in order and each one returns early: checkModify on this card
                // must pass, the current tag must not be blocked (a toast says why), and the
                // both_tag_make_deal_enable preference must be false.
                if (!DelaySettingUtil.checkModify(UsageCloudHistorySettingCard.this)){
                    return;
                }

                if(AlarmHelper.isCurrentTagBlocked()){
                    ToastUtil.show(R.string.count_not_set_during_punish);
                    return;
                }

                // When that preference is on, the user gets an informational dialog with a single
                // acknowledge button, and no sync starts.
                if (PreferenceUtil.getBoolean("both_tag_make_deal_enable", false)) {
                    DialogUtil.showSimpleDialog((AppCompatActivity) mContext, new DialogUtil.EmptyDialogCallback() {
                        @Override
                        public String getPositiveText() {
                            return mContext.getString(R.string.confirm_known);
                        }

                        @Override
                        public String getMessage() {
                            return GetAwayApplication.getInstance().getString(R.string.usage_cloud_history_deposit_active);
                        }
                    });
                    return;
                }

                // Only the negative action is overridden here; it calls SyncHelper.sync with the
                // host activity and the flags true and false.
                DialogUtil.showSimpleDialog((AppCompatActivity) mContext, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getTitle() {
                        return mContext.getString(R.string.attention_titlex3);
                    }

                    @Override
                    public String getMessage() {
                        return mContext.getString(R.string.stastics_sync_to_cloud_deprecated_hint);
                    }

                    @Override
                    public String getPositiveText() {
                        return mContext.getString(R.string.usage_cloud_history_sync_data_to_local);
                    }

                    @Override
                    public String getNegativeText() {
                        return mContext.getString(R.string.cancel);
                    }

                    @Override
                    public void onNegative() {
                        SyncHelper.sync((BaseActivity) mContext, true, false);
                    }
                });

            }
        });

        refresh();

    }

    public OnClickListener clearClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The switch matches only the clear button's id, so this listener does nothing if it
            // is attached to any other view.
            switch (v.getId()) {
                case R.id.clear_statisticses_in_cloud: {
                    CloudHistoryCleaner.clear(mContext);
                    break;
                }
            }
        }
    };

    @Override
    public void refresh() {

    }

    /**
     * Inflation constructors used by XML layouts; like the one-argument constructor, each
     * delegates to super and then builds the view in initView.
     */
    public UsageCloudHistorySettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UsageCloudHistorySettingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

}
