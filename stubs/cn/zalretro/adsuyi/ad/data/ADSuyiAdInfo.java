package cn.zalretro.adsuyi.ad.data;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiAdInfo (not served by any registry): a loaded ad. The
 * stand-in SDK never loads one.
 */
public interface ADSuyiAdInfo {

    void release();

    boolean isReleased();
}
