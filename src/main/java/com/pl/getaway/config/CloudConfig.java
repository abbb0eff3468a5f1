/*
 * Loads the remote cloud configuration and uses it to decide whether coupons show for the app's
 * distribution channel. get blocks the calling thread until the file cache emits its first value,
 * then parses it with fastjson. On any exception or a null parse result it falls back to an empty
 * config.
 */
package com.pl.getaway.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.GetAwayApplication;

import app.core.ChannelNames;
import app.core.FileCache;

import java.util.List;

@Keep
public class CloudConfig {

    public CouponConfig couponConfig;

    public static CloudConfig get() {
        try {
            String string = (String) FileCache.getInstance().fetchCached("cloud_config.json",
                    "https://cloud.config-host.example/files/cloud_config.json",
                    "",
                    0L,
                    true, false).blockingFirst();
            CloudConfig config = JSON.parseObject(string, CloudConfig.class);
            if (config == null) {
                throw new Exception();
            }
            return config;
        } catch (Exception e) {
            // The fallback's couponConfig is null, so showCoupon returns false for it.
            return new CloudConfig();
        }
    }

    public boolean showCoupon() {
        if (couponConfig == null) {
            return false;
        }
        if (couponConfig.forceAllShowCoupon) {
            return true;
        }
        // Example: with showCouponChannel holding "a" and "b" and forceAllShowCoupon false,
        // channel "b" gives true, while "c" or an empty channel gives false.
        String currentChannel = ChannelNames.getChannel(GetAwayApplication.getInstance());
        if (TextUtils.isEmpty(currentChannel)) {
            return false;
        }
        if (couponConfig.showCouponChannel != null && couponConfig.showCouponChannel.contains(currentChannel)) {
            return true;
        }
        return false;
    }


    @Keep
    public class CouponConfig {
        public List<String> showCouponChannel;
        public boolean forceAllShowCoupon = false;
    }
}
