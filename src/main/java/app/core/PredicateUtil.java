/*
 * Static helpers that combine androidx Predicate objects. and, or and not return lambdas that
 * delegate to testAnd, testOr and testNot each time they are tested. negate uses the predicate's
 * own negate, and isEqualTo builds an equality or null test. Because the returned lambdas use &&
 * and ||, the second predicate is skipped once the first settles the answer.
 */
package app.core;

import android.annotation.SuppressLint;

import androidx.core.util.Predicate;

import java.util.Objects;

public final class PredicateUtil<T> {

    /**
     * second is not tested when first returns false.
     */
    public static <A> boolean testAnd(Predicate<A> first, Predicate<? super A> second, A value) {
        return first.test(value) && second.test(value);
    }

    public static <A> boolean testNot(
            Predicate<A> predicate,
            A value) {
        return !predicate.test(value);
    }

    public static <A> boolean testOr(
            Predicate<A> first,
            Predicate<? super A> second,
            A value
    ) {
        // second is tested only when first returns false.
        return first.test(value) || second.test(value);
    }

    @SuppressLint("MissingNullability")
    public static <A> Predicate<A> and(
            Predicate<A> first,
            @SuppressLint("MissingNullability") Predicate<? super A> second) {
        // A null second fails here with NullPointerException rather than when the predicate is
        // first tested.
        Objects.requireNonNull(second);
        return value -> testAnd(first, second, value);
    }

    @SuppressLint("MissingNullability")
    public static <A> Predicate<A> not(Predicate<A> predicate) {
        return value -> testNot(predicate, value);
    }

    @SuppressLint("MissingNullability")
    public static <A> Predicate<A> or(
            Predicate<A> first,
            @SuppressLint("MissingNullability") Predicate<? super A> second) {
        Objects.requireNonNull(second);
        return value -> testOr(first, second, value);
    }

    @SuppressLint("MissingNullability")
    public static <A> Predicate<A> negate(@SuppressLint("MissingNullability") Predicate<? super A> target) {
        Objects.requireNonNull(target);
        // The unchecked cast widens a Predicate on a supertype of A to Predicate<A>. It holds
        // because every A is accepted by such a predicate.
        return (Predicate<A>) target.negate();
    }

    @SuppressLint("MissingNullability")
    public static <A> Predicate<A> isEqualTo(@SuppressLint("MissingNullability") Object target) {
        // A null target gives a predicate that matches only null values. Otherwise
        // target.equals(value) decides, so under the equals contract a null value fails.
        return (target == null)
                ? value -> isNull(value)
                : value -> objectsEqual(target, value);
    }

    public static boolean isNull(Object object) {
        return Objects.isNull(object);
    }

    /**
     * a must not be null; isEqualTo calls this only with a non-null target.
     */
    public static boolean objectsEqual(Object a, Object b) {
        return a.equals(b);
    }
}
