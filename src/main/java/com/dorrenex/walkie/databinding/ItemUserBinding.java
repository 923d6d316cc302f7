/*
 * Holds typed references to the ten child views of the item_user layout under its card root. A
 * binding comes from inflate, which builds the layout and hands its root to bind, or from calling
 * bind directly on a root inflated elsewhere. bind finds each view by id and either returns a
 * binding with all of them set or throws, so no public field of a returned instance is null.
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

/**
 * Viewbinding de {@code item_user.xml}.
 */
public final class ItemUserBinding implements ViewBinding {
  /**
   * This is the view handed to bind, typed as a card because bind casts it; getRoot returns this
   * same object.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView avatar;

  @NonNull
  public final ImageButton userContacts;

  @NonNull
  public final TextView userContactsBadge;

  @NonNull
  public final FrameLayout userContactsWrap;

  @NonNull
  public final TextView userEmail;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageButton userQr;

  @NonNull
  public final TextView userReception;

  @NonNull
  public final TextView userRole;

  @NonNull
  public final TextView userStatus;

  private ItemUserBinding(@NonNull MaterialCardView rootView, @NonNull TextView avatar,
      @NonNull ImageButton userContacts, @NonNull TextView userContactsBadge,
      @NonNull FrameLayout userContactsWrap, @NonNull TextView userEmail,
      @NonNull TextView userName, @NonNull ImageButton userQr, @NonNull TextView userReception,
      @NonNull TextView userRole, @NonNull TextView userStatus) {
    // This stores views that bind has already found and checked for null; since the constructor is
    // private, bind is the only way to create an instance.
    this.rootView = rootView;
    this.avatar = avatar;
    this.userContacts = userContacts;
    this.userContactsBadge = userContactsBadge;
    this.userContactsWrap = userContactsWrap;
    this.userEmail = userEmail;
    this.userName = userName;
    this.userQr = userQr;
    this.userReception = userReception;
    this.userRole = userRole;
    this.userStatus = userStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so inflate returns the layout root
    // rather than the parent, and the root is then added by hand. When attachToParent is true,
    // parent must be non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.item_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out of this labeled block leaves id
    // naming the first view not found. findChildViewById searches the root's descendants.
    missingId: {
      id = R.id.avatar;
      TextView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.userContacts;
      ImageButton userContacts = ViewBindings.findChildViewById(rootView, id);
      if (userContacts == null) {
        break missingId;
      }

      id = R.id.userContactsBadge;
      TextView userContactsBadge = ViewBindings.findChildViewById(rootView, id);
      if (userContactsBadge == null) {
        break missingId;
      }

      id = R.id.userContactsWrap;
      FrameLayout userContactsWrap = ViewBindings.findChildViewById(rootView, id);
      if (userContactsWrap == null) {
        break missingId;
      }

      id = R.id.userEmail;
      TextView userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userQr;
      ImageButton userQr = ViewBindings.findChildViewById(rootView, id);
      if (userQr == null) {
        break missingId;
      }

      id = R.id.userReception;
      TextView userReception = ViewBindings.findChildViewById(rootView, id);
      if (userReception == null) {
        break missingId;
      }

      id = R.id.userRole;
      TextView userRole = ViewBindings.findChildViewById(rootView, id);
      if (userRole == null) {
        break missingId;
      }

      id = R.id.userStatus;
      TextView userStatus = ViewBindings.findChildViewById(rootView, id);
      if (userStatus == null) {
        break missingId;
      }

      // The root must be a MaterialCardView; any other root type throws ClassCastException here,
      // after all lookups have succeeded.
      return new ItemUserBinding((MaterialCardView) rootView, avatar, userContacts,
          userContactsBadge, userContactsWrap, userEmail, userName, userQr, userReception,
          userRole, userStatus);
    }
    // This is reached only through a break. For example, if avatar through userContactsWrap are
    // found but userEmail is not, id still holds R.id.userEmail and the message ends with its full
    // name, package:id/userEmail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
