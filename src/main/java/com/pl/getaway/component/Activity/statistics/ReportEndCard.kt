/*
 * A card that inflates its end-of-report layout into itself and, when built with a callback,
 * forwards each click on the card to that callback.
 */
package com.pl.getaway.component.Activity.statistics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard
import com.pl.getaway.getaway.R
import app.core.Supplier

class ReportEndCard : AbsFrameLayoutCard {

    var alreadyStart = false

    /**
     * Only this constructor wires the click callback; the XML-inflation constructors leave the
     * card without a listener.
     */
    constructor(context: Context, func0: Supplier<Void>) : super(context) {
        initView(context)
        setShareClickListener(func0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }


    /**
     * Context is stored before inflating; refresh is empty here, so the card shows only its static
     * layout.
     */
    fun initView(context: Context) {
        this.context = context
        LayoutInflater.from(context).inflate(R.layout.view_report_end, this)
        refresh()
    }

    fun setShareClickListener(func0: Supplier<Void>) {
        setOnClickListener {
            func0.call()
        }
    }

    override fun refresh() {
    }
}
