/*
 * Binds the item_booking card: five text views for the request details and two action buttons, all
 * under a MaterialCardView root. Code that shows a list entry inflates the card through a factory,
 * or calls bind on a tree it already has, then fills the text views and attaches listeners to the
 * buttons. bind checks all seven children before construction, so an instance never holds a
 * missing view. The views are reached through the final fields only, with no lookup by id after
 * binding.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dorrenex.walkie.R;

/**
 * ViewBinding pour la carte d'une demande client, avec boutons de confirmation
 * et d'annulation.
 */
public final class ItemBookingBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the incoming view to MaterialCardView, so the layout must keep
   * a card at its root or binding ends in a ClassCastException.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView bookingGuest;

  @NonNull
  public final TextView bookingMeta;

  @NonNull
  public final TextView bookingSlot;

  @NonNull
  public final TextView bookingStatus;

  @NonNull
  public final TextView bookingType;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button confirmBtn;

  private ItemBookingBinding(@NonNull MaterialCardView rootView, @NonNull TextView bookingGuest,
      @NonNull TextView bookingMeta, @NonNull TextView bookingSlot, @NonNull TextView bookingStatus,
      @NonNull TextView bookingType, @NonNull Button cancelBtn, @NonNull Button confirmBtn) {
    this.rootView = rootView;
    this.bookingGuest = bookingGuest;
    this.bookingMeta = bookingMeta;
    this.bookingSlot = bookingSlot;
    this.bookingStatus = bookingStatus;
    this.bookingType = bookingType;
    this.cancelBtn = cancelBtn;
    this.confirmBtn = confirmBtn;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the card is returned detached, and its root layout attributes
    // are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false resolves the card's layout parameters against the parent but
    // leaves adding it to the caller, as a container that attaches its children itself requires;
    // addView runs only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_booking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The seven lookups run in a fixed order, and the first null ends the block with id still
    // naming that view. For example, a card lacking both buttons reports cancelBtn, because
    // cancelBtn is checked before confirmBtn.
    missingId: {
      id = R.id.bookingGuest;
      TextView bookingGuest = ViewBindings.findChildViewById(rootView, id);
      if (bookingGuest == null) {
        break missingId;
      }

      id = R.id.bookingMeta;
      TextView bookingMeta = ViewBindings.findChildViewById(rootView, id);
      if (bookingMeta == null) {
        break missingId;
      }

      id = R.id.bookingSlot;
      TextView bookingSlot = ViewBindings.findChildViewById(rootView, id);
      if (bookingSlot == null) {
        break missingId;
      }

      id = R.id.bookingStatus;
      TextView bookingStatus = ViewBindings.findChildViewById(rootView, id);
      if (bookingStatus == null) {
        break missingId;
      }

      id = R.id.bookingType;
      TextView bookingType = ViewBindings.findChildViewById(rootView, id);
      if (bookingType == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.confirmBtn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      // Reached only when all seven children were found; the card cast is done only at this point.
      return new ItemBookingBinding((MaterialCardView) rootView, bookingGuest, bookingMeta,
          bookingSlot, bookingStatus, bookingType, cancelBtn, confirmBtn);
    }
    // id holds the failed lookup's id, and getResourceName turns it into a package:type/name
    // string for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
