/*
 * Open subclass of FloatDialogSupport that adds no members of its own.
 */
package app.core

open class BaseFloatDialog : FloatDialogSupport()
