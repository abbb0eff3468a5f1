/*
 * Abstract FrameLayout base for one purchase option card. It only forwards the three standard view
 * constructors and requires subclasses to implement bind.
 */
package com.pl.getaway.component.Activity.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AbsPurchaseSectionView extends FrameLayout {

    public AbsPurchaseSectionView(@NonNull Context context) {
        super(context);
    }

    public AbsPurchaseSectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsPurchaseSectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Redraws the card for a section, given whether it is selected and whether auto-renew applies.
     */
    public abstract void bind(boolean selected, boolean autoRenew, PurchaseSectionState.SectionInfo section);
}
