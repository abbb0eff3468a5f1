/*
 * Adapts the ad SDK's AdError to the Bridge call protocol, so callers read the error through
 * numeric function ids. Calls come in through call, which turns the ValueSet into a SparseArray
 * and passes it to applyFunction. applyFunction looks only at the id.
 */
package app.core;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.msdk.adapter.gdt.base.proto.AdnAdapterBaseFunction;
import com.bytedance.msdk.adapter.gdt.base.proto.AdnAdapterValueSetBuilder;
import com.qq.e.comm.util.AdError;

public class AdErrorBridge extends AdnAdapterBaseFunction implements Bridge {

    public AdError error;

    public AdErrorBridge(AdError error){
        this.error = error;
    }


    @Override
    public ValueSet values() {
        return null;
    }

    @Override
    public <T> T call(int i, ValueSet valueSet, Class<T> aClass) {
        // The converted params are passed on, but applyFunction never reads them.
        return applyFunction(i, AdnAdapterValueSetBuilder.converToSparseArray(valueSet), aClass);
    }

    @Override
    public SparseArray<Object> get() {
        // values always returns null here, so get always returns null.
        ValueSet values = values();
        if(values!=null){
            return values.sparseArray();
        }
        return null;
    }

    @Override
    public <T> T applyFunction(int i, SparseArray<Object> params, Class<T> returnType) {
        // Id 40005 asks for the error code, boxed as an Integer. With no error it returns 0.
        if(i == 40005){
            return (T) (error!=null?Integer.valueOf(error.getErrorCode()):Integer.valueOf(0));
        }
        if(i == 40006){
            // Id 40006 asks for the error message. With no error it returns an empty string.
            return error!=null? (T) error.getErrorMsg():(T)"";
        }
        // Every other id returns null.
        return null;
    }
}
