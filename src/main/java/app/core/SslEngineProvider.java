/*
 * Declares a single method that supplies an SSLEngine to its callers.
 */
package app.core;

import javax.net.ssl.SSLEngine;

public interface SslEngineProvider{
	SSLEngine getSslEngine();
}
