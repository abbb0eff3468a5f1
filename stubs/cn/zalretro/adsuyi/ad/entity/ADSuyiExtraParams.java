package cn.zalretro.adsuyi.ad.entity;

import java.util.Map;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiExtraParams (not served by any registry): local options of
 * a request. No ad is requested, so the options are taken and not kept.
 */
public class ADSuyiExtraParams {

    private ADSuyiExtraParams() {
    }

    public static class Builder {
        public Builder adSize(ADSuyiAdSize size) {
            return this;
        }

        public Builder nativeAdMediaViewSize(ADSuyiAdSize size) {
            return this;
        }

        public Builder nativeAdPlayWithMute(boolean mute) {
            return this;
        }

        public Builder setVideoWithMute(boolean mute) {
            return this;
        }

        public Builder nativeExtraMap(Map<String, Object> extras) {
            return this;
        }

        public ADSuyiExtraParams build() {
            return new ADSuyiExtraParams();
        }
    }
}
