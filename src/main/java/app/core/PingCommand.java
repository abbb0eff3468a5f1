/*
 * Command that passes the ping opcode to its base command and adds nothing else.
 */
package app.core;

import org.java_websocket.enums.Opcode;

public class PingCommand extends BaseCommand {

    public PingCommand() {
        super(Opcode.PING);
    }
}
