/*
 * Answers the ad SDK's SdkConfig queries and is registered with DRouter as the implementation of
 * that interface. Account code and register time are read from Cocos local storage on every call.
 * The splash flag is read from AdSdkUtil each time, and the other answers are fixed values or
 * build constants. The instance holds no state, so the getters can be called in any order and as
 * often as needed.
 */
package com.prinotro.swyc.impl;

import host.SdkConfig;

import android.util.Log;

import androidx.annotation.NonNull;

import com.cocos.lib.CocosLocalStorage;
import com.didi.drouter.annotation.Service;
import com.prinotro.swyc.AdSdkUtil;
import com.prinotro.swyc.BuildConfig;
import com.yb.adx.constant.AdSdkTypeEnum;

import kotlin.Pair;

@Service(cache = 2, function = SdkConfig.class)
public class AdSdkConfigImpl implements SdkConfig {

    @Override
    public int getAppId() {
        return BuildConfig.mpAppId;
    }

    @NonNull
    @Override
    public String getAccountCode() {
        String accountCode = CocosLocalStorage.getItem("accountCode");
        // A null from storage becomes an empty string, so the @NonNull return contract holds.
        if (accountCode == null) return "";
        return accountCode;
    }

    @NonNull
    @Override
    public String getUserRegisterTime() {
        String registerTime = CocosLocalStorage.getItem("registerTime");
        // Same null-to-empty rule as the account code, so callers never need a null check.
        if (registerTime == null) return "";
        return registerTime;
    }

    @Override
    public boolean getHostRelease() {
        CocosLocalStorage.getItem("hostRelease");
        Log.d("mine", "中台环境是否正式：" + true);
        // Every call returns true, and the log line reports that same value.
        return true;
    }

    @Override
    public boolean getLogEnabled() {
        return false;
    }

    @Override
    public boolean getSplashAdEnabled() {
        // The flag is read on each call, so a change to the static field shows up at the next
        // query.
        return AdSdkUtil.showSplashAd;
    }

    @NonNull
    @Override
    public Pair<Integer, String> getAppVersionInfo() {
        // The first element is the integer version and the second is the version string.
        return new Pair<>(2, "1.0.1");
    }

    @NonNull
    @Override
    public String getKsMonitorAppId() {
        return "YOUR_KS_MONITOR_APP_ID";
    }

    @NonNull
    @Override
    public String getKsMonitorAppName() {
        return "kxhhl";
    }

    @NonNull
    @Override
    public String getRsaPublicKey() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlLqexUNCHlOe3X/7Qp94SQXbkweJ6hGIGMDSX1C3En4fBC3eSkaW/c+j7AVTF0MfMwkAWjZikRsmqOzBJ+EoiDLIIoGrNLXTWTUf9ddpOftBZhqgByeked/uMO81NX7W1qJwB3gABX3ISG0Q7qboevKpdeealuPD5dnPQoLorINXLg+kssbRCrW6lH8YgHl1v7irGZrC1si2f1xKUeVeV8IlZZW44unQAiFMB/IUtpGCxaa8nuC1qx6Y8KQd3rBIYuwVMXSVB8/se3qT8GQq8bOxuuCsH5URhY6UAjv2Q9E3Q63CoC9egqZQSZt5HhcaDhTfhF5Gg0Q5SZJcOKdoswIDAQAB";
    }

    @NonNull
    @Override
    public String getUnionSdkAppId() {
        return "YOUR_UNION_SDK_APP_ID";
    }

    @NonNull
    public String getUnionSdkAppSecret() {
        return "YOUR_UNION_SDK_APP_SECRET";
    }

    @NonNull
    public String getWeChatAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    @NonNull
    @Override
    public AdSdkTypeEnum getAdSdkType() {
        return AdSdkTypeEnum.TO_BID;
    }
}
