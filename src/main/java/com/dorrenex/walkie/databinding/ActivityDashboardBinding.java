/*
 * Wraps the dashboard layout, whose root view is itself a RecyclerView, so no child lookups are
 * needed. bind checks the root for null, casts it, and stores the same object as both the root and
 * optionsGrid.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorrenex.walkie.R;

public final class ActivityDashboardBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView optionsGrid;

  /**
   * rootView and optionsGrid receive the same instance from bind.
   */
  private ActivityDashboardBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView optionsGrid) {
    this.rootView = rootView;
    this.optionsGrid = optionsGrid;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // An explicit check is needed because there is no lookup here that would fail on a missing
    // view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The view is used as-is rather than searched for. This cast throws ClassCastException if the
    // layout's root is not a RecyclerView.
    RecyclerView optionsGrid = (RecyclerView) rootView;

    return new ActivityDashboardBinding((RecyclerView) rootView, optionsGrid);
  }
}
