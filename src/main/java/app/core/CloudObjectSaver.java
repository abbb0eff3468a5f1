package app.core;

import cn.leancloud.AVObject;

/**
 * Base of the cloud records that wrap one situation handler (PomoHandlerSaver, PunishHandlerSaver,
 * SleepHandlerSaver, AppMonitorHandlerSaver): a LeanCloud object whose class name comes from the
 * subclass's AVClassName. Queued deletes of these records are told apart by this type.
 */
public abstract class CloudObjectSaver extends AVObject {

    public CloudObjectSaver() {
        super();
    }
}
