/*
 * Holds an item_channel view, a LinearLayout root with a count label, a name label and a people
 * icon, and exposes those children as final fields. Both inflate overloads create the view from
 * the layout and pass it to bind, and bind can also be called directly on a view obtained
 * elsewhere. bind finds all three children once, so later code reads the fields without further
 * lookups, and it creates no binding unless every child is present.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ItemChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView channelCount;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final ImageView channelPeopleIcon;

  private ItemChannelBinding(@NonNull LinearLayout rootView, @NonNull TextView channelCount,
      @NonNull TextView channelName, @NonNull ImageView channelPeopleIcon) {
    this.rootView = rootView;
    this.channelCount = channelCount;
    this.channelName = channelName;
    this.channelPeopleIcon = channelPeopleIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and comes back
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent only supplies layout params here, and any
    // attaching happens in the step below.
    View root = inflater.inflate(R.layout.item_channel, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.channelCount;
      TextView channelCount = ViewBindings.findChildViewById(rootView, id);
      if (channelCount == null) {
        break missingId;
      }

      id = R.id.channelName;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.channelPeopleIcon;
      ImageView channelPeopleIcon = ViewBindings.findChildViewById(rootView, id);
      if (channelPeopleIcon == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemChannelBinding((LinearLayout) rootView, channelCount, channelName,
          channelPeopleIcon);
    }
    // Reached only through a break, when id still holds the ID whose lookup returned null. If
    // channelCount is found but channelName is not, the message names channelName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
