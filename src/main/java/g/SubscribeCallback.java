package g;

import app.core.IndexedValueListener;

/**
 * Told a new subscription and the tag of the stream it belongs to, so the subscriber can keep it
 * and dispose of it later.
 */
public interface SubscribeCallback<D, T> extends IndexedValueListener<D, T> {
    void onSubscribe(D disposable, T tag);

    @Override
    default void onValue(D disposable, T tag) {
        onSubscribe(disposable, tag);
    }
}
