/*
 * Binds an item_daily_report card to its date and summary labels. inflate creates the card and
 * passes it to bind; bind checks repDate and then repSummary and only builds the holder when both
 * exist. Otherwise it throws with the name of the first missing one.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dorrenex.walkie.R;

public final class ItemDailyReportBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView repDate;

  @NonNull
  public final TextView repSummary;

  private ItemDailyReportBinding(@NonNull MaterialCardView rootView, @NonNull TextView repDate,
      @NonNull TextView repSummary) {
    this.rootView = rootView;
    this.repDate = repDate;
    this.repSummary = repSummary;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDailyReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the card without a parent, so it is returned detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDailyReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null here; it is only used for layout params because attaching is left to the
    // next step.
    View root = inflater.inflate(R.layout.item_daily_report, parent, false);
    // attachToParent true with a null parent throws on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDailyReportBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.repDate;
      // If repDate is absent, repSummary is never looked up.
      TextView repDate = ViewBindings.findChildViewById(rootView, id);
      if (repDate == null) {
        break missingId;
      }

      id = R.id.repSummary;
      TextView repSummary = ViewBindings.findChildViewById(rootView, id);
      if (repSummary == null) {
        break missingId;
      }

      // Requires the root to be a MaterialCardView, or the cast throws ClassCastException.
      return new ItemDailyReportBinding((MaterialCardView) rootView, repDate, repSummary);
    }
    // With two lookups, id is either repDate or repSummary here, whichever returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
