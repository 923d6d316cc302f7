/*
 * Gives typed access to the hotel-stats layout: an empty-state text, a filter chip row, a progress
 * bar and a container for stats content. inflate builds R.layout.activity_hotel_stats and passes
 * it to bind, the only path to the private constructor. bind checks four ids in the order empty,
 * filterChips, progress, statsContainer and throws at the first absent one, so a returned binding
 * has every field set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityHotelStatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final LinearLayout filterChips;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout statsContainer;

  /**
   * Called only from bind, after each argument has been checked against null.
   */
  private ActivityHotelStatsBinding(@NonNull LinearLayout rootView, @NonNull TextView empty,
      @NonNull LinearLayout filterChips, @NonNull ProgressBar progress,
      @NonNull LinearLayout statsContainer) {
    this.rootView = rootView;
    this.empty = empty;
    this.filterChips = filterChips;
    this.progress = progress;
    this.statsContainer = statsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHotelStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHotelStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that it is what inflate returns. A supplied parent only
    // provides layout params, and addView attaches the root when asked, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.activity_hotel_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHotelStatsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before every lookup means that on a break, id identifies the missing view. If
    // only statsContainer is absent, the three earlier lookups pass and id is R.id.statsContainer.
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

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.statsContainer;
      LinearLayout statsContainer = ViewBindings.findChildViewById(rootView, id);
      if (statsContainer == null) {
        break missingId;
      }

      // Needs the root to be a LinearLayout; otherwise the cast throws ClassCastException.
      return new ActivityHotelStatsBinding((LinearLayout) rootView, empty, filterChips, progress,
          statsContainer);
    }
    // The message ends with the full resource name, e.g.
    // "com.dorrenex.walkie:id/statsContainer".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
