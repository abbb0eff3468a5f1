/*
 * Holds one download's mutable state, including current token data and a pending source, token and
 * timestamp that can replace it.
 */
package app.core;

import android.text.TextUtils;

import java.util.concurrent.Future;

public class DownloadTask extends BaseTask {
    public String filePath;
    public Future future;
    public int statusCode;
    public String accessToken;
    public String secret;
    public long tokenTimestamp;
    public int attempts;
    public boolean enabled = true;
    public String pendingSource;
    public String pendingToken;
    public long pendingTimestamp;
    public String name;

    public boolean hasAccessToken() {
        return !TextUtils.isEmpty(accessToken);
    }

    /**
     * Copies the pending values into the current token, timestamp and source. It then clears
     * extra, the access data and the pending fields, so a later promotion needs newly set pending
     * values.
     */
    public void promotePending() {
        token = pendingToken;
        timestamp = pendingTimestamp;
        source = pendingSource;
        extra = null;
        accessToken = null;
        secret = null;
        tokenTimestamp = 0L;
        pendingToken = null;
        pendingSource = null;
        pendingTimestamp = 0L;
    }
}
