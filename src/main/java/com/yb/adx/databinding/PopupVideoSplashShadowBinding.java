/*
 * Binds the video splash shadow popup layout, whose ConstraintLayout root must contain the
 * AppCompatTextView tvSkip. inflate builds it from R$layout.popupVideoSplashShadow and hands the
 * root to bind, which returns both views or throws.
 */
package com.yb.adx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yb.adx.R$id;
import com.yb.adx.R$layout;

public final class PopupVideoSplashShadowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;
  
  @NonNull
  public final AppCompatTextView tvSkip;
  
  private PopupVideoSplashShadowBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView tvSkip) {
    this.rootView = rootView;
    this.tvSkip = tvSkip;
  }
  
  @NonNull
  public static PopupVideoSplashShadowBinding bind(@NonNull View view) {
    int id = R$id.tvSkip;
    AppCompatTextView appCompatTextView = (AppCompatTextView)ViewBindings.findChildViewById(view, id);
    // tvSkip is the only required child, so its absence throws at once with its resource name.
    if (appCompatTextView == null) {
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    } 
    // The root is cast to ConstraintLayout, so binding a root of another type throws
    // ClassCastException.
    return new PopupVideoSplashShadowBinding((ConstraintLayout)view, appCompatTextView);
  }
  
  @NonNull
  public static PopupVideoSplashShadowBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so nothing is attached and the root's XML layout params are dropped.
    return inflate(inflater, null, false);
  }
  
  @NonNull
  public static PopupVideoSplashShadowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent by hand after inflating, so bind receives the popup's own root.
    // parent must be non-null when attachToParent is true.
    View view = inflater.inflate(R$layout.popupVideoSplashShadow, parent, false);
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
