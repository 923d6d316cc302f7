/*
 * Binds R.layout.item_notification, rooted at a MaterialCardView, to fields for its notifTitle,
 * notifBody, notifTime and unreadDot views. bind looks them up by id in the order notifBody,
 * notifTime, notifTitle, unreadDot, and either builds the binding or throws a NullPointerException
 * naming the first missing id.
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

public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView notifBody;

  @NonNull
  public final TextView notifTime;

  @NonNull
  public final TextView notifTitle;

  /**
   * Typed as a plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View unreadDot;

  private ItemNotificationBinding(@NonNull MaterialCardView rootView, @NonNull TextView notifBody,
      @NonNull TextView notifTime, @NonNull TextView notifTitle, @NonNull View unreadDot) {
    this.rootView = rootView;
    this.notifBody = notifBody;
    this.notifTime = notifTime;
    this.notifTitle = notifTitle;
    this.unreadDot = unreadDot;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the layout params. The view is attached below when requested, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.notifBody;
      TextView notifBody = ViewBindings.findChildViewById(rootView, id);
      if (notifBody == null) {
        break missingId;
      }

      id = R.id.notifTime;
      TextView notifTime = ViewBindings.findChildViewById(rootView, id);
      if (notifTime == null) {
        break missingId;
      }

      id = R.id.notifTitle;
      TextView notifTitle = ViewBindings.findChildViewById(rootView, id);
      if (notifTitle == null) {
        break missingId;
      }

      // Checked last, so its absence is reported only when all three text views are present.
      id = R.id.unreadDot;
      View unreadDot = ViewBindings.findChildViewById(rootView, id);
      if (unreadDot == null) {
        break missingId;
      }

      // Throws ClassCastException here if the layout root is not a MaterialCardView.
      return new ItemNotificationBinding((MaterialCardView) rootView, notifBody, notifTime,
          notifTitle, unreadDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
