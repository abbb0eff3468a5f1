/*
 * Signals a missing network by passing the fixed code 1009 to the base exception, while errorCode
 * keeps the response code the caller supplied.
 */
package app.core;

public class NoNetworkException extends CodedException {

  private static final long serialVersionUID = 6908339749836826785L;

  public NoNetworkException(int responseCode) {
    super(1009);
    errorCode = responseCode;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public NoNetworkException(String message, int responseCode) {
    super(1009, message);
    errorCode = responseCode;
  }

  public NoNetworkException(String message) {
    // When no response code is given, Integer.MAX_VALUE is stored as errorCode.
    this(message, Integer.MAX_VALUE);
  }

  public final int errorCode;
}
