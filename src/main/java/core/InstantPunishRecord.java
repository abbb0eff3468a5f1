package core;

import app.core.PunishRecordBase;

/**
 * A record whose punishment applies at once, without a punish screen: while the monitor meets
 * one, it closes the punish view instead of showing it.
 */
public abstract class InstantPunishRecord extends PunishRecordBase {
}
