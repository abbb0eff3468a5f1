/*
 * Front for a push service: one process-wide instance builds five channel objects and a receiver
 * that share the application context, the pushSdk object, an optional scheduler and a flag.
 * Channel methods write appId, package name, target and other fields into a shared channel, call
 * execute and return its boolean; alias methods build a fresh PushReceiver per call instead. The
 * integer given to setType picks the request kind within a channel, so methods sharing a channel
 * differ mainly in that number and in which setters they call.
 */
package app.core;

import android.content.Context;

import com.meizu.cloud.pushsdk.platform.a.a_2;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;

public class PushManager {
    public MessageChannel messageChannel;
    public PushChannel pushChannel;
    public StatsChannel statsChannel;
    public AliasChannel aliasChannel;
    public TagChannel tagChannel;

    public PushReceiver pushReceiver;
    public Context context;
    public a_2 pushSdk;
    /**
     * Lazily created; the Context given to the first getInstance call is the one it keeps.
     */
    public static PushManager instance;
    public ScheduledExecutorService scheduler;
    /**
     * Passed to each new PushReceiver; starts as the isDebug argument and changes through
     * setPushEnabled.
     */
    public boolean enabled = true;

    /**
     * Later calls ignore their context argument and return the existing instance.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushManager.class) {
                // The second check inside the lock keeps two threads that both saw null from
                // building two instances.
                if (instance == null) {
                    instance = new PushManager(context, true);
                }
            }
        }
        return instance;
    }

    public PushManager(Context context, boolean usePublicThreadPool) {
        // Delegates with isDebug true.
        this(context, usePublicThreadPool, true);
    }

    public PushManager(Context context, boolean usePublicThreadPool, boolean isDebug) {
        // Keeps the application context rather than the caller's, so the long-lived instance holds
        // no Activity.
        this.context = context.getApplicationContext();
        pushSdk = new a_2(this.context);
        // With usePublicThreadPool false, scheduler stays null and that null goes to every channel
        // and the receiver.
        if (usePublicThreadPool) {
            scheduler = (ScheduledExecutorService) PushExecutors.get();
        }
        this.enabled = isDebug;
        pushChannel = new PushChannel(this.context, pushSdk,scheduler, isDebug);
        aliasChannel = new AliasChannel(this.context, pushSdk,scheduler, isDebug);
        tagChannel = new TagChannel(this.context, pushSdk,scheduler, isDebug);
        statsChannel = new StatsChannel(this.context, pushSdk,scheduler, isDebug);
        messageChannel = new MessageChannel(this.context, pushSdk,scheduler, isDebug);
        // The receiver gets the context, scheduler and flag but no pushSdk, unlike the five
        // channels.
        pushReceiver = new PushReceiver(this.context, scheduler, isDebug);
    }

    public Result<String> uploadFile(String appId, String packageName, String messageTitle, File file) {
        // Forwards the four arguments unchanged to pushSdk and returns its result.
        return pushSdk.c(appId, packageName, messageTitle, file);
    }

    /**
     * Updates the field and the five channels; the pushReceiver field is not touched, though
     * receivers built later by the alias methods take the new value.
     */
    public void setPushEnabled(boolean enabled) {
        this.enabled = enabled;
        pushChannel.setEnabled(enabled);
        aliasChannel.setEnabled(enabled);
        tagChannel.setEnabled(enabled);
        messageChannel.setEnabled(enabled);
        statsChannel.setEnabled(enabled);
    }

    public boolean unsetAlias(String packageName) {
        PushReceiver receiver =
                new PushReceiver(context, scheduler, enabled);
        // Type 0 here, 2 in setAlias and 1 in setAliasWithTypes.
        receiver.setType(0);
        receiver.setTarget(packageName);
        return receiver.execute();
    }

    public boolean setAlias(String packageName, String alias) {
        PushReceiver receiver =
                new PushReceiver(context, scheduler, enabled);
        receiver.setType(2);
        receiver.setAlias(alias);
        receiver.setTarget(packageName);
        return receiver.execute();
    }

    public boolean subscribeTag(String appId, String packageName, String tag) {
        // Uses pushChannel, while the other tag methods use tagChannel.
        pushChannel.setAppId(appId);
        pushChannel.setPackageName(packageName);
        pushChannel.setTarget(tag);
        return pushChannel.execute();
    }

    public boolean subscribeTagWithType(String appId, String packageName, String tag, String type) {
        tagChannel.setAppId(appId);
        tagChannel.setPackageName(packageName);
        tagChannel.setTarget(tag);
        tagChannel.setExtra(type);
        // Same setters as subscribeTagWithLevel with level 2, but without setting padding.
        tagChannel.setType(2);
        return tagChannel.execute();
    }

    public boolean subscribeTagWithLevel(String appId, String packageName, String tag, String type, int level, boolean padding) {
        tagChannel.setAppId(appId);
        tagChannel.setPackageName(packageName);
        tagChannel.setTarget(tag);
        tagChannel.setExtra(type);
        // level goes straight to setType, so level 2 matches subscribeTagWithType and 3 matches
        // subscribeTagsWithFlag.
        tagChannel.setType(level);
        tagChannel.setPadding(padding);
        return tagChannel.execute();
    }

    public boolean setTagsWithExtra(String appId, String packageName, String tag, String uid, String extra) {
        statsChannel.setAppId(appId);
        statsChannel.setPackageName(packageName);
        statsChannel.setTarget(tag);
        statsChannel.setInfo(uid);
        // statsChannel type 0 here; setAccountInfo uses 1, setMobileInfo 2 and setStatus 3, and
        // uid goes to setInfo.
        statsChannel.setType(0);
        statsChannel.setExtra(extra);
        return statsChannel.execute();
    }

    public boolean subscribeTagsWithFlag(String appId, String packageName, String flag, String type, boolean padding) {
        tagChannel.setAppId(appId);
        tagChannel.setPackageName(packageName);
        tagChannel.setTarget(flag);
        tagChannel.setExtra(type);
        tagChannel.setType(3);
        tagChannel.setPadding(padding);
        return tagChannel.execute();
    }

    /**
     * types is varargs; a call with none passes an empty array.
     */
    public boolean setAliasWithTypes(String packageName, int... types) {
        PushReceiver receiver =
                new PushReceiver(context, scheduler, enabled);
        receiver.setTypes(types);
        receiver.setTarget(packageName);
        receiver.setType(1);
        return receiver.execute();
    }



    public boolean setUserInfo(String appId, String packageName, String postion) {
        aliasChannel.setAppId(appId);
        aliasChannel.setPackageName(packageName);
        // The position string becomes the aliasChannel target; nothing else is set.
        aliasChannel.setTarget(postion);
        return aliasChannel.execute();
    }

    public boolean setMobileInfo(String appId, String packageName, String permission, String extra) {
        statsChannel.setAppId(appId);
        statsChannel.setPackageName(packageName);
        statsChannel.setTarget(permission);
        statsChannel.setInfo(extra);
        statsChannel.setType(2);
        return statsChannel.execute();
    }

    public boolean setAccountInfo(String appId, String packageName, String permission, String extra,
            String switches) {
        statsChannel.setAppId(appId);
        statsChannel.setPackageName(packageName);
        statsChannel.setTarget(permission);
        statsChannel.setInfo(extra);
        statsChannel.setType(1);
        // switches is stored through setExtra.
        statsChannel.setExtra(switches);
        return statsChannel.execute();
    }

    public boolean setStatus(String appId, String packageName, String permission, String extra) {
        statsChannel.setAppId(appId);
        statsChannel.setPackageName(packageName);
        statsChannel.setTarget(permission);
        statsChannel.setInfo(extra);
        statsChannel.setType(3);
        return statsChannel.execute();
    }

    public boolean pushMessageWithExtra(String appId, String packageName, String id, String title,
            String content) {
        messageChannel.setAppId(appId);
        messageChannel.setPackageName(packageName);
        messageChannel.setTarget(id);
        messageChannel.setTitle(title);
        messageChannel.setType(0);
        messageChannel.setExtra(content);
        return messageChannel.execute();
    }

    public boolean pushMessage(String appId, String packageName, String id, String content) {
        messageChannel.setAppId(appId);
        messageChannel.setPackageName(packageName);
        messageChannel.setTarget(id);
        // content is passed as the title and no extra is set, with type 2; the other two message
        // methods set both title and extra, with types 0 and 1.
        messageChannel.setTitle(content);
        messageChannel.setType(2);
        return messageChannel.execute();
    }

    public boolean pushMessageWithExtras(String appId, String packageName, String id, String title,
            String content) {
        messageChannel.setAppId(appId);
        messageChannel.setPackageName(packageName);
        messageChannel.setTarget(id);
        messageChannel.setTitle(title);
        messageChannel.setType(1);
        messageChannel.setExtra(content);
        return messageChannel.execute();
    }

}
