/*
 * A read-only bean for one page jump: the ad, the jump scene as a string and the click scene as an
 * int, all set by the sender.
 */
package com.hihonor.mms.ads.ipc.bean.contract;

import com.hihonor.mms.ads.ipc.BaseRemoteContract;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

/**
 * Command 10016: open a page (reward, interstitial, six-factor) for an ad.
 */
public class JumpContract extends BaseRemoteContract {
    private BaseAdInfo ad;
    private String jumpScene;
    private int clickScene;

    public BaseAdInfo getAd() {
        return ad;
    }

    public String getJumpScene() {
        return jumpScene;
    }

    public int getClickScene() {
        return clickScene;
    }
}
