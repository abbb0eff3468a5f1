package app.core;

/**
 * Posted when the punishment resumes.
 */
public class PunishResumedEvent {
}
