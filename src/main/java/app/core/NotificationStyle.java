package app.core;

/**
 * The style a NotificationConfig asks for; each kind of style (big picture, list, media) is a
 * subclass that carries its own content.
 */
public class NotificationStyle {
}
