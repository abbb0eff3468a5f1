/*
 * Points card that shows locked points and the auto-lock cap, and offers actions to view the
 * earning rules, lock points, set the cap, open history and open the market. Clicks go through
 * clickListener to static trigger/do helpers, which call back into instance dialog methods. Manual
 * locking goes wheel, then confirm dialog, then PointsManager.lockPoints. Setting the cap goes
 * input dialog, then confirm dialog, then setMaxUnlockedPoints. After each confirmed change, and
 * on any EmptyHolder event, refreshPointsText re-reads PointsManager. The dialogs cast context to
 * BaseActivity or AppCompatActivity to get a fragment manager.
 */
package com.pl.getaway.component.fragment.me;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.points.PointHistoryActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.ReplaceNameTextView;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;
import com.pl.getaway.view.WheelViewDialogUtil;

import app.core.DensityUtil;
import app.core.EmptyHolder;
import app.core.Analytics2;
import app.core.PointsEvent;
import app.core.PointsManager;
import app.core.PointsMarketFragment;
import app.core.ToastUtil;
import app.core.SnackbarUtil;
import app.core.WheelInputs;

import java.util.ArrayList;
import java.util.List;

public class PointsCard extends AbsFrameLayoutCard {

    public SwitchTextView autoLockPointsView;
    public SwitchTextView lockPointsView;
    public SwitchTextView earnPointsView;
    public TextView lockedPointsText;
    public TextView maxPointsText;

    public PointsCard(Context context) {
        super(context);
        initView(context);
    }

    public PointsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PointsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void onEventBackgroundThread(PointsEvent pointsEvent){
        if (earnPointsView != null)
            refreshAutoLock();
    }

    /**
     * Any EmptyHolder event reloads the displayed points on the main thread.
     */
    public void onEventMainThread(EmptyHolder emptyHolder){
        refresh();
    }

    /**
     * The text views must be bound before refresh(), which writes to lockedPointsText and
     * maxPointsText. The three switch views share one clickListener that dispatches on view id.
     */
    public void initView(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_points, this);
        autoLockPointsView = (SwitchTextView) findViewById(R.id.auto_lock_points);
        lockPointsView = (SwitchTextView) findViewById(R.id.lock_points);
        lockedPointsText=findViewById(R.id.locked_points);
        maxPointsText=findViewById(R.id.set_max_points);
        earnPointsView = (SwitchTextView) findViewById(R.id.earn_points);
        refresh();
        refreshAutoLock();
        earnPointsView.setOnClickListener(clickListener);
        lockPointsView.setOnClickListener(clickListener);
        autoLockPointsView.setOnClickListener(clickListener);
        findViewById(R.id.check_point_history).setOnClickListener(this::openPointHistory);
        findViewById(R.id.points_market).setOnClickListener(this::openPointsMarket);
    }

    private void openPointHistory(View v) {
        Intent intent = new Intent(context,PointHistoryActivity.class);
        context.startActivity(intent);
    }

    private void openPointsMarket(View v) {
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.points_market), PointsMarketFragment.class);
    }

    public final void refreshAutoLock(){
    }

    @Override
    public void refresh() {
        refreshPointsText();
    }

    /**
     * A max of -1 means no cap is set and shows the "not set" string. Any other value is formatted
     * into the prefix string, for example 50 fills the max-points prefix with 50.
     */
    public void refreshPointsText() {
        lockedPointsText.setText(String.format(getContext().getString(R.string.points_card_locked_point_prefix),
                PointsManager.getLockedPoints()));
        int maxPoints=PointsManager.getMaxUnlockedPoints();
        if (maxPoints==-1)
            maxPointsText.setText(R.string.points_card_not_set);
        else
            maxPointsText.setText(String.format(getContext().getString(R.string.points_card_max_point_prefix),
                    maxPoints));
    }

    /**
     * Static so it can be called without a card. It shows a 480dp-tall dialog with five tabbed
     * pages. titles and descriptions are parallel lists filled in the same order, so index i of
     * each belongs to the same page, and the pager count comes from titles.size().
     */
    public static void showRulerDialog(BaseActivity activity){
        Dialog.Builder builder=new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            List<String> titles=new ArrayList<>();
            List<String> descriptions=new ArrayList<>();

            @Override
            public void onBuildDone(Dialog dialog) {
                // dpToPx converts the fixed 480dp height to pixels for the current screen density.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)DensityUtil.dpToPx(480));
                dialog.contentMargin(0);
                titles.add(activity.getString(R.string.points_card_pomodoro_points));
                titles.add(GetAwayApplication.getInstance().getString(R.string.points_card_supervision_points));
                titles.add(activity.getString(R.string.points_card_sleep_points));
                titles.add(activity.getString(R.string.points_card_task_center));
                titles.add(activity.getString(R.string.points_card_spent_points));
                descriptions.add(activity.getString(R.string.point_ruler_pomo_msg));
                descriptions.add(activity.getString(R.string.point_ruler_monitor_msg));
                descriptions.add(activity.getString(R.string.point_ruler_sleep_msg));
                descriptions.add(activity.getString(R.string.point_ruler_sign_msg));
                descriptions.add(activity.getString(R.string.point_ruler_cost_msg));
                tabLayout = dialog.findViewById(R.id.dialog_table_indicator);
                viewPager = dialog.findViewById(R.id.dialog_table_container);
                // Each page is a ScrollView wrapping one text view. instantiateItem returns the
                // ScrollView itself, which is why isViewFromObject compares by identity and
                // destroyItem removes that same object.
                viewPager.setAdapter(new PagerAdapter() {
                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        container.removeView((View) object);
                    }

                    @Override
                    public int getCount() {
                        return titles.size();
                    }

                    @NonNull
                    @Override
                    public Object instantiateItem(@NonNull ViewGroup container, int position) {
                        ScrollView scrollView=new ScrollView(activity);
                        TextView textView=new ReplaceNameTextView(activity);
                        scrollView.addView(textView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                        textView.setTextColor(activity.getResources().getColor(R.color.secondary_text));
                        int padding=(int)DensityUtil.dpToPx(16);
                        textView.setPadding(padding,padding,padding,padding);
                        //设置1.2倍的行间距
                        textView.setLineSpacing(0,1.2f);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        textView.setText(descriptions.get(position));
                        container.addView(scrollView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                        return scrollView;
                    }

                    @Override
                    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                        return view==o;
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return titles.get(position);
                    }
                });

                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);

                    }
                });

                // setupWithViewPager takes tab labels from getPageTitle, so it must run after
                // setAdapter or the tabs would be empty.
                tabLayout.setupWithViewPager(viewPager);
                super.onBuildDone(dialog);
            }

            TabLayout tabLayout;
            ViewPager viewPager;
        };
        builder.contentView(R.layout.dialog_view_pager)
                .title(activity.getString(R.string.points_card_ruler_title,
                        activity.getString(R.string.point_ruler)))
                .positiveAction(activity.getString(R.string.confirm));
        // Any failure while showing the dialog is printed and not rethrown, so the dialog simply
        // does not appear.
        try {
            DialogFragmentHelper.newInstance(builder).show(activity.getSupportFragmentManager(), null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The input field is prefilled with the current cap, which is -1 when none is set. Confirming
     * does not apply the value directly but opens showAutoLockConfirm.
     */
    public final void showAutoLockDialog() {
        Dialog.Builder builder=new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialog) {
                // Empty or non-numeric input parses to -1, which the later steps treat as removing
                // the cap.
                int value;
                try {
                    value = Integer.parseInt(editText.getText().toString());
                } catch (NumberFormatException exception) {
                    exception.printStackTrace();
                    value = -1;
                }
                // Values below -1 are rejected and the dialog stays open. Zero and positive
                // values, and -1, pass this check.
                if (value < -1) {
                    ToastUtil.show(R.string.points_card_invalid_input);
                    return;
                }
                // When a cap exists, raising it or removing it (-1) is allowed only if
                // DelaySettingUtil.checkModify passes; lowering it is always allowed. Example:
                // with a cap of 100, entering 150 or leaving the field blank needs the check,
                // while entering 80 passes straight through.
                if (PointsManager.getMaxUnlockedPoints() != -1
                        && (value > PointsManager.getMaxUnlockedPoints() || value == -1)//升或者取消
                        && !DelaySettingUtil.checkModify(PointsCard.this)) {
                    ToastUtil.show(R.string.points_card_cannot_increase_without_reservation);
                    return;
                }
                PointsCard.doAutoLockPoints(PointsCard.this, value);
                // super closes the input dialog after the confirm dialog has been requested.
                super.onPositiveActionClicked(dialog);
            }

            EditText editText;

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                editText=dialog.findViewById(R.id.auto_lock_edit);
                editText.setText(PointsManager.getMaxUnlockedPoints() + "");
                editText.setSelection(editText.getText().length());
                super.onBuildDone(dialog);
            }
        };
        builder.title(context.getString(R.string.auto_lock_points_title));
        builder.contentView(R.layout.dialog_auto_lock_points);
        builder.positiveAction(context.getString(R.string.confirm));
        builder.negativeAction(context.getString(R.string.cancel));
        try {
            DialogFragmentHelper.newInstance(builder).show(((BaseActivity)context).getSupportFragmentManager(), null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The count is shown in bold red through HTML. Newlines are replaced with <br /> because
     * Html.fromHtml does not keep raw line breaks. On confirm the cap is stored, addPoints is
     * called with a zero amount, and the shown text is refreshed.
     */
    public final void showAutoLockConfirm(int pointsCount) {
        SimpleDialog.Builder builder=new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialog) {
                super.onPositiveActionClicked(dialog);
                PointsManager.setMaxUnlockedPoints(pointsCount);
                PointsManager.addPoints(0);
                refreshPointsText();
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                super.onBuildDone(dialog);
            }
        };
        String number="<font color=\"#FF0000\"><b>" + pointsCount + "</b></font>";
        builder.message(Html.fromHtml(context.getString(R.string.auto_lock_points_msg, number).replace("\n", "<br />")));
        builder.title(context.getString(R.string.auto_lock_points)).positiveAction(context.getString(R.string.confirm)).negativeAction(context.getString(R.string.cancel));
        try {
            DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity)context).getSupportFragmentManager(), null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Locking needs at least 5 points. The wheel lists multiples of 5 up to the balance. Example:
     * 23 points gives 23 / 5 = 4 entries, "5", "10", "15" and "20". The list capacity of
     * pointsCount is only an initial size hint.
     */
    public final void showLockPointsWheel() {
        final int pointsCount = PointsManager.getPoints();
        //少于5不能锁定
        if (pointsCount < 5) {
            SnackbarUtil.show(this, R.string.lock_points_failed);
            return;
        }
        ArrayList<String> list = new ArrayList<>(pointsCount);
        for (int i = 0; i < pointsCount / 5; i++) {
            list.add((i + 1) * 5 + "");
        }
        // The typed-input range is 5 to the balance, and toWheelValue maps a typed number to a
        // wheel index so both input styles agree.
        WheelViewDialogUtil.showWheelListWithInput(
                (BaseActivity) context,
                list,
                0,
                context.getString(R.string.points_card_lock_point_question),
                WheelInputs.buildRange(5, pointsCount, PointsCard::toWheelValue),
                new WheelViewDialogUtil.WheelSelectCallback() {
                    @Override
                    public void onWheelSelected(int index, String text) {
                    }

                    @Override
                    public void onWheelScrolled(int index, String text) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onWheelConfirmed(int index, String text) {
                        // The wheel index converts back to an amount as (index + 1) * 5, so index
                        // 3 locks 20 points after confirmation.
                        PointsCard.doLockPoints(PointsCard.this, (index + 1) * 5);
                    }
                });
    }

    /**
     * Inverse of the wheel mapping, using integer division: 20 maps to 3, and 23 also maps to 3
     * because 23 / 5 = 4. Values from 5 to 9 map to index 0.
     */
    public static Integer toWheelValue(Integer x) {
        return x / 5 - 1;
    }

    /**
     * The message shows the amount to lock in red and the balance that would remain in green,
     * computed when the dialog is built. Example: with 23 points, locking 20 shows 3 remaining.
     * Only the positive action calls lockPoints and refreshes the text.
     */
    public final void showLockPointsConfirm(int pointsCount){
        SimpleDialog.Builder builder=new SimpleDialog.Builder(R.style.SimpleDialogLight){

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialog) {
                super.onPositiveActionClicked(dialog);
                PointsManager.lockPoints(pointsCount);
                refreshPointsText();
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                super.onBuildDone(dialog);
            }
        };
        String pointsText = "<font color=\"#FF0000\"><b>"+pointsCount+"</b></font>";
        String points_left = "<font color=\"#279B5E\"><b>"+(PointsManager.getPoints() - pointsCount)+"</b></font>";
        String lockPointsMsg = context.getString(R.string.lock_points_msg,pointsText, points_left);
        builder.message(Html.fromHtml(lockPointsMsg.replace("\n", "<br />")));
        builder.title(context.getString(R.string.lock_points)).positiveAction(context.getString(R.string.confirm)).negativeAction(context.getString(R.string.cancel));
        try {
            DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity)context).getSupportFragmentManager(), null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Ids not listed here are ignored. The earn-points case logs its analytics event before
     * opening the dialog, while the two lock actions log theirs after.
     */
    public OnClickListener clickListener=new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.auto_lock_points:
                    PointsCard.triggerAutoLockPoints(PointsCard.this);
                    Analytics2.onEvent("click_auto_lock_point");
                    break;
                case R.id.lock_points:
                    PointsCard.triggerLockPoints(PointsCard.this);
                    Analytics2.onEvent("click_lock_point");
                    break;
                case R.id.earn_points:
                    Analytics2.onEvent("click_get_points");
                    PointsCard.showRulerDialog(((BaseActivity) PointsCard.this.context));
                    break;
            }
        }
    };

    /**
     * Static forwarders that let callers holding a card reference start each flow; each one only
     * delegates to the matching instance method.
     */
    public static void triggerAutoLockPoints(PointsCard pointsCard){
        pointsCard.showAutoLockDialog();
    }

    public static void triggerLockPoints(PointsCard pointsCard) {
        pointsCard.showLockPointsWheel();
    }
    
    public static void doLockPoints(PointsCard pointsCard, int pointsCount) {
        pointsCard.showLockPointsConfirm(pointsCount);
    }
    
    public static void doAutoLockPoints(PointsCard pointsCard, int pointsCount) {
        pointsCard.showAutoLockConfirm(pointsCount);
    }

}
