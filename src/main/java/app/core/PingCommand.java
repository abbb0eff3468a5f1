package app.core;

public class PingCommand extends BaseCommand {

    /**
     * A command of type PING with no payload of its own.
     */
    public PingCommand() {
        super(CommandType.PING);
    }
}
