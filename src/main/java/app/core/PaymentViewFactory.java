/*
 * The contract for a payment view. createView builds it under a parent. bindBundle fills it from a
 * bundle and its section states and wires the selection and submit-count callbacks. release frees
 * it.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.component.Activity.vip.PurchaseSectionState;
import com.pl.getaway.network.bean.PaymentBundel;

import java.util.List;

public interface PaymentViewFactory {

    View createView(ViewGroup parent, boolean attachToRoot);

    void bindBundle(
            PaymentBundel bundel,
            List<PurchaseSectionState> sections,
            ResultCallback3<PurchaseSectionState> onSelect,
            ResultCallback3<Integer> onSubmitCount
    );

    void release();
}
