/*
 * Enumerates the two fill settings, Full and None, with no attached data.
 */
package app.core

enum class FillMode {
    Full,
    None
}
