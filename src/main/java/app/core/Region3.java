/*
 * Lists five region constants; the enum is marked deprecated.
 */
package app.core;

@Deprecated
public enum Region3 {
    China,
    Global,
    Europe,
    Russia,
    India
}
