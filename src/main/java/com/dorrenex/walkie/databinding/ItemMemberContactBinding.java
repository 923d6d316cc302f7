/*
 * Binds R.layout.item_member_contact, whose root is a LinearLayout, to typed fields for
 * contactEdit, contactIcon, contactLabelText and contactValueText. inflate produces the tree and
 * always passes it to bind, which checks each child by id in that order. If one is absent, bind
 * throws a NullPointerException naming the first missing child.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ItemMemberContactBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton contactEdit;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final TextView contactLabelText;

  @NonNull
  public final TextView contactValueText;

  private ItemMemberContactBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton contactEdit, @NonNull ImageView contactIcon,
      @NonNull TextView contactLabelText, @NonNull TextView contactValueText) {
    this.rootView = rootView;
    this.contactEdit = contactEdit;
    this.contactIcon = contactIcon;
    this.contactLabelText = contactLabelText;
    this.contactValueText = contactValueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever the caller asked, so the returned view is this row and
    // not the parent. The caller's flag is honoured by the addView below.
    View root = inflater.inflate(R.layout.item_member_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberContactBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Setting id before each lookup lets the code after the block name the missing child without
      // a separate variable for each view.
      id = R.id.contactEdit;
      ImageButton contactEdit = ViewBindings.findChildViewById(rootView, id);
      if (contactEdit == null) {
        break missingId;
      }

      id = R.id.contactIcon;
      ImageView contactIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.contactLabelText;
      TextView contactLabelText = ViewBindings.findChildViewById(rootView, id);
      if (contactLabelText == null) {
        break missingId;
      }

      id = R.id.contactValueText;
      TextView contactValueText = ViewBindings.findChildViewById(rootView, id);
      if (contactValueText == null) {
        break missingId;
      }

      // The row root must be a LinearLayout; otherwise this cast throws ClassCastException.
      return new ItemMemberContactBinding((LinearLayout) rootView, contactEdit, contactIcon,
          contactLabelText, contactValueText);
    }
    // Converts the failing id into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
