package app.core;

/**
 * The action of a notice's neutral button: posted when the notice is just closed.
 */
public class NoticeDefaultAction {
}
