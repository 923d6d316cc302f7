/*
 * Holds typed references to the hotel list layout: a create button, an empty-state view, the
 * RecyclerView of hotels with its progress bar, and two texts for the user name and a welcome
 * line. The inflate overloads build R.layout.activity_hotels and hand the root to bind. bind
 * resolves six required children in a fixed order and throws on the first missing one, so the
 * private constructor only ever receives non-null views.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityHotelsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createHotelButton;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final RecyclerView hotelsList;

  @NonNull
  public final ProgressBar hotelsProgress;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView welcomeText;

  /**
   * bind passes the views in the same order it looked them up.
   */
  private ActivityHotelsBinding(@NonNull LinearLayout rootView,
      @NonNull Button createHotelButton, @NonNull LinearLayout emptyView,
      @NonNull RecyclerView hotelsList, @NonNull ProgressBar hotelsProgress,
      @NonNull TextView userName, @NonNull TextView welcomeText) {
    this.rootView = rootView;
    this.createHotelButton = createHotelButton;
    this.emptyView = emptyView;
    this.hotelsList = hotelsList;
    this.hotelsProgress = hotelsProgress;
    this.userName = userName;
    this.welcomeText = welcomeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHotelsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHotelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root itself. With attachToParent true, parent must
    // be non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_hotels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHotelsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups stop at the first miss. For example, if createHotelButton and emptyView are
    // found but hotelsList is not, the break leaves id as R.id.hotelsList and the remaining three
    // views are never searched.
    missingId: {
      id = R.id.createHotelButton;
      Button createHotelButton = ViewBindings.findChildViewById(rootView, id);
      if (createHotelButton == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.hotelsList;
      RecyclerView hotelsList = ViewBindings.findChildViewById(rootView, id);
      if (hotelsList == null) {
        break missingId;
      }

      id = R.id.hotelsProgress;
      ProgressBar hotelsProgress = ViewBindings.findChildViewById(rootView, id);
      if (hotelsProgress == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.welcomeText;
      TextView welcomeText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeText == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout and throws ClassCastException otherwise.
      return new ActivityHotelsBinding((LinearLayout) rootView, createHotelButton, emptyView,
          hotelsList, hotelsProgress, userName, welcomeText);
    }
    // Gives a message like "Missing required view with ID: com.dorrenex.walkie:id/hotelsList".
    String missingId = rootView.getResources().getResourceName(id);
    // Any missing view ends bind with this exception rather than a binding that holds nulls.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
