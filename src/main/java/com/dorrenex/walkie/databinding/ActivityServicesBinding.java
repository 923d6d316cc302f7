/*
 * Binds the services list layout, with a LinearLayout root, to four children: an empty-state text,
 * a language chip container, a RecyclerView and a progress bar. inflate creates the tree and hands
 * it to bind, which checks each child before constructing the binding. The first missing child
 * aborts with a NullPointerException naming its id.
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

/**
 * Liste des services, avec une rangée de chips pour choisir la langue.
 */
public final class ActivityServicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final LinearLayout langChips;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar progress;

  /**
   * Private; bind calls it only after all four lookups succeed.
   */
  private ActivityServicesBinding(@NonNull LinearLayout rootView, @NonNull TextView empty,
      @NonNull LinearLayout langChips, @NonNull RecyclerView list, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.empty = empty;
    this.langChips = langChips;
    this.list = list;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; the addView below does, and requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServicesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // Lookups run empty, langChips, list, progress; if list and progress are both absent, list is
    // the one reported.
    missingId: {
      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.langChips;
      LinearLayout langChips = ViewBindings.findChildViewById(rootView, id);
      if (langChips == null) {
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

      // The LinearLayout cast throws ClassCastException if the layout's root is another view type.
      return new ActivityServicesBinding((LinearLayout) rootView, empty, langChips, list, progress);
    }
    // id holds the failed lookup, so the message ends with that child's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
