package app.core;

import io.reactivex.subjects.PublishSubject;

/**
 * A stream of events (RxJava's PublishSubject): each value given to onNext goes to the observers
 * subscribed at that moment.
 */
public final class EventSubject<T> extends Observable<T> {
    private final PublishSubject<T> subject = PublishSubject.create();

    private EventSubject() {
    }

    public static <T> EventSubject<T> create() {
        return new EventSubject<>();
    }

    public void onNext(T value) {
        subject.onNext(value);
    }

    @Override
    protected void subscribeActual(ReactiveObserver<? super T> observer) {
        subject.subscribe(new FromRxObserver<>(observer));
    }
}
