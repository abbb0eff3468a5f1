/*
 * Open LayoutWrapper binding the seven layout types, with itself as wrapper type.
 */
package app.core

open class DefaultWrapper : LayoutWrapper<
        LayoutAlignment,
        Dp0,
        Padding,
        LayoutDirection,
        DefaultItemOrientation,
        Expansion,
        Boolean,
        DefaultWrapper>()
