/*
 * Contract for a locally stored object with a Long id and a cloud object id, typed by a
 * SituationHandler it exposes as current handler and origin copy.
 */
package app.core;

public interface CloudSyncable<T extends SituationHandler> extends CloudObject {
    void bindCloudDataToLocalId();

    void cloneOriginSaver();

    void prePareToSaveToCloud();

    void parseAndSaveFromCloud();

    /**上传到云端*/
    void saveToCloud();

    /**删除*/
    void delete();

    void setObjectId(String objectId);

    T getHandler();

    void setHandler(T situationHandler);

    T getOriginSaver();

    Long getId();

    /**判断是否有跟原来的不一样了*/
    boolean hadChangedFromOrigin();
}
