package com.bytedance.tools.ui.webview;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Pangle test tools' ToolsAdPreviewDetailActivity, the ad preview screen of one
 * rit (not served by any registry). The ad SDK is not part of this build, so no ad loads: the
 * screen shows the rit it was opened for (extras "rit_id", "useMediation") and that no ad loaded.
 */
public class ToolsAdPreviewDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.append("rit_id: " + getIntent().getStringExtra("rit_id") + "\n");
        text.append("useMediation: " + getIntent().getBooleanExtra("useMediation", false) + "\n");
        text.append("no ad loaded");
        setContentView(text);
    }
}
