package common;

/**
 * Posted when the white-noise list is opened for editing.
 */
public class WhiteNoiseEditEvent {
}
