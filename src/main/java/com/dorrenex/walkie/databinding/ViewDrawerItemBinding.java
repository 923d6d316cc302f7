/*
 * Gives typed access to a drawer item layout: a LinearLayout root holding an ImageView and a
 * TextView. Either inflate overload creates the layout and passes its root to bind. bind looks up
 * the two ids in order and builds the binding only if both are found; otherwise it throws, naming
 * the first one it could not find.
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

public final class ViewDrawerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView drawerItemIcon;

  @NonNull
  public final TextView drawerItemLabel;

  /**
   * Private, so instances come only from bind, which passes non-null views in the order the
   * parameters are declared.
   */
  private ViewDrawerItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView drawerItemIcon,
      @NonNull TextView drawerItemLabel) {
    this.rootView = rootView;
    this.drawerItemIcon = drawerItemIcon;
    this.drawerItemLabel = drawerItemLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDrawerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a null parent with no attach, leaving the root detached and without container
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDrawerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the inflater returns the item's own root, which bind needs; passing
    // parent still gives it layout parameters that match the parent's type.
    View root = inflater.inflate(R.layout.view_drawer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDrawerItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so the break leaves the failing id in place for the message after
    // the block.
    missingId: {
      id = R.id.drawerItemIcon;
      ImageView drawerItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemIcon == null) {
        break missingId;
      }

      id = R.id.drawerItemLabel;
      TextView drawerItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemLabel == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root that is not a LinearLayout
      // surfaces here as ClassCastException rather than as a missing id.
      return new ViewDrawerItemBinding((LinearLayout) rootView, drawerItemIcon, drawerItemLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If drawerItemIcon is missing, the lookup for drawerItemLabel never runs, so only the icon's
    // id is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
