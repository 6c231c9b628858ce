/*
 * A read-only bean for one exposure report, filled by the client; nothing here checks the sizes,
 * position or shown share.
 */
package com.hihonor.mms.ads.ipc.bean.contract;

import com.hihonor.mms.ads.ipc.BaseRemoteContract;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

import java.util.Map;

/**
 * Command 10014: an ad view was exposed, with its size, position, shown share and win price.
 */
public class ExposeContract extends BaseRemoteContract {
    private BaseAdInfo ad;
    private String viewType;
    private Map<String, String> baseMap;
    private int viewWidth;
    private int viewHeight;
    /**
     * Kept as a string, so the price goes on exactly as the client wrote it, with no number
     * parsing.
     */
    private String winPrice;
    /**
     * Nothing here bounds this value, so whatever the client sends passes unchanged.
     */
    private int showPercent;
    /**
     * Screen coordinates of the view, taken as given together with the view's width and height.
     */
    private int screenX;
    private int screenY;

    public BaseAdInfo getAd() {
        return ad;
    }

    public String getViewType() {
        return viewType;
    }

    public Map<String, String> getBaseMap() {
        return baseMap;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public String getWinPrice() {
        return winPrice;
    }

    public int getShowPercent() {
        return showPercent;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }
}
