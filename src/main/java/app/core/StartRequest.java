/*
 * Bundles a pomodoro handler, its saver id and an active flag for one start request.
 */
package app.core;

import com.pl.getaway.db.situation.PomoHandlerSaver;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;

public class StartRequest {
    public PomodoroSituationHandler handler;
    public long handlerId = -1;
    public boolean active = false;
    public StartRequest(PomodoroSituationHandler handler, boolean active){
        this.handler = handler;
        // Reads the id from the handler's saver cast to PomoHandlerSaver, and falls back to -1
        // when the handler has no saver.
        handlerId = handler.getHandlerSaver() != null ? ((PomoHandlerSaver)handler.getHandlerSaver()).getId() : -1L;
        this.active = active;
    }
    public StartRequest(PomodoroSituationHandler handler, long handlerId, boolean start){
        this.handler = handler;
        this.handlerId = handlerId;
        this.active = start;
    }
}
