/*
 * Gives the tip popup's two text views as typed fields found once by bind, with the content text
 * looked up before the title.
 */
package com.prinotro.swyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinotro.swyc.R;

/**
 * Binding for popup_common_tip: a title and a content text, root a LinearLayout.
 */
public final class PopupCommonTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTipContent;

  @NonNull
  public final TextView tvTipTitle;

  private PopupCommonTipBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTipContent, @NonNull TextView tvTipTitle) {
    this.rootView = rootView;
    this.tvTipContent = tvTipContent;
    this.tvTipTitle = tvTipTitle;
  }

  @NonNull
  public static PopupCommonTipBinding bind(@NonNull View view) {
    // id holds the first view that could not be found
    int id = R.id.tvTipContent;
    TextView tvTipContent = (TextView)ViewBindings.findChildViewById(view, id);
    // The title is searched only once the content is found, so a layout missing both reports the
    // content's id.
    if (tvTipContent != null) {
      id = R.id.tvTipTitle;
      TextView tvTipTitle = (TextView)ViewBindings.findChildViewById(view, id);
      if (tvTipTitle != null)
        return new PopupCommonTipBinding((LinearLayout)view, tvTipContent, tvTipTitle);
    }
    // getResourceName gives the missing id's full package:type/name for the message.
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static PopupCommonTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCommonTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params. The view joins it only when attachToParent
    // is true, and a null parent then fails.
    View view = inflater.inflate(R.layout.popup_common_tip, parent, false);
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
