/*
 * Gives typed access to a drawer layout: a LinearLayout root and seven descendant views, five
 * TextViews and two LinearLayouts. Either inflate overload creates the layout and passes its root
 * to bind. bind resolves the ids in a fixed order and builds the binding only when all seven are
 * found; otherwise it throws, naming the first id it could not find. drawerPanel is the root
 * itself, so drawerPanel and getRoot return the same object.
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

public final class ViewDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as TextView, so the view with this id in the layout must be a TextView or a subclass,
   * or bind fails with ClassCastException.
   */
  @NonNull
  public final TextView drawerAvatar;

  @NonNull
  public final LinearLayout drawerFooterItems;

  @NonNull
  public final LinearLayout drawerItems;

  @NonNull
  public final LinearLayout drawerPanel;

  @NonNull
  public final TextView drawerUserHotel;

  @NonNull
  public final TextView drawerUserName;

  @NonNull
  public final TextView drawerUserRole;

  @NonNull
  public final TextView drawerVersion;

  /**
   * Five parameters share the TextView type, so their order must match the call in bind exactly; a
   * swap would compile and silently wire a field to the wrong view.
   */
  private ViewDrawerBinding(@NonNull LinearLayout rootView, @NonNull TextView drawerAvatar,
      @NonNull LinearLayout drawerFooterItems, @NonNull LinearLayout drawerItems,
      @NonNull LinearLayout drawerPanel, @NonNull TextView drawerUserHotel,
      @NonNull TextView drawerUserName, @NonNull TextView drawerUserRole,
      @NonNull TextView drawerVersion) {
    this.rootView = rootView;
    this.drawerAvatar = drawerAvatar;
    this.drawerFooterItems = drawerFooterItems;
    this.drawerItems = drawerItems;
    this.drawerPanel = drawerPanel;
    this.drawerUserHotel = drawerUserHotel;
    this.drawerUserName = drawerUserName;
    this.drawerUserRole = drawerUserRole;
    this.drawerVersion = drawerVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a null parent with no attach; the caller is responsible for adding the root to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that the inflater returns the layout's own root rather than parent;
    // any attach happens through the explicit addView below.
    View root = inflater.inflate(R.layout.view_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDrawerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so when a lookup returns null the break leaves id holding that
    // view's id for the message below.
    missingId: {
      id = R.id.drawerAvatar;
      TextView drawerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (drawerAvatar == null) {
        break missingId;
      }

      id = R.id.drawerFooterItems;
      LinearLayout drawerFooterItems = ViewBindings.findChildViewById(rootView, id);
      if (drawerFooterItems == null) {
        break missingId;
      }

      id = R.id.drawerItems;
      LinearLayout drawerItems = ViewBindings.findChildViewById(rootView, id);
      if (drawerItems == null) {
        break missingId;
      }

      // Taken by casting because the child search never returns rootView itself. id still holds
      // the drawerItems value at this point, but this step cannot break out, so that value is
      // never reported for it. A non-LinearLayout root throws ClassCastException here.
      LinearLayout drawerPanel = (LinearLayout) rootView;

      id = R.id.drawerUserHotel;
      TextView drawerUserHotel = ViewBindings.findChildViewById(rootView, id);
      if (drawerUserHotel == null) {
        break missingId;
      }

      id = R.id.drawerUserName;
      TextView drawerUserName = ViewBindings.findChildViewById(rootView, id);
      if (drawerUserName == null) {
        break missingId;
      }

      id = R.id.drawerUserRole;
      TextView drawerUserRole = ViewBindings.findChildViewById(rootView, id);
      if (drawerUserRole == null) {
        break missingId;
      }

      id = R.id.drawerVersion;
      TextView drawerVersion = ViewBindings.findChildViewById(rootView, id);
      if (drawerVersion == null) {
        break missingId;
      }

      // Reached only when all seven lookups have returned non-null views, which is what makes the
      // constructor's non-null fields hold.
      return new ViewDrawerBinding((LinearLayout) rootView, drawerAvatar, drawerFooterItems,
          drawerItems, drawerPanel, drawerUserHotel, drawerUserName, drawerUserRole, drawerVersion);
    }
    // For example, if drawerUserRole and drawerVersion are both absent, only drawerUserRole is
    // named, because it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
