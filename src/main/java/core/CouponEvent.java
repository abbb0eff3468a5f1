package core;

/**
 * Posted after the coupons changed, so the coupon list reloads.
 */
public class CouponEvent {
}
