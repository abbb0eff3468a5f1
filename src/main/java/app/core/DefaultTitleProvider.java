/*
 * TitleProvider whose title is always null, so callers must handle a missing title.
 */
package app.core;

public final class DefaultTitleProvider extends TitleProvider {

    @Override
    public String getTitle() {
        return null;
    }
}
