package app.core;

/**
 * An object kept locally and in the cloud. prepareDataToUse turns what was stored into the
 * fields the app reads (after a load or restore).
 */
public interface CloudObject {
    void prepareDataToUse();
}
