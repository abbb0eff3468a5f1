/*
 * Wraps a predicate together with a class token and passes both, with the tested value, to
 * IntentSanitizer.Builder.p. and, or and negate build composed predicates through PredicateUtil
 * that include this wrapper rather than the bare predicate.
 */
package app.core;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class TypedPredicate<T> implements Predicate<T> {
    public final Predicate<T> predicate;
    public final Class<T> clazz;

    public TypedPredicate(Class<T> clazz, Predicate<T> predicate) {
        this.clazz = clazz;
        this.predicate = predicate;
    }

    @Override
    public final boolean test(T t) {
        return IntentSanitizer.Builder.p(clazz, predicate, t);
    }

    @Override
    public Predicate<T> and(Predicate<? super T> other) {
        return PredicateUtil.and(this, other);
    }

    @Override
    public Predicate<T> negate() {
        return PredicateUtil.not(this);
    }

    @Override
    public Predicate<T> or(Predicate<? super T> other) {
        return PredicateUtil.or(this, other);
    }

}
