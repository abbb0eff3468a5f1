/*
 * Adds no members to DefaultBehaviorBase and leaves it open so it can be extended.
 */
package app.core

open class DefaultBehavior : DefaultBehaviorBase()
