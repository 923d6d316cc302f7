/*
 * Holds typed references to the thirteen child views of the sheet_voice layout under a
 * LinearLayout root: buttons, text views, containers, a scroll view and a VoiceWaveView. inflate
 * builds the layout and passes its root to bind; bind can also be called on a root inflated
 * elsewhere. bind looks up each view by id in a fixed order and stops at the first absent one,
 * throwing with that id's resource name, so a returned binding has every field set.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;
import com.dorrenex.walkie.ui.VoiceWaveView;

/**
 * Viewbinding de {@code res/layout/sheet_voice.xml}, el sheet de canales de voz.
 */
public final class SheetVoiceBinding implements ViewBinding {
  /**
   * getRoot returns this object, which is the same view bind received, typed as LinearLayout by
   * the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton audioToggle;

  @NonNull
  public final LinearLayout channelsContainer;

  @NonNull
  public final ScrollView channelsScroll;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView connectedCount;

  @NonNull
  public final Button leaveButton;

  @NonNull
  public final LinearLayout participantsList;

  @NonNull
  public final ImageButton participantsToggle;

  @NonNull
  public final ImageButton pttButton;

  @NonNull
  public final TextView pttHint;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final LinearLayout talkContainer;

  @NonNull
  public final VoiceWaveView voiceWave;

  /**
   * The constructor is private, so bind is the only way to build an instance, and every argument
   * has passed its null check.
   */
  private SheetVoiceBinding(@NonNull LinearLayout rootView, @NonNull ImageButton audioToggle,
      @NonNull LinearLayout channelsContainer, @NonNull ScrollView channelsScroll,
      @NonNull ImageButton closeButton, @NonNull TextView connectedCount,
      @NonNull Button leaveButton, @NonNull LinearLayout participantsList,
      @NonNull ImageButton participantsToggle, @NonNull ImageButton pttButton,
      @NonNull TextView pttHint, @NonNull TextView statusText, @NonNull LinearLayout talkContainer,
      @NonNull VoiceWaveView voiceWave) {
    this.rootView = rootView;
    this.audioToggle = audioToggle;
    this.channelsContainer = channelsContainer;
    this.channelsScroll = channelsScroll;
    this.closeButton = closeButton;
    this.connectedCount = connectedCount;
    this.leaveButton = leaveButton;
    this.participantsList = participantsList;
    this.participantsToggle = participantsToggle;
    this.pttButton = pttButton;
    this.pttHint = pttHint;
    this.statusText = statusText;
    this.talkContainer = talkContainer;
    this.voiceWave = voiceWave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is built without layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the sheet root and not the parent.
    // Attaching is done with addView only when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.sheet_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetVoiceBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its id first, so a break out of this labeled block leaves id on the view
    // that was not found. Lookups search the root's descendants.
    missingId: {
      id = R.id.audioToggle;
      ImageButton audioToggle = ViewBindings.findChildViewById(rootView, id);
      if (audioToggle == null) {
        break missingId;
      }

      id = R.id.channelsContainer;
      LinearLayout channelsContainer = ViewBindings.findChildViewById(rootView, id);
      if (channelsContainer == null) {
        break missingId;
      }

      id = R.id.channelsScroll;
      ScrollView channelsScroll = ViewBindings.findChildViewById(rootView, id);
      if (channelsScroll == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.connectedCount;
      TextView connectedCount = ViewBindings.findChildViewById(rootView, id);
      if (connectedCount == null) {
        break missingId;
      }

      id = R.id.leaveButton;
      Button leaveButton = ViewBindings.findChildViewById(rootView, id);
      if (leaveButton == null) {
        break missingId;
      }

      id = R.id.participantsList;
      LinearLayout participantsList = ViewBindings.findChildViewById(rootView, id);
      if (participantsList == null) {
        break missingId;
      }

      id = R.id.participantsToggle;
      ImageButton participantsToggle = ViewBindings.findChildViewById(rootView, id);
      if (participantsToggle == null) {
        break missingId;
      }

      id = R.id.pttButton;
      ImageButton pttButton = ViewBindings.findChildViewById(rootView, id);
      if (pttButton == null) {
        break missingId;
      }

      id = R.id.pttHint;
      TextView pttHint = ViewBindings.findChildViewById(rootView, id);
      if (pttHint == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.talkContainer;
      LinearLayout talkContainer = ViewBindings.findChildViewById(rootView, id);
      if (talkContainer == null) {
        break missingId;
      }

      id = R.id.voiceWave;
      // The result is cast to VoiceWaveView on assignment, so a view with this id but of another
      // class throws ClassCastException instead of reaching the null check.
      VoiceWaveView voiceWave = ViewBindings.findChildViewById(rootView, id);
      if (voiceWave == null) {
        break missingId;
      }

      // This is reached only when all thirteen views are found; a root that is not a LinearLayout
      // throws ClassCastException at this cast.
      return new SheetVoiceBinding((LinearLayout) rootView, audioToggle, channelsContainer,
          channelsScroll, closeButton, connectedCount, leaveButton, participantsList,
          participantsToggle, pttButton, pttHint, statusText, talkContainer, voiceWave);
    }
    // For example, if every view through pttButton is found but pttHint is missing, id is
    // R.id.pttHint and the message reads "Missing required view with ID: " followed by that
    // resource name, package:id/pttHint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
