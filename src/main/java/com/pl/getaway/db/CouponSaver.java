/*
 * Keeps coupon records in step between a cloud server, a local database and the UI.
 * refetchAllCoupon clears the static cache and starts the inherited cloud-to-local sync with the
 * request built by createRequest. That sync stores rows through saveDataToLocal and then calls
 * afterSaveDateToLocal. The static query helpers read rows back from the DAO and run
 * prepareDataToUse on each row, so the getters, which read keyed values, see the stored fields.
 * getAllMyOwnCoupons caches its list in a static field that any refetch clears, and
 * getAllCanUseCoupons and getBestCoupon filter and rank that list.
 */
package com.pl.getaway.db;

import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.leancloud.AVQuery;
import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.network.bean.PaymentBundel;

import app.core.AppConfig;
import app.core.AppDataRefresher;
import app.core.AppLog;
import app.core.BaseSaver;
import app.core.ChecksumUtil;
import app.core.CollectionUtils;
import app.core.CouponChangedEvent;
import app.core.VipManager;
import de.greenrobot.event.EventBus;
import app.core.HandlerUtil;
import app.core.BackgroundRunner;
import app.core.HttpClients;
import g.CurrentUser;
import app.core.Observable;
import app.core.RefetchCallback;
import app.core.RxSchedulers;
import app.core.PreferenceUtil;
import app.core.Supplier;
import app.core.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Keep protects the class from code shrinking, and AVClassName binds it to the cloud class named
 * "CouponSaver", the same string getSaverName returns and createRequest sends as objectName.
 */
@Keep
@AVClassName("CouponSaver")
public class CouponSaver extends BaseSaver<CouponSaver> {
    public final static String COUPON_SAVER = "CouponSaver";
    public static final String IS_FROM_MEMBER = "isFromMember";
    private static final String _ID = "_id";
    private static final String OBJECTID = "objectid";
    private static final String CONSUME_USER = "consumeUser";
    private static final String OWNER_USER = "ownerUser";
    public static final String CREATE_USER = "createUser";
    public static final String DEBUG_USERID = "";
    /**
     * A usedTime of 0 marks an unused coupon, and lastTime is the expiry instant that canUseNow
     * and getAllCanUseCoupons compare against server time.
     */
    private static final String USED_TIME = "usedTime";
    private static final String LAST_TIME = "lastTime";
    private static final String CREATE_TIME = "createTime";
    public static final String NAME = "name";
    public static final String DISCOUNT_TYPE = "discountType";
    /**
     * DISCOUNT_TYPE_DISCOUNT and the DISCOUNT key share the same string, but one is a value of
     * discountType and the other is a key, so they are used in different places.
     */
    public static final String DISCOUNT_TYPE_DISCOUNT = "discount";
    public static final String DISCOUNT_TYPE_REDUCE = "reduce";
    public static final String DISCOUNT = "discount";
    public static final String PAYMENT_BUNDLES = "paymentBundles";
    public static final String CAN_GIVE_AWAY = "canGiveAway";
    public static final String FOR_TOTAL_FEE_AFTER_BUY = "forTotalFeeAfterBuy";
    /**
     * Holds the result of getAllMyOwnCoupons; null means not loaded yet. It is not tied to a user,
     * so whoever was current when it was filled owns its contents until cleanCacheSavers runs.
     */
    private static List<CouponSaver> sCachedSavers;
    /**
     * Each field below mirrors a keyed value: setters write both, and getters re-read the keyed
     * value and overwrite the field.
     */
    private String objectId;
    private Long _id;
    private long createTime;

    private long usedTime;

    private long lastTime;

    private String name;
    private String createUser;
    // 拥有这张优惠券的人
    private String ownerUser;
    // 优惠券的使用者，为空才能用
    private String consumeUser;
    private String discountType;
    private int discount;
    private String paymentBundles;
    private boolean canGiveAway;
    private boolean isFromMember;
    private String code;
    private String body_type;
    private String out_trade_no;
    private String total_fee;
    private boolean forTotalFeeAfterBuy;

    public CouponSaver() {
    }

    /**
     * Fills only the plain fields, not the keyed values, so an object built this way answers
     * getters correctly only after prepareDataToUse copies the fields across.
     */
    public CouponSaver(Long _id, String objectId, long createTime, long usedTime, long lastTime, String name, String createUser, String ownerUser, String consumeUser, String discountType, int discount, String paymentBundles, boolean canGiveAway, boolean isFromMember, String code, String body_type, String out_trade_no, String total_fee, boolean forTotalFeeAfterBuy) {
        this._id = _id;
        this.objectId = objectId;
        this.createTime = createTime;
        this.usedTime = usedTime;
        this.lastTime = lastTime;
        this.name = name;
        this.createUser = createUser;
        this.ownerUser = ownerUser;
        this.consumeUser = consumeUser;
        this.discountType = discountType;
        this.discount = discount;
        this.paymentBundles = paymentBundles;
        this.canGiveAway = canGiveAway;
        this.isFromMember = isFromMember;
        this.code = code;
        this.body_type = body_type;
        this.out_trade_no = out_trade_no;
        this.total_fee = total_fee;
        this.forTotalFeeAfterBuy = forTotalFeeAfterBuy;
    }

    public static void checkCoupon() {
        if (AppConfig.couponsDisabled) return;
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) return;
        // The callable makes a blocking HTTP call; subscribeOn moves that work to the io
        // scheduler, and results are delivered on the main thread.
        Observable.fromCallable(new Supplier<String>() {
            @Override
            public String call() {
                OkHttpClient client = HttpClients.getClient();
                FormBody.Builder builder = new FormBody.Builder()
                        .addEncoded("userId", user.getObjectId());
                // The checksum is computed over the user id with a fixed suffix appended, and it
                // is sent along with the id.
                builder.addEncoded("checksum", ChecksumUtil.checksum(user.getObjectId() + "CHECKSUM_SALT"));
                builder.addEncoded("app_type", VipManager.getAppType());
                Request request = new Request.Builder()
                        .url(com.pl.getaway.component.GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.app_server_url) + "coupon/createNewUser.php")
                        .post(builder.build())
                        .build();
                Call call = client.newCall(request);
                try (Response response = call.execute()) {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Only code 0 returns data; any other code falls through the switch to the
                    // empty-string return below.
                    switch (code) {
                        case 0:
                            String data = jsonObject.getString("msg");
                            // The greedy pattern takes everything from the first "{" to the last
                            // "}": a msg of ab{"x":1}cd yields {"x":1}. When there is no brace,
                            // msg is returned whole.
                            Pattern pattern = Pattern.compile("\\{.*\\}");
                            Matcher matcher = pattern.matcher(data);
                            if (matcher.find()) {
                                data = data.substring(matcher.start(), matcher.end());
                            }
                            // The refetch callbacks are empty, so whether the refresh succeeds or
                            // fails does not affect the returned string.
                            refetchAllCoupon(new RefetchCallback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                            return data;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                return "";
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread());
    }

    /**
     * Only drops the in-memory list; the next getAllMyOwnCoupons call queries the database again.
     */
    public static void cleanCacheSavers() {
        AppLog.debug("refreshMembers", "cleanCacheSavers ");
        sCachedSavers = null;
    }

    public static void deleteAll() {
        AppDataRefresher.getDatabase().getCouponSaverDao().deleteAll();
    }

    public static void deleteAllInLocal() {
        AppDataRefresher.getDatabase().getCouponSaverDao().deleteAll();
    }

    /**
     * Returns a new list each time, so callers may modify it without touching the cache. When
     * coupons are disabled, it is empty.
     */
    public static List<CouponSaver> getAllCanUseCoupons() {
        if (!AppConfig.couponsEnabled)
            return new ArrayList<>();

        List<CouponSaver> allMyCoupons = getAllMyOwnCoupons();
        List<CouponSaver> result = new ArrayList<>();
        CurrentUser user = CurrentUser.loadCurrentUser();
        // Without a user meId stays empty, but getAllMyOwnCoupons already returns nothing in that
        // case, so no coupon is compared against it.
        String meId = "";
        if (user != null) {
            meId = user.getObjectId();
        }
        for (CouponSaver couponSaver : allMyCoupons) {
            // Same four conditions as canUseNow: not used, no consumer, owned by the current user,
            // and not expired by server time.
            if (couponSaver.getUsedTime() == 0 && TextUtils.isEmpty(couponSaver.getConsumeUser())
                    && TextUtils.equals(couponSaver.getOwnerUser(), meId)
                    && TimeSyncHandler.getServerTimeMillis() < couponSaver.getLastTime()) {
                result.add(couponSaver);
            }
        }
        return result;
    }

    /**
     * Selects coupons this user created whose owner is unset or someone else, ordered by expiry
     * with the soonest first. Unlike owned coupons, the result is not cached.
     */
    public static List<CouponSaver> getAllMyCreatedCoupons() {
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            return new ArrayList<>();
        }

        List<CouponSaver> createdCoupons = AppDataRefresher.getDatabase().getCouponSaverDao().queryBuilder()
                .where(CouponSaverDao.Properties.CreateUser.eq(user.getObjectId()))
                .whereOr(CouponSaverDao.Properties.OwnerUser.isNull(), CouponSaverDao.Properties.OwnerUser.notEq(user.getObjectId()))
                .orderAsc(CouponSaverDao.Properties.LastTime)
                .list();
        if (!CollectionUtils.isEmpty(createdCoupons)) {
            for (CouponSaver createdCoupon : createdCoupons) {
                createdCoupon.prepareDataToUse();
            }
        }
        return createdCoupons;
    }

    /**
     * 获取当前用户拥有的所有优惠券，从本地查询，结果会被缓存
     *
     * @return 我拥有的优惠券
     */
    public static List<CouponSaver> getAllMyOwnCoupons() {
        // The user and enabled checks run before the cache lookup, so a logged-out or disabled
        // state never returns a stale cached list.
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            return new ArrayList<>();
        }
        if (!AppConfig.couponsEnabled)
            return new ArrayList<>();
        // A cached list is the same instance on every call, so a caller that changes it also
        // changes what later callers see.
        if (sCachedSavers != null) return sCachedSavers;
        // Ordered by lastTime ascending, so coupons that expire sooner come first, which
        // getBestCoupon relies on when it breaks ties.
        List<CouponSaver> allMyCoupons = AppDataRefresher.getDatabase().getCouponSaverDao().queryBuilder()
                .where(CouponSaverDao.Properties.OwnerUser.eq(user.getObjectId()))
                .orderAsc(CouponSaverDao.Properties.LastTime)
                .list();
        if (!CollectionUtils.isEmpty(allMyCoupons)) {
            for (CouponSaver couponSaver : allMyCoupons) {
                couponSaver.prepareDataToUse();
            }
        }
        sCachedSavers = allMyCoupons;
        return allMyCoupons;
    }

    /**
     * Scores each usable coupon that lists paymentType.type and keeps the one saving the most.
     * Returns null when no coupon lists the type.
     */
    public static CouponSaver getBestCoupon(PaymentBundel.BundelBean.PaymentType paymentType) {
        List<CouponSaver> allCanUseCoupons = getAllCanUseCoupons();
        CouponSaver bestCoupon = null;
        int lastModify = 0;
        for (CouponSaver can : allCanUseCoupons) {
            // A coupon is considered only when its bundle list, after any svip mapping, contains
            // this payment type.
            if (can.getPaymentBundleList().contains(paymentType.type)) {
                if (bestCoupon == null) {
                    bestCoupon = can;
                    if (TextUtils.equals(bestCoupon.getDiscountType(), DISCOUNT_TYPE_REDUCE)) {
                        lastModify = bestCoupon.getDiscount();
                    } else if (TextUtils.equals(bestCoupon.getDiscountType(), DISCOUNT_TYPE_DISCOUNT)) {
                        // For the percentage type, the saving is discount percent of the fee:
                        // totalFee 3000 with discount 20 gives 3000*20/100 = 600. A "reduce"
                        // coupon of 500 would then lose to it.
                        lastModify = (int) (paymentType.totalFee * bestCoupon.getDiscount() / 100d);
                    }
                } else {
                    // A coupon with any other discount type scores 0, so it can only win when it
                    // is the first match.
                    int score = 0;
                    if (TextUtils.equals(can.getDiscountType(), DISCOUNT_TYPE_REDUCE)) {
                        score = can.getDiscount();
                    } else if (TextUtils.equals(can.getDiscountType(), DISCOUNT_TYPE_DISCOUNT)) {
                        score = (int) (paymentType.totalFee * can.getDiscount() / 100d);
                    }
                    // Strict comparison keeps the earlier coupon on a tie; because the list is
                    // sorted by expiry, the coupon that expires sooner wins ties.
                    if (lastModify < score) {
                        lastModify = score;
                        bestCoupon = can;
                    }
                }
            }
        }
        return bestCoupon;
    }

    /**
     * Maps plain bundle type names to their svip counterparts, for example "mouth-gp" becomes
     * "svip_monthly". Null, empty and unknown names come back unchanged.
     */
    public static String mapPaymentBundleTypeToSvip(String originType) {
        if (TextUtils.isEmpty(originType))
            return originType;
        switch (originType) {
            case "3_dayly":
                return "svip_3_dayly";
            case "7_dayly":
                return "svip_7_dayly";
            case "dayly":
                return "svip_dayly";
            case "yearly-gp":
            case "yearly":
                return "svip_yearly";
            case "mouth-gp":
            case "monthly":
                return "svip_monthly";
            case "2yearly":
                return "svip_2yearly";
            case "mouth-6-gp":
            case "halfyearly":
                return "svip_halfyearly";
            case "yearly_200":
                return "svip_yearly_200";
            case "quarterly":
                return "svip_quarterly";
            default:
                return originType;
        }
    }

    /**
     * Refetches only when the preference timestamp was written less than 60 seconds ago. For
     * example, one stored 30000 ms ago gives 30000 < 60000, so a refetch runs; an older or absent
     * timestamp just removes the key.
     */
    public static void maybeRefetchAllCoupon() {
        if (PreferenceUtil.contains("last_bug_member_use_coupon_millis")
                && TimeUtil.now() - PreferenceUtil.getLong("last_bug_member_use_coupon_millis", TimeUtil.now()) < 60 * 1000) {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    refetchAllCoupon(new RefetchCallback() {
                        @Override
                        public void onSuccess() {
                            // On success, listeners get a CouponChangedEvent so they can reload
                            // coupon lists.
                            EventBus.getDefault().post(new CouponChangedEvent());
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                }
            });
        } else {
            PreferenceUtil.remove("last_bug_member_use_coupon_millis");
        }
    }

    /**
     * Expects a logged-in user because it dereferences loadCurrentUser directly. It matches the id
     * only while the owner is this user or unset and the coupon has no consumer or used time, and
     * it returns at most the newest match.
     */
    public static Observable<List<CouponSaver>> queryCouponFromCloud(String objectId) {
        AVQuery<CouponSaver> query = AVQuery.getQuery(CouponSaver.class);
        query.whereEqualTo("objectId", objectId);
        query.whereContainedIn(CouponSaver.OWNER_USER, CollectionUtils.asList(CurrentUser.loadCurrentUser().getObjectId(), null));
        query.whereEqualTo(CouponSaver.CONSUME_USER, null);
        query.whereEqualTo(CouponSaver.USED_TIME, null);
        query.limit(1);
        query.orderByDescending("createdAt");
        return Observable.fromRx(query.findInBackground());
    }

    /**
     * Returns the first row with this id, prepared for getter use, or null when no row matches.
     */
    public static CouponSaver queryCouponFromLocal(String couponId) {
        List<CouponSaver> couponSavers = AppDataRefresher.getDatabase().getCouponSaverDao().queryBuilder()
                .where(CouponSaverDao.Properties.ObjectId.eq(couponId))
                .list();
        if (!CollectionUtils.isEmpty(couponSavers)) {
            couponSavers.get(0).prepareDataToUse();
            return couponSavers.get(0);
        }
        return null;
    }

    /**
     * 在支付成功后刷新优惠券数据；拉取失败或优惠券仍可用时，1秒后再重试一次
     *
     * @param coupon 本次支付使用的优惠券，为空时直接回调
     * @param onDone 刷新结束后的回调
     */
    public static void refetchAfterPayment(CouponSaver coupon, Runnable onDone) {
        // With no coupon there is nothing to refresh, so onDone runs at once and no network call
        // is made.
        if (coupon == null) {
            onDone.run();
            return;
        }
        // Clearing this timestamp stops maybeRefetchAllCoupon from starting a second refresh for
        // the same purchase.
        PreferenceUtil.remove("last_bug_member_use_coupon_millis");
        refetchAllCoupon(new RefetchCallback() {
            // Stored on the callback instance, so a single retry is shared between the success and
            // error paths.
            public boolean retried;

            @Override
            public void onSuccess() {
                // If the paid coupon still reads as usable after the refresh, the local data does
                // not yet show it consumed, so one more fetch is tried.
                CouponSaver couponSaver = queryCouponFromLocal(coupon.getObjectId());
                retryOrFinish(couponSaver != null && couponSaver.canUseNow());
            }

            @Override
            public void onError(Exception e) {
                retryOrFinish(true);
            }

            // The first call that needs a retry schedules one more fetch 1000 ms later with this
            // same callback. Any later call, or a call that needs no retry, clears the cache,
            // posts CouponChangedEvent and runs onDone, so at most two fetches happen.
            public final void retryOrFinish(boolean needRetry) {
                if (needRetry && !retried) {
                    retried = true;
                    // Captured here because inside the Runnable, this would refer to the Runnable
                    // rather than the callback.
                    RefetchCallback callback = this;
                    HandlerUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refetchAllCoupon(callback);
                        }
                    }, 1000);
                } else {
                    cleanCacheSavers();
                    EventBus.getDefault().post(new CouponChangedEvent());
                    onDone.run();
                }
            }
        });
    }

    /**
     * The cache is cleared before the sync starts, so readers during the fetch reload from the
     * database. The sync itself runs from a throwaway instance, because only the inherited method
     * is needed.
     */
    public static void refetchAllCoupon(RefetchCallback callback) {
        cleanCacheSavers();
        new CouponSaver().saveSettingFromCloudToLocal(callback);
    }

    @Override
    public void afterSaveDateToLocal(List<CouponSaver> saverList) {
        if (!CollectionUtils.isEmpty(saverList)) {
            List<String> allUsers = new ArrayList<>();
            for (CouponSaver couponSaver : saverList) {
                String objId = couponSaver.getOwnerUser();
                if (!TextUtils.isEmpty(objId) && !allUsers.contains(objId)) {
                    allUsers.add(objId);
                }
                objId = couponSaver.getCreateUser();
                if (!TextUtils.isEmpty(objId) && !allUsers.contains(objId)) {
                    allUsers.add(objId);
                }
                if (couponSaver.getForTotalFeeAfterBuy()) {
                    // Keeps the latest expiry among forTotalFeeAfterBuy coupons: with a stored
                    // value of 1000, a coupon expiring at 2000 raises it to 2000, while one at 500
                    // leaves 1000.
                    PreferenceUtil.putLong("main_tag_sign_up_coupon_expire_millis", Math.max(
                            PreferenceUtil.getLong("main_tag_sign_up_coupon_expire_millis", 0L), couponSaver.getLastTime())
                    );
                }
            }
            BackgroundRunner.post(new Runnable() {
                @Override
                public void run() {
                    SimpleUser.queryUser(allUsers);
                }
            });
        }
    }

    /**
     * Returns false when no user is logged in. Expiry is checked against server time, not the
     * device clock.
     */
    public boolean canUseNow() {
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            return false;
        }

        String objectId = user.getObjectId();
        return
                // 未使用
                getUsedTime() == 0 &&
                        // 使用者没有
                        TextUtils.isEmpty(getConsumeUser()) &&
                        // 拥有者是我自己
                        TextUtils.equals(getOwnerUser(), objectId) &&
                        // 未过期
                                TimeSyncHandler.getServerTimeMillis() < getLastTime();
    }

    @Override
    public Request createRequest() {
        FormBody.Builder builder = new FormBody.Builder()
                .addEncoded("userId", CurrentUser.loadCurrentUser().getObjectId());
        builder.addEncoded("objectName", "CouponSaver");
        builder.addEncoded("checksum", ChecksumUtil.checksum(CurrentUser.loadCurrentUser().getObjectId() + "CouponSaver" + "CHECKSUM_SALT"));
        builder.addEncoded("app_type", VipManager.getAppType());
        return new Request.Builder()
                .url(com.pl.getaway.component.GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.app_server_url) + "queryCouponSavers.php")
                .post(builder.build())
                .build();
    }

    @Override
    public void deleteFromLocal() {
        AppDataRefresher.getDatabase().getCouponSaverDao().delete(this);
    }

    @Override
    public CouponSaver createNewInstance() {
        return new CouponSaver();
    }

    @Override
    public List<CouponSaver> getAllLocalDataToUpload() {
        return new ArrayList<>();
    }

    /**
     * Each getter reads the keyed value and also writes it into the field, so fields catch up on
     * whatever the keyed store holds.
     */
    public String getBody_type() {
        return body_type = getString("body_type");
    }

    public boolean getCanGiveAway() {
        return canGiveAway = getBoolean(CAN_GIVE_AWAY);
    }

    public String getCode() {
        return code = getString("code");
    }

    public String getConsumeUser() {
        return consumeUser = getString(CONSUME_USER);
    }

    public long getCreateTime() {
        return createTime = getLong(CREATE_TIME);
    }

    public String getCreateUser() {
        return createUser = getString(CREATE_USER);
    }

    public int getDiscount() {
        return discount = getInt(DISCOUNT);
    }

    public String getDiscountType() {
        return discountType = getString(DISCOUNT_TYPE);
    }

    public boolean getForTotalFeeAfterBuy() {
        return forTotalFeeAfterBuy = getBoolean(FOR_TOTAL_FEE_AFTER_BUY);
    }

    @Override
    public Long getId() {
        return get_id();
    }

    public boolean getIsFromMember() {
        return isFromMember = getBoolean(CouponSaver.IS_FROM_MEMBER);
    }

    public long getLastTime() {
        return lastTime = getLong(LAST_TIME);
    }

    public String getName() {
        return name = getString(NAME);
    }

    @Override
    public String getObjectId() {
        // Prefers the inherited id when it is non-empty and caches it in the field. Otherwise it
        // falls back to the field, which a database row or setObjectId may have set.
        String objectId = super.getObjectId();
        if (!TextUtils.isEmpty(objectId))
            this.objectId = objectId;
        return this.objectId;
    }

    public String getOut_trade_no() {
        return out_trade_no = getString("out_trade_no");
    }

    public String getOwnerUser() {
        return ownerUser = getString(OWNER_USER);
    }

    /**
     * Parses the stored JSON array of bundle names, using an empty list when parsing yields null.
     * With svip mapping on, ["monthly","x"] becomes ["svip_monthly","x"] in a new list.
     */
    public List<String> getPaymentBundleList() {
        String bundles = getPaymentBundles();
        List<String> list = JSON.parseArray(bundles, String.class);
        if (list == null)
            list = new ArrayList<>();
        if (AppConfig.svipBundleMapping) {
            List<String> result = new ArrayList<>(list.size());
            for (String origin : list) {
                result.add(mapPaymentBundleTypeToSvip(origin));
            }
            return result;
        }
        return list;
    }

    public String getPaymentBundles() {
        return paymentBundles = getString(PAYMENT_BUNDLES);
    }

    public String getTotal_fee() {
        return total_fee = getString("total_fee");
    }

    public long getUsedTime() {
        return usedTime = getLong(USED_TIME);
    }

    public Long get_id() {
        return _id;
    }

    @Override
    public String getSaverName() {
        return COUPON_SAVER;
    }

    @Override
    public boolean deleteAllInCloudIfNotEmpty() {
        return false;
    }

    @Override
    public void prepareDataToUse() {
        setName(name);
        setCreateTime(createTime);
        setUsedTime(usedTime);
        setLastTime(lastTime);
        setCreateUser(createUser);
        setOwnerUser(ownerUser);
        setConsumeUser(consumeUser);
        setDiscountType(discountType);
        setDiscount(discount);
        setPaymentBundles(paymentBundles);
        setCanGiveAway(canGiveAway);
        setIsFromMember(isFromMember);
        setCode(code);
        setBody_type(body_type);
        setOut_trade_no(out_trade_no);
        setTotal_fee(total_fee);
        setForTotalFeeAfterBuy(forTotalFeeAfterBuy);
    }

    @Override
    public <T> void saveDataToLocal(List<T> data, boolean clearFirst) {
        // With clearFirst, the table is emptied even when data is empty, leaving no coupons stored
        // locally.
        if (clearFirst)
            AppDataRefresher.getDatabase().getCouponSaverDao().deleteAll();
        if (!CollectionUtils.isEmpty(data)) {
            List<CouponSaver> result = new ArrayList<>(data.size());
            // Each element is cast to CouponSaver, so any other element type throws, and saveInTx
            // writes the whole batch in one transaction.
            for (T t : data) {
                result.add((CouponSaver) t);
            }
            AppDataRefresher.getDatabase().getCouponSaverDao().saveInTx(result);
        }
    }

    @Override
    public void saveToLocal() {
        // Inserts a new row or replaces the existing row with the same key.
        AppDataRefresher.getDatabase().getCouponSaverDao().insertOrReplace(this);
    }

    @Override
    public void setId(Long id) {
        set_id(id);
    }

    @Override
    public void setObjectId(String objectId) {
        // Sets the field and the inherited id together so getObjectId returns the same value from
        // either source.
        this.objectId = objectId;
        super.setObjectId(objectId);
    }

    public void setBody_type(String body_type) {
        // Each setter assigns the field and puts the same value under its key, keeping both in
        // step.
        put("body_type", this.body_type = body_type);
    }

    public void setCanGiveAway(boolean canGiveAway) {
        put(CAN_GIVE_AWAY, this.canGiveAway = canGiveAway);
    }

    public void setCode(String code) {
        put("code", this.code = code);
    }

    public void setConsumeUser(String consumeUser) {
        put(CONSUME_USER, this.consumeUser = consumeUser);
    }

    public void setCreateTime(long createTime) {
        put(CREATE_TIME, this.createTime = createTime);
    }

    public void setCreateUser(String createUser) {
        put(CREATE_USER, this.createUser = createUser);
    }

    public void setDiscount(int discount) {
        put(DISCOUNT, this.discount = discount);
    }

    public void setDiscountType(String discountType) {
        put(DISCOUNT_TYPE, this.discountType = discountType);
    }

    public void setForTotalFeeAfterBuy(boolean forTotalFeeAfterBuy) {
        put(FOR_TOTAL_FEE_AFTER_BUY, this.forTotalFeeAfterBuy = forTotalFeeAfterBuy);
    }

    public void setIsFromMember(boolean isFromMember) {
        put(CouponSaver.IS_FROM_MEMBER, this.isFromMember = isFromMember);
    }

    public void setLastTime(long lastTime) {
        put(LAST_TIME, this.lastTime = lastTime);
    }

    public void setName(String name) {
        put(NAME, this.name = name);
    }

    public void setOut_trade_no(String out_trade_no) {
        put("out_trade_no", this.out_trade_no = out_trade_no);
    }

    public void setOwnerUser(String ownerUser) {
        put(OWNER_USER, this.ownerUser = ownerUser);
    }

    public void setPaymentBundles(String paymentBundles) {
        put(PAYMENT_BUNDLES, this.paymentBundles = paymentBundles);
    }

    public void setTotal_fee(String total_fee) {
        put("total_fee", this.total_fee = total_fee);
    }

    public void setUsedTime(long usedTime) {
        put(USED_TIME, this.usedTime = usedTime);
    }

    public void set_id(Long _id) {
        // Only the field changes; the local row key is not stored as a keyed value.
        this._id = _id;
    }

    @Override
    public String toString() {
        // Prints the plain fields, which can lag behind the keyed values until a getter or
        // prepareDataToUse syncs them.
        return "CouponSaver{" +
                "_id=" + _id +
                ", objectId='" + objectId + '\'' +
                ", createTime=" + createTime +
                ", usedTime=" + usedTime +
                ", lastTime=" + lastTime +
                ", name='" + name + '\'' +
                ", createUser='" + createUser + '\'' +
                ", ownerUser='" + ownerUser + '\'' +
                ", consumeUser='" + consumeUser + '\'' +
                ", discountType='" + discountType + '\'' +
                ", discount=" + discount +
                ", paymentBundles='" + paymentBundles + '\'' +
                ", canGiveAway=" + canGiveAway +
                ", isFromMember=" + isFromMember +
                ", code='" + code + '\'' +
                ", body_type='" + body_type + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                ", total_fee='" + total_fee + '\'' +
                '}';
    }
}
