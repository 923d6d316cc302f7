/*
 * Holds typed references into an item_contact card: avatar, name, subtitle, badge and phones-badge
 * labels, call, message and phones buttons, and a frame. inflate builds the card from the layout
 * and delegates to bind. bind walks the nine required children in order, stops at the first absent
 * one, and otherwise builds a holder around the card root whose fields never change. Callers hold
 * one instance per inflated card and reach every child through its fields.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dorrenex.walkie.R;

public final class ItemContactBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Each public field is final and set only in the private constructor, so it points at the same
   * child for the life of the binding.
   */
  @NonNull
  public final TextView avatar;

  @NonNull
  public final TextView contactBadge;

  @NonNull
  public final ImageButton contactCall;

  @NonNull
  public final ImageButton contactMessage;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ImageButton contactPhones;

  @NonNull
  public final TextView contactPhonesBadge;

  @NonNull
  public final FrameLayout contactPhonesWrap;

  @NonNull
  public final TextView contactSubtitle;

  /**
   * Private, so instances come only from bind, which passes nothing until every lookup has
   * returned a view.
   */
  private ItemContactBinding(@NonNull MaterialCardView rootView, @NonNull TextView avatar,
      @NonNull TextView contactBadge, @NonNull ImageButton contactCall,
      @NonNull ImageButton contactMessage, @NonNull TextView contactName,
      @NonNull ImageButton contactPhones, @NonNull TextView contactPhonesBadge,
      @NonNull FrameLayout contactPhonesWrap, @NonNull TextView contactSubtitle) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.contactBadge = contactBadge;
    this.contactCall = contactCall;
    this.contactMessage = contactMessage;
    this.contactName = contactName;
    this.contactPhones = contactPhones;
    this.contactPhonesBadge = contactPhonesBadge;
    this.contactPhonesWrap = contactPhonesWrap;
    this.contactSubtitle = contactSubtitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must place the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The literal false keeps the inflater from attaching; parent, when given, only shapes the
    // root's layout params.
    View root = inflater.inflate(R.layout.item_contact, parent, false);
    // Only here is parent used directly, so it must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already attached at this point, so a failing bind leaves it in parent.
    return bind(root);
  }

  @NonNull
  public static ItemContactBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // avatar is looked up first, so a root with none of the required children is reported as
      // missing avatar.
      id = R.id.avatar;
      TextView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.contactBadge;
      TextView contactBadge = ViewBindings.findChildViewById(rootView, id);
      if (contactBadge == null) {
        break missingId;
      }

      id = R.id.contactCall;
      ImageButton contactCall = ViewBindings.findChildViewById(rootView, id);
      if (contactCall == null) {
        break missingId;
      }

      id = R.id.contactMessage;
      ImageButton contactMessage = ViewBindings.findChildViewById(rootView, id);
      if (contactMessage == null) {
        break missingId;
      }

      id = R.id.contactName;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contactPhones;
      // Each of the nine lookups reassigns id before searching, so after any break id holds
      // exactly the ID that failed.
      ImageButton contactPhones = ViewBindings.findChildViewById(rootView, id);
      if (contactPhones == null) {
        break missingId;
      }

      id = R.id.contactPhonesBadge;
      TextView contactPhonesBadge = ViewBindings.findChildViewById(rootView, id);
      if (contactPhonesBadge == null) {
        break missingId;
      }

      id = R.id.contactPhonesWrap;
      FrameLayout contactPhonesWrap = ViewBindings.findChildViewById(rootView, id);
      if (contactPhonesWrap == null) {
        break missingId;
      }

      id = R.id.contactSubtitle;
      TextView contactSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (contactSubtitle == null) {
        break missingId;
      }

      // Requires the layout's root to be a MaterialCardView; a different root type throws
      // ClassCastException.
      return new ItemContactBinding((MaterialCardView) rootView, avatar, contactBadge, contactCall,
          contactMessage, contactName, contactPhones, contactPhonesBadge, contactPhonesWrap,
          contactSubtitle);
    }
    // Turns the failed ID into its full resource name for the message, in the package:type/entry
    // form that Resources returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
