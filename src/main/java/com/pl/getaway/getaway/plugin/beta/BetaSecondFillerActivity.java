/*
 * Sets one fixed layout resource as its content on creation; it has no state, no input handling
 * and no other behaviour.
 */
package com.pl.getaway.getaway.plugin.beta;

import android.app.Activity;
import android.os.Bundle;

import com.pl.getaway.getaway.R;

public class BetaSecondFillerActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_agpaqcb28_activity_exsgpb1);

    }

}
