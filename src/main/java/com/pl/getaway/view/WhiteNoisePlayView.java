/*
 * A bare View whose only behaviour is keeping the Context it was created with in a public field;
 * each of its three constructors calls the base constructor and then bindContext.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class WhiteNoisePlayView extends View {
    public Context context;

    public WhiteNoisePlayView(Context context) {
        super(context);
        bindContext(context, null);
    }

    /**
     * Declared final, so subclasses cannot replace this step that the constructors run.
     */
    public final void bindContext(Context context, @Nullable AttributeSet attrs) {
        this.context = context;
    }

    public WhiteNoisePlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindContext(context, attrs);
    }

    public WhiteNoisePlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindContext(context, attrs);
    }

}
