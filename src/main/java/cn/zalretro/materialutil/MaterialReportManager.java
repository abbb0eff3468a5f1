/*
 * Reports ad material logs for splash, banner and native ads. reportSuyiAdLog checks the network
 * and the ad type, then has a sender built for the ad fetch its material. cacheAndReport then
 * stores that material under the ad's key and sends the log. A later reportSuyiAdMaterial looks
 * the cached material up, asks the server once per check key whether it is already known, and
 * hands it to reporter on a "0" answer. The adapter-initializer methods return fixed values and
 * offer no ad loading.
 */
package cn.zalretro.materialutil;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import cn.zalretro.adsuyi.ad.ADSuyiAd;
import cn.zalretro.adsuyi.ad.ADSuyiBannerAd;
import cn.zalretro.adsuyi.ad.ADSuyiNativeAd;
import cn.zalretro.adsuyi.ad.ADSuyiSplashAd;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterIniter;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterIniterExtParams;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterLoader;
import cn.zalretro.adsuyi.ad.data.ADSuyiPlatform;
import cn.zalretro.materialutil.sender.MaterialLogSender;
import cn.zalretro.materialutil.sender.MaterialLogSenderFactory;
import cn.zalretro.materialutil.reporter.DefaultMaterialReporter;
import cn.zalretro.materialutil.reporter.MaterialReporter;
import cn.zalretro.materialutil.model.MaterialInfo;
import cn.zalretro.materialutil.net.handler.ReportResponseHandler;
import cn.zalretro.materialutil.util.NetworkUtil;
import cn.zalretro.materialutil.util.ReportClient;
import cn.zalretro.materialutil.util.ReportLogger;
import cn.zalretro.materialutil.listener.MaterialReportListener;
import cn.zalretro.materialutil.listener.OnSuyiAdLogReportListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 素材日志上报管理类。
 */
public class MaterialReportManager implements ADSuyiAdapterIniter {
    public static final String[] supportedSdkVersions = {"3.3.2.08201"};
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Material per ad key, filled by cacheAndReport and read by reportSuyiAdMaterial; without an
     * earlier cacheAndReport for the same ad, reportSuyiAdMaterial returns without doing anything.
     */
    public final ReportClient<String, MaterialInfo> materialCache = new ReportClient<>();
    /**
     * Check keys already sent to the server; a key is added before its request goes out, so each
     * key is checked at most once per process, whatever the response.
     */
    public final List<String> reportedMaterials = new ArrayList<>();

    /**
     * 上报组件实现
     */
    public MaterialReporter reporter = new DefaultMaterialReporter();

    public static MaterialReportManager instance;

    /**
     * Creates the instance on the first call, taking the class lock only while the field is still
     * null.
     */
    public static MaterialReportManager getInstance() {
        if (instance == null) {
            synchronized (MaterialReportManager.class) {
                if (instance == null) {
                    instance = new MaterialReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * 上报 Banner、开屏和信息流的日志
     */
    public void reportSuyiAdLog(final ADSuyiAd ad, final String page, final String pageName, final OnSuyiAdLogReportListener logListener) {
        reportSuyiAdLog(ad, page, pageName, logListener, null, null);
    }

    /**
     * 上报 Banner、开屏和信息流的日志
     *
     * @param ad     当前日志所需上报的广告
     * @param page     上报的当前页面类型
     * @param pageName 上报的当前页面类型名称
     * @param container 当前广告展示所对应的View
     */
    public void reportSuyiAdLog(final ADSuyiAd ad, final String page, final String pageName, final OnSuyiAdLogReportListener logListener, View container) {
        reportSuyiAdLog(ad, page, pageName, logListener, container, null);
    }

    /**
     * 上报 Banner、开屏和信息流的日志
     * <p>
     * codeId 仅对 Banner 广告生效，且只在素材本身没有 codeId 时使用
     *
     * @param ad     当前日志所需上报的广告
     * @param page     上报的当前页面类型
     * @param pageName 上报的当前页面类型名称
     * @param container 当前广告展示所对应的View
     * @param codeId 当前广告所对应的codeId（如有）
     */
    public void reportSuyiAdLog(final ADSuyiAd ad, final String page, final String pageName, final OnSuyiAdLogReportListener logListener, View container, String codeId) {
        // Every exception from the checks, the factory or the fetch setup is swallowed, so the
        // caller sees no error and the listener is not called.
        try {
            // 如果未联网，直接返回
            if (!NetworkUtil.isNetworkAvailable()) {
                return;
            }
            // A null ad also counts as unsupported, because instanceof is false for null.
            if (isUnsupportedAd(ad)) return;

            MaterialLogSender materialLogSender = MaterialLogSenderFactory.create(ad, container);
            // A null sender ends the report without calling the listener.
            if (materialLogSender == null) {
                return;
            }
            materialLogSender.fetchMaterial(ad, page, new MaterialReportListener() {
                @Override
                public void onMaterialLoaded(MaterialInfo materialInfo) {
                    // Null material means nothing is cached or logged and the listener stays
                    // silent; the listener still fires when cacheAndReport skips material that has
                    // an empty check key.
                    if (materialInfo != null) {
                        // The caller's codeId is used only for banners and only when the material
                        // has none: codeId "A" with an empty material codeId gives "A", but a
                        // material codeId "B" stays "B".
                        if (ad instanceof ADSuyiBannerAd && !TextUtils.isEmpty(codeId)){
                            if (TextUtils.isEmpty(materialInfo.getCodeId()))
                                materialInfo.setCodeId(codeId);
                        }
                        cacheAndReport(ad, page, pageName, materialInfo);
                        if (logListener != null) {
                            logListener.onAdLogReportFinish();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // 异常后不处理
        }
    }

    /**
     * 上报 Banner、开屏和信息流的日志
     *
     * @param ad     当前日志所需上报的广告
     * @param page     上报的当前页面类型
     * @param pageName 上报的当前页面类型名称
     * @param codeId 当前广告所对应的codeId（如有）
     */
    public void reportSuyiAdLog(final ADSuyiAd ad, final String page, final String pageName, final OnSuyiAdLogReportListener logListener, String codeId) {
        reportSuyiAdLog(ad, page, pageName, logListener, (View) null, codeId);
    }

    /**
     * 调用该方法时需要先调用 {@link #reportSuyiAdLog(ADSuyiAd, String, String, OnSuyiAdLogReportListener)}
     */
    public void reportSuyiAdMaterial(ADSuyiAd ad, final String pageName) {
        try {
            // 如果未联网，直接返回
            if (!NetworkUtil.isNetworkAvailable()) {
                return;
            }

            if (isUnsupportedAd(ad)) return;

            // ad is non-null here, because isUnsupportedAd already returned true for null.
            final MaterialInfo info = materialCache.get(ad.getKey());
            if (info == null) return;

            final String checkKey = info.getCheckKey();
            if (reportedMaterials.contains(checkKey)) {
                return;
            }
            reportedMaterials.add(checkKey);

            ReportClient.checkMaterial(ad.getAdType(), info, new ReportResponseHandler(handler) {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        ReportLogger.log("check onSuccess result：" + response);
                        // "0" means the server has no record of this material; any other value
                        // leaves it unreported, and a missing "data" field ends in the
                        // JSONException branch.
                        String data = response.getString("data");
                        if ("0".equals(data)) {
                            // 素材未上报过，需要上报素材
                            reporter.reportMaterial(ad.getAdType(), info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Material without a check key is neither cached nor logged, so a later reportSuyiAdMaterial
     * finds nothing for that ad.
     */
    public final void cacheAndReport(ADSuyiAd ad, final String page, final String pageName, final MaterialInfo info) {
        // 只缓存并上报 checkKey 不为空的素材
        if (TextUtils.isEmpty(info.getCheckKey())) return;
        // 缓存素材，供 reportSuyiAdMaterial 使用
        materialCache.put(ad.getKey(), info);
        final String extraInfo = info.getCodeId();
        // When the material carries a codeId, it is sent as the only entry of an extra map under a
        // fixed key; otherwise the extra argument is null.
        if (TextUtils.isEmpty(extraInfo)) {
            ReportClient.reportLog(ad.getAdType(), page, pageName, info.getLogData(), null, ad.getKey());
        } else {
            final Map<String, Object> extraMap = new HashMap<>();
            extraMap.put("257bff4af80142dd99825bd9b6709c30", extraInfo);
            ReportClient.reportLog(ad.getAdType(), page, pageName, info.getLogData(), extraMap, ad.getKey());
        }
    }
    /**
     * 判断是否为不支持的广告类型，目前只支持开屏、信息流和banner
     */
    public final boolean isUnsupportedAd(ADSuyiAd ad) {
        // Returns false only for splash, banner and native ads; null and every other type give
        // true.
        if (ad instanceof ADSuyiSplashAd) {
            return false;
        } else if (ad instanceof ADSuyiBannerAd) {
            return false;
        } else return !(ad instanceof ADSuyiNativeAd);
    }

    @Override
    public List<String> getSupportADSuyiSdkVersions() {
        return Arrays.asList(supportedSdkVersions);
    }

    @Override
    public String getAdapterVersion() {
        return "1.0.4.08191";
    }

    @Override
    public ADSuyiAdapterLoader getSuyiAdapterLoader(String tag) {
        // No ad loader is offered through this initializer.
        return null;
    }

    @Override
    public boolean inited() {
        // Always reports itself as initialized, and init below does nothing, so no platform setup
        // is needed first.
        return true;
    }

    @Override
    public void init(ADSuyiPlatform platform, ADSuyiAdapterIniterExtParams extParams) {
    }
}
