/*
 * Displays one fixed layout when created; it keeps no fields and reads nothing from its intent.
 */
package com.pl.getaway.getaway.plugin.decoy;

import android.app.Activity;
import android.os.Bundle;

import com.pl.getaway.getaway.R;

public class ThirdDecoyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base Activity setup has to run before the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zvnwgt19_activity_casyoc2);
    }
}
