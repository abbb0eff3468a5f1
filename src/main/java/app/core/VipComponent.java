package app.core;

import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.component.Activity.vip.PurchaseSectionState;
import com.pl.getaway.component.Activity.vip.VipIntroItem;
import com.pl.getaway.network.bean.PaymentBundel;

import java.util.List;

/**
 * A part of the purchase dialog that shows the membership's privileges: made into a view, told
 * which section is picked and which offers and items to show, then released.
 */
public interface VipComponent {
    View createView(ViewGroup container, boolean showStatusBar);

    void setListener(PurchaseSectionState state);

    void bindData(PaymentBundel bundle, List<VipIntroItem> items);

    void release();

    default void bindSection(PurchaseSectionState state) {
        setListener(state);
    }

    default void bindGroups(PaymentBundel bundle, List<VipIntroItem> items) {
        bindData(bundle, items);
    }
}
