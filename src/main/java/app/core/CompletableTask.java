/*
 * Single-assignment result holder: the first call to trySetResult or trySetException completes the
 * task, and later calls are ignored. Completion runs every listener queued by addListener on the
 * completing thread while holding lock, then drops the list. Listeners added afterwards run at
 * once on the adding thread. The success, failure and canceled helpers wrap a listener together
 * with an executor, which defaults to AppExecutors.getTaskExecutor().
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class CompletableTask<TResult> extends Task<TResult> {
    /**
     * Guards completed, result, exception and listeners; threads waiting on it are woken on
     * completion.
     */
    public final Object lock = new Object();
    public boolean completed;
    public volatile boolean canceled;
    public TResult result;
    public Exception exception;
    /**
     * Pending listeners. Set to null once notifyListeners has run them, so it is only touched
     * before completion.
     */
    public List<OnCompleteListener<TResult>> listeners = new ArrayList<>();

    @Override
    public final Task<TResult> addOnSuccessListener(OnSuccessListener2<TResult> success) {
        return this.addOnSuccessListenerOn(AppExecutors.getTaskExecutor(), success);
    }

    @Override
    public final Task<TResult> addOnFailureListener(OnFailureListener onFailureListener) {
        return this.addOnFailureListenerOn(AppExecutors.getTaskExecutor(), onFailureListener);
    }

    @Override
    public final Task<TResult> addOnCanceledListener(OnCanceledListener<TResult> onCanceledListener) {
        return this.addOnCanceledListenerOn(AppExecutors.getTaskExecutor(), onCanceledListener);
    }

    @Override
    public final Exception getException() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    @Override
    public final TResult getResult() {
        synchronized (this.lock) {
            if (this.exception != null) {
                // A failed task rethrows its exception wrapped in a RuntimeException instead of
                // returning result.
                throw new RuntimeException(this.exception);
            } else {
                return this.result;
            }
        }
    }

    @Override
    public final boolean isCanceled() {
        return this.canceled;
    }

    @Override
    public final boolean isComplete() {
        synchronized (this.lock) {
            return this.completed;
        }
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (this.lock) {
            // A null result still counts as success if the task completed without the cancel flag
            // or an exception.
            return this.completed && !this.isCanceled() && this.exception == null;
        }
    }

    public final Task<TResult> addListener(OnCompleteListener<TResult> listener) {
        boolean isCompleted;
        // The completed check and the add happen under the same lock. A listener is therefore
        // either queued before completion or sees completed and runs below, never missed.
        synchronized (this.lock) {
            isCompleted = this.isComplete();
            if (!isCompleted) {
                this.listeners.add(listener);
            }
        }

        // Runs outside the lock, so a late listener does not hold it.
        if (isCompleted) {
            listener.onComplete(this);
        }

        return this;
    }

    public final void trySetException(Exception e) {
        synchronized (this.lock) {
            // First completion wins: after trySetResult(x), a trySetException(e) returns here and
            // getResult still yields x.
            if (this.completed) {
                return;
            }

            this.completed = true;
            this.exception = e;
            this.lock.notifyAll();
            this.notifyListeners();
        }
    }

    public final void trySetResult(TResult result) {
        synchronized (this.lock) {
            if (this.completed) {
                return;
            }

            this.completed = true;
            this.result = result;
            this.lock.notifyAll();
            this.notifyListeners();
        }
    }

    public final Task<TResult> addOnSuccessListenerOn(Executor executor, OnSuccessListener2<TResult> successListener) {
        return this.addListener(new SuccessListenerCall<>(executor, successListener));
    }

    public final Task<TResult> addOnFailureListenerOn(Executor executor, OnFailureListener failureListener) {
        return this.addListener(new ExecutorCompletionListener<>(executor, failureListener));
    }

    public final Task<TResult> addOnCanceledListenerOn(Executor executor, OnCanceledListener<TResult> canceledListener) {
        return this.addListener(new CanceledListenerCall<>(executor, canceledListener));
    }

    public final void notifyListeners() {
        synchronized (this.lock) {
            // A listener exception propagates out of the completing trySet call and skips the
            // remaining listeners.
            for (OnCompleteListener<TResult> listener : this.listeners) {
                try {
                    listener.onComplete(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            this.listeners = null;
        }
    }
}
