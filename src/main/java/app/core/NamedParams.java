/*
 * Pairs a name with a map of string parameters; the map reference is kept as passed.
 */
package app.core;

import java.util.Map;

public class NamedParams {
    public final String name;
    public final Map<String,String> params;

    public NamedParams(String name, Map<String, String> params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }
}
