/*
 * Binds an item_feedback card to four labels: comment, meta, order and rating. inflate builds the
 * card and hands it to bind; bind resolves the labels in that order and builds a holder only when
 * all four are found. Otherwise it throws a NullPointerException naming the first missing label.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dorrenex.walkie.R;

public final class ItemFeedbackBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Final and set only by the private constructor, so it always points at the label bind found.
   */
  @NonNull
  public final TextView fbComment;

  @NonNull
  public final TextView fbMeta;

  @NonNull
  public final TextView fbOrder;

  @NonNull
  public final TextView fbRating;

  private ItemFeedbackBinding(@NonNull MaterialCardView rootView, @NonNull TextView fbComment,
      @NonNull TextView fbMeta, @NonNull TextView fbOrder, @NonNull TextView fbRating) {
    this.rootView = rootView;
    this.fbComment = fbComment;
    this.fbMeta = fbMeta;
    this.fbOrder = fbOrder;
    this.fbRating = fbRating;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the card has no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching is done separately so the flag is never
    // forwarded.
    View root = inflater.inflate(R.layout.item_feedback, parent, false);
    // When true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedbackBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // fbComment is checked first, so it is reported when the card has none of the labels.
      id = R.id.fbComment;
      TextView fbComment = ViewBindings.findChildViewById(rootView, id);
      if (fbComment == null) {
        break missingId;
      }

      id = R.id.fbMeta;
      TextView fbMeta = ViewBindings.findChildViewById(rootView, id);
      if (fbMeta == null) {
        break missingId;
      }

      id = R.id.fbOrder;
      TextView fbOrder = ViewBindings.findChildViewById(rootView, id);
      if (fbOrder == null) {
        break missingId;
      }

      id = R.id.fbRating;
      TextView fbRating = ViewBindings.findChildViewById(rootView, id);
      if (fbRating == null) {
        break missingId;
      }

      // Requires the card's root to be a MaterialCardView; another type throws ClassCastException.
      return new ItemFeedbackBinding((MaterialCardView) rootView, fbComment, fbMeta, fbOrder,
          fbRating);
    }
    // id holds the ID whose lookup returned null. For example, a missing fbOrder is reported as
    // fbOrder even if fbRating is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
