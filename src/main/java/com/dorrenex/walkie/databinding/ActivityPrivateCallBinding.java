/*
 * Binds the activity_private_call layout: inflate builds the view tree from the layout resource,
 * and bind pulls thirteen descendants into public final fields alongside the LinearLayout root.
 * These are image buttons, text views and two nested LinearLayouts. Each field is set once in the
 * private constructor and never changes, so a caller may keep the instance for as long as it keeps
 * the views. Lookup runs in declaration order, and any absent id ends the lookup with an exception
 * naming that id.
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

public final class ActivityPrivateCallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton addMemberButton;

  @NonNull
  public final TextView addMemberLabel;

  @NonNull
  public final ImageButton audioButton;

  @NonNull
  public final TextView audioLabel;

  @NonNull
  public final TextView callDuration;

  @NonNull
  public final TextView callParticipants;

  @NonNull
  public final TextView callPeer;

  @NonNull
  public final TextView callState;

  /**
   * Bound as a LinearLayout, so the layout's view with this id must be a LinearLayout or a
   * subclass; otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout endBtn;

  @NonNull
  public final ImageButton endCall;

  @NonNull
  public final LinearLayout inCallControls;

  @NonNull
  public final ImageButton micButton;

  @NonNull
  public final TextView micLabel;

  private ActivityPrivateCallBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton addMemberButton, @NonNull TextView addMemberLabel,
      @NonNull ImageButton audioButton, @NonNull TextView audioLabel,
      @NonNull TextView callDuration, @NonNull TextView callParticipants,
      @NonNull TextView callPeer, @NonNull TextView callState, @NonNull LinearLayout endBtn,
      @NonNull ImageButton endCall, @NonNull LinearLayout inCallControls,
      @NonNull ImageButton micButton, @NonNull TextView micLabel) {
    this.rootView = rootView;
    this.addMemberButton = addMemberButton;
    this.addMemberLabel = addMemberLabel;
    this.audioButton = audioButton;
    this.audioLabel = audioLabel;
    this.callDuration = callDuration;
    this.callParticipants = callParticipants;
    this.callPeer = callPeer;
    this.callState = callState;
    this.endBtn = endBtn;
    this.endCall = endCall;
    this.inCallControls = inCallControls;
    this.micButton = micButton;
    this.micLabel = micLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivateCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the root with no parent and returns it unattached, ready to be handed to a container
    // by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivateCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate hands back the layout's root; with true it
    // would return parent instead, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.activity_private_call, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivateCallBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each lookup assigns id before its check, so at a break id holds exactly the id that failed,
    // and nothing after that lookup is tried.
    missingId: {
      id = R.id.addMemberButton;
      ImageButton addMemberButton = ViewBindings.findChildViewById(rootView, id);
      if (addMemberButton == null) {
        break missingId;
      }

      id = R.id.addMemberLabel;
      TextView addMemberLabel = ViewBindings.findChildViewById(rootView, id);
      if (addMemberLabel == null) {
        break missingId;
      }

      id = R.id.audioButton;
      ImageButton audioButton = ViewBindings.findChildViewById(rootView, id);
      if (audioButton == null) {
        break missingId;
      }

      id = R.id.audioLabel;
      TextView audioLabel = ViewBindings.findChildViewById(rootView, id);
      if (audioLabel == null) {
        break missingId;
      }

      id = R.id.callDuration;
      TextView callDuration = ViewBindings.findChildViewById(rootView, id);
      if (callDuration == null) {
        break missingId;
      }

      id = R.id.callParticipants;
      TextView callParticipants = ViewBindings.findChildViewById(rootView, id);
      if (callParticipants == null) {
        break missingId;
      }

      id = R.id.callPeer;
      TextView callPeer = ViewBindings.findChildViewById(rootView, id);
      if (callPeer == null) {
        break missingId;
      }

      id = R.id.callState;
      TextView callState = ViewBindings.findChildViewById(rootView, id);
      if (callState == null) {
        break missingId;
      }

      id = R.id.endBtn;
      LinearLayout endBtn = ViewBindings.findChildViewById(rootView, id);
      if (endBtn == null) {
        break missingId;
      }

      id = R.id.endCall;
      ImageButton endCall = ViewBindings.findChildViewById(rootView, id);
      if (endCall == null) {
        break missingId;
      }

      id = R.id.inCallControls;
      LinearLayout inCallControls = ViewBindings.findChildViewById(rootView, id);
      if (inCallControls == null) {
        break missingId;
      }

      id = R.id.micButton;
      ImageButton micButton = ViewBindings.findChildViewById(rootView, id);
      if (micButton == null) {
        break missingId;
      }

      id = R.id.micLabel;
      TextView micLabel = ViewBindings.findChildViewById(rootView, id);
      if (micLabel == null) {
        break missingId;
      }

      // This cast requires the root of the bound tree to be a LinearLayout.
      return new ActivityPrivateCallBinding((LinearLayout) rootView, addMemberButton,
          addMemberLabel, audioButton, audioLabel, callDuration, callParticipants, callPeer,
          callState, endBtn, endCall, inCallControls, micButton, micLabel);
    }
    // Example message: "Missing required view with ID: com.dorrenex.walkie:id/micLabel".
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name rather than the raw int, so the missing view can be
    // read straight from it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
