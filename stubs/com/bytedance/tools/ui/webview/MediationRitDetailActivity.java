package com.bytedance.tools.ui.webview;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Pangle test tools' MediationRitDetailActivity,
 * the detail screen of one mediation rit (not served by any registry).
 * The tools' mediation config is not part of this build, so the screen shows only
 * the media and mediation ids it was opened for (extras "media_id", "mediation_id").
 */
public class MediationRitDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.append("media_id: " + getIntent().getStringExtra("media_id") + "\n");
        text.append("mediation_id: " + getIntent().getStringExtra("mediation_id") + "\n");
        setContentView(text);
    }
}
