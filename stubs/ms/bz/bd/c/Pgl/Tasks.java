package ms.bz.bd.c.Pgl;

/**
 * Stand-in for the Pangle security component's Tasks (not served by any registry): the kind of
 * collecting task that the package's *Task classes are.
 */
public final class Tasks {

    private Tasks() {
    }

    /** One collecting task; execute answers the value it collects. */
    public abstract static class Task {

        public abstract Object execute(long handleHour, String eventName, Object context)
                throws Throwable;
    }
}
