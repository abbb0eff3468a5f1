/*
 * Timer tick that moves the exit guide countdown onto the main thread by posting an updater
 * through the activity's toolbar, since a Timer runs its tasks on its own thread.
 */
package com.pl.getaway.component.Activity.listgroup;

import java.util.TimerTask;

public class ExitGuideCountdownTask extends TimerTask {
    public final ExitGuideDialogBuilder builder;

    public ExitGuideCountdownTask(ExitGuideDialogBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public void run() {
        builder.activity.toolbar.post(new ExitGuideCountdownUpdater(this));
    }
}
