/*
 * Binds an item_dashboard card to its badge, subtitle and title labels, an icon and the frame
 * named optIconBg. The inflate overloads create the card from the layout and hand it to bind; bind
 * resolves the five children in a fixed order. It returns a holder with final fields only when all
 * five are found, and throws naming the first one missing.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dorrenex.walkie.R;

public final class ItemDashboardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Assigned once in the constructor; it refers to the child found by bind under optBadge.
   */
  @NonNull
  public final TextView optBadge;

  @NonNull
  public final ImageView optIcon;

  @NonNull
  public final FrameLayout optIconBg;

  @NonNull
  public final TextView optSubtitle;

  @NonNull
  public final TextView optTitle;

  private ItemDashboardBinding(@NonNull MaterialCardView rootView, @NonNull TextView optBadge,
      @NonNull ImageView optIcon, @NonNull FrameLayout optIconBg, @NonNull TextView optSubtitle,
      @NonNull TextView optTitle) {
    this.rootView = rootView;
    this.optBadge = optBadge;
    this.optIcon = optIcon;
    this.optIconBg = optIconBg;
    this.optSubtitle = optSubtitle;
    this.optTitle = optTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is handled below, never by the inflater; parent only shapes layout params.
    View root = inflater.inflate(R.layout.item_dashboard, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    // bind runs after the view is added, so a failure here leaves the view in parent.
    return bind(root);
  }

  @NonNull
  public static ItemDashboardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // optBadge is checked first, so a root with none of these children is reported as missing
      // optBadge.
      id = R.id.optBadge;
      TextView optBadge = ViewBindings.findChildViewById(rootView, id);
      if (optBadge == null) {
        break missingId;
      }

      id = R.id.optIcon;
      ImageView optIcon = ViewBindings.findChildViewById(rootView, id);
      if (optIcon == null) {
        break missingId;
      }

      id = R.id.optIconBg;
      // A view of a different class under this ID throws ClassCastException at this assignment
      // instead of breaking out.
      FrameLayout optIconBg = ViewBindings.findChildViewById(rootView, id);
      if (optIconBg == null) {
        break missingId;
      }

      id = R.id.optSubtitle;
      TextView optSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (optSubtitle == null) {
        break missingId;
      }

      id = R.id.optTitle;
      TextView optTitle = ViewBindings.findChildViewById(rootView, id);
      if (optTitle == null) {
        break missingId;
      }

      // The root passed to bind must be a MaterialCardView for this cast to succeed.
      return new ItemDashboardBinding((MaterialCardView) rootView, optBadge, optIcon, optIconBg,
          optSubtitle, optTitle);
    }
    // id holds the failed ID. If optIcon is missing, the lookups for optIconBg, optSubtitle and
    // optTitle never run, so only optIcon is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
