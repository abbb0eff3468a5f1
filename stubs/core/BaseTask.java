package core;

/**
 * Stand-in for the base of the Pangle ad SDK test tool's JsBridge methods (not served by any
 * registry): the type that a {@link app.core.TaskContext} bridge registers under a call name. A
 * method answers either at once ({@code app.core.ThrowingTask}, {@code app.core.JsonHandler}) or
 * later through {@link CallbackTask#respond}.
 */
public abstract class BaseTask<P, R> {
}
