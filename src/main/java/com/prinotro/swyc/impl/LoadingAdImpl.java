/*
 * Turns the ad SDK's loading requests into game commands through GameUtil.callGame: showing sends
 * "ShowAdLoading" and dismissing sends "CloseAdLoading", so the game side draws and removes the
 * indicator.
 */
package com.prinotro.swyc.impl;

import host.LoadingHost;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.didi.drouter.annotation.Service;
import com.prinotro.swyc.GameUtil;

@Service(cache = 2, function = LoadingHost.class)
public class LoadingAdImpl implements LoadingHost {

    @Override
    public void showLoadingDialog(@NonNull Activity activity) {
        GameUtil.callGame("ShowAdLoading");
    }

    @Override
    public void dismissLoading() {
        GameUtil.callGame("CloseAdLoading");
    }

}
