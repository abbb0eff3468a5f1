/*
 * Adapts a UriMatcher to the Predicate interface so it can be combined through and, or and negate,
 * which keep the interface defaults. test hands the stored matcher and the uri to
 * UriMatcherCompat.a and returns its result.
 */
package app.core;

import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.content.UriMatcherCompat;
import androidx.core.util.Predicate;

public final class UriMatcherPredicate implements Predicate<Uri> {
    public final UriMatcher matcher;

    public UriMatcherPredicate(UriMatcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public Predicate<Uri> and(Predicate<? super Uri> predicate) {
        return Predicate.super.and(predicate);
    }

    @Override
    public Predicate<Uri> negate() {
        return Predicate.super.negate();
    }

    @Override
    public Predicate<Uri> or(Predicate<? super Uri> predicate) {
        return Predicate.super.or(predicate);
    }

    @Override
    public boolean test(Uri uri) {
        return UriMatcherCompat.a(this.matcher, uri);
    }
}
