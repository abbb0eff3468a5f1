package com.vivo.push;

/**
 * Stand-in for the Vivo push SDK's PushCommand (not served by any registry): a message that the
 * push server sends to the app. The push SDK delivers nothing, so none arrives.
 */
public class PushCommand {
}
