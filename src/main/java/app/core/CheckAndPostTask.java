/*
 * Runnable that asks the owner's ledger whether a task can be applied, applies it if so, and posts
 * a success or failure callback that refers back to this task to the owner's handler.
 */
package app.core;

public class CheckAndPostTask implements Runnable {
  public final PointOwner owner;
  public final PointTask task;
  public final Boolean[] results;

  public CheckAndPostTask(PointOwner outer, PointTask task, Boolean[] results) {
    owner = outer;
    this.task = task;
    this.results = results;
  }

  @Override
  public void run() {
    if (PointOwner.ledgerOf(owner).canApply(task)) {
      // Reached only after canApply has accepted this task.
      PointOwner.ledgerOf(owner).apply();
      PointOwner.handlerOf(owner).post(new SuccessCallback(this));
    } else {
      PointOwner.handlerOf(owner).post(new FailureCallback(this));
    }
  }
}
