package com.pl.getaway.db;

import androidx.annotation.Keep;

import cn.leancloud.AVQuery;
import cn.leancloud.annotation.AVClassName;

import app.core.AppDataRefresher;
import app.core.EntityDao;
import app.core.Observable;
import app.core.TimeUtil;
import g.CurrentUser;

import java.util.List;

/**
 * A coupon code published in the cloud: the coupon it gives (name, discount, the payment bundles
 * it applies to), until when it can be exchanged, how often in all and per user, and how long a
 * coupon made from it stays valid.
 */
@Keep
@AVClassName("CouponCodeSaver")
public class CouponCodeSaver extends LocalCloudSaver<CouponCodeSaver> {
    private String code;
    private String name;
    private String createUser;
    private long lastTime;
    private long maxExchangeCount;
    private long maxExchangeCountForOne;
    private long currentExchangeCount;
    private long exchangeValidDuration;
    private String discountType;
    private int discount;
    private String paymentBundles;
    private boolean canGiveAway;
    private boolean onlyForForeverMember;

    public CouponCodeSaver() {
    }

    @Override
    protected EntityDao<CouponCodeSaver, Long> dao() {
        return AppDataRefresher.getDaoSession().getCouponCodeSaverDao();
    }

    /**
     * The codes in the cloud: the one with this code (when given), and only those for lifetime
     * members when asked.
     */
    public static Observable<List<CouponCodeSaver>> queryCanCreateCouponFromCloud(String code, boolean onlyForForeverMember) {
        AVQuery<CouponCodeSaver> query = AVQuery.getQuery(CouponCodeSaver.class);
        if (code != null) {
            query.whereEqualTo("code", code);
        }
        if (onlyForForeverMember) {
            query.whereEqualTo("onlyForForeverMember", true);
        }
        return Observable.fromRx(query.findInBackground().map(list -> {
            for (CouponCodeSaver saver : list) {
                saver.readCloudData();
            }
            return list;
        }));
    }

    /** The coupon this code gives the current user now. */
    public CouponSaver parseToCouponSaver(boolean isFromMember) {
        CouponSaver coupon = new CouponSaver();
        long now = TimeUtil.now();
        CurrentUser user = CurrentUser.loadCurrentUser();
        coupon.setName(name);
        coupon.setCode(code);
        coupon.setCreateUser(createUser);
        coupon.setOwnerUser(user == null ? null : user.getObjectId());
        coupon.setCreateTime(now);
        coupon.setLastTime(exchangeValidDuration > 0 ? now + exchangeValidDuration : lastTime);
        coupon.setDiscountType(discountType);
        coupon.setDiscount(discount);
        coupon.setPaymentBundles(paymentBundles);
        coupon.setCanGiveAway(canGiveAway);
        coupon.setIsFromMember(isFromMember);
        return coupon;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getMaxExchangeCount() {
        return maxExchangeCount;
    }

    public void setMaxExchangeCount(long maxExchangeCount) {
        this.maxExchangeCount = maxExchangeCount;
    }

    public long getMaxExchangeCountForOne() {
        return maxExchangeCountForOne;
    }

    public void setMaxExchangeCountForOne(long maxExchangeCountForOne) {
        this.maxExchangeCountForOne = maxExchangeCountForOne;
    }

    public long getCurrentExchangeCount() {
        return currentExchangeCount;
    }

    public void setCurrentExchangeCount(long currentExchangeCount) {
        this.currentExchangeCount = currentExchangeCount;
    }

    public void setExchangeValidDuration(long exchangeValidDuration) {
        this.exchangeValidDuration = exchangeValidDuration;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setPaymentBundles(String paymentBundles) {
        this.paymentBundles = paymentBundles;
    }

    public void setCanGiveAway(boolean canGiveAway) {
        this.canGiveAway = canGiveAway;
    }

    public boolean getOnlyForForeverMember() {
        return onlyForForeverMember;
    }
}
