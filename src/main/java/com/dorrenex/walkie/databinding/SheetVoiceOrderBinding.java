/*
 * Gives typed access to the voice-order sheet layout: a NestedScrollView root and twenty
 * descendant views, each held in a final field so callers avoid repeated lookups. Either inflate
 * overload creates the layout and passes its root to bind, and bind can also take a tree that was
 * inflated elsewhere. bind resolves every id once, in a fixed order, and builds the binding only
 * when all of them are found. If any view is absent, bind throws an exception naming the first id
 * in that order that it could not find.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;
import com.dorrenex.walkie.ui.VoiceWaveView;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing the
 * concrete layout.
 */
public final class SheetVoiceOrderBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot with its concrete NestedScrollView type, so callers can
   * use scroll-view methods without a cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button addServiceButton;

  @NonNull
  public final TextView assigneeField;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final LinearLayout confirmStep;

  @NonNull
  public final Button createButton;

  @NonNull
  public final EditText notesField;

  @NonNull
  public final LinearLayout readingStep;

  @NonNull
  public final ImageButton recordButton;

  @NonNull
  public final TextView recordStatus;

  @NonNull
  public final LinearLayout recordStep;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final TextView roomField;

  @NonNull
  public final LinearLayout serviceLines;

  @NonNull
  public final LinearLayout sheetContent;

  @NonNull
  public final LinearLayout sideChoice;

  @NonNull
  public final TextView sideLeft;

  @NonNull
  public final TextView sideRight;

  @NonNull
  public final TextView transcript;

  @NonNull
  public final VoiceWaveView voiceWave;

  @NonNull
  public final LinearLayout warnings;

  /**
   * Private, so every instance comes from bind, which passes a non-null view for each argument.
   * The argument order must match the call at the end of bind, because several neighbouring
   * parameters share a type and a swap would still compile.
   */
  private SheetVoiceOrderBinding(@NonNull NestedScrollView rootView,
      @NonNull Button addServiceButton, @NonNull TextView assigneeField,
      @NonNull ImageButton closeButton, @NonNull LinearLayout confirmStep,
      @NonNull Button createButton, @NonNull EditText notesField,
      @NonNull LinearLayout readingStep, @NonNull ImageButton recordButton,
      @NonNull TextView recordStatus, @NonNull LinearLayout recordStep,
      @NonNull Button retryButton, @NonNull TextView roomField,
      @NonNull LinearLayout serviceLines, @NonNull LinearLayout sheetContent,
      @NonNull LinearLayout sideChoice, @NonNull TextView sideLeft, @NonNull TextView sideRight,
      @NonNull TextView transcript, @NonNull VoiceWaveView voiceWave,
      @NonNull LinearLayout warnings) {
    this.rootView = rootView;
    this.addServiceButton = addServiceButton;
    this.assigneeField = assigneeField;
    this.closeButton = closeButton;
    this.confirmStep = confirmStep;
    this.createButton = createButton;
    this.notesField = notesField;
    this.readingStep = readingStep;
    this.recordButton = recordButton;
    this.recordStatus = recordStatus;
    this.recordStep = recordStep;
    this.retryButton = retryButton;
    this.roomField = roomField;
    this.serviceLines = serviceLines;
    this.sheetContent = sheetContent;
    this.sideChoice = sideChoice;
    this.sideLeft = sideLeft;
    this.sideRight = sideRight;
    this.transcript = transcript;
    this.voiceWave = voiceWave;
    this.warnings = warnings;
  }

  /**
   * Returns the same view object that was given to bind, not a new one.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere; the caller must add it to a parent.
   */
  @NonNull
  public static SheetVoiceOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static SheetVoiceOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters for the
    // parent's type while still returning the layout's own root; with true it would return parent,
    // and bind would be handed the wrong view.
    View root = inflater.inflate(R.layout.sheet_voice_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a NestedScrollView and whose descendants carry every id below.
   * The search covers only views beneath rootView, not the root itself.
   */
  @NonNull
  public static SheetVoiceOrderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path. A full pass never
    // falls out of the block, because it returns from inside it.
    missingId: {
      // Assigning id before each lookup is what keeps the error message accurate. If an assignment
      // came after its lookup, a failure would report the previous view's id.
      id = R.id.addServiceButton;
      // The found view is cast to the field's declared type. A view that has the right id but a
      // different class fails with ClassCastException, not with the missing-id exception.
      Button addServiceButton = ViewBindings.findChildViewById(rootView, id);
      if (addServiceButton == null) {
        break missingId;
      }

      id = R.id.assigneeField;
      TextView assigneeField = ViewBindings.findChildViewById(rootView, id);
      if (assigneeField == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.confirmStep;
      LinearLayout confirmStep = ViewBindings.findChildViewById(rootView, id);
      if (confirmStep == null) {
        break missingId;
      }

      id = R.id.createButton;
      Button createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.notesField;
      EditText notesField = ViewBindings.findChildViewById(rootView, id);
      if (notesField == null) {
        break missingId;
      }

      id = R.id.readingStep;
      LinearLayout readingStep = ViewBindings.findChildViewById(rootView, id);
      if (readingStep == null) {
        break missingId;
      }

      id = R.id.recordButton;
      ImageButton recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.recordStatus;
      TextView recordStatus = ViewBindings.findChildViewById(rootView, id);
      if (recordStatus == null) {
        break missingId;
      }

      id = R.id.recordStep;
      LinearLayout recordStep = ViewBindings.findChildViewById(rootView, id);
      if (recordStep == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.roomField;
      TextView roomField = ViewBindings.findChildViewById(rootView, id);
      if (roomField == null) {
        break missingId;
      }

      id = R.id.serviceLines;
      LinearLayout serviceLines = ViewBindings.findChildViewById(rootView, id);
      if (serviceLines == null) {
        break missingId;
      }

      id = R.id.sheetContent;
      LinearLayout sheetContent = ViewBindings.findChildViewById(rootView, id);
      if (sheetContent == null) {
        break missingId;
      }

      id = R.id.sideChoice;
      LinearLayout sideChoice = ViewBindings.findChildViewById(rootView, id);
      if (sideChoice == null) {
        break missingId;
      }

      id = R.id.sideLeft;
      TextView sideLeft = ViewBindings.findChildViewById(rootView, id);
      if (sideLeft == null) {
        break missingId;
      }

      id = R.id.sideRight;
      TextView sideRight = ViewBindings.findChildViewById(rootView, id);
      if (sideRight == null) {
        break missingId;
      }

      id = R.id.transcript;
      TextView transcript = ViewBindings.findChildViewById(rootView, id);
      if (transcript == null) {
        break missingId;
      }

      id = R.id.voiceWave;
      VoiceWaveView voiceWave = ViewBindings.findChildViewById(rootView, id);
      if (voiceWave == null) {
        break missingId;
      }

      id = R.id.warnings;
      LinearLayout warnings = ViewBindings.findChildViewById(rootView, id);
      if (warnings == null) {
        break missingId;
      }

      // The root is cast only after all twenty lookups succeed, so a root of another type shows up
      // here as ClassCastException rather than as a missing id.
      return new SheetVoiceOrderBinding((NestedScrollView) rootView, addServiceButton, assigneeField,
          closeButton, confirmStep, createButton, notesField, readingStep, recordButton,
          recordStatus, recordStep, retryButton, roomField, serviceLines, sheetContent, sideChoice,
          sideLeft, sideRight, transcript, voiceWave, warnings);
    }
    // getResourceName gives the package:type/entry form. For example, if notesField is the first
    // one absent, this is "com.dorrenex.walkie:id/notesField".
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException here means the layout and the binding disagree, not that an argument
    // was null. Lookups stop at the first gap, so only one id is reported even when several views
    // are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
