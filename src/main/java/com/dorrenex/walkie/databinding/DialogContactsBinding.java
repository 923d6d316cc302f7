/*
 * Binds the dialog_contacts layout: an empty-state text, a hint text, a LinearLayout for contact
 * rows and a ProgressBar under a LinearLayout root. inflate builds the view tree and passes it to
 * bind. bind fetches the four views by id and throws if any one is missing, so every field of a
 * returned binding is set.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class DialogContactsBinding implements ViewBinding {
  /**
   * Backs getRoot; bind casts the root, so the layout's root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactsEmpty;

  @NonNull
  public final TextView contactsHint;

  /**
   * A plain LinearLayout, not a list widget; any rows shown inside it are child views the caller
   * adds.
   */
  @NonNull
  public final LinearLayout contactsList;

  @NonNull
  public final ProgressBar contactsProgress;

  private DialogContactsBinding(@NonNull LinearLayout rootView, @NonNull TextView contactsEmpty,
      @NonNull TextView contactsHint, @NonNull LinearLayout contactsList,
      @NonNull ProgressBar contactsProgress) {
    this.rootView = rootView;
    this.contactsEmpty = contactsEmpty;
    this.contactsHint = contactsHint;
    this.contactsList = contactsList;
    this.contactsProgress = contactsProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root to parent afterwards only on request, so
    // attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContactsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first null, with id still naming that view; e.g. a missing contactsHint
    // means contactsList and contactsProgress are never looked up.
    missingId: {
      id = R.id.contactsEmpty;
      TextView contactsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (contactsEmpty == null) {
        break missingId;
      }

      id = R.id.contactsHint;
      TextView contactsHint = ViewBindings.findChildViewById(rootView, id);
      if (contactsHint == null) {
        break missingId;
      }

      id = R.id.contactsList;
      LinearLayout contactsList = ViewBindings.findChildViewById(rootView, id);
      if (contactsList == null) {
        break missingId;
      }

      id = R.id.contactsProgress;
      ProgressBar contactsProgress = ViewBindings.findChildViewById(rootView, id);
      if (contactsProgress == null) {
        break missingId;
      }

      // Reached only when all four views were found; a root of another type fails at this cast.
      return new DialogContactsBinding((LinearLayout) rootView, contactsEmpty, contactsHint,
          contactsList, contactsProgress);
    }
    // Converts the int id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
