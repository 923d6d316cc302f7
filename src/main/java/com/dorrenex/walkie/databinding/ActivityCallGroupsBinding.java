/*
 * Binds the call-groups list layout: a button to create a group, an empty-state text, a container
 * for group rows, and a progress bar. The inflate overloads build R.layout.activity_call_groups
 * and pass its root to bind, which is the only caller of the private constructor. bind looks up
 * four required children in a fixed order and throws on the first one missing, so every public
 * field of a returned binding is non-null.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityCallGroupsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createGroupBtn;

  @NonNull
  public final TextView empty;

  @NonNull
  public final LinearLayout groupsContainer;

  @NonNull
  public final ProgressBar progress;

  private ActivityCallGroupsBinding(@NonNull LinearLayout rootView,
      @NonNull Button createGroupBtn, @NonNull TextView empty,
      @NonNull LinearLayout groupsContainer, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.createGroupBtn = createGroupBtn;
    this.empty = empty;
    this.groupsContainer = groupsContainer;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a non-null parent only supplies layout params. The
    // addView below does the attaching, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_call_groups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallGroupsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup so the failure path below can name the view. If
    // createGroupBtn and empty are found but groupsContainer is not, id ends as
    // R.id.groupsContainer.
    missingId: {
      id = R.id.createGroupBtn;
      Button createGroupBtn = ViewBindings.findChildViewById(rootView, id);
      if (createGroupBtn == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.groupsContainer;
      LinearLayout groupsContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupsContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if bind is given a view of
      // another type.
      return new ActivityCallGroupsBinding((LinearLayout) rootView, createGroupBtn, empty,
          groupsContainer, progress);
    }
    // The message reads, e.g., "Missing required view with ID: com.dorrenex.walkie:id/empty".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
