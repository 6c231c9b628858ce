/*
 * A read-only bean for one click. DownloadClickHelper reads triggerScene and triggerAdActionType
 * from it to decide how to open the app or start the download.
 */
package com.hihonor.mms.ads.ipc.bean.contract;

import com.hihonor.mms.ads.ipc.BaseRemoteContract;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

/**
 * Command 10015: a click on an ad.
 */
public class ClickContract extends BaseRemoteContract {
    private BaseAdInfo ad;
    private int clickSource;
    private boolean startApp;
    private int triggerScene;
    /**
     * Passed to AdUtils.isInteractionScene: an interaction scene starts the download in mode 4,
     * and any other scene uses mode 1.
     */
    private int triggerAdActionType;
    private boolean onlyReportRewardPoint;
    private boolean reportRewardPoint;
    /**
     * A negative value also keeps the ad's purpose, since ClickProcessor only takes a value above
     * 0.
     */
    private int forcePromotionPurpose;

    public BaseAdInfo getAd() {
        return ad;
    }

    public int getClickSource() {
        return clickSource;
    }

    public boolean isStartApp() {
        return startApp;
    }

    public int getTriggerScene() {
        return triggerScene;
    }

    public int getTriggerAdActionType() {
        return triggerAdActionType;
    }

    public boolean isOnlyReportRewardPoint() {
        return onlyReportRewardPoint;
    }

    public boolean isReportRewardPoint() {
        return reportRewardPoint;
    }

    public int getForcePromotionPurpose() {
        return forcePromotionPurpose;
    }
}
