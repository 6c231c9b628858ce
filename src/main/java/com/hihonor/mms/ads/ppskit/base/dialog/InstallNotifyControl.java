/*
 * Keeps install notifications for ad downloads in a single shared map, keyed by an id that
 * AdUniqueIdUtils builds from request id, unit id and ad id. putDownloadAdInfo stores the beans,
 * and updateDownloadAdInfo changes their status in place. handleInstallNotify forwards a bean to
 * the media client named in its SdkContext, but only when the status equals STATUS_INSTALLED.
 * Entries leave the map in two ways: removeInvalidDownloadAdInfo drops them for a fixed set of
 * status values, and onClientDead drops them when their media client disconnects.
 */
package com.hihonor.mms.ads.ppskit.base.dialog;

import android.text.TextUtils;

import com.hihonor.adsdk.common.log.AdsLogger;
import com.hihonor.adsdk.common.safe.SafeMap;
import com.hihonor.mms.ads.ipc.SdkContext;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ipc.bean.download.InstallNotifyBean;
import com.hihonor.mms.ads.ipc.bean.download.PpsDownloadInfo;
import com.hihonor.mms.ads.ppskit.base.utils.AdUniqueIdUtils;
import com.hihonor.mms.ads.ppskit.base.utils.DownloadStatusUtils;
import com.hihonor.mms.ads.ppskit.base.utils.JsonUtils;
import com.hihonor.mms.ads.ppskit.client.LiteSdkClient;

import kotlin.Unit;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public class InstallNotifyControl {
    private static final String TAG = "PpsAppInstallNotifyControl";
    /**
     * All methods read and write this one map; the bean objects in it are changed in place by
     * updateDownloadAdInfo rather than replaced.
     */
    private final SafeMap<String, InstallNotifyBean> installNotifyBeanMap;

    /**
     * The holder class is initialized on the first getInstance call, so the instance and its
     * close-listener registration are created once and lazily.
     */
    private static final class InstanceHolder {
        static final InstallNotifyControl INSTANCE = new InstallNotifyControl();
    }

    public static InstallNotifyControl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Empty id, empty map or unknown id only log; otherwise the entry stays unless its current
     * status is one of the listed values.
     */
    public void removeInvalidDownloadAdInfo(String adUniqueId) {
        if (TextUtils.isEmpty(adUniqueId)) {
            AdsLogger.error(TAG, "removeInvalidDownloadAdInfo adUniqueId is empty");
        } else if (this.installNotifyBeanMap.isEmpty()) {
            AdsLogger.error(TAG, "removeInvalidDownloadAdInfo mInstallNotifyBeanHashMap is empty");
        } else {
            InstallNotifyBean installNotifyBean = this.installNotifyBeanMap.get(adUniqueId);
            if (installNotifyBean == null) {
                AdsLogger.error(TAG, "removeInvalidDownloadAdInfo installNotifyBean is null");
                return;
            }
            int status = installNotifyBean.getStatus();
            AdsLogger.info(TAG, "removeInvalidDownloadAdInfo  status = " + status);
            // Any status outside these five values, whatever updateDownloadAdInfo last set, leaves
            // the entry in the map.
            if (status == -1 || status == 2007 || status == 2006 || status == 2013 || status == 2008) {
                AdsLogger.info(TAG, "removeInvalidDownloadAdInfo  packName" + installNotifyBean.getAppPackage() + " adUniqueId = " + adUniqueId);
                this.installNotifyBeanMap.remove(adUniqueId);
            }
        }
    }

    /**
     * The close listener is registered in the constructor, so client disconnects are tracked from
     * the moment the singleton first exists.
     */
    private InstallNotifyControl() {
        this.installNotifyBeanMap = new SafeMap<>();
        // Drop the pending install notifications of a client once it disconnects
        LiteSdkClient.registry.ClientCloseListener closeListener = this::onClientDead;
        LiteSdkClient.registry companion = LiteSdkClient.registry;
        companion.addCloseListener(closeListener);
    }

    /**
     * Scans every entry and removes those whose SdkContext media package equals the disconnected
     * client; entries with a null bean, ad info or context are skipped and kept.
     */
    private void onClientDead(String clientPkgName) {
        if (TextUtils.isEmpty(clientPkgName)) {
            AdsLogger.error(TAG, "clientPkgName is null");
            return;
        }
        for (Map.Entry<String, InstallNotifyBean> map : this.installNotifyBeanMap.entrySet()) {
            if (map == null) {
                continue;
            } else {
                InstallNotifyBean notifyBean = map.getValue();
                if (notifyBean == null) {
                    continue;
                } else {
                    BaseAdInfo adInfo = notifyBean.getAdInfo();
                    if (adInfo == null) {
                        continue;
                    }
                    SdkContext sdkContext = adInfo.getSdkContext();
                    if (sdkContext != null && clientPkgName.equals(sdkContext.getMediaPackageName())) {
                        // The key is rebuilt from the bean's own three ids with the same builder
                        // putDownloadAdInfo used, so it names the entry being visited.
                        String uniqueId = AdUniqueIdUtils.buildAdUniqueId(notifyBean.getAdRequestId(), notifyBean.getAdUnitId(), notifyBean.getAdId());
                        this.installNotifyBeanMap.remove(uniqueId);
                    }
                }
            }
        }
        // Logs how many entries remain after the removals.
        AdsLogger.info(TAG, "client dead clientPkgName " + clientPkgName + " reslut = " + this.installNotifyBeanMap.size());
    }

    /**
     * A null bean or an empty built id is logged and not stored; beans flagged auto-open are
     * ignored without a log.
     */
    public void putDownloadAdInfo(InstallNotifyBean installNotifyBean) {
        if (installNotifyBean == null) {
            AdsLogger.error(TAG, "putDownloadAdInfo installNotifyBean is null");
            return;
        }
        String adUniqueId = AdUniqueIdUtils.buildAdUniqueId(installNotifyBean.getAdRequestId(), installNotifyBean.getAdUnitId(), installNotifyBean.getAdId());
        if (TextUtils.isEmpty(adUniqueId)) {
            AdsLogger.error(TAG, "putDownloadAdInfo adUniqueId is null");
        } else if (installNotifyBean.isAutoOpen()) {
            // auto-open downloads are not tracked
        } else {
            this.installNotifyBeanMap.put(adUniqueId, installNotifyBean);
            AdsLogger.info(TAG, "putDownloadAdInfo packName = " + installNotifyBean.getAppPackage() + " adUniqueId = " + adUniqueId);
        }
    }

    /**
     * Only existing entries are changed; the stored bean is mutated, so later checks in
     * removeInvalidDownloadAdInfo see the new status.
     */
    public void updateDownloadAdInfo(String adUniqueId, int newStatus) {
        if (TextUtils.isEmpty(adUniqueId)) {
            AdsLogger.error(TAG, "updateDownloadAdInfo adUniqueId isEmpty");
            return;
        }
        InstallNotifyBean installNotifyBean = this.installNotifyBeanMap.get(adUniqueId);
        if (installNotifyBean == null) {
            AdsLogger.warn(TAG, "updateDownloadAdInfo installNotifyBean isEmpty");
            return;
        }
        AdsLogger.info(TAG, "updateDownloadAdInfo packName = " + installNotifyBean.getAppPackage() + " newStatus = " + newStatus + " adUniqueId = " + adUniqueId);
        installNotifyBean.setStatus(newStatus);
    }

    /**
     * Whatever the status, it is recorded on the entry first; only STATUS_INSTALLED then goes on
     * to notify the client, and the entry is not removed afterwards.
     */
    public void handleInstallNotify(int downloadStatus, String adUniqueId) {
        AdsLogger.info(TAG, "handleInstallNotify  adUniqueId = " + adUniqueId);
        getInstance().updateDownloadAdInfo(adUniqueId, downloadStatus);
        if (downloadStatus != DownloadStatusUtils.STATUS_INSTALLED) {
            AdsLogger.error(TAG, "handleInstallNotify downloadStatus is not install success");
        } else if (TextUtils.isEmpty(adUniqueId)) {
            AdsLogger.error(TAG, "handleInstallNotify appPackage is null");
        } else {
            final InstallNotifyBean installNotifyBean = this.installNotifyBeanMap.get(adUniqueId);
            if (installNotifyBean == null) {
                AdsLogger.error(TAG, "handleInstallNotify installNotifyBean is null");
                return;
            }
            // Exceptions from reading the ad info or from the registry call are caught and logged
            // as warnings, so a failing client does not propagate out.
            try {
                final BaseAdInfo adInfo = installNotifyBean.getAdInfo();
                if (adInfo == null) {
                    AdsLogger.error(TAG, "handleInstallNotify baseAdInfo is null");
                    return;
                }
                final SdkContext sdkContext = adInfo.getSdkContext();
                if (sdkContext == null) {
                    AdsLogger.error(TAG, "handleInstallNotify sdkContext is null");
                } else {
                    // The media package name picks the client; the lambda gives sendInstallNotify
                    // the three callbacks supplied by the registry.
                    LiteSdkClient.registry.invokeWithCallbacks(sdkContext.getMediaPackageName(),
                            (statusCallback, dataCallback, extraCallback) -> sendInstallNotify(installNotifyBean, statusCallback, dataCallback, extraCallback));
                }
            } catch (Exception e) {
                AdsLogger.warn(TAG, "handleInstallNotify error e = " + e.getMessage());
            }
        }
    }

    // Hands the install notification to the media client and reports status 1
    private static Unit sendInstallNotify(InstallNotifyBean notifyBean, Function1 statusCallback, Function1 dataCallback, Function1 extraCallback) {
        // Status type 7 and the bean are wrapped in a PpsDownloadInfo and sent to dataCallback as
        // JSON; statusCallback is invoked only after that data call returns.
        PpsDownloadInfo ppsDownloadInfo = new PpsDownloadInfo();
        ppsDownloadInfo.setStatusType(7);
        ppsDownloadInfo.setInstallNotifyBean(notifyBean);
        dataCallback.invoke(JsonUtils.toJson(ppsDownloadInfo));
        statusCallback.invoke(1);
        return Unit.INSTANCE;
    }
}
