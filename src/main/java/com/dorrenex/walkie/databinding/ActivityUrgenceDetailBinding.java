/*
 * Binds the views of the activity_urgence_detail layout to typed fields, with the LinearLayout
 * root exposed through getRoot. inflate builds the view tree and passes it to bind, and bind looks
 * each child up by id before the constructor runs. One field, urgRoot, is the root itself rather
 * than a child. If any required child is absent, bind throws before anything is built, so a
 * returned instance has all sixteen fields set.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dorrenex.walkie.R;

public final class ActivityUrgenceDetailBinding implements ViewBinding {
  /**
   * Backs getRoot; bind casts the root to LinearLayout for it, so the layout's root must be that
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView urgAccent;

  @NonNull
  public final Button urgAck;

  @NonNull
  public final LinearLayout urgActions;

  /**
   * Typed MaterialButton, so the assignment in bind fails with ClassCastException if the layout
   * puts a plain Button at this id; urgReplay has the same requirement.
   */
  @NonNull
  public final MaterialButton urgAssign;

  @NonNull
  public final LinearLayout urgExtras;

  @NonNull
  public final Space urgFoot;

  @NonNull
  public final TextView urgHeader;

  @NonNull
  public final TextView urgLines;

  @NonNull
  public final Button urgOpenReclamation;

  @NonNull
  public final TextView urgQuote;

  @NonNull
  public final MaterialButton urgReplay;

  @NonNull
  public final Button urgResolve;

  /**
   * Same object as rootView: bind takes it by casting the root instead of searching, so it never
   * triggers the missing-id path.
   */
  @NonNull
  public final LinearLayout urgRoot;

  @NonNull
  public final TextView urgSituation;

  @NonNull
  public final TextView urgStatus;

  @NonNull
  public final Button urgTargetOpen;

  private ActivityUrgenceDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView urgAccent,
      @NonNull Button urgAck, @NonNull LinearLayout urgActions, @NonNull MaterialButton urgAssign,
      @NonNull LinearLayout urgExtras, @NonNull Space urgFoot, @NonNull TextView urgHeader,
      @NonNull TextView urgLines, @NonNull Button urgOpenReclamation, @NonNull TextView urgQuote,
      @NonNull MaterialButton urgReplay, @NonNull Button urgResolve,
      @NonNull LinearLayout urgRoot, @NonNull TextView urgSituation, @NonNull TextView urgStatus,
      @NonNull Button urgTargetOpen) {
    this.rootView = rootView;
    this.urgAccent = urgAccent;
    this.urgAck = urgAck;
    this.urgActions = urgActions;
    this.urgAssign = urgAssign;
    this.urgExtras = urgExtras;
    this.urgFoot = urgFoot;
    this.urgHeader = urgHeader;
    this.urgLines = urgLines;
    this.urgOpenReclamation = urgOpenReclamation;
    this.urgQuote = urgQuote;
    this.urgReplay = urgReplay;
    this.urgResolve = urgResolve;
    this.urgRoot = urgRoot;
    this.urgSituation = urgSituation;
    this.urgStatus = urgStatus;
    this.urgTargetOpen = urgTargetOpen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUrgenceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_* attributes are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUrgenceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root afterwards only on request; attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_urgence_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUrgenceDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order and the first null breaks out with id still holding that view's
    // id; e.g. a missing urgHeader leaves id at R.id.urgHeader and skips the eight lookups after
    // it.
    missingId: {
      id = R.id.urgAccent;
      TextView urgAccent = ViewBindings.findChildViewById(rootView, id);
      if (urgAccent == null) {
        break missingId;
      }

      id = R.id.urgAck;
      Button urgAck = ViewBindings.findChildViewById(rootView, id);
      if (urgAck == null) {
        break missingId;
      }

      id = R.id.urgActions;
      LinearLayout urgActions = ViewBindings.findChildViewById(rootView, id);
      if (urgActions == null) {
        break missingId;
      }

      id = R.id.urgAssign;
      MaterialButton urgAssign = ViewBindings.findChildViewById(rootView, id);
      if (urgAssign == null) {
        break missingId;
      }

      id = R.id.urgExtras;
      LinearLayout urgExtras = ViewBindings.findChildViewById(rootView, id);
      if (urgExtras == null) {
        break missingId;
      }

      id = R.id.urgFoot;
      Space urgFoot = ViewBindings.findChildViewById(rootView, id);
      if (urgFoot == null) {
        break missingId;
      }

      id = R.id.urgHeader;
      TextView urgHeader = ViewBindings.findChildViewById(rootView, id);
      if (urgHeader == null) {
        break missingId;
      }

      id = R.id.urgLines;
      TextView urgLines = ViewBindings.findChildViewById(rootView, id);
      if (urgLines == null) {
        break missingId;
      }

      id = R.id.urgOpenReclamation;
      Button urgOpenReclamation = ViewBindings.findChildViewById(rootView, id);
      if (urgOpenReclamation == null) {
        break missingId;
      }

      id = R.id.urgQuote;
      TextView urgQuote = ViewBindings.findChildViewById(rootView, id);
      if (urgQuote == null) {
        break missingId;
      }

      id = R.id.urgReplay;
      MaterialButton urgReplay = ViewBindings.findChildViewById(rootView, id);
      if (urgReplay == null) {
        break missingId;
      }

      id = R.id.urgResolve;
      Button urgResolve = ViewBindings.findChildViewById(rootView, id);
      if (urgResolve == null) {
        break missingId;
      }

      // Needs no search or null check, because the root is already in hand and the cast for the
      // constructor below uses the same object.
      LinearLayout urgRoot = (LinearLayout) rootView;

      id = R.id.urgSituation;
      TextView urgSituation = ViewBindings.findChildViewById(rootView, id);
      if (urgSituation == null) {
        break missingId;
      }

      id = R.id.urgStatus;
      TextView urgStatus = ViewBindings.findChildViewById(rootView, id);
      if (urgStatus == null) {
        break missingId;
      }

      id = R.id.urgTargetOpen;
      Button urgTargetOpen = ViewBindings.findChildViewById(rootView, id);
      if (urgTargetOpen == null) {
        break missingId;
      }

      // Reached only after all fifteen child lookups returned views; rootView fills both the
      // private root and urgRoot.
      return new ActivityUrgenceDetailBinding((LinearLayout) rootView, urgAccent, urgAck,
          urgActions, urgAssign, urgExtras, urgFoot, urgHeader, urgLines, urgOpenReclamation,
          urgQuote, urgReplay, urgResolve, urgRoot, urgSituation, urgStatus, urgTargetOpen);
    }
    // Resolves the int id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
