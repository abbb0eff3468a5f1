package app.core;

import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;

/**
 * A pomodoro plan handed to {@link PomodoroMonitor#startPomodoro(PomodoroHandlerRef)}: the plan, whether it
 * was started automatically, and the id of the saved plan it came from (-1 when none). Also posted on
 * {@link de.greenrobot.event.EventBus} to ask the service to start the plan.
 */
public class PomodoroHandlerRef {

    public final PomodoroSituationHandler handler;
    public final long saveHandlerId;
    public final boolean autoStart;

    /** A plan started from its saved copy: the saved plan's id is taken from the handler's saver. */
    public PomodoroHandlerRef(PomodoroSituationHandler handler, boolean autoStart) {
        this(handler, saverIdOf(handler), autoStart);
    }

    public PomodoroHandlerRef(PomodoroSituationHandler handler, long saveHandlerId, boolean autoStart) {
        this.handler = handler;
        this.saveHandlerId = saveHandlerId;
        this.autoStart = autoStart;
    }

    public static long saverIdOf(PomodoroSituationHandler handler) {
        if (handler == null || handler.getHandlerSaver() == null) return -1L;
        Long id = handler.getHandlerSaver().getId();
        return id == null ? -1L : id;
    }
}
