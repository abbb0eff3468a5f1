package app.core;

/**
 * A packet of the local VPN that waits in the TCP or UDP packet queue of
 * {@link PacketQueueWorker}.
 */
public class PendingPacket {

    public final Attachment attachment;

    public PendingPacket(Attachment attachment) {
        this.attachment = attachment;
    }
}
