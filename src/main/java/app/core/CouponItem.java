package app.core;

import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.component.Activity.vip.PurchaseSectionState;
import com.pl.getaway.db.CouponSaver;

/**
 * The coupon row of a purchase screen: makes its view, shows the coupon for the selected price
 * section, and reports the coupon the user picks.
 */
public interface CouponItem {
    View createView(ViewGroup parent, boolean darkMode);

    void bind(PurchaseSectionState section, CouponSaver coupon, boolean visible);

    void setSelectListener(ResultCallback3<CouponSaver> listener);
}
