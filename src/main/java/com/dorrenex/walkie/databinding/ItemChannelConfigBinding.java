/*
 * Binds the item_channel_config layout, a MaterialCardView root, to typed fields for its access,
 * description, name and teams labels, an active switch, a glyph image and a tile frame. Both
 * inflate overloads produce the view and hand it to bind, and bind is also the entry point for a
 * view inflated elsewhere. All seven children are resolved up front in a fixed order and stored in
 * final fields, so a binding is either complete or never created.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dorrenex.walkie.R;

public final class ItemChannelConfigBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Each public field is assigned once in the constructor from the lookups in bind and keeps
   * referring to that child of this root.
   */
  @NonNull
  public final TextView channelAccess;

  @NonNull
  public final SwitchCompat channelActive;

  @NonNull
  public final TextView channelDescription;

  @NonNull
  public final ImageView channelGlyph;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final TextView channelTeams;

  @NonNull
  public final FrameLayout channelTile;

  private ItemChannelConfigBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView channelAccess, @NonNull SwitchCompat channelActive,
      @NonNull TextView channelDescription, @NonNull ImageView channelGlyph,
      @NonNull TextView channelName, @NonNull TextView channelTeams,
      @NonNull FrameLayout channelTile) {
    this.rootView = rootView;
    this.channelAccess = channelAccess;
    this.channelActive = channelActive;
    this.channelDescription = channelDescription;
    this.channelGlyph = channelGlyph;
    this.channelName = channelName;
    this.channelTeams = channelTeams;
    this.channelTile = channelTile;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is created without parent-derived layout params and is not
    // added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params
    // from parent while leaving the view detached until the explicit addView below.
    View root = inflater.inflate(R.layout.item_channel_config, parent, false);
    // When attaching, parent must be non-null, otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing child still throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static ItemChannelConfigBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in alphabetical order of the IDs, and that order decides which ID is reported
      // when several children are missing.
      id = R.id.channelAccess;
      TextView channelAccess = ViewBindings.findChildViewById(rootView, id);
      if (channelAccess == null) {
        break missingId;
      }

      id = R.id.channelActive;
      // The lookup is generic, so a view of another class under this ID throws ClassCastException
      // at this assignment rather than returning null.
      SwitchCompat channelActive = ViewBindings.findChildViewById(rootView, id);
      if (channelActive == null) {
        break missingId;
      }

      id = R.id.channelDescription;
      TextView channelDescription = ViewBindings.findChildViewById(rootView, id);
      if (channelDescription == null) {
        break missingId;
      }

      id = R.id.channelGlyph;
      ImageView channelGlyph = ViewBindings.findChildViewById(rootView, id);
      if (channelGlyph == null) {
        break missingId;
      }

      id = R.id.channelName;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.channelTeams;
      TextView channelTeams = ViewBindings.findChildViewById(rootView, id);
      if (channelTeams == null) {
        break missingId;
      }

      id = R.id.channelTile;
      FrameLayout channelTile = ViewBindings.findChildViewById(rootView, id);
      if (channelTile == null) {
        break missingId;
      }

      // The root passed to bind must be a MaterialCardView, or this cast fails.
      return new ItemChannelConfigBinding((MaterialCardView) rootView, channelAccess, channelActive,
          channelDescription, channelGlyph, channelName, channelTeams, channelTile);
    }
    // id names the first child not found. For example, if both channelTeams and channelTile are
    // absent, only channelTeams is reported, because the block is left at its check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
