/*
 * Settings card with one row that opens CommonProblemActivity and shows a click guide on that row
 * until the user has opened it once. Whether it has been opened is tracked by the
 * had_enter_common_problems preference, which both the click handler and refresh read or write.
 */
package com.pl.getaway.component.fragment.help;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.help.CommonProblemActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import core.IntroductionEnteredEvent;
import app.core.PreferenceUtil;

public class CommonProblemCard extends AbsSettingCard {
    public SwitchTextView introductionView;

    public CommonProblemCard(Context context) {
        super(context);
        initView(context);
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.introduction:
                    // Both flags are written before anything else in this branch, so the refresh
                    // at its end already reads had_enter_common_problems as true and clears the
                    // guide. Other listeners learn of the visit through IntroductionEnteredEvent
                    // on the default EventBus.
                    PreferenceUtil.putBoolean("had_enter_intro", true);
                    PreferenceUtil.putBoolean("had_enter_common_problems", true);
                    Intent intent = new Intent(context, CommonProblemActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not
                    // an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    Analytics2.onEvent("click_introduction");
                    EventBus.getDefault().post(new IntroductionEnteredEvent());
                    refresh();
                    break;
                default:
                    // 如果有子控件被点击但没有对应的点击事件处理
                    break;
            }
        }
    };

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_common_problem, this);
        introductionView = findViewById(R.id.introduction);
        introductionView.setOnClickListener(clickListener);
        // Sets the guide from the saved flag. This must come after findViewById because refresh
        // dereferences introductionView.
        refresh();
    }

    @Override
    public void refresh() {
        // The guide shows while the flag is false, and a missing preference counts as false, so a
        // fresh install shows the guide.
        introductionView.setClickGuide(!PreferenceUtil.getBoolean("had_enter_common_problems", false));
    }

    public CommonProblemCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonProblemCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
