/*
 * Sets one fixed layout resource as its content on creation; it has no state, no input handling
 * and no other behaviour.
 */
package com.pl.getaway.getaway.plugin.delta;

import android.app.Activity;
import android.os.Bundle;

import com.pl.getaway.getaway.R;

public class DeltaThirdFillerActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_alvlbfb31_activity_blgctc2);

    }

}
