/*
 * Binds the views of the activity_urgence_declare layout to typed fields so callers skip repeated
 * lookups. Callers get an instance either from inflate, which builds the view tree and then passes
 * it to bind, or by calling bind directly on a tree that already exists. bind checks every
 * required id before it builds anything, so an instance never holds a null field. After
 * construction nothing changes: the fields are final and point at views that stay owned by the
 * tree under getRoot.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityUrgenceDeclareBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; typed FrameLayout because bind casts the root to
   * that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button declareButton;

  @NonNull
  public final LinearLayout hotelsContainer;

  @NonNull
  public final TextView noMembers;

  @NonNull
  public final TextView noSituations;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageButton recordButton;

  @NonNull
  public final TextView recordHint;

  @NonNull
  public final Spinner reminderSpinner;

  @NonNull
  public final LinearLayout situationSection;

  @NonNull
  public final RadioGroup situationsGroup;

  @NonNull
  public final TextView voiceRequiredHint;

  private ActivityUrgenceDeclareBinding(@NonNull FrameLayout rootView,
      @NonNull Button declareButton, @NonNull LinearLayout hotelsContainer,
      @NonNull TextView noMembers, @NonNull TextView noSituations, @NonNull ProgressBar progress,
      @NonNull ImageButton recordButton, @NonNull TextView recordHint,
      @NonNull Spinner reminderSpinner, @NonNull LinearLayout situationSection,
      @NonNull RadioGroup situationsGroup, @NonNull TextView voiceRequiredHint) {
    this.rootView = rootView;
    this.declareButton = declareButton;
    this.hotelsContainer = hotelsContainer;
    this.noMembers = noMembers;
    this.noSituations = noSituations;
    this.progress = progress;
    this.recordButton = recordButton;
    this.recordHint = recordHint;
    this.reminderSpinner = reminderSpinner;
    this.situationSection = situationSection;
    this.situationsGroup = situationsGroup;
    this.voiceRequiredHint = voiceRequiredHint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUrgenceDeclareBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_* attributes have no container to resolve against
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUrgenceDeclareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false so the parent only supplies layout parameters; attaching
    // is done separately by addView, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_urgence_declare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUrgenceDeclareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before the search, so a null result breaks out with id naming that
    // view; e.g. if noMembers is absent, the eight lookups after it are skipped and the error
    // names noMembers.
    missingId: {
      id = R.id.declareButton;
      Button declareButton = ViewBindings.findChildViewById(rootView, id);
      if (declareButton == null) {
        break missingId;
      }

      id = R.id.hotelsContainer;
      LinearLayout hotelsContainer = ViewBindings.findChildViewById(rootView, id);
      if (hotelsContainer == null) {
        break missingId;
      }

      id = R.id.noMembers;
      TextView noMembers = ViewBindings.findChildViewById(rootView, id);
      if (noMembers == null) {
        break missingId;
      }

      id = R.id.noSituations;
      TextView noSituations = ViewBindings.findChildViewById(rootView, id);
      if (noSituations == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recordButton;
      ImageButton recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.recordHint;
      TextView recordHint = ViewBindings.findChildViewById(rootView, id);
      if (recordHint == null) {
        break missingId;
      }

      id = R.id.reminderSpinner;
      Spinner reminderSpinner = ViewBindings.findChildViewById(rootView, id);
      if (reminderSpinner == null) {
        break missingId;
      }

      id = R.id.situationSection;
      LinearLayout situationSection = ViewBindings.findChildViewById(rootView, id);
      if (situationSection == null) {
        break missingId;
      }

      id = R.id.situationsGroup;
      RadioGroup situationsGroup = ViewBindings.findChildViewById(rootView, id);
      if (situationsGroup == null) {
        break missingId;
      }

      id = R.id.voiceRequiredHint;
      TextView voiceRequiredHint = ViewBindings.findChildViewById(rootView, id);
      if (voiceRequiredHint == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a FrameLayout.
      return new ActivityUrgenceDeclareBinding((FrameLayout) rootView, declareButton,
          hotelsContainer, noMembers, noSituations, progress, recordButton, recordHint,
          reminderSpinner, situationSection, situationsGroup, voiceRequiredHint);
    }
    // Turns the int id into its package:type/entry name so the exception message is readable
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
