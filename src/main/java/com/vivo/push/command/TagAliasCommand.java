/*
 * Handles a server reply for tag and alias deletion. It splits the reply's success and fail lists
 * by prefix into tag and alias lists, updates the local push state, finishes the pending request,
 * and posts listener callbacks through TaskExecutor. Tags and aliases are handled independently,
 * each only when at least one of its own lists is non-empty.
 */
package com.vivo.push.command;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.message.TagAliasMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TagAliasCommand extends BaseCommand {
    public TagAliasCommand(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void execute(PushCommand pushCommand) {
        // The cast assumes the command is a TagAliasMessage; any other type throws
        // ClassCastException.
        TagAliasMessage tagAliasMessage = (TagAliasMessage) pushCommand;
        final List successList = tagAliasMessage.successList;
        final List failList = tagAliasMessage.failList;
        final List successTags = new ArrayList();
        final List successAliases = new ArrayList();
        final List failTags = new ArrayList();
        final List failAliases = new ArrayList();
        final int errorCode = tagAliasMessage.errorCode;
        final String requestId = tagAliasMessage.requestId;
        if (successList != null) {
            Iterator it = successList.iterator();
            while (it.hasNext()) {
                // Each entry must be a String, and entries with neither prefix are dropped;
                // replace strips every occurrence of the prefix, not only the leading one, so
                // "tag/a/tag/b" becomes "a/b".
                String item = (String) it.next();
                if (item.startsWith("ali/")) {
                    successAliases.add(item.replace("ali/", ""));
                } else if (item.startsWith("tag/")) {
                    successTags.add(item.replace("tag/", ""));
                }
            }
        }
        if (failList != null) {
            Iterator it2 = failList.iterator();
            while (it2.hasNext()) {
                String item = (String) it2.next();
                if (item.startsWith("ali/")) {
                    failAliases.add(item.replace("ali/", ""));
                } else if (item.startsWith("tag/")) {
                    failTags.add(item.replace("tag/", ""));
                }
            }
        }
        if (successTags.size() > 0 || failTags.size() > 0) {
            if (successTags.size() > 0) {
                // Only successfully deleted tags are removed from local storage; failed tags stay.
                PushManager.getInstance().deleteLocalTags(successTags);
            }
            // the request finishes with code 10000 when some tags failed; listeners still get the original code
            PushManager.getInstance().finishRequest(tagAliasMessage.requestId, failTags.size() > 0 ? 10000 : errorCode);
            // The callback runs later on TaskExecutor and receives these lists, which are not
            // changed after this point.
            TaskExecutor.post(new Runnable() {
                @Override
                public final void run() {
                    TagAliasCommand.this.callback.onDelTags(TagAliasCommand.this.context, errorCode, successTags, failTags, requestId);
                }
            });
        }
        if (successAliases.size() > 0 || failAliases.size() > 0) {
            if (successAliases.size() > 0) {
                PushManager pushManager = PushManager.getInstance();
                // The stored alias is cleared only when it is among the deleted aliases; deleting
                // other aliases leaves it in place.
                if (successAliases.contains(pushManager.alias)) {
                    pushManager.clearAlias();
                }
            }
            // When a message has both tags and aliases, finishRequest runs twice for the same
            // requestId. The alias path uses code 10000 when some aliases failed, as the tag path does.
            PushManager.getInstance().finishRequest(tagAliasMessage.requestId, failAliases.size() > 0 ? 10000 : errorCode);
            // The alias callback is posted separately, so a reply with both tags and aliases
            // triggers both onDelTags and onDelAlias.
            TaskExecutor.post(new Runnable() {
                @Override
                public final void run() {
                    TagAliasCommand.this.callback.onDelAlias(TagAliasCommand.this.context, errorCode, successAliases, failAliases, requestId);
                }
            });
        }
    }
}
