package com.bytedance.msdk.adapter.gdt.base.proto;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;

/**
 * Stand-in for the GroMore GDT adapter's AdnAdapterValueSetBuilder (not served by any registry):
 * turns a value set into the sparse array that adapter functions take.
 */
public final class AdnAdapterValueSetBuilder {

    private AdnAdapterValueSetBuilder() {
    }

    /** The value set's values, or null for a null value set. */
    public static SparseArray<Object> converToSparseArray(ValueSet valueSet) {
        return valueSet == null ? null : valueSet.sparseArray();
    }
}
