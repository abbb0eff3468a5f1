/*
 * Interceptor that maps a ClockSource to an InterceptResult and may throw IOException.
 */
package app.core;

import java.io.IOException;

public interface RequestInterceptor {
    InterceptResult intercept(ClockSource source) throws IOException;
}
