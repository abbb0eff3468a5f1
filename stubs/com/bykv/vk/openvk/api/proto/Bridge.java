package com.bykv.vk.openvk.api.proto;

/**
 * Stand-in for the Pangle (CSJ) ad SDK's Bridge (not served by any registry): an object that
 * answers function calls by id, with its arguments and values as value sets.
 */
public interface Bridge {

    <T> T call(int functionId, ValueSet params, Class<T> returnType);

    ValueSet values();
}
