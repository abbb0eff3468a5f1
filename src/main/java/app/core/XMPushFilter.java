/*
 * Push packet filter that keeps the push service it was built with and lets every packet through.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

public class XMPushFilter implements PushPacketFilter {

    public final XMPushService service;

    public XMPushFilter(XMPushService service) {
        this.service = service;
    }

    // Accepts every packet.
    @Override
    public boolean accept(PushPacket packet) {
        return true;
    }
}
