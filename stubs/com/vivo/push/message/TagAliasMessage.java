package com.vivo.push.message;

import com.vivo.push.PushCommand;

import java.util.List;

/**
 * Stand-in for the Vivo push SDK's TagAliasMessage (not served by any registry): the server's
 * answer to a tag or alias request. Items read "tag/NAME" or "ali/NAME".
 */
public class TagAliasMessage extends PushCommand {
    public List<String> successList;
    public List<String> failList;
    public int errorCode;
    public String requestId;
}
