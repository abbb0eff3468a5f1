/*
 * Lists five region constants: China, Global, Europe, Russia and India.
 */
package app.core;

public enum Region2 {
    China,
    Global,
    Europe,
    Russia,
    India
}
