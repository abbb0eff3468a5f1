/*
 * Receives a success result or an error, and the Disposable for the subscription.
 */
package app.core;

/**
 * 观察结果
 *
 */
public interface ResultObserver<T> {
	/**
	 * 成功
	 */
	void onSuccess(T result);

	/**
	 * 错误
	 */
	void onError(Throwable error);

	void onSubscribe(Disposable s);
}
