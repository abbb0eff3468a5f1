package common;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the picture loads a gallery screen started, so they can be cancelled together when the
 * screen goes away.
 */
public class SharingPicLoader extends CompositeDisposable {
}
