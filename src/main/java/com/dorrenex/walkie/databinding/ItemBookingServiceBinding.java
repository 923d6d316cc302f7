/*
 * Binds the item_booking_service card: a MaterialCardView root holding five text views for the
 * name, the hours, a count, and two separate type labels. Callers get an instance from a factory
 * method or from bind on an existing tree. bind resolves the five children in a fixed order and
 * refuses to build if any of them is missing. Both type labels are required views, so code that
 * shows one type has to deal with the other view on the same card.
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

/**
 * ViewBinding pour une carte de service.
 *
 * <p>Affiche le nom du service, les horaires, un compteur et le type
 * (quotidien ou événement).
 */
public final class ItemBookingServiceBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind's cast requires the layout root to be a MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView svcCount;

  @NonNull
  public final TextView svcName;

  @NonNull
  public final TextView svcTimes;

  @NonNull
  public final TextView svcTypeDaily;

  @NonNull
  public final TextView svcTypeEvent;

  private ItemBookingServiceBinding(@NonNull MaterialCardView rootView, @NonNull TextView svcCount,
      @NonNull TextView svcName, @NonNull TextView svcTimes, @NonNull TextView svcTypeDaily,
      @NonNull TextView svcTypeEvent) {
    this.rootView = rootView;
    this.svcCount = svcCount;
    this.svcName = svcName;
    this.svcTimes = svcTimes;
    this.svcTypeDaily = svcTypeDaily;
    this.svcTypeEvent = svcTypeEvent;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the card comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so a parent can supply layout parameters without the inflater
    // adding the card; addView runs only when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_booking_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingServiceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The order is svcCount, svcName, svcTimes, svcTypeDaily, svcTypeEvent. If both type labels
    // are absent, the exception names svcTypeDaily, because the search stops at the first miss.
    missingId: {
      id = R.id.svcCount;
      TextView svcCount = ViewBindings.findChildViewById(rootView, id);
      if (svcCount == null) {
        break missingId;
      }

      id = R.id.svcName;
      TextView svcName = ViewBindings.findChildViewById(rootView, id);
      if (svcName == null) {
        break missingId;
      }

      id = R.id.svcTimes;
      TextView svcTimes = ViewBindings.findChildViewById(rootView, id);
      if (svcTimes == null) {
        break missingId;
      }

      id = R.id.svcTypeDaily;
      TextView svcTypeDaily = ViewBindings.findChildViewById(rootView, id);
      if (svcTypeDaily == null) {
        break missingId;
      }

      id = R.id.svcTypeEvent;
      TextView svcTypeEvent = ViewBindings.findChildViewById(rootView, id);
      if (svcTypeEvent == null) {
        break missingId;
      }

      // Reached only after all five lookups returned views; the root cast happens here.
      return new ItemBookingServiceBinding((MaterialCardView) rootView, svcCount, svcName, svcTimes,
          svcTypeDaily, svcTypeEvent);
    }
    // getResourceName turns the id left by the failed step into its full name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
