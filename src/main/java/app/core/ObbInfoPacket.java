/*
 * Push data packet whose payload is a DetailMessage filled with the string from the
 * ObbStringProvider singleton and then serialized to bytes. It also holds the push service it was
 * created with.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

import java.util.Map;

public class ObbInfoPacket extends PushDataPacket {
    public final XMPushService service;

    public ObbInfoPacket(XMPushService service, Map extra, int type, String errorMessage, PacketCallback callback) {
        super(extra, type, errorMessage, callback);
        this.service = service;
    }

    @Override
    public byte[] getPayload() {
        try {
            DetailMessage obbString = new DetailMessage();
            obbString.setObbString(ObbStringProvider.getInstance().getObbString());
            return obbString.toByteArray();
        } catch (Exception e) {
            PushLogger.log("getOBBString err: " + e.toString());
            return null;
        }
    }
}
