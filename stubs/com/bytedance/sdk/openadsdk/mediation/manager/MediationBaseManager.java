package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.List;

/**
 * Stand-in for the Pangle (CSJ) ad SDK's MediationBaseManager (not served by any registry): the
 * mediation side of a loaded ad.
 */
public interface MediationBaseManager {

    /** The ecpm of each bidding layer of the request. */
    List<MediationAdEcpmInfo> getMultiBiddingEcpm();

    /** The ecpm of the ad that is shown. */
    MediationAdEcpmInfo getShowEcpm();

    void destroy();
}
