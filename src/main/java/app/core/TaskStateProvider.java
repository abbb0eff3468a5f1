package app.core;

/**
 * 任务状态提供者接口
 */
public interface TaskStateProvider {
    /**
     * Each method takes the state the caller requires as its argument.
     */
    boolean isReady(TaskState requiredState);

    int getPriority(TaskState requiredState);

    int getResultCode(TaskState requiredState, boolean isTriggerAction);
}
