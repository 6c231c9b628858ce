/*
 * Binds the compliance confirm dialog layout. inflate builds it from
 * R$layout.dialogComplianceConfirm, and bind finds seven children under a ConstraintLayout root
 * and holds them in final fields: an ImageFilterView body image, a bottom Space, cancel, confirm
 * and content TextViews, and two line Views. The lookup order in bind decides which id an error
 * names when several views are missing.
 */
package com.yb.adx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yb.adx.R$id;
import com.yb.adx.R$layout;

public final class DialogComplianceConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;
  
  @NonNull
  public final ImageFilterView ivBody;
  
  @NonNull
  public final Space spaceBodyBottom;
  
  @NonNull
  public final TextView tvCancel;
  
  @NonNull
  public final TextView tvConfirm;
  
  @NonNull
  public final TextView tvContent;
  
  @NonNull
  public final View viewHorizontalLine;
  
  @NonNull
  public final View viewVerticalLine;
  
  private DialogComplianceConfirmBinding(@NonNull ConstraintLayout rootView, @NonNull ImageFilterView ivBody, @NonNull Space spaceBodyBottom, @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvContent, @NonNull View viewHorizontalLine, @NonNull View viewVerticalLine) {
    this.rootView = rootView;
    this.ivBody = ivBody;
    this.spaceBodyBottom = spaceBodyBottom;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
    this.viewHorizontalLine = viewHorizontalLine;
    this.viewVerticalLine = viewVerticalLine;
  }
  
  /**
   * Views are searched in field order: ivBody, spaceBodyBottom, tvCancel, tvConfirm, tvContent,
   * then the horizontal and vertical lines. If tvCancel and tvContent are both absent, the
   * exception names tvCancel, because the search stops at the first gap.
   */
  @NonNull
  public static DialogComplianceConfirmBinding bind(@NonNull View view) {
    // id holds the first view that could not be found
    int id = R$id.ivBody;
    ImageFilterView imageFilterView = (ImageFilterView)ViewBindings.findChildViewById(view, id);
    if (imageFilterView != null) {
      id = R$id.spaceBodyBottom;
      Space space = (Space)ViewBindings.findChildViewById(view, id);
      if (space != null) {
        id = R$id.tvCancel;
        TextView tvCancel = (TextView)ViewBindings.findChildViewById(view, id);
        if (tvCancel != null) {
          id = R$id.tvConfirm;
          TextView tvConfirm = (TextView)ViewBindings.findChildViewById(view, id);
          if (tvConfirm != null) {
            id = R$id.tvContent;
            TextView tvContent = (TextView)ViewBindings.findChildViewById(view, id);
            if (tvContent != null) {
              id = R$id.viewHorizontalLine;
              // The two lines are taken as plain View with no cast, so any widget type with these
              // ids passes.
              View viewHorizontalLine = ViewBindings.findChildViewById(view, id);
              if (viewHorizontalLine != null) {
                id = R$id.viewVerticalLine;
                View viewVerticalLine = ViewBindings.findChildViewById(view, id);
                // Success needs all seven children, and the root is cast to ConstraintLayout only
                // at this point.
                if (viewVerticalLine != null)
                  return new DialogComplianceConfirmBinding((ConstraintLayout)view, imageFilterView, space, tvCancel, tvConfirm, tvContent, viewHorizontalLine, viewVerticalLine); 
              } 
            } 
          } 
        } 
      } 
    } 
    // Reached from a failed lookup at any depth; the message carries the full resource name, and
    // nothing partly bound escapes.
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
  
  @NonNull
  public static DialogComplianceConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
  
  @NonNull
  public static DialogComplianceConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added to parent if asked, so bind always runs on
    // the dialog's own root. A null parent with attachToParent true throws here.
    View view = inflater.inflate(R$layout.dialogComplianceConfirm, parent, false);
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
