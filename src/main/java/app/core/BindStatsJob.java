/*
 * Wraps a bind-stats report as an XMPushService job. The constructor passes the int to the
 * superclass, a() gives the job's description, and b() reports stats for the owning manager.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

public class BindStatsJob extends XMPushService.i {
    public final XmppBindManager owner;

    public BindStatsJob(XmppBindManager xmppBindManager, int i) {
        super(i);
        this.owner = xmppBindManager;
    }

    @Override // com.xiaomi.push.service.XMPushService.i
    public String a() {
        return "Handling bind stats";
    }

    @Override // com.xiaomi.push.service.XMPushService.i
    public void b() {
        XmppBindManager.reportBindStats(this.owner);
    }
}
