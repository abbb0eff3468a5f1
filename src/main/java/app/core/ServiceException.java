/*
 * Defines an exception built on the WebSocket library's InvalidDataException that always carries
 * close code 1002, with or without a detail message.
 */
package app.core;

import org.java_websocket.exceptions.InvalidDataException;

public class ServiceException extends InvalidDataException {
    private static final long serialVersionUID = -1426533877490484964L;

    public ServiceException() {
        super(1002);
    }

    public ServiceException(String detailMessage) {
        super(1002, detailMessage);
    }
}
