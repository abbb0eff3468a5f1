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

    /** Reads the handlers again from their savers. */
    void initHandlers();

    /** A copy of the handlers, safe to iterate while they change. */
    List<T> getHandlersCopy();

    /** Stores the handler locally and in the cloud. */
    void saveHandler(T handler);

    /** Takes the handler out and deletes its saver. */
    void removeHandler(T handler);
}
