/*
 * Chooses which AdWrapper subclass to build, and may install the static Dalrilor provider. An
 * unsupported app state gets ToutiaoAdWrap, and SDK levels below N get AdMobileAdWrap. Otherwise
 * the weights of the general, kaijia and admobile entries in admobile_config.json are stored in
 * the static weight fields. The current time modulo their sum then picks a range, in the order
 * kaijia, admobile, general.
 */
package com.pl.getaway.ads;

import android.os.Build;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppState;
import app.core.TimeUtil;
import app.core.Logger2;
import app.core.PrivacyGuard;

import java.util.List;

public class AdWrapperCreator {
    /**
     * These defaults of 5 hold until createAdWrapper reads the config, which rewrites all three on
     * each such call.
     */
    public static int kaijiaWeight = 5;
    public static int admobileWeight = 5;
    public static int generalWeight = 5;

    public static AdWrapper createAdWrapper() {
        if (!AppState.isSupported(GetAwayApplication.getInstance())) {
            return new ToutiaoAdWrap();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return new AdMobileAdWrap();
        }else {
            Logger2.e("AdWrapperCreator", "start parseAdConfig");
            AdConfig config =
                    AdConfig.parseAdConfig("admobile_config.json");
            List<AdConfig.TypeConfig> types = config.getType();
            AdConfig.TypeConfig dalrilor = null;
            AdConfig.TypeConfig general = null;
            AdConfig.TypeConfig admobile = null;
            AdConfig.TypeConfig kaijia = null;
            // This method never clears AdWrapper.provider, so a provider set by an earlier call
            // stays unless AdHandler.release ran.
            if (types != null) {
                for (AdConfig.TypeConfig typeConfig : types) {
                    if (!TextUtils.isEmpty(typeConfig.getName())) {

                        switch (typeConfig.getName()) {
                            case "general":
                                general = typeConfig;
                                break;
                            case "kaijia":
                                kaijia = typeConfig;
                                break;
                            case "admobile":
                                admobile = typeConfig;
                                break;
                            case "dalrilor":
                                dalrilor = typeConfig;
                                break;
                        }
                    }
                }
            }
            // A missing entry counts as 5, an entry with isUsing false as 0, and any other entry
            // as its weight; e.g. general absent, kaijia 3 in use and admobile unused give 5, 3
            // and 0.
            generalWeight = general == null ? 5 : general.isUsing ? general.weight : 0;
            kaijiaWeight = kaijia == null ? 5 : kaijia.isUsing ? kaijia.weight : 0;
            admobileWeight = admobile == null ? 5 : admobile.isUsing ? admobile.weight : 0;


            Logger2.d("AdWrapperCreator", "BANNER_SCALE_GENERAL=" + generalWeight);
            Logger2.d("AdWrapperCreator", "BANNER_SCALE_ADMOBILE=" + admobileWeight);
            Logger2.d("AdWrapperCreator", "BANNER_SCALE_KAIJIA=" + kaijiaWeight);
            // 用当前时间对权重总和取模，按权重选择广告实现
            int totalWeight = generalWeight + kaijiaWeight + admobileWeight;
            // With weights 5, 3 and 0 the total is 8: l from 0 to 2 takes the first branch, the
            // second branch has no values, and 3 to 7 go to general. A zero total forces l to 0,
            // which falls through to the general branch.
            long l = totalWeight == 0 ? 0 : TimeUtil.systemMillis() % totalWeight;
            if (l < kaijiaWeight) {
                Logger2.d("AdWrapperCreator", "use KaijiaAdWrap");
                // The dalrilor provider is set only when l is also below dalrilor.weight, so it takes a
                // share of the first two ranges counted from 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && dalrilor != null) {
                    if (dalrilor.isUsing() && !PrivacyGuard.isXiaomiChannel()) {
                        Logger2.d("AdWrapperCreator", "dalrilor.weight=" + dalrilor.weight);
                        Logger2.d("AdWrapperCreator", "l=" + l);
                        if (l < dalrilor.weight) {
                            AdWrapper.provider = DalrilorProvider.createProvider();
                        }
                    }
                }
                // The kaijia range still returns AdMobileAdWrapNew; only the dalrilor provider choice
                // differs from the next branch.
                return new AdMobileAdWrap();
            } else if (l < kaijiaWeight + admobileWeight){
                Logger2.d("AdWrapperCreator", "use AdMobileAdWrapNew");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && dalrilor != null) {
                    if (dalrilor.isUsing() && !PrivacyGuard.isXiaomiChannel()) {
                        Logger2.d("AdWrapperCreator", "dalrilor.weight=" + dalrilor.weight);
                        Logger2.d("AdWrapperCreator", "l=" + l);
                        // Here l is at least kaijiaWeight, so this passes only when
                        // dalrilor.weight is larger than kaijiaWeight.
                        if (l < dalrilor.weight) {
                            AdWrapper.provider = DalrilorProvider.createProvider();
                        }
                    }
                }
                return new AdMobileAdWrap();
            } else {
                Logger2.d("AdWrapperCreator", "use ToutiaoQQAdWrap");
                // The general range never sets the dalrilor provider.
                return new ToutiaoAdWrap();
            }
        }
    }
}
