/*
 * Base for observables that hold one upstream source, fixed at construction.
 */
package app.core;

public abstract class SourceAdapter<T, R> extends BaseObservable2<R> {
  public final UpstreamSource<T> source;

  public SourceAdapter(UpstreamSource<T> source) {
    this.source = source;
  }
}
