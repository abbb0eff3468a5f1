/*
 * Two roles a connection endpoint can take: client or server.
 */
package app.core;

public enum ConnectionRole {
    CLIENT,
    SERVER
}
