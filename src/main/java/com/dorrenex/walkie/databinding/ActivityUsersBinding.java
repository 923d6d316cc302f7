/*
 * Binds the activity_users layout: a LinearLayout root with an empty-state text, a filter chip
 * container, a RecyclerView and a ProgressBar. inflate builds the view tree and passes it to bind.
 * bind resolves the four children by id and throws on the first that is absent, so a returned
 * binding has no null field.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityUsersBinding implements ViewBinding {
  /**
   * Backs getRoot; bind casts the root to LinearLayout, so the layout's root must have that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final LinearLayout filterChips;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar progress;

  private ActivityUsersBinding(@NonNull LinearLayout rootView, @NonNull TextView empty,
      @NonNull LinearLayout filterChips, @NonNull RecyclerView list,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.empty = empty;
    this.filterChips = filterChips;
    this.list = list;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then adds the root only when attachToParent is true, in which case
    // parent must not be null.
    View root = inflater.inflate(R.layout.activity_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUsersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order of lookups decides which id is reported: the first null breaks out with id still set
    // to it; e.g. a missing filterChips stops before list and progress are looked up.
    missingId: {
      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.filterChips;
      LinearLayout filterChips = ViewBindings.findChildViewById(rootView, id);
      if (filterChips == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Reached only when all four children were found; the cast throws ClassCastException for any
      // other root type.
      return new ActivityUsersBinding((LinearLayout) rootView, empty, filterChips, list, progress);
    }
    // Turns the id into its package:type/entry name so the failure says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
