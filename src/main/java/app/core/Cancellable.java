/*
 * Contract for an operation that can be cancelled; cancel may throw.
 */
package app.core;

public interface Cancellable {
	/**
	 * 取消的
	 */
	void cancel() throws Exception;
}
