/*
 * Describes a named, titled source reached by a URL with a token, which can be switched on or off.
 */
package app.core;

public interface ConfigSource {
    String getName();

    String getTitle();

    String getUrl();

    String getToken();

    boolean isEnabled();
}
