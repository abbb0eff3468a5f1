package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * Stand-in for the Pangle (CSJ) ad SDK's MediationFullScreenManager (not served by any registry):
 * the mediation side of a full-screen ad.
 */
public interface MediationFullScreenManager extends MediationBaseManager {
}
