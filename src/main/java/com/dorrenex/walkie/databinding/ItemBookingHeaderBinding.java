/*
 * Binds item_booking_header, a layout whose root is itself a TextView, so the binding needs no
 * child lookup. serviceName and the root are the same view object, and setting its text changes
 * the root.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorrenex.walkie.R;

/**
 * ViewBinding pour l'en-tête de service (nom du service) dans la liste des demandes.
 */
public final class ItemBookingHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView serviceName;

  private ItemBookingHeaderBinding(@NonNull TextView rootView, @NonNull TextView serviceName) {
    this.rootView = rootView;
    this.serviceName = serviceName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_booking_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingHeaderBinding bind(@NonNull View rootView) {
    // An explicit null check, because with no child lookup nothing else would reject a null root
    // before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No search by id: the root itself is the service-name view, so a layout whose root is not a
    // TextView fails here with a ClassCastException.
    TextView serviceName = (TextView) rootView;

    return new ItemBookingHeaderBinding((TextView) rootView, serviceName);
  }
}
