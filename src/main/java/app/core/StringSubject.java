package app.core;

import io.reactivex.subjects.BehaviorSubject;

/**
 * A stream that holds its latest value (RxJava's BehaviorSubject): a new subscriber gets that
 * value first, then each value given to onNext.
 */
public final class StringSubject<T> extends Observable<T> {
    private final BehaviorSubject<T> subject;

    private StringSubject(BehaviorSubject<T> subject) {
        this.subject = subject;
    }

    public static <T> StringSubject<T> create() {
        return new StringSubject<>(BehaviorSubject.create());
    }

    public static <T> StringSubject<T> createDefault(T value) {
        return new StringSubject<>(BehaviorSubject.createDefault(value));
    }

    public static <T> StringSubject<T> withDefault(T value) {
        return createDefault(value);
    }

    public void onNext(T value) {
        subject.onNext(value);
    }

    /**
     * The latest value, or null before the first.
     */
    public T getValue() {
        return subject.getValue();
    }

    public T getLatest() {
        return getValue();
    }

    public boolean hasValue() {
        return subject.hasValue();
    }

    /**
     * This stream as a plain Observable, without onNext.
     */
    public Observable<T> asObservable() {
        return fromRx(subject.hide());
    }

    @Override
    protected void subscribeActual(ReactiveObserver<? super T> observer) {
        subject.subscribe(new FromRxObserver<>(observer));
    }
}
