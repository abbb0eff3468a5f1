/*
 * Shows a full-screen guide for a system setting: a title and a bullet list taken from the
 * launching intent's extras, inside a layout chosen by another extra, with an optional layout
 * inflated into a view stub. start uses the default layout with no stub, and startWithLayouts
 * passes both layouts and launches with a fade. updateContent fills the views on create and again
 * for each new intent. The screen closes when its confirm area is tapped or when it stops.
 */
package com.pl.getaway.component.Activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.ReplaceNameTextView;

import app.core.DensityUtil;

public class SystemSettingGuideActivity extends BaseActivity {
    public TextView titleView;

    public static void start(Context context, String desc, String subDesc) {
        startWithLayouts(context, desc, subDesc, R.layout.activity_system_setting_guide, 0);
    }

    /**
     * A stub layout of 0 means no stub is inflated.
     */
    public static void startWithLayouts(Context context, String desc, String subDesc, @LayoutRes int showLayoutRes, @LayoutRes int showStubLayoutRes) {
        // Fade-in and fade-out animations are applied through the options bundle.
        ActivityOptions options = ActivityOptions.makeCustomAnimation(context, R.anim.anim_alpha_in,
                R.anim.anim_alpha_out);
        Intent intent = new Intent(context, SystemSettingGuideActivity.class);
        intent.putExtra("setting_description", desc);
        intent.putExtra("setting_sub_description", subDesc);
        intent.putExtra("setting_show_layout_res", showLayoutRes);
        intent.putExtra("setting_show_stub_layout_res", showStubLayoutRes);
        // Needed because callers may pass a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent, options.toBundle());
    }

    public final void updateContent() {
        final Intent intent = getIntent();
        String desc = intent.getStringExtra("setting_description");
        String subDescString = intent.getStringExtra("setting_sub_description");
        titleView = (TextView) findViewById(R.id.guide_title);
        // An empty or missing description hides the title instead of leaving a blank line.
        if (!TextUtils.isEmpty(desc)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(desc);
        } else {
            titleView.setVisibility(View.GONE);
        }

        LinearLayout subLayout = (LinearLayout) findViewById(R.id.guide_content);
        if (!TextUtils.isEmpty(subDescString)) {
            // Rows are cleared first so a second call from onNewIntent does not append to the old
            // list.
            subLayout.removeAllViews();
            subLayout.setVisibility(View.VISIBLE);
            // Items are split on blank lines: "A\n\nB" gives two rows, while "A\nB" stays one row
            // with a line break; empty parts are skipped.
            String[] subDescItems = subDescString.split("\n\n");
            for (String item : subDescItems) {
                if (TextUtils.isEmpty(item))
                    continue;
                LinearLayout row = new LinearLayout(SystemSettingGuideActivity.this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                TextView dot = new ReplaceNameTextView(this);
                dot.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                dot.setTextColor(Color.WHITE);
                dot.setPadding((int) DensityUtil.dpToPx(8), 0, 0, 0);
                // Each row is a white bullet followed by the item text, both 14dp, with 8dp left
                // padding and 16dp right padding on the text.
                dot.setText("\u25cf");
                TextView content = new ReplaceNameTextView(this);
                content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                content.setTextColor(Color.WHITE);
                content.setPadding((int) DensityUtil.dpToPx(8), 0, (int) DensityUtil.dpToPx(16), 0);
                content.setText(item);
                row.addView(dot);
                row.addView(content);
                subLayout.addView(row);
            }
        } else {
            subLayout.setVisibility(View.GONE);
        }
        View confirmLayout = findViewById(R.id.guide_confirm_layout);
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Falls back to the default guide layout when the extra is absent.
        @LayoutRes int showLayoutRes = intent.getIntExtra("setting_show_layout_res", R.layout.activity_system_setting_guide);
        @LayoutRes int showStubLayoutRes = intent.getIntExtra("setting_show_stub_layout_res", 0);
        setContentView(showLayoutRes);
        // Whenever a stub layout is given, the chosen layout must hold a ViewStub with id
        // stub_layout.
        if (showStubLayoutRes != 0) {
            ViewStub stubContentView = (ViewStub) findViewById(R.id.stub_layout);
            // set layout to stub before inflate
            stubContentView.setLayoutResource(showStubLayoutRes);
            // do inflate
            stubContentView.inflate();
        }
        // canceled transition
        overridePendingTransition(0, 0);
        updateContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes updateContent read the new extras rather than those this instance was
        // created with.
        setIntent(intent);
        updateContent();
    }

    /**
     * 保证这个activity不会流连在脑后
     */
    @Override
    public void onStop() {
        super.onStop();
        finish();
    }
}
