/*
 * Looks up the back button and web view once in bind and keeps them in typed fields, so callers
 * need no findViewById for them. Both inflate forms inflate detached and then bind.
 */
package com.prinotro.swyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinotro.swyc.R;

/**
 * Binding for activity_web: a back button over a web view, root a LinearLayout.
 */
public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final WebView webView;

  private ActivityWebBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull WebView webView) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.webView = webView;
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View view) {
    // id holds the first view that could not be found
    int id = R.id.ivBack;
    // findChildViewById searches only the view's children; if the back button is missing, the web
    // view is never looked for.
    ImageView ivBack = (ImageView)ViewBindings.findChildViewById(view, id);
    if (ivBack != null) {
      id = R.id.webView;
      WebView webView = (WebView)ViewBindings.findChildViewById(view, id);
      if (webView != null)
        return new ActivityWebBinding((LinearLayout)view, ivBack, webView);
    }
    // id now names whichever view was missing first; for example, it is the web view's id when
    // only the back button was found.
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout params come from parent, then added by hand when
    // asked; a null parent with attachToParent true throws.
    View view = inflater.inflate(R.layout.activity_web, parent, false);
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
