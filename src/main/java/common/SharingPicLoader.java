package common;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the picture loads a gallery screen started, so they can be cancelled together when the
 * screen goes away.
 */
public class SharingPicLoader {
    private final CompositeDisposable loads = new CompositeDisposable();

    public void add(Disposable load) {
        if (load != null) {
            loads.add(load);
        }
    }

    /** Cancels every load still running. */
    public void clear() {
        loads.clear();
    }
}
