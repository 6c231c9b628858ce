/*
 * Carries one ad between the client and the service as a plain bean. Every field except sdkContext
 * is only read here, so the values come from whatever fills the object from outside, such as the
 * JSON parse of a server answer. The service then attaches the client's own context afterwards.
 * TrackUrl groups the tracking URL lists by event, and a caller takes one list from it, for
 * example click, and hands that list to the sender.
 */
package com.hihonor.mms.ads.ipc.bean;

import com.hihonor.mms.ads.ipc.SdkContext;

import java.util.List;

/**
 * One ad as the client and the service exchange it: its ids, type, purpose, download modes, app and
 * its download URL, landing, permission and image URLs, track URLs, and the context of the client that shows it.
 */
public class BaseAdInfo {
    private String adId;
    private String adUnitId;
    private String adRequestId;
    private int adType;
    private int promotionPurpose;
    private int interactionDownloadMode;
    private int graphicDownLoadModel;
    /**
     * pkgType 2 keeps AdDownloadHelper from going through the app market.
     */
    private int pkgType;
    private String appPackage;
    private String downloadUrl;
    private String landingPageUrl;
    private String permissionUrl;
    private String imageUrl;
    /**
     * Null when the ad has no tracking; AdActionTracker then passes a null click list on as it
     * stands.
     */
    private TrackUrl trackUrl;
    /**
     * AdLoad overwrites this on every loaded ad with the slot's context, so a value the server
     * sent under this name never survives. AdDownloadHelper sends its download track only when it
     * is set.
     */
    private SdkContext sdkContext;

    public String getAdId() {
        return adId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdRequestId() {
        return adRequestId;
    }

    public int getAdType() {
        return adType;
    }

    public int getPromotionPurpose() {
        return promotionPurpose;
    }

    public int getInteractionDownloadMode() {
        return interactionDownloadMode;
    }

    public int getGraphicDownLoadModel() {
        return graphicDownLoadModel;
    }

    public int getPkgType() {
        return pkgType;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getPermissionUrl() {
        return permissionUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public TrackUrl getTrackUrl() {
        return trackUrl;
    }

    public SdkContext getSdkContext() {
        return sdkContext;
    }

    public void setSdkContext(SdkContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    /** The URLs each tracked event is sent to. */
    public static class TrackUrl {
        /**
         * Each list may be null when the event has no URLs. The getters return the stored list
         * itself, so a caller's changes to it show in this ad.
         */
        private List<String> click;
        private List<String> imp;
        private List<String> exposure;
        private List<String> downloadStarts;
        private List<String> downloadSuccess;
        private List<String> installSuccess;
        private List<String> feedAutoPlay;
        private List<String> feedBreak;
        private List<String> feedReach;

        public List<String> getClick() {
            return click;
        }

        public List<String> getImp() {
            return imp;
        }

        public List<String> getExposure() {
            return exposure;
        }

        public List<String> getDownloadStarts() {
            return downloadStarts;
        }

        public List<String> getDownloadSuccess() {
            return downloadSuccess;
        }

        public List<String> getInstallSuccess() {
            return installSuccess;
        }

        public List<String> getFeedAutoPlay() {
            return feedAutoPlay;
        }

        public List<String> getFeedBreak() {
            return feedBreak;
        }

        public List<String> getFeedReach() {
            return feedReach;
        }
    }
}
