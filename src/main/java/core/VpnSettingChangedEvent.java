package core;

/**
 * Posted after the network-blocking (VPN) settings changed.
 */
public class VpnSettingChangedEvent {
}
