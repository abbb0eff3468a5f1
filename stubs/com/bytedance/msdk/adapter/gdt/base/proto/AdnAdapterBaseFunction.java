package com.bytedance.msdk.adapter.gdt.base.proto;

import android.util.SparseArray;

/**
 * Stand-in for the GroMore GDT adapter's AdnAdapterBaseFunction (not served by any registry): an
 * adapter object that answers function calls by id and hands out its values.
 */
public abstract class AdnAdapterBaseFunction {

    /** This object's values, keyed by int ids; null when it has none. */
    public abstract SparseArray<Object> get();

    /** Answers the function with the given id, or null for an id it does not know. */
    public abstract <T> T applyFunction(int functionId, SparseArray<Object> params,
            Class<T> returnType);
}
