package com.bykv.vk.openvk.api.proto;

import android.util.SparseArray;

/**
 * Stand-in for the Pangle (CSJ) ad SDK's ValueSet (not served by any registry): values keyed by int
 * ids.
 */
public interface ValueSet {

    SparseArray<Object> sparseArray();
}
