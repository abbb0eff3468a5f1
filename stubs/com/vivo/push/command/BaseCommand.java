package com.vivo.push.command;

import android.content.Context;

import com.vivo.push.PushCommand;

import java.util.List;

/**
 * Stand-in for the Vivo push SDK's BaseCommand (not served by any registry): handles one command
 * from the push server and tells the app's callback the outcome.
 */
public abstract class BaseCommand {
    public final PushCommand command;
    public Context context;
    public Callback callback;

    public BaseCommand(PushCommand command) {
        this.command = command;
    }

    public abstract void execute(PushCommand command);

    /**
     * The app's receiver of tag and alias results.
     */
    public interface Callback {
        void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                String requestId);

        void onDelAlias(Context context, int errorCode, List<String> successAliases, List<String> failAliases,
                String requestId);
    }
}
