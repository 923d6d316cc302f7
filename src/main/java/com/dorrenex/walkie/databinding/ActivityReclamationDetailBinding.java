/*
 * Binds the reclamation detail layout to typed references for its sixteen child views. Both
 * inflate overloads end in bind, which is the only caller of the private constructor, so every
 * instance holds a non-null reference for each field. bind resolves each child id under the given
 * root and casts the root to FrameLayout. If any child is absent, no instance is produced and a
 * NullPointerException names the id that failed.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
 * Detail d'une réclamation : sujet/description/priorité/statut,
 * fil de commentaires (saisie ou enregistrement), bouton de conversion
 * et bouton de statut.
 */
public final class ActivityReclamationDetailBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns it already typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The public fields are final and assigned once, so a binding keeps pointing at the hierarchy it
   * was built from; inflating again yields a new binding rather than updating this one.
   */
  @NonNull
  public final EditText commentInput;

  @NonNull
  public final LinearLayout commentsContainer;

  @NonNull
  public final Button convertBtn;

  @NonNull
  public final TextView noComments;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button recAudioBtn;

  @NonNull
  public final TextView recContact;

  @NonNull
  public final TextView recDescription;

  @NonNull
  public final TextView recMeta;

  @NonNull
  public final LinearLayout recPhotos;

  @NonNull
  public final TextView recPriority;

  @NonNull
  public final TextView recStatus;

  @NonNull
  public final TextView recSubject;

  @NonNull
  public final ImageButton recordComment;

  @NonNull
  public final ImageButton sendComment;

  @NonNull
  public final Button statusBtn;

  /**
   * Private so that instances exist only after bind has found every child; arguments follow the
   * same alphabetical order as the lookups.
   */
  private ActivityReclamationDetailBinding(@NonNull FrameLayout rootView,
      @NonNull EditText commentInput, @NonNull LinearLayout commentsContainer,
      @NonNull Button convertBtn, @NonNull TextView noComments, @NonNull ProgressBar progress,
      @NonNull Button recAudioBtn, @NonNull TextView recContact, @NonNull TextView recDescription,
      @NonNull TextView recMeta, @NonNull LinearLayout recPhotos, @NonNull TextView recPriority,
      @NonNull TextView recStatus, @NonNull TextView recSubject,
      @NonNull ImageButton recordComment, @NonNull ImageButton sendComment,
      @NonNull Button statusBtn) {
    this.rootView = rootView;
    this.commentInput = commentInput;
    this.commentsContainer = commentsContainer;
    this.convertBtn = convertBtn;
    this.noComments = noComments;
    this.progress = progress;
    this.recAudioBtn = recAudioBtn;
    this.recContact = recContact;
    this.recDescription = recDescription;
    this.recMeta = recMeta;
    this.recPhotos = recPhotos;
    this.recPriority = recPriority;
    this.recStatus = recStatus;
    this.recSubject = recSubject;
    this.recordComment = recordComment;
    this.sendComment = sendComment;
    this.statusBtn = statusBtn;
  }

  /**
   * Covariant override of ViewBinding.getRoot, so callers get a FrameLayout without casting.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root gets no parent layout params and is left
   * detached.
   */
  @NonNull
  public static ActivityReclamationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReclamationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater, so parent only supplies layout params and the
    // returned view is the layout's own root, never parent itself; attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.activity_reclamation_detail, parent, false);
    // With attachToParent true, parent must not be null, or addView throws a NullPointerException
    // before any lookup runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing child throws while root is already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityReclamationDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // id is set before each lookup, so after a break it still holds the id that failed. Lookups go
    // in alphabetical order of id name: if both recSubject and statusBtn are absent, the message
    // names recSubject.
    missingId: {
      id = R.id.commentInput;
      EditText commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.commentsContainer;
      LinearLayout commentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentsContainer == null) {
        break missingId;
      }

      id = R.id.convertBtn;
      Button convertBtn = ViewBindings.findChildViewById(rootView, id);
      if (convertBtn == null) {
        break missingId;
      }

      id = R.id.noComments;
      TextView noComments = ViewBindings.findChildViewById(rootView, id);
      if (noComments == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recAudioBtn;
      Button recAudioBtn = ViewBindings.findChildViewById(rootView, id);
      if (recAudioBtn == null) {
        break missingId;
      }

      id = R.id.recContact;
      TextView recContact = ViewBindings.findChildViewById(rootView, id);
      if (recContact == null) {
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

      id = R.id.recPhotos;
      LinearLayout recPhotos = ViewBindings.findChildViewById(rootView, id);
      if (recPhotos == null) {
        break missingId;
      }

      id = R.id.recPriority;
      TextView recPriority = ViewBindings.findChildViewById(rootView, id);
      if (recPriority == null) {
        break missingId;
      }

      id = R.id.recStatus;
      TextView recStatus = ViewBindings.findChildViewById(rootView, id);
      if (recStatus == null) {
        break missingId;
      }

      id = R.id.recSubject;
      TextView recSubject = ViewBindings.findChildViewById(rootView, id);
      if (recSubject == null) {
        break missingId;
      }

      id = R.id.recordComment;
      ImageButton recordComment = ViewBindings.findChildViewById(rootView, id);
      if (recordComment == null) {
        break missingId;
      }

      id = R.id.sendComment;
      ImageButton sendComment = ViewBindings.findChildViewById(rootView, id);
      if (sendComment == null) {
        break missingId;
      }

      id = R.id.statusBtn;
      Button statusBtn = ViewBindings.findChildViewById(rootView, id);
      if (statusBtn == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the cast still throws ClassCastException
      // if the root is not a FrameLayout.
      return new ActivityReclamationDetailBinding((FrameLayout) rootView, commentInput,
          commentsContainer, convertBtn, noComments, progress, recAudioBtn, recContact,
          recDescription, recMeta, recPhotos, recPriority, recStatus, recSubject, recordComment,
          sendComment, statusBtn);
    }
    // getResourceName gives the package:type/entry form, so a missing status button yields
    // "Missing required view with ID: <package>:id/statusBtn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
