/*
 * Declares what the ending card shown after a reward video must accept and expose. Callers fill it
 * through setters for the ad item, texts, images, score, scene and reward callback. They attach
 * click listeners for the background, the action button and the close control. They can read back
 * its root view, action button, action-view manager, wipe view and component descriptions as JSON.
 * The card's visibility follows show, hide, pause, resume and release. Only the contract lives
 * here; call order and threading are left to implementers and callers.
 */
package com.vivo.ad.rewardending;

import android.graphics.Bitmap;
import android.view.View;

import com.vivo.ad.model.AdItem;
import com.vivo.ad.view.ActionViewManager;
import com.vivo.ad.view.WipeView;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.callback.RewardClickCallback;
import com.vivo.mobilead.unified.base.view.layout.LayoutProvider;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the reward video asks of its ending card: the ad's data, the click callbacks, and show/hide
 * with the card's lifecycle.
 */
public interface EndingCardCallback {

    void reset();

    void setImageData(byte[] bytes, File file);

    void setAppTexts(String s, String s1, String s2);

    void bindAd(AdItem model, boolean z, String s);

    void setActive(boolean redCallbackShow);

    void setAdInfo(AdItem model, String bgUrl);

    void setRewardCallback(RewardClickCallback rewardCallback, LayoutProvider layoutProvider);

    void hide();

    View getRewardEndingCardActionButton();

    ActionViewManager getVivoActionViewManager();

    WipeView getWipeView();

    void setAppSize(long appSize);

    void setBg(Bitmap bitmap);

    void setBgClick(AdWidgetClickListener clickListener);

    void setBtnClick(AdWidgetClickListener btnClickListener);

    void setBtnText(AdItem ad);

    void setCloseClick(View.OnClickListener onClickListener);

    void setDesc(String desc);

    void setDownloadCount(String downloadCount);

    void setIcon(Bitmap bitmap);

    void setRewardText(String reward);

    void setScene(int sceneType);

    void setScore(float score);

    void setScoreState(boolean score);

    void setTitle(String title);

    JSONArray getCloseCompntInfos();

    View getView();

    JSONObject getBtnCompntInfo();

    void show();

    void pause();

    void resume();

    void release();
}
