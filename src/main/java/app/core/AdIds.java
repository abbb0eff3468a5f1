package app.core;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

/**
 * 记录了QQ广告相关的广告位id
 */
public class AdIds {
    // QQ广告应用Id
    public final static String appId = GetAwayApplication.getInstance().getString(R.string.QQ_AD_APP_ID);
    // QQ广告 - 开屏广告位Id
    public final static String splashId = GetAwayApplication.getInstance().getString(R.string.QQ_AD_SPLASH_ID);
    // QQ广告 - 原生广告位Id
    public final static String naturalId = GetAwayApplication.getInstance().getString(R.string.QQ_AD_NATURAL_ID);
    // QQ广告 - Banner 广告位 Id1
    public final static String bannerId1 = GetAwayApplication.getInstance().getString(R.string.QQ_AD_BANNER_ID1);
    // QQ广告 - Banner 广告位 Id2
    public final static String bannerId2 = GetAwayApplication.getInstance().getString(R.string.QQ_AD_BANNER_ID2);
    // QQ广告 - 插屏广告位Id
    public final static String popId = GetAwayApplication.getInstance().getString(R.string.QQ_AD_POP_ID);
    // QQ广告 - 激励广告位Id
    public final static String rewardId = GetAwayApplication.getInstance().getString(R.string.QQ_AD_REWARD_ID);
}
