/*
 * Binds R.layout.item_order_item, whose root is a LinearLayout, to itemMeta, itemName and
 * itemSubtotal. inflate creates the row, and bind finds the three children by id in that order.
 * The binding is built only when all three exist; otherwise bind throws a NullPointerException
 * with the first missing id's name.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ItemOrderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemMeta;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView itemSubtotal;

  private ItemOrderItemBinding(@NonNull LinearLayout rootView, @NonNull TextView itemMeta,
      @NonNull TextView itemName, @NonNull TextView itemSubtotal) {
    this.rootView = rootView;
    this.itemMeta = itemMeta;
    this.itemName = itemName;
    this.itemSubtotal = itemSubtotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params but never attaches through the inflater, so
    // the row itself is returned; any requested attaching is a separate addView.
    View root = inflater.inflate(R.layout.item_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // With itemName missing, itemMeta passes, the block exits holding R.id.itemName, and
      // itemSubtotal is never searched.
      id = R.id.itemMeta;
      TextView itemMeta = ViewBindings.findChildViewById(rootView, id);
      if (itemMeta == null) {
        break missingId;
      }

      id = R.id.itemName;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.itemSubtotal;
      TextView itemSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (itemSubtotal == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemOrderItemBinding((LinearLayout) rootView, itemMeta, itemName, itemSubtotal);
    }
    // getResourceName gives the entry name for the message, e.g. one ending in :id/itemName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
