/*
 * Holds no members; final, so it cannot be subclassed.
 */
package app.core;

public final class PrivacyPolicyConfig {
}
