package app.core;

/**
 * Whether a DAO session keeps loaded entities by key (Session) or not (None).
 */
public enum ScopeType {
    None,
    Session
}
