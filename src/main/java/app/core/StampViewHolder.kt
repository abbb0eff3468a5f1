/*
 * Supplier that looks up the stamp view by id in the given card each time it is invoked.
 */
package app.core

import android.view.View
import com.pl.getaway.component.Activity.statistics.ReportEvaluationCard
import com.pl.getaway.getaway.R

class StampViewHolder(val card: ReportEvaluationCard) : TypeBase200<View>(0),
    Supplier<View> {
    override fun invoke(): View = card.findViewById(R.id.daily_compare_current_stamp_1)
}
