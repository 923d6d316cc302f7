/*
 * Holds typed references to the views of the call-group edit layout: the name field, the members
 * container, the visibility switch and its hint, a progress bar, and the save and delete buttons.
 * Both inflate overloads build R.layout.activity_call_group_edit and hand its root to bind, which
 * is the only caller of the private constructor. bind finds seven required children by id in a
 * fixed order and fails on the first one that is absent, so a returned binding never holds a null
 * field. The instance keeps no state beyond these final references.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityCallGroupEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final EditText groupName;

  @NonNull
  public final LinearLayout membersContainer;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button saveBtn;

  @NonNull
  public final TextView visibilityHint;

  @NonNull
  public final SwitchCompat visibilitySwitch;

  /**
   * Private, so bind is its only caller, and bind has already checked every argument against null.
   */
  private ActivityCallGroupEditBinding(@NonNull LinearLayout rootView, @NonNull Button deleteBtn,
      @NonNull EditText groupName, @NonNull LinearLayout membersContainer,
      @NonNull ProgressBar progress, @NonNull Button saveBtn, @NonNull TextView visibilityHint,
      @NonNull SwitchCompat visibilitySwitch) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.groupName = groupName;
    this.membersContainer = membersContainer;
    this.progress = progress;
    this.saveBtn = saveBtn;
    this.visibilityHint = visibilityHint;
    this.visibilitySwitch = visibilitySwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallGroupEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout_ attributes have no parent to
    // resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallGroupEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent is used only to build the root's layout params
    // and the call returns the layout root itself. Attaching is done by addView instead, which
    // means a null parent with attachToParent true fails with NullPointerException.
    View root = inflater.inflate(R.layout.activity_call_group_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallGroupEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so when a view is missing and the block is left, id
    // still names that view. For example, if deleteBtn is found but groupName is not, control
    // jumps past the return with id equal to R.id.groupName, and the later ids are never searched.
    missingId: {
      id = R.id.deleteBtn;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.groupName;
      EditText groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.membersContainer;
      LinearLayout membersContainer = ViewBindings.findChildViewById(rootView, id);
      if (membersContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      Button saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.visibilityHint;
      TextView visibilityHint = ViewBindings.findChildViewById(rootView, id);
      if (visibilityHint == null) {
        break missingId;
      }

      id = R.id.visibilitySwitch;
      SwitchCompat visibilitySwitch = ViewBindings.findChildViewById(rootView, id);
      if (visibilitySwitch == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast throws ClassCastException if the
      // view given to bind is not a LinearLayout.
      return new ActivityCallGroupEditBinding((LinearLayout) rootView, deleteBtn, groupName,
          membersContainer, progress, saveBtn, visibilityHint, visibilitySwitch);
    }
    // getResourceName gives the "package:type/entry" form, e.g.
    // "com.dorrenex.walkie:id/deleteBtn". The label and this local can share a name because Java
    // keeps labels apart from variables.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that drops any of these ids fails here at bind time, rather than producing a
    // binding with some fields unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
