package app.core;

/**
 * Event-bus marker posted by AppInfoUtil when a scan of the installed apps' names has been
 * published.
 */
public class BrowserAppNamesLoadedEvent {
}
