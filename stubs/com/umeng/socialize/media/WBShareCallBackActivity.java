package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Umeng share's WBShareCallBackActivity (share-core is not served by any registry):
 * the screen that Weibo returns to after a share. No Weibo share is ever started, so it has nothing
 * to report and closes at once.
 */
public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
