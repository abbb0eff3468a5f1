/*
 * An unchecked exception built from a Retrofit response. It keeps the status code, the message and
 * the response, and its text reads like "HTTP 404 Not Found".
 */
package app.core;

import java.util.Objects;

import javax.annotation.Nullable;

import retrofit2.Response;

public class HttpException extends RuntimeException {
  public final int code;
  public final String message;
  /**
   * Transient, so serializing the exception leaves out the response.
   */
  public final transient Response<?> response;

  public HttpException(Response<?> response) {
    // describe runs before the fields are set, so a null response fails with "response == null".
    super(describe(response));
    this.code = response.code();
    this.message = response.message();
    this.response = response;
  }

  /** Return the raw response. */
  @Nullable
  public Response<?> getResponse() {
    return response;
  }

  public static String describe(Response<?> response) {
    Objects.requireNonNull(response, "response == null");
    return "HTTP " + response.code() + " " + response.message();
  }
}
