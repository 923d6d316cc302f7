/*
 * Binds an item_conversation card and its badge, name and time labels into one holder. inflate
 * builds the view from the layout and calls bind, which finds the three labels in that order and
 * fails with the first absent ID. The labels are kept in final fields, so code that fills the card
 * reads them directly.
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

public final class ItemConversationBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Set once in the constructor; it stays the same view for as long as this binding is kept.
   */
  @NonNull
  public final TextView convBadge;

  @NonNull
  public final TextView convName;

  @NonNull
  public final TextView convTime;

  private ItemConversationBinding(@NonNull MaterialCardView rootView, @NonNull TextView convBadge,
      @NonNull TextView convName, @NonNull TextView convTime) {
    this.rootView = rootView;
    this.convBadge = convBadge;
    this.convName = convName;
    this.convTime = convTime;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; parent here only provides layout params.
    View root = inflater.inflate(R.layout.item_conversation, parent, false);
    // If this is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConversationBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // convBadge is checked first, so it is the ID reported when every label is missing.
      id = R.id.convBadge;
      TextView convBadge = ViewBindings.findChildViewById(rootView, id);
      if (convBadge == null) {
        break missingId;
      }

      id = R.id.convName;
      TextView convName = ViewBindings.findChildViewById(rootView, id);
      if (convName == null) {
        break missingId;
      }

      id = R.id.convTime;
      TextView convTime = ViewBindings.findChildViewById(rootView, id);
      if (convTime == null) {
        break missingId;
      }

      // Requires a MaterialCardView root; another root type throws ClassCastException.
      return new ItemConversationBinding((MaterialCardView) rootView, convBadge, convName, convTime);
    }
    // id still holds the ID of the lookup that broke out of the block, which becomes part of the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
