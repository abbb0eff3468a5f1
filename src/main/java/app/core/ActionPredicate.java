/*
 * A string predicate. test casts its argument to String and returns the result of
 * IntentSanitizer.Builder.a on it. and, or and negate build combined predicates through
 * PredicateUtil, with this predicate as the first operand.
 */
package app.core;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ActionPredicate implements Predicate {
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

    @Override // androidx.core.util.Predicate
    public final boolean test(Object obj) {
        // Any argument that is not a String fails here with ClassCastException.
        return IntentSanitizer.Builder.a((String) obj);
    }
}
