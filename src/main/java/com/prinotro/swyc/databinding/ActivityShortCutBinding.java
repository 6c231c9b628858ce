/*
 * Gives callers the inflated root typed as a FrameLayout. bind only casts the view, and both
 * inflate forms go through it.
 */
package com.prinotro.swyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prinotro.swyc.R;

/**
 * Binding for activity_short_cut: an empty FrameLayout, no child views.
 */
public final class ActivityShortCutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityShortCutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static ActivityShortCutBinding bind(@NonNull View view) {
    // With no child views to look up, a null view is the only case bind checks; a root of another
    // type fails at the cast.
    if (view == null)
      throw new NullPointerException("rootView");
    return new ActivityShortCutBinding((FrameLayout)view);
  }

  @NonNull
  public static ActivityShortCutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShortCutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view itself afterwards, so the result is the same
    // either way; with attachToParent true, parent must not be null.
    View view = inflater.inflate(R.layout.activity_short_cut, parent, false);
    if (attachToParent)
      parent.addView(view);
    return bind(view);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return this.rootView;
  }
}
