/*
 * Deprecated HttpException subtype built from a Response2; it adds no behaviour of its own.
 */
package app.core;

@Deprecated
public final class LegacyQuery extends HttpException {

  public LegacyQuery(Response2<?> response) { super(response); }

}
