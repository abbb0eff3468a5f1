package cn.zalretro.adsuyi.ad.entity;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiAdSize (not served by any registry): a wanted ad size in
 * pixels. No ad is requested, so the size is taken and not kept.
 */
public class ADSuyiAdSize {

    public ADSuyiAdSize(int width, int height) {
    }

    /** A width with the height left to the ad. */
    public ADSuyiAdSize(int width) {
        this(width, 0);
    }
}
