/*
 * Abstract holder that fixes LayoutHolder's seven type arguments and, as a WrapperFactory, pairs
 * those same seven with Paint0 and DefaultWrapper.
 */
package app.core

abstract class BaseHolder : LayoutHolder<
        LayoutAlignment,
        Dp0,
        Padding,
        LayoutDirection,
        DefaultItemOrientation,
        Expansion,
        Boolean>(),
    WrapperFactory<
            LayoutAlignment,
            Dp0,
            Padding,
            LayoutDirection,
            DefaultItemOrientation,
            Expansion,
            Boolean,
            Paint0,
            DefaultWrapper>
