package app.core;

/**
 * Told how fetching data again (from the cloud, mostly) ended.
 */
public interface RefetchCallback {
    void onSuccess();

    void onError(Exception e);
}
