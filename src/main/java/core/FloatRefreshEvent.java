package core;

/**
 * Posted after the float-view settings changed.
 */
public class FloatRefreshEvent {
}
