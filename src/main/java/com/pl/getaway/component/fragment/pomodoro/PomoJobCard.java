/*
 * Shows a card with a single button that opens the pomodoro screen. Each constructor runs init,
 * which inflates the card layout into this view, binds the button to clickListener and calls
 * refresh, which does nothing here; a click then starts PomodoroActivity with the flag true.
 */
package com.pl.getaway.component.fragment.pomodoro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroActivity;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

public class PomoJobCard extends AbsFrameLayoutCard {
    public SwitchTextView checkView;
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_pomo_job:
                    // The card's stored context is cast to BaseActivity, so the card must be built
                    // with an activity of that type or this click throws ClassCastException.
                    PomodoroActivity.start((BaseActivity) context, true);
                    break;
            }
        }
    };


    public PomoJobCard(@NonNull Context context) {
        super(context);
        init(context);
    }


    public PomoJobCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PomoJobCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // Stores the context in the inherited field before anything else, because clickListener
        // reads it later when the button is clicked.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_pomo_job, this);
        checkView = findViewById(R.id.check_pomo_job);
        checkView.setOnClickListener(clickListener);
        refresh();
    }

    @Override
    public void refresh() {
    }
}
