/*
 * Fetches a URL over HttpURLConnection. When signing is enabled, it stamps plain-HTTP requests
 * with version and timestamp headers and checks the reply against a signature header. fetchBody
 * runs the whole exchange: it reads the body and, for a 200 reply, calls verifyResponse.
 * verifyResponse flattens the headers and hands them to checkSignature with the device ID and the
 * timestamp used for the request. A failed check sets hijacked and yields null, and fetchResponse
 * wraps fetchBody with logging.
 */
package app.core;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignedHttpRequest {
    public boolean signingEnabled;
    public String logTag = "HttpRequest";

    /**
     * Static, so every instance shares one version.
     */
    public static int protocolVersion = 1;
    /**
     * Key passed to SignatureDecoder when decoding the response signature.
     */
    public String encryptionKey = "";
    /**
     * Cleared when signature headers are added and set true only when a 200 reply fails
     * verification, so it reflects this instance's most recent request.
     */
    public boolean hijacked = false;


    public SignedHttpRequest(boolean enableSigning) {
        this.signingEnabled = enableSigning;
    }


    public String fetchResponse(String param) {
        String response = fetchBody(param);
        if (TextUtils.isEmpty(response)) {

        }
        Logger2.log(logTag, "Response: hijacked=" + hijacked);

        Logger2.log(logTag, "Response: response=" + response);
        return response;
    }

    public final void addSignatureHeaders(URLConnection conn, String param, long timeStamp) {
        final String versionHeader = "";
        final String m2 = "";

        // hijacked is cleared before the early returns, so HTTPS and disabled cases also start
        // with it false.
        hijacked = false;
        if (!MimeUtils.isEnabled())
            return;
        if (param.toLowerCase().startsWith("https://")) {
            return; // HTTPS requests are not signed
        }

        Logger2.log(logTag, "request: url: " + param);
        Logger2.log(logTag, "request: ver: " + protocolVersion);
        Logger2.log(logTag, "request: timeStamp: " + timeStamp);

        conn.setRequestProperty(versionHeader, String.valueOf(protocolVersion));
        conn.setRequestProperty(m2, String.valueOf(timeStamp));

        if (!param.contains(m2) && Logger2.isDebugEnabled()) {
            new RuntimeException("beforeConnect url without m2");
        }
    }

    public final boolean verifyResponse(URLConnection connection, String param, String response, long timeStamp) {
        if (param.startsWith("https://") || TextUtils.isEmpty(response))
            return true; // HTTPS request or empty body, accept it

        Map<String, String> headers = new HashMap<String, String>();
        // Multiple values of one header are joined with semicolons, so a header sent as a and b
        // becomes a;b.
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            List<String> value = entry.getValue();
            StringBuilder header = new StringBuilder();
            header.append(value.get(0));
            for (int i = 1; i < value.size(); i++) {
                header.append(";");
                header.append(value.get(i));
            }
            headers.put((String) entry.getKey(), header.toString());
        }

        return checkSignature(headers, response, DeviceInfo.getDeviceId(AppContext.getContext()), timeStamp);
    }

    public final boolean checkSignature(Map<String, String> headers, String response, String imei, long timeStamp) {
        boolean result = false;

        final String X_ENC_S = "";

        String signature = null;
        if (headers != null) {
            signature = (String) headers.get(X_ENC_S);
        }
        Logger2.log(logTag, "response: X-ENC-S " + signature);
        String X_ENC_SAuth = null;
        if (!TextUtils.isEmpty(signature)) {
            SignatureDecoder sig = new SignatureDecoder();
            sig.setKey(encryptionKey);
            X_ENC_SAuth = sig.decode(signature);
            Logger2.log(logTag, "response: X-ENC-S\uff1a " + X_ENC_SAuth);
        }

        Logger2.log(logTag, "response: m2: " + imei + " timeStamp: " + timeStamp);
        Logger2.log(logTag, "response: " + response);

        // The expected signature is the hash of body, device ID and timestamp joined with no
        // separators: body ok, ID abc and timestamp 1700 hash the string okabc1700.
        final String signatureLocal = HashUtils.hash(response + (imei) + timeStamp);
        Logger2.log(logTag, "response: signatureLocal " + signatureLocal);

        // A missing or empty signature header, or a decode that returns null, leaves the result
        // false.
        if (X_ENC_SAuth != null && X_ENC_SAuth.equalsIgnoreCase(signatureLocal)) {
            result = true;
        }
        return result;
    }


    public final String fetchBody(String param) {
        URL url;
        HttpURLConnection urlConnection;
        BufferedReader br = null;
        String response = "";

        try {
            url = new URL(param);
            urlConnection = (HttpURLConnection) url.openConnection();

            // Both timeouts are in milliseconds; 0x7530 is 30000, that is, 30 seconds.
            urlConnection.setConnectTimeout(0x7530);
            urlConnection.setReadTimeout(0x7530);

            urlConnection.setRequestProperty("accept", "*/*");
            urlConnection.setRequestProperty("connection", "Keep-Alive");

            // One timestamp feeds both the request headers and the verification, so the two must
            // use the same value.
            long timeStamp = System.currentTimeMillis();

            if (signingEnabled)
                addSignatureHeaders(urlConnection, param, timeStamp);

            urlConnection.connect();
            br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            String inputLine;
            // Lines are appended without their line breaks, and this joined text is what the
            // signature is checked against.
            while ((inputLine = br.readLine()) != null) {
                response += inputLine;
            }

            if (signingEnabled) {
                // Only 200 replies are verified; verifyResponse also accepts HTTPS URLs and empty
                // bodies on its own.
                if (urlConnection.getResponseCode() == 200 && !verifyResponse(urlConnection, param, response, timeStamp)) {
                    hijacked = true;
                    return null;
                }
            }
            return response;

        } catch (Exception e) {
            // Connection and read errors land here and end in the null return below;
            // HttpURLConnection's getInputStream also throws for error status codes.
            e.printStackTrace();
        } finally {
            try {
                if (br != null)
                    br.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
