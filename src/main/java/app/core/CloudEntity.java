package app.core;

/**
 * Marks a saver whose rows go to the cloud through CloudSaver: in batches, and with concurrent
 * saves of one row sharing the cloud object id. Such savers are saved in lists with
 * AbsAvObjectSaver.saveAllToDbAndCloud.
 */
public interface CloudEntity {
}
