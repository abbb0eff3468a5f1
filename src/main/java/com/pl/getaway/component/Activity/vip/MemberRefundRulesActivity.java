/*
 * Shows the membership refund rules as a fixed list of seven expandable cards inflated into one
 * container, each starting collapsed to two lines and toggled by a tap. A switch stores a
 * preference that hides the rule guide, which other code can read back through isHideRuleGuide.
 */
package com.pl.getaway.component.Activity.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;

import app.core.PreferenceUtil;
import app.core.StatusBarUtil;

public class MemberRefundRulesActivity extends BaseActivity {
    public LinearLayout ruleList;
    public SwitchCompat hideTipSwitch;

    /**
     * The expanded state lives in the item root's tag, set by toggleAnswer; a tag that is not TRUE
     * counts as collapsed, so a tap expands it.
     */
    private void onRuleItemClick(View itemRoot, TextView answerView, ImageView arrowView, View v) {
        toggleAnswer(answerView, arrowView, !Boolean.TRUE.equals(itemRoot.getTag()));
    }

    public static void onHideTipChanged(CompoundButton buttonView, boolean isChecked) {
        setHideRuleGuide(isChecked);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Stored under one fixed key, read by isHideRuleGuide with false as default.
     */
    public static void setHideRuleGuide(boolean prefs) {
        PreferenceUtil.putBoolean("hide_vip_center_member_rule_guide", prefs);
    }

    public static boolean isHideRuleGuide() {
        return PreferenceUtil.getBoolean("hide_vip_center_member_rule_guide", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_member_refund_rules);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.member_refund_rules_page_title);

        ruleList = findViewById(R.id.member_rule_list_container);

        hideTipSwitch = findViewById(R.id.member_rule_hide_tip_switch);
        // The saved value is applied before the listener is attached, so restoring it does not
        // write the preference again.
        hideTipSwitch.setChecked(isHideRuleGuide());
        hideTipSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onHideTipChanged(buttonView, isChecked));
        // Confirm only closes the page; the switch has already saved its state.
        findViewById(R.id.member_rule_confirm_btn).setOnClickListener(v -> onBackClick(v));
        addRuleItems();
    }

    /**
     * Call order is display order; only the notice entry is emphasized.
     */
    public final void addRuleItems() {
        addRuleItem(R.drawable.ic_member_rule_icon_buy, R.string.multy_buy_1_title,
                R.string.multy_buy_1_msg, false);
        addRuleItem(R.drawable.ic_member_rule_icon_supported, R.string.member_rule_refund_supported_title,
                R.string.member_rule_refund_supported_answer, false);
        addRuleItem(R.drawable.ic_member_rule_icon_upgrade, R.string.multi_buy_title,
                R.string.member_rule_upgrade_answer, false);
        addRuleItem(R.drawable.ic_member_rule_icon_unsupported, R.string.member_rule_refund_unsupported_title,
                R.string.member_rule_refund_unsupported_answer, false);
        addRuleItem(R.drawable.ic_member_rule_icon_calc, R.string.member_rule_refund_calc_title,
                R.string.member_rule_refund_calc_answer, false);
        addRuleItem(R.drawable.ic_member_rule_icon_notice, R.string.member_rule_refund_notice_title,
                R.string.member_rule_refund_notice_answer, true);
        addRuleItem(R.drawable.ic_member_rule_icon_apply, R.string.member_rule_refund_apply_title,
                R.string.member_rule_refund_apply_answer, false);
    }

    /**
     * Inflates with ruleList as parent but not attached, so its layout params apply; ruleList must
     * already be assigned, as onCreate does before calling addRuleItems.
     */
    public final void addRuleItem(int iconRes, int titleRes, int answerRes, boolean emphasized) {
        View item = LayoutInflater.from(this).inflate(R.layout.item_member_rule_entry, ruleList, false);
        View itemRoot = item.findViewById(R.id.member_rule_item_root);
        ImageView iconView = item.findViewById(R.id.member_rule_item_icon);
        TextView titleView = item.findViewById(R.id.member_rule_item_title);
        TextView answerView = item.findViewById(R.id.member_rule_item_answer);
        ImageView arrowView = item.findViewById(R.id.member_rule_item_arrow);

        iconView.setImageResource(iconRes);
        titleView.setText(titleRes);
        answerView.setText(answerRes);
        if (emphasized) {
            itemRoot.setBackgroundResource(R.drawable.bg_member_rule_notice_card);
            titleView.setTextColor(getResources().getColor(R.color.new_ui_setting_text_import));
        }

        // Starts collapsed and sets the tag to false, so the first tap expands.
        toggleAnswer(answerView, arrowView, false);
        itemRoot.setOnClickListener(v -> onRuleItemClick(itemRoot, answerView, arrowView, v));
        ruleList.addView(item);
    }

    public final void toggleAnswer(TextView answerView, ImageView arrowView, boolean expand) {
        // Collapsed shows two lines with an end ellipsis, expanded shows every line; the arrow
        // turns to 90 degrees over 180 ms.
        answerView.setMaxLines(expand ? Integer.MAX_VALUE : 2);
        answerView.setEllipsize(expand ? null : TextUtils.TruncateAt.END);
        // The tag goes on the answer's grandparent, which must be member_rule_item_root for
        // onRuleItemClick to read the state it wrote.
        arrowView.animate().rotation(expand ? 90f : 0f).setDuration(180).start();
        ((View) answerView.getParent().getParent()).setTag(expand);
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added here, unlike MemberBuyHintActivity.start, so the context
     * passed in is expected to be an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MemberRefundRulesActivity.class);
        context.startActivity(intent);
    }
}
