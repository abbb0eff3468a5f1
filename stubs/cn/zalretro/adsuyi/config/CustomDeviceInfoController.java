package cn.zalretro.adsuyi.config;

/**
 * Stand-in for the ADSuyi ad SDK's CustomDeviceInfoController (not served by any registry): the app
 * hands the SDK its device ids.
 */
public interface CustomDeviceInfoController {

    String getOaid();

    String getVaid();
}
