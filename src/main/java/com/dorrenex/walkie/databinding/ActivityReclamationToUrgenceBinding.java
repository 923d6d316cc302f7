/*
 * Binds the layout used to declare an emergency from a reclamation, exposing ten child views as
 * typed final fields. inflate builds the view tree and hands its root to bind, which looks up each
 * child in turn and constructs the binding only when all ten are present. The root is cast to
 * FrameLayout and returned by getRoot. A missing child ends in a NullPointerException carrying the
 * resource name of the first id not found.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

/**
 * Formulaire de déclaration d'URGENCE depuis une réclamation :
 * - rappel rapide de la réclamation d'origine
 * - bouton d'enregistrement vocal
 * - sélection multiple de destinataires
 */
public final class ActivityReclamationToUrgenceBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; the public fields are the only other handles the
   * binding offers.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button declareButton;

  @NonNull
  public final LinearLayout membersContainer;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView recDescription;

  @NonNull
  public final TextView recMeta;

  @NonNull
  public final TextView recPriority;

  @NonNull
  public final TextView recSubject;

  @NonNull
  public final ImageButton recordButton;

  @NonNull
  public final TextView recordHint;

  /**
   * A CheckBox looked up like any other child; this class adds no listener or link between it and
   * membersContainer.
   */
  @NonNull
  public final CheckBox selectAll;

  /**
   * Only bind calls this constructor, so every field is non-null once an instance exists.
   */
  private ActivityReclamationToUrgenceBinding(@NonNull FrameLayout rootView,
      @NonNull Button declareButton, @NonNull LinearLayout membersContainer,
      @NonNull ProgressBar progress, @NonNull TextView recDescription, @NonNull TextView recMeta,
      @NonNull TextView recPriority, @NonNull TextView recSubject,
      @NonNull ImageButton recordButton, @NonNull TextView recordHint,
      @NonNull CheckBox selectAll) {
    this.rootView = rootView;
    this.declareButton = declareButton;
    this.membersContainer = membersContainer;
    this.progress = progress;
    this.recDescription = recDescription;
    this.recMeta = recMeta;
    this.recPriority = recPriority;
    this.recSubject = recSubject;
    this.recordButton = recordButton;
    this.recordHint = recordHint;
    this.selectAll = selectAll;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReclamationToUrgenceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and carries no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReclamationToUrgenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent, when given, only shapes layout params, and the
    // explicit addView below performs the attach. attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_reclamation_to_urgence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReclamationToUrgenceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // The ids progress, recDescription, recMeta, recPriority and recSubject are the same R.id
    // constants the reclamation detail binding uses; lookups are scoped to this rootView, so
    // sharing names across layouts causes no clash.
    missingId: {
      id = R.id.declareButton;
      Button declareButton = ViewBindings.findChildViewById(rootView, id);
      if (declareButton == null) {
        break missingId;
      }

      // Order is alphabetical by id name; with recordHint and selectAll both missing, recordHint
      // is the one reported.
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

      id = R.id.recDescription;
      TextView recDescription = ViewBindings.findChildViewById(rootView, id);
      if (recDescription == null) {
        break missingId;
      }

      id = R.id.recMeta;
      TextView recMeta = ViewBindings.findChildViewById(rootView, id);
      if (recMeta == null) {
        break missingId;
      }

      id = R.id.recPriority;
      TextView recPriority = ViewBindings.findChildViewById(rootView, id);
      if (recPriority == null) {
        break missingId;
      }

      id = R.id.recSubject;
      TextView recSubject = ViewBindings.findChildViewById(rootView, id);
      if (recSubject == null) {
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

      id = R.id.selectAll;
      CheckBox selectAll = ViewBindings.findChildViewById(rootView, id);
      if (selectAll == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException when the layout's root is another type,
      // even after every child was found.
      return new ActivityReclamationToUrgenceBinding((FrameLayout) rootView, declareButton,
          membersContainer, progress, recDescription, recMeta, recPriority, recSubject,
          recordButton, recordHint, selectAll);
    }
    // Runs only after a break, when id names the failed lookup; the message is the fixed prefix
    // followed by that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
