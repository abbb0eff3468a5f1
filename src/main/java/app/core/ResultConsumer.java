package app.core;

/**
 * Takes a value: a stream's onNext or onError callback. It is RxJava's Consumer too, so it serves
 * the app's streams and the RxJava streams of the cloud SDK alike.
 */
public interface ResultConsumer<T> extends io.reactivex.functions.Consumer<T> {
    @Override
    void accept(T t) throws Exception;
}
