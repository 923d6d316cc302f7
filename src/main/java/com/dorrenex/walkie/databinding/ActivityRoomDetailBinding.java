/*
 * Binds the room detail layout: two MaterialCardView sections, each with a LinearLayout container
 * and a title TextView, plus a progress bar and four room text views, eleven children in all.
 * inflate builds the tree and delegates to bind, which resolves every child under the root before
 * calling the private constructor. A missing child stops construction with a NullPointerException
 * naming its id. A child of the wrong type fails earlier, at the typed assignment. The root must
 * be a FrameLayout.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dorrenex.walkie.R;

public final class ActivityRoomDetailBinding implements ViewBinding {
  /**
   * Private root returned by getRoot as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * MaterialCardView comes from the Material components library, which must be on the classpath
   * for this class to load.
   */
  @NonNull
  public final MaterialCardView pendingCard;

  @NonNull
  public final LinearLayout pendingContainer;

  @NonNull
  public final TextView pendingTitle;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialCardView qrCard;

  @NonNull
  public final LinearLayout qrContainer;

  @NonNull
  public final TextView qrTitle;

  @NonNull
  public final TextView roomMeta;

  @NonNull
  public final TextView roomStats;

  @NonNull
  public final TextView roomStatus;

  @NonNull
  public final TextView roomTitle;

  /**
   * Constructed only from bind, after all eleven lookups returned non-null views.
   */
  private ActivityRoomDetailBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView pendingCard, @NonNull LinearLayout pendingContainer,
      @NonNull TextView pendingTitle, @NonNull ProgressBar progress,
      @NonNull MaterialCardView qrCard, @NonNull LinearLayout qrContainer,
      @NonNull TextView qrTitle, @NonNull TextView roomMeta, @NonNull TextView roomStats,
      @NonNull TextView roomStatus, @NonNull TextView roomTitle) {
    this.rootView = rootView;
    this.pendingCard = pendingCard;
    this.pendingContainer = pendingContainer;
    this.pendingTitle = pendingTitle;
    this.progress = progress;
    this.qrCard = qrCard;
    this.qrContainer = qrContainer;
    this.qrTitle = qrTitle;
    this.roomMeta = roomMeta;
    this.roomStats = roomStats;
    this.roomStatus = roomStatus;
    this.roomTitle = roomTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoomDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the root standalone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the addView below does, and it needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_room_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A lookup failure in bind happens after any attach above, so the root may already sit in
    // parent when the exception propagates.
    return bind(root);
  }

  @NonNull
  public static ActivityRoomDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // The lookup is generic, so assigning to a typed local inserts a cast: a view with the right
    // id but another class throws ClassCastException there, not the missing-view
    // NullPointerException.
    missingId: {
      id = R.id.pendingCard;
      MaterialCardView pendingCard = ViewBindings.findChildViewById(rootView, id);
      if (pendingCard == null) {
        break missingId;
      }

      id = R.id.pendingContainer;
      LinearLayout pendingContainer = ViewBindings.findChildViewById(rootView, id);
      if (pendingContainer == null) {
        break missingId;
      }

      id = R.id.pendingTitle;
      TextView pendingTitle = ViewBindings.findChildViewById(rootView, id);
      if (pendingTitle == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Lookups follow alphabetical id order; if qrCard and roomTitle are both absent, the error
      // names qrCard.
      id = R.id.qrCard;
      MaterialCardView qrCard = ViewBindings.findChildViewById(rootView, id);
      if (qrCard == null) {
        break missingId;
      }

      id = R.id.qrContainer;
      LinearLayout qrContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrContainer == null) {
        break missingId;
      }

      id = R.id.qrTitle;
      TextView qrTitle = ViewBindings.findChildViewById(rootView, id);
      if (qrTitle == null) {
        break missingId;
      }

      id = R.id.roomMeta;
      TextView roomMeta = ViewBindings.findChildViewById(rootView, id);
      if (roomMeta == null) {
        break missingId;
      }

      id = R.id.roomStats;
      TextView roomStats = ViewBindings.findChildViewById(rootView, id);
      if (roomStats == null) {
        break missingId;
      }

      id = R.id.roomStatus;
      TextView roomStatus = ViewBindings.findChildViewById(rootView, id);
      if (roomStatus == null) {
        break missingId;
      }

      id = R.id.roomTitle;
      TextView roomTitle = ViewBindings.findChildViewById(rootView, id);
      if (roomTitle == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout; any other root type throws ClassCastException here.
      return new ActivityRoomDetailBinding((FrameLayout) rootView, pendingCard, pendingContainer,
          pendingTitle, progress, qrCard, qrContainer, qrTitle, roomMeta, roomStats, roomStatus,
          roomTitle);
    }
    // id still holds the failed lookup's value, so the message shows that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
