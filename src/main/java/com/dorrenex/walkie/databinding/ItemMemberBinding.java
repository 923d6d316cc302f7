/*
 * Gives typed access to the seven required children of R.layout.item_member, whose root is a
 * MaterialCardView. The inflate overloads create the tree and defer to bind, which looks up each
 * child by id and constructs the binding only if none is missing. The first absent id, in lookup
 * order from avatar to memberName, is turned into its resource name and thrown as a
 * NullPointerException.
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

public final class ItemMemberBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, with its card type kept so callers need no cast.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView avatar;

  @NonNull
  public final ImageButton memberContacts;

  @NonNull
  public final TextView memberContactsBadge;

  @NonNull
  public final FrameLayout memberContactsWrap;

  @NonNull
  public final TextView memberEmail;

  @NonNull
  public final ImageButton memberMove;

  @NonNull
  public final TextView memberName;

  /**
   * Private; its only caller is bind, which passes views it has already checked against null.
   */
  private ItemMemberBinding(@NonNull MaterialCardView rootView, @NonNull TextView avatar,
      @NonNull ImageButton memberContacts, @NonNull TextView memberContactsBadge,
      @NonNull FrameLayout memberContactsWrap, @NonNull TextView memberEmail,
      @NonNull ImageButton memberMove, @NonNull TextView memberName) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.memberContacts = memberContacts;
    this.memberContactsBadge = memberContactsBadge;
    this.memberContactsWrap = memberContactsWrap;
    this.memberEmail = memberEmail;
    this.memberMove = memberMove;
    this.memberName = memberName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attachment, so the root is
    // inflated without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_member, parent, false);
    // Attaching is done here rather than by the inflater, so the inflater still returns the card.
    // A true flag with a null parent fails at parent.addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is updated before each search, so a break leaves it pointing at the child that was not
      // found.
      id = R.id.avatar;
      TextView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.memberContacts;
      ImageButton memberContacts = ViewBindings.findChildViewById(rootView, id);
      if (memberContacts == null) {
        break missingId;
      }

      id = R.id.memberContactsBadge;
      TextView memberContactsBadge = ViewBindings.findChildViewById(rootView, id);
      if (memberContactsBadge == null) {
        break missingId;
      }

      id = R.id.memberContactsWrap;
      FrameLayout memberContactsWrap = ViewBindings.findChildViewById(rootView, id);
      if (memberContactsWrap == null) {
        break missingId;
      }

      id = R.id.memberEmail;
      TextView memberEmail = ViewBindings.findChildViewById(rootView, id);
      if (memberEmail == null) {
        break missingId;
      }

      id = R.id.memberMove;
      ImageButton memberMove = ViewBindings.findChildViewById(rootView, id);
      if (memberMove == null) {
        break missingId;
      }

      id = R.id.memberName;
      TextView memberName = ViewBindings.findChildViewById(rootView, id);
      if (memberName == null) {
        break missingId;
      }

      // All seven children were found. Casting the root to MaterialCardView throws
      // ClassCastException for any other root type.
      return new ItemMemberBinding((MaterialCardView) rootView, avatar, memberContacts,
          memberContactsBadge, memberContactsWrap, memberEmail, memberMove, memberName);
    }
    // Example: if memberMove is absent, the message reads "Missing required view with ID: "
    // followed by a name ending in :id/memberMove.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
