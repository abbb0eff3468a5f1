package com.pl.getaway.component.Activity.support;

import com.pl.getaway.network.bean.CloudConfig;

/**
 * The third membership-presents event of the cloud settings, shown like the second.
 */
public class PresentsMember3Activity extends PresentsMember2Activity {
    public static CloudConfig.PresentConfig getValidPresentConfig() {
        CloudConfig config = CloudConfig.get();
        return config == null ? null : validOrNull(config.presentConfig3);
    }

    @Override
    public CloudConfig.PresentConfig loadPresentConfig() {
        return getValidPresentConfig();
    }

    @Override
    public boolean isMemberThree() {
        return true;
    }
}
