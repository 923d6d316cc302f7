/*
 * Wraps a layout whose whole content is a single ImageView, so bind checks and casts the root and
 * looks up no child views. rootView and aiFabRoot refer to the same object.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorrenex.walkie.R;

public final class ViewAiFabBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView aiFabRoot;

  private ViewAiFabBinding(@NonNull ImageView rootView, @NonNull ImageView aiFabRoot) {
    this.rootView = rootView;
    this.aiFabRoot = aiFabRoot;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAiFabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAiFabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_ai_fab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAiFabBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root would pass both casts unnoticed and be stored, so bind
    // rejects it here, with a message naming the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here.
    ImageView aiFabRoot = (ImageView) rootView;

    return new ViewAiFabBinding((ImageView) rootView, aiFabRoot);
  }
}
