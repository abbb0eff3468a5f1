/*
 * Keeps adapter loaders in a process-wide two-level map, keyed first by the ad type's toString()
 * text and then by a token. A loader stored with addPreLoader is fetched with getPreLoader or
 * dropped with removeBidLoader using the same type and token. All three methods ignore a null ad
 * type. The single instance is created by the nested INSTANCE holder and reached through
 * getInstance.
 */
package cn.zalretro.adsuyi.bid.manager;

import cn.zalretro.adsuyi.core.type.AdSuyiAdType;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterLoader;

import java.util.HashMap;
import java.util.Map;

public class ADSuyiPreLoadCacheManager {

    public Map<String,Map<String, ADSuyiAdapterLoader>> preLoaderCache;

    private ADSuyiPreLoadCacheManager(){
        this.preLoaderCache = new HashMap<>();
    }
    public static ADSuyiPreLoadCacheManager getInstance() {
        return ADSuyiPreLoadCacheManager.INSTANCE.getInstance2();
    }

    public void addPreLoader(AdSuyiAdType adType, String token, ADSuyiAdapterLoader preLoader) {
        if (adType == null) {
            return;
        }
        // The inner map is created on first use for a type, and putting it back below is what
        // registers it; a repeated token replaces the earlier loader.
        Map<String, ADSuyiAdapterLoader> preLoaders = preLoaderCache.get(adType.toString());
        if (preLoaders == null) {
            preLoaders = new HashMap<>();
        }
        preLoaders.put(token, preLoader);

        preLoaderCache.put(adType.toString(), preLoaders);
    }

    public ADSuyiAdapterLoader getPreLoader(AdSuyiAdType adType, String token) {
        if (adType == null) {
            return null;
        }
        Map<String, ADSuyiAdapterLoader> preLoaders = preLoaderCache.get(adType.toString());
        if (preLoaders == null) {
            return null;
        }

        return preLoaders.get(token);
    }

    public void removeBidLoader(AdSuyiAdType adType, String token) {
        if (adType == null) {
            return;
        }
        Map<String, ADSuyiAdapterLoader> preLoaders = preLoaderCache.get(adType.toString());
        if (preLoaders == null) {
            return ;
        }

        // Only the token entry is removed; the type's inner map stays in the outer map even when
        // it becomes empty.
        preLoaders.remove(token);
    }


    public static class INSTANCE {
        public static ADSuyiPreLoadCacheManager instance = new ADSuyiPreLoadCacheManager();

        public static ADSuyiPreLoadCacheManager getInstance2() {
            return instance;
        }
    }
}
