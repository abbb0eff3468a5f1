package app.core;

import io.reactivex.subjects.PublishSubject;

/**
 * Makes Subjects.
 */
public final class Subjects {
    private Subjects() {
    }

    public static <T> Subject<T> create() {
        return new Subject<>(PublishSubject.create());
    }
}
