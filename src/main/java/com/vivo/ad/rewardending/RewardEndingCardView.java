/*
 * Hosts the ending card shown after a rewarded video. show() lazily builds an action button
 * through ActionViewManager. On first display it attaches the button to a new content layout,
 * together with an optional wipe overlay and a content view; later calls only make these visible
 * again, and hide() sets them GONE. Clicks on the button and on the wipe overlay get zeroed
 * offsets and go to the RewardClickCallback from setRewardCallback, so the model and callback must
 * be set before show(). A ModeChangeNotifier listener registered at construction rebuilds the
 * title view on mode changes until release() removes it.
 */
package com.vivo.ad.rewardending;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.WipeConfig;
import com.vivo.ad.view.ActionButtonView;
import com.vivo.ad.view.ActionViewManager;
import com.vivo.ad.view.WipeView;
import com.vivo.mobilead.base.BaseAdLayout;
import com.vivo.mobilead.model.ClickInfo;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.callback.RewardClickCallback;
import com.vivo.mobilead.unified.base.view.FloatView;
import com.vivo.mobilead.unified.base.view.OverlayView;
import com.vivo.mobilead.unified.base.view.common.CloseButtonView;
import com.vivo.mobilead.unified.base.view.common.ModeChangeNotifier;
import com.vivo.mobilead.unified.base.view.content.AdContentView;
import com.vivo.mobilead.unified.base.view.layout.ContentViewBuilder;
import com.vivo.mobilead.unified.base.view.layout.LayoutProvider;
import com.vivo.mobilead.util.ComponentInfoUtil;
import com.vivo.mobilead.util.ModeViewUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardEndingCardView extends BaseAdLayout implements EndingCardCallback {

    /**
     * Receives clicks from the action button and the wipe overlay; while it is null, both click
     * handlers skip forwarding.
     */
    protected RewardClickCallback rewardCallback;
    public AdItem adModel;
    /**
     * Created once by getRewardEndingCardActionButton. Whether it already has a parent decides if
     * show() builds the layout or only restores visibility.
     */
    public View endingCardView;
    public int sceneType;
    private Context context;
    /**
     * Non-null once the button has been built, which stops getRewardEndingCardActionButton from
     * building it again.
     */
    public ActionViewManager vivoActionView;
    /**
     * Exists only when the ending card config enables wipe, and is created in initWipeView.
     */
    protected WipeView wipeView;
    public TextView titleView;
    /**
     * Used only when the title view is rebuilt on a mode change.
     */
    protected AdWidgetClickListener btnClickListener;
    protected CloseButtonView closeComponent;
    protected TextView closeTextView;
    protected LayoutProvider layoutProvider;
    protected ImageView closeImageView;
    protected AdContentView adContentView;
    /**
     * Created in show() just before initWipeView, which adds the wipe view to it, so it must exist
     * before that call.
     */
    protected RelativeLayout contentLayout;
    protected FloatView downloadView;
    protected OverlayView extraView;
    /**
     * Kept so release() can unregister the same instance that initContext added.
     */
    private ModeChangeNotifier.Listener modeListener;

    public RewardEndingCardView(Context context) {
        super(context);
        initContext(context);
    }

    public RewardEndingCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initContext(context);
    }

    public RewardEndingCardView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initContext(context);
    }

    /**
     * True only when the created button is an ActionButtonView; show() uses this to gate its
     * report.
     */
    private boolean hasEndingCardView() {
        return endingCardView != null && (endingCardView instanceof ActionButtonView);
    }


    @Override
    public void reset() {
    }

    @Override
    public void setImageData(byte[] bytes, File file) {

    }

    @Override
    public void setAppTexts(String s, String s1, String s2) {

    }

    @Override
    public void bindAd(AdItem model, boolean z, String s) {
        this.adModel = model;
    }

    /**
     * Has no effect until the action view manager exists, that is, before the first
     * getRewardEndingCardActionButton call.
     */
    @Override
    public void setActive(boolean redCallbackShow) {
        if (vivoActionView != null) {
            vivoActionView.setActive(redCallbackShow);
        }
    }

    @Override
    public void setAdInfo(AdItem model, String bgUrl) {
        this.adModel = model;
    }

    @Override
    public void setRewardCallback(RewardClickCallback rewardCallback, LayoutProvider layoutProvider) {
        this.rewardCallback = rewardCallback;
        this.layoutProvider = layoutProvider;
    }


    /**
     * Nothing is hidden if the button was never created. The wipe view is hidden only while the
     * config still enables wipe, the same condition under which initWipeView creates it.
     */
    @Override
    public void hide() {
        if (endingCardView != null) {
            if (adModel != null && adModel.getEndingCardConfig() != null && adModel.getEndingCardConfig().isWipeEnabled()) {
                if (wipeView != null) {
                    wipeView.setVisibility(GONE);
                }
            }
            if (adContentView != null) {
                adContentView.setVisibility(GONE);
            }
            endingCardView.setVisibility(GONE);
        }
    }

    @Override
    public View getRewardEndingCardActionButton() {
        // Builds at most once and then returns the cached view. adModel must be non-null here. A
        // null ending card config leaves endingCardView as it was, possibly null.
        if (adModel.getEndingCardConfig() != null && vivoActionView == null) {
            vivoActionView = new ActionViewManager(getContext(), adModel.getEndingCardConfig(), adModel.getMaterialInfo(), new AdWidgetClickListener() {
                @Override
                public void onClick(View view, ClickInfo videoClickeInfo) {
                    // Only ActionButtonView clicks that come with a model and click info are
                    // forwarded, with both offsets set to 0; anything else is dropped.
                    if (rewardCallback == null || adModel == null || videoClickeInfo == null || !(view instanceof ActionButtonView)) {
                        return;
                    }
                    videoClickeInfo.setOffsetX(0.0).setOffsetY(0.0);
                    rewardCallback.onClick(view, videoClickeInfo);
                }
            }, layoutProvider);
            endingCardView = vivoActionView.createView();
        }
        return endingCardView;
    }

    @Override
    public ActionViewManager getVivoActionViewManager() {
        return vivoActionView;
    }

    @Override
    public WipeView getWipeView() {
        return this.wipeView;
    }

    @Override
    public void setAppSize(long appSize) {

    }

    @Override
    public void setBg(Bitmap bitmap) {

    }

    @Override
    public void setBgClick(AdWidgetClickListener clickListener) {

    }

    @Override
    public void setBtnClick(AdWidgetClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    /**
     * Only stores the model. The button reads it in getRewardEndingCardActionButton if the button
     * has not been built yet.
     */
    @Override
    public void setBtnText(AdItem ad) {
        adModel = ad;
    }

    @Override
    public void setCloseClick(View.OnClickListener onClickListener) {

    }

    @Override
    public void setDesc(String desc) {

    }

    @Override
    public void setDownloadCount(String downloadCount) {

    }

    @Override
    public void setIcon(Bitmap bitmap) {

    }

    @Override
    public void setRewardText(String reward) {

    }

    @Override
    public void setScene(int sceneType) {
        this.sceneType = sceneType;
    }

    @Override
    public void setScore(float score) {

    }

    @Override
    public void setScoreState(boolean score) {

    }

    @Override
    public void setTitle(String title) {

    }

    /**
     * Collects up to three entries in a fixed order: close component, close text, close image.
     * Entries whose info is null are skipped, so the array is empty when none are present.
     */
    @Override
    public JSONArray getCloseCompntInfos() {
        JSONArray infos = new JSONArray();
        if (closeComponent != null && closeComponent.getCloseCompntInfo() != null) {
            infos.put(closeComponent.getCloseCompntInfo());
        }
        JSONObject textInfo = ComponentInfoUtil.getComponentInfo(closeTextView);
        if (textInfo != null) {
            infos.put(textInfo);
        }
        JSONObject imgInfo = ComponentInfoUtil.getComponentInfo(closeImageView);
        if (imgInfo != null) {
            infos.put(imgInfo);
        }
        return infos;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public JSONObject getBtnCompntInfo() {
        return null;
    }

    /**
     * Needs contentLayout to exist; show() ensures this by calling it right after creating the
     * layout. The wipe view is created once, but the dim drawable is set again on every call.
     */
    public void initWipeView() {
        if (adModel != null && (adModel.getEndingCardConfig() != null) && adModel.getEndingCardConfig().isWipeEnabled()) {
            if (wipeView == null) {
                wipeView = new WipeView(getContext(), adModel.getEndingCardConfig());
                wipeView.setTag(9);
                wipeView.setOnADWidgetClickListener(new AdWidgetClickListener() {
                    @Override
                    public void onClick(View view, ClickInfo videoClickedInfo) {
                        // The overlay hides itself on every click, even when the click cannot be
                        // forwarded.
                        wipeView.setVisibility(GONE);
                        if (adModel != null && videoClickedInfo != null && rewardCallback != null) {
                            videoClickedInfo.setOffsetX(0.0).setOffsetY(0.0);
                            rewardCallback.onClick(view, videoClickedInfo);
                        }
                    }
                });
                WipeConfig wipeConfig = adModel.getEndingCardConfig().getWipeConfig();
                // Falls back to a distance threshold of 10 when the config has no wipe settings.
                if (wipeConfig != null) {
                    wipeView.setDistanceThreshold(wipeConfig.getDistanceThreshold());
                } else {
                    wipeView.setDistanceThreshold(10f);
                }
                wipeView.setSlideArea(adModel.getEndingCardConfig().getSlideArea());
                // Added to the layout before the button, so the button is drawn above it.
                contentLayout.addView(wipeView, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                        android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            // semi-transparent dark overlay
            wipeView.setImageDrawable(new ColorDrawable(0x66333333));
        }
    }

    /**
     * Reads the configuration on each call, so it reflects the orientation at the moment of a mode
     * change.
     */
    protected boolean isLandscape() {
        int ori = context.getResources().getConfiguration().orientation;
        return ori == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Runs 100 ms after the first show() attaches the card; it does nothing in this class.
     */
    public void onEndingCardShown() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * On the first call the button has no parent, so show() builds the layout: wipe view, content
     * view, then button, then it raises the overlay controls, schedules onEndingCardShown and
     * reports once. After hide(), later calls only set the button, content view and wipe view back
     * to VISIBLE, with no second report.
     */
    @Override
    public void show() {
        // Makes sure the button exists. If it is still null, for example when there is no ending
        // card config, the rest of show() does nothing.
        getRewardEndingCardActionButton();
        if (endingCardView != null) {
            if (endingCardView.getParent() == null) {
                contentLayout = new RelativeLayout(context);
                addView(contentLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                initWipeView();
                if (adModel != null) {
                    // The returned id is used to find the added view, so hide() and later show()
                    // calls can toggle it.
                    int adContentViewId = ContentViewBuilder.addContentView(layoutProvider, -1,
                            adModel.getEndingCardConfig(), getContext(), contentLayout, vivoActionView);
                    adContentView = contentLayout.findViewById(adContentViewId);
                }
                // The button is added last, so it draws above the views added to the layout before
                // it.
                contentLayout.addView(endingCardView);
                // keep the overlay controls above the newly added card
                if (closeTextView != null) {
                    closeTextView.bringToFront();
                }
                if (closeComponent != null) {
                    closeComponent.bringToFront();
                }
                if (closeImageView != null) {
                    closeImageView.bringToFront();
                }
                if (extraView != null) {
                    extraView.bringToFront();
                }
                if (downloadView != null) {
                    downloadView.bringToFront();
                }
                if (titleView != null) {
                    titleView.bringToFront();
                }
                // The hook runs 100 ms after the views are added, posted on this view's message
                // queue.
                postDelayed(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        onEndingCardShown();
                    }
                }, 100);
                if (hasEndingCardView()) {
                    if (adModel != null) {
                        // Sent only on the first attach, never when a hidden card is shown again.
                        ReportUtil.report(adModel, adModel.getEndingCardConfig(), 5);
                    }
                }
            } else {
                endingCardView.setVisibility(VISIBLE);
                if (adContentView != null) {
                    adContentView.setVisibility(VISIBLE);
                }
                if (wipeView != null) {
                    wipeView.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public void pause() {

    }

    /**
     * Called by all three constructors. It stores the context that isLandscape and show() use.
     */
    private void initContext(Context context) {
        this.context = context;
        // Each constructor call registers a new listener, removed again by release(). The title view
        // is rebuilt with whatever adModel and btnClickListener hold when the mode changes.
        ModeChangeNotifier.getInstance().addListener(modeListener = new ModeChangeNotifier.Listener() {
            @Override
            public void onEnabled() {
                // The returned view replaces titleView, so show() raises whichever title view the
                // latest mode change produced.
                titleView = ModeViewUtil.updateTextView(RewardEndingCardView.this.context, true, isLandscape(), RewardEndingCardView.this, adModel, titleView, btnClickListener);
            }

            @Override
            public void onDisabled() {
                titleView = ModeViewUtil.updateTextView(RewardEndingCardView.this.context, false, isLandscape(), RewardEndingCardView.this, adModel, titleView, btnClickListener);
            }
        });
    }

    @Override
    public void resume() {

    }

    /**
     * Only unregisters the mode listener added in initContext; views and callbacks are left as
     * they are.
     */
    @Override
    public void release() {
        ModeChangeNotifier.getInstance().removeListener(modeListener);
    }
}
