package cn.zalretro.adsuyi.listener;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiInitListener (not served by any registry): the result of
 * init.
 */
public interface ADSuyiInitListener {

    void onSuccess();

    void onFailed(String error);
}
