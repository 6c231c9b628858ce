/*
 * Binds the splash screen layout, whose ConstraintLayout root must contain the FrameLayout
 * flAdContainer. inflate builds it from R$layout.activitySplashAdx and passes the root to bind,
 * which either returns both views in final fields or throws.
 */
package com.yb.adx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yb.adx.R$id;
import com.yb.adx.R$layout;

public final class ActivitySplashAdxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;
  
  @NonNull
  public final FrameLayout flAdContainer;
  
  private ActivitySplashAdxBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flAdContainer) {
    this.rootView = rootView;
    this.flAdContainer = flAdContainer;
  }
  
  @NonNull
  public static ActivitySplashAdxBinding bind(@NonNull View view) {
    int id = R$id.flAdContainer;
    FrameLayout frameLayout = (FrameLayout)ViewBindings.findChildViewById(view, id);
    // With one required view there is no nesting, so a missing flAdContainer throws at once with
    // its resource name.
    if (frameLayout == null) {
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    } 
    // The root is cast to ConstraintLayout, so a root of another type throws ClassCastException
    // here.
    return new ActivitySplashAdxBinding((ConstraintLayout)view, frameLayout);
  }
  
  @NonNull
  public static ActivitySplashAdxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
  
  @NonNull
  public static ActivitySplashAdxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. The view is added by hand afterwards so that bind
    // receives the inflated root and not the parent.
    View view = inflater.inflate(R$layout.activitySplashAdx, parent, false);
    if (attachToParent)
      parent.addView(view); 
    return bind(view);
  }
  
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return this.rootView;
  }
}
