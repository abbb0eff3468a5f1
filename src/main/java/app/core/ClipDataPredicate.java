/*
 * Predicate over ClipData that casts its argument and leaves the test to
 * IntentSanitizer.Builder.q, while and, negate and or build combined predicates through
 * PredicateUtil. Passing an object that is not ClipData makes test throw ClassCastException.
 */
package app.core;

import android.content.ClipData;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ClipDataPredicate implements Predicate {
    @Override // androidx.core.util.Predicate
    public final boolean test(Object obj) {
        return IntentSanitizer.Builder.q((ClipData) obj);
    }

    @Override // androidx.core.util.Predicate
    public Predicate and(Predicate predicate) {
        return PredicateUtil.and(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public Predicate negate() {
        return PredicateUtil.not(this);
    }

    @Override // androidx.core.util.Predicate
    public Predicate or(Predicate predicate) {
        return PredicateUtil.or(this, predicate);
    }
}
