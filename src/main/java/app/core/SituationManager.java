package app.core;

import java.util.List;

/**
 * Keeps a collection of situation handlers of one type.
 */
public interface SituationManager<T extends SituationHandler> {

    void add(T situation);

    void remove(T situation);

    void clear();

    List<T> getAll();

    SituationManager asReadOnly();
}
