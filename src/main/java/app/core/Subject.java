package app.core;

/**
 * A stream that is also fed by hand: each value given to onNext goes to the observers subscribed
 * at that moment (RxJava's PublishSubject). Made by Subjects.create().
 */
public final class Subject<T> extends Observable<T> {
    private final io.reactivex.subjects.Subject<T> subject;

    Subject(io.reactivex.subjects.Subject<T> subject) {
        this.subject = subject;
    }

    public void onNext(T value) {
        subject.onNext(value);
    }

    /**
     * The same subject, safe to feed from several threads at once.
     */
    public Subject<T> toSerialized() {
        return new Subject<>(subject.toSerialized());
    }

    @Override
    protected void subscribeActual(ReactiveObserver<? super T> observer) {
        subject.subscribe(new FromRxObserver<>(observer));
    }
}
