/*
 * Binds the dialog_contact_edit layout: label and value text fields plus a RadioGroup holding
 * email and phone options. inflate builds the view tree and passes it to bind. Both radio buttons
 * get their own fields as well as the group, so callers can check one option directly or read the
 * checked id from the group. bind throws on the first required view it cannot find.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class DialogContactEditBinding implements ViewBinding {
  /**
   * Backs getRoot; the layout's root must be a LinearLayout because bind casts it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText contactLabel;

  /**
   * The group is looked up before its two buttons; all three are fetched separately by id from the
   * root.
   */
  @NonNull
  public final RadioGroup contactType;

  @NonNull
  public final RadioButton contactTypeEmail;

  @NonNull
  public final RadioButton contactTypePhone;

  @NonNull
  public final EditText contactValue;

  private DialogContactEditBinding(@NonNull LinearLayout rootView,
      @NonNull EditText contactLabel, @NonNull RadioGroup contactType,
      @NonNull RadioButton contactTypeEmail, @NonNull RadioButton contactTypePhone,
      @NonNull EditText contactValue) {
    this.rootView = rootView;
    this.contactLabel = contactLabel;
    this.contactType = contactType;
    this.contactTypeEmail = contactTypeEmail;
    this.contactTypePhone = contactTypePhone;
    this.contactValue = contactValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContactEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContactEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then adds the root only when asked; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_contact_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContactEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first missing view breaks out with id still holding it; e.g. with no contactTypeEmail,
    // contactTypePhone and contactValue are never looked up and the error names contactTypeEmail.
    missingId: {
      id = R.id.contactLabel;
      EditText contactLabel = ViewBindings.findChildViewById(rootView, id);
      if (contactLabel == null) {
        break missingId;
      }

      id = R.id.contactType;
      RadioGroup contactType = ViewBindings.findChildViewById(rootView, id);
      if (contactType == null) {
        break missingId;
      }

      id = R.id.contactTypeEmail;
      RadioButton contactTypeEmail = ViewBindings.findChildViewById(rootView, id);
      if (contactTypeEmail == null) {
        break missingId;
      }

      id = R.id.contactTypePhone;
      RadioButton contactTypePhone = ViewBindings.findChildViewById(rootView, id);
      if (contactTypePhone == null) {
        break missingId;
      }

      id = R.id.contactValue;
      EditText contactValue = ViewBindings.findChildViewById(rootView, id);
      if (contactValue == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view.
      return new DialogContactEditBinding((LinearLayout) rootView, contactLabel, contactType,
          contactTypeEmail, contactTypePhone, contactValue);
    }
    // Maps the id to its package:type/entry name so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
