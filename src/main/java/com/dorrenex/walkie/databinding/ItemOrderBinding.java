/*
 * Binds R.layout.item_order, whose root is a MaterialCardView, to typed references for its eight
 * required text views. Both inflate overloads finish in bind, which searches for each child by id,
 * from orderAssigned through orderTotal, and stops at the first one not found. A complete set is
 * passed to the private constructor; an incomplete one ends in a NullPointerException carrying the
 * missing view's resource name.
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

public final class ItemOrderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView orderAssigned;

  @NonNull
  public final TextView orderGuest;

  @NonNull
  public final TextView orderNumber;

  @NonNull
  public final TextView orderRoomLabel;

  @NonNull
  public final TextView orderRoomNumber;

  @NonNull
  public final TextView orderServices;

  @NonNull
  public final TextView orderStatus;

  @NonNull
  public final TextView orderTotal;

  /**
   * Only bind calls this, so every field is non-null and fixed for the life of the binding.
   */
  private ItemOrderBinding(@NonNull MaterialCardView rootView, @NonNull TextView orderAssigned,
      @NonNull TextView orderGuest, @NonNull TextView orderNumber,
      @NonNull TextView orderRoomLabel, @NonNull TextView orderRoomNumber,
      @NonNull TextView orderServices, @NonNull TextView orderStatus,
      @NonNull TextView orderTotal) {
    this.rootView = rootView;
    this.orderAssigned = orderAssigned;
    this.orderGuest = orderGuest;
    this.orderNumber = orderNumber;
    this.orderRoomLabel = orderRoomLabel;
    this.orderRoomNumber = orderRoomNumber;
    this.orderServices = orderServices;
    this.orderStatus = orderStatus;
    this.orderTotal = orderTotal;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is created without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the inflated root matters: with attachToRoot set to true, the inflater would
    // return the parent instead, and bind would then search the parent.
    View root = inflater.inflate(R.layout.item_order, parent, false);
    // Adds the card to parent only on request; a true flag with a null parent fails here at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Each id is written before its search so that, after a break, it names the missing child.
      // For example, if only orderStatus is absent, the first six lookups pass, orderTotal is
      // never searched, and id ends as R.id.orderStatus.
      id = R.id.orderAssigned;
      TextView orderAssigned = ViewBindings.findChildViewById(rootView, id);
      if (orderAssigned == null) {
        break missingId;
      }

      id = R.id.orderGuest;
      TextView orderGuest = ViewBindings.findChildViewById(rootView, id);
      if (orderGuest == null) {
        break missingId;
      }

      id = R.id.orderNumber;
      TextView orderNumber = ViewBindings.findChildViewById(rootView, id);
      if (orderNumber == null) {
        break missingId;
      }

      id = R.id.orderRoomLabel;
      TextView orderRoomLabel = ViewBindings.findChildViewById(rootView, id);
      if (orderRoomLabel == null) {
        break missingId;
      }

      id = R.id.orderRoomNumber;
      TextView orderRoomNumber = ViewBindings.findChildViewById(rootView, id);
      if (orderRoomNumber == null) {
        break missingId;
      }

      id = R.id.orderServices;
      TextView orderServices = ViewBindings.findChildViewById(rootView, id);
      if (orderServices == null) {
        break missingId;
      }

      id = R.id.orderStatus;
      TextView orderStatus = ViewBindings.findChildViewById(rootView, id);
      if (orderStatus == null) {
        break missingId;
      }

      id = R.id.orderTotal;
      TextView orderTotal = ViewBindings.findChildViewById(rootView, id);
      if (orderTotal == null) {
        break missingId;
      }

      // Reached only when all eight views are found. The cast throws ClassCastException if the
      // root is of another type.
      return new ItemOrderBinding((MaterialCardView) rootView, orderAssigned, orderGuest,
          orderNumber, orderRoomLabel, orderRoomNumber, orderServices, orderStatus, orderTotal);
    }
    // Only a break reaches this line, since the block's last statement returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
