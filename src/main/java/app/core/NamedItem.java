package app.core;

/**
 * A {@link ConfigurableItem} that carries a name.
 */
public interface NamedItem extends ConfigurableItem {
    /**
     * The name of this configurable item, as the implementation returns it.
     */
    String getName();
}
