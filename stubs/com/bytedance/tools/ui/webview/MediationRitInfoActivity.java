package com.bytedance.tools.ui.webview;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Pangle test tools' MediationRitInfoActivity,
 * the info screen of one mediation rit (not served by any registry).
 * The tools' mediation config is not part of this build, so the screen shows only
 * the mediation id it was opened for (extra "mediation_id").
 */
public class MediationRitInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.append("mediation_id: " + getIntent().getStringExtra("mediation_id") + "\n");
        setContentView(text);
    }
}
