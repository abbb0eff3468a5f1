package app.core;

/**
 * Stand-in for the Pangle ad SDK test tool's session info, the type that
 * {@link MainThreadHolder#currentSession()} returns (not served by any registry); the tool keeps
 * no session in this build.
 */
public class SessionInfo {
}
