/*
 * Exposes the edit-form layout's root FrameLayout, a LinearLayout container and a progress bar.
 * The inflate overloads build R.layout.activity_edit_form and call bind. bind finds the two
 * required children, editContainer then progress, and throws naming the first one that is missing.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityEditFormBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout editContainer;

  @NonNull
  public final ProgressBar progress;

  private ActivityEditFormBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout editContainer, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.editContainer = editContainer;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root. Attaching, if requested,
    // happens through addView and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_edit_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditFormBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If editContainer is found but progress is not, the break leaves id equal to R.id.progress
    // for the message below.
    missingId: {
      id = R.id.editContainer;
      LinearLayout editContainer = ViewBindings.findChildViewById(rootView, id);
      if (editContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, which throws ClassCastException for any other type.
      return new ActivityEditFormBinding((FrameLayout) rootView, editContainer, progress);
    }
    // Reports, e.g., "Missing required view with ID: com.dorrenex.walkie:id/progress".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
