/*
 * Holds typed references to the six child views of the item_voice_order_line layout, whose root is
 * a LinearLayout. An instance comes from inflate or from a direct call to bind. bind searches the
 * root's descendants for each id in turn and throws on the first one it cannot find, so a returned
 * binding never has a null view field.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

/**
 * Viewbinding de {@code item_voice_order_line.xml} (línea de la orden por voz).
 */
public final class ItemVoiceOrderLineBinding implements ViewBinding {
  /**
   * This is kept as the LinearLayout that bind casts the root to; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lineMinus;

  @NonNull
  public final TextView linePlus;

  @NonNull
  public final TextView lineQuantity;

  @NonNull
  public final ImageButton lineRemove;

  @NonNull
  public final TextView lineService;

  @NonNull
  public final TextView lineWarning;

  private ItemVoiceOrderLineBinding(@NonNull LinearLayout rootView, @NonNull TextView lineMinus,
                                    @NonNull TextView linePlus, @NonNull TextView lineQuantity,
                                    @NonNull ImageButton lineRemove, @NonNull TextView lineService,
                                    @NonNull TextView lineWarning) {
    // Only bind calls this private constructor, after checking each view for null.
    this.rootView = rootView;
    this.lineMinus = lineMinus;
    this.linePlus = linePlus;
    this.lineQuantity = lineQuantity;
    this.lineRemove = lineRemove;
    this.lineService = lineService;
    this.lineWarning = lineWarning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoiceOrderLineBinding inflate(@NonNull LayoutInflater inflater) {
    // This shortcut gives a detached row: there is no parent, so no layout params come from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoiceOrderLineBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so inflate returns the row itself rather than the parent. The
    // row is added by hand when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_voice_order_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoiceOrderLineBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return and leaves id set to the lookup that
    // failed.
    missingId: {
      id = R.id.lineMinus;
      TextView lineMinus = ViewBindings.findChildViewById(rootView, id);
      if (lineMinus == null) {
        break missingId;
      }

      id = R.id.linePlus;
      TextView linePlus = ViewBindings.findChildViewById(rootView, id);
      if (linePlus == null) {
        break missingId;
      }

      id = R.id.lineQuantity;
      TextView lineQuantity = ViewBindings.findChildViewById(rootView, id);
      if (lineQuantity == null) {
        break missingId;
      }

      id = R.id.lineRemove;
      ImageButton lineRemove = ViewBindings.findChildViewById(rootView, id);
      if (lineRemove == null) {
        break missingId;
      }

      id = R.id.lineService;
      TextView lineService = ViewBindings.findChildViewById(rootView, id);
      if (lineService == null) {
        break missingId;
      }

      id = R.id.lineWarning;
      TextView lineWarning = ViewBindings.findChildViewById(rootView, id);
      if (lineWarning == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ItemVoiceOrderLineBinding((LinearLayout) rootView, lineMinus, linePlus,
          lineQuantity, lineRemove, lineService, lineWarning);
    }
    // getResourceName turns the failed id into its full name; for example, it gives
    // package:id/lineWarning when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
