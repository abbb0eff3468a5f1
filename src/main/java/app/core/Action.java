package app.core;

/**
 * A piece of work without arguments or result, such as a stream's doFinally step; also an RxJava
 * Action.
 */
public interface Action extends io.reactivex.functions.Action {
    @Override
    void run() throws Exception;
}
