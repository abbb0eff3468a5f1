package com.bytedance.tools.ui.webview;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Pangle test tools' MediationAdnDetailActivity,
 * the detail screen of one mediation ADN (not served by any registry).
 * The tools' mediation config is not part of this build, so the screen shows only
 * the ADN it was opened for (extra "adn_name").
 */
public class MediationAdnDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.append("adn_name: " + getIntent().getStringExtra("adn_name") + "\n");
        setContentView(text);
    }
}
