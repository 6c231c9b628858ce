/*
 * Binds the advert test screen. inflate builds the layout from R$layout.activityAdvertTest,
 * attaches it to a parent if asked, and hands the root to bind. bind finds six buttons and the ad
 * container by id and stores them in final fields. Callers then reach each view through these
 * fields and the LinearLayout root through getRoot. Any missing view makes bind throw, so a
 * binding that is returned holds all seven views.
 */
package com.yb.adx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yb.adx.R$id;
import com.yb.adx.R$layout;

public final class ActivityAdvertTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  
  @NonNull
  public final Button btnInterstitialAd;
  
  @NonNull
  public final Button btnNativeAd;
  
  @NonNull
  public final Button btnRewardVideoAd;
  
  @NonNull
  public final Button btnSplashAd;
  
  @NonNull
  public final Button btnSuperRedAd;
  
  @NonNull
  public final Button btnVideoSplashAd;
  
  @NonNull
  public final FrameLayout flAdContainer;
  
  private ActivityAdvertTestBinding(@NonNull LinearLayout rootView, @NonNull Button btnInterstitialAd, @NonNull Button btnNativeAd, @NonNull Button btnRewardVideoAd, @NonNull Button btnSplashAd, @NonNull Button btnSuperRedAd, @NonNull Button btnVideoSplashAd, @NonNull FrameLayout flAdContainer) {
    this.rootView = rootView;
    this.btnInterstitialAd = btnInterstitialAd;
    this.btnNativeAd = btnNativeAd;
    this.btnRewardVideoAd = btnRewardVideoAd;
    this.btnSplashAd = btnSplashAd;
    this.btnSuperRedAd = btnSuperRedAd;
    this.btnVideoSplashAd = btnVideoSplashAd;
    this.flAdContainer = flAdContainer;
  }
  
  /**
   * Each lookup runs only if the one before it succeeded. If both btnSplashAd and flAdContainer
   * are absent, the search stops at btnSplashAd, and the exception names that resource, not the
   * container.
   */
  @NonNull
  public static ActivityAdvertTestBinding bind(@NonNull View view) {
    // id holds the first view that could not be found
    int id = R$id.btnInterstitialAd;
    Button btnInterstitialAd = (Button)ViewBindings.findChildViewById(view, id);
    if (btnInterstitialAd != null) {
      id = R$id.btnNativeAd;
      Button btnNativeAd = (Button)ViewBindings.findChildViewById(view, id);
      if (btnNativeAd != null) {
        id = R$id.btnRewardVideoAd;
        Button btnRewardVideoAd = (Button)ViewBindings.findChildViewById(view, id);
        if (btnRewardVideoAd != null) {
          id = R$id.btnSplashAd;
          Button btnSplashAd = (Button)ViewBindings.findChildViewById(view, id);
          if (btnSplashAd != null) {
            id = R$id.btnSuperRedAd;
            Button btnSuperRedAd = (Button)ViewBindings.findChildViewById(view, id);
            if (btnSuperRedAd != null) {
              id = R$id.btnVideoSplashAd;
              Button btnVideoSplashAd = (Button)ViewBindings.findChildViewById(view, id);
              if (btnVideoSplashAd != null) {
                id = R$id.flAdContainer;
                FrameLayout frameLayout = (FrameLayout)ViewBindings.findChildViewById(view, id);
                // Only when all seven views are found is a binding returned. The root is cast to
                // LinearLayout here, so a root of another type fails with ClassCastException
                // rather than with the message below.
                if (frameLayout != null)
                  return new ActivityAdvertTestBinding((LinearLayout)view, btnInterstitialAd, btnNativeAd, btnRewardVideoAd, btnSplashAd, btnSuperRedAd, btnVideoSplashAd, frameLayout); 
              } 
            } 
          } 
        } 
      } 
    } 
    // Falling out of any level of nesting lands here. The failing id becomes its full resource
    // name for the message, and no partial binding is ever returned.
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
  
  /**
   * Passes no parent, so nothing is attached and the root's XML layout params are not applied.
   */
  @NonNull
  public static ActivityAdvertTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
  
  @NonNull
  public static ActivityAdvertTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards means bind gets the new
    // root itself, not the parent that inflate(..., true) would return. parent must be non-null
    // whenever attachToParent is true.
    View view = inflater.inflate(R$layout.activityAdvertTest, parent, false);
    if (attachToParent)
      parent.addView(view); 
    return bind(view);
  }
  
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
