/*
 * Runnable that, if the task is still current for its owner, stores false as the first result,
 * reports false with code 1, then clears the listener.
 */
package app.core;

public class ConditionResetTask implements Runnable {
    public final CheckAndPostTask state;

    public ConditionResetTask(CheckAndPostTask state) {
        this.state = state;
    }

    @Override
    public void run() {
        if (UpdateManager.isCurrent(state.owner, state.task)) {
            state.results[0] = false;
            state.task.listener.onResult(false, 1, state.task, null);
            state.task.listener = null;
        }
    }
}
