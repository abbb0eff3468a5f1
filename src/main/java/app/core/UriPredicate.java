/*
 * Tests objects as Uris by delegating to IntentSanitizer.Builder.i, and builds combined predicates
 * through PredicateUtil.
 */
package app.core;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * 使用 {@link IntentSanitizer.Builder} 中的检查来判断 Uri 的谓词。
 */
public final class UriPredicate implements Predicate {
    @Override
    public Predicate and(Predicate other) {
        return PredicateUtil.and(this, other);
    }

    @Override
    public Predicate negate() {
        return PredicateUtil.not(this);
    }

    @Override
    public Predicate or(Predicate other) {
        return PredicateUtil.or(this, other);
    }

    @Override
    public final boolean test(Object obj) {
        // Any non-Uri argument fails this cast with ClassCastException; null passes the cast and
        // goes on to the check.
        return IntentSanitizer.Builder.i((Uri) obj);
    }
}
