package app.core;

/**
 * Posted after the stored coupons changed.
 */
public class CouponChangedEvent {
}
