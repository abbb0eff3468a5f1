package app.core;

/**
 * Fixed values that the app shares with its server: the public ranking room every user may join,
 * the broadcast that tells other processes the custom uninstall pages changed, and the default
 * wait before an app is added to the white list automatically.
 */
public final class ServerConfig {
    /** The objectId of the public ranking room. */
    public static final String globalRoomId = "global";
    public static final String DIY_UNINSTALL_CHANGED_BROADCAST = "getawayjson_diy_uninstall_list_broadcast";
    public static final long DEFAULT_AUTO_ADD_TO_WHITE_LIST_MILLIS = 5 * 1000L;

    private ServerConfig() {
    }
}
